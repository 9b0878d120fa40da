package com.renvaza.common.utils;

/**
 * Collection of useful classes around classes ;-)
 */
public abstract class ClassUtils {

    /**
     * Check if the current execution passed through the given class. Note, that
     * this only checks if a specific class was on the calling stack, i.e. this
     * is only useful for testing purposes.
     * 
     * @param clazz
     *            Test if this class is in the execution stack.
     */
    public static boolean isCalledFrom( Class<?> clazz) {
        // A null method means any method of the class matches.
        return isCalledFrom( clazz, null);
    }

    /**
     * Check if the current execution passed through the given class & method.
     * Note, that this only checks if a specific class & method was on the
     * calling stack, i.e. this is only useful for testing purposes.
     *
     * @param clazz
     *            Test if this class is in the execution stack.
     * @param method
     *            Test if this method is in the execution stack. If set to null
     *            then only the class is tested for existence
     */
    public static boolean isCalledFrom( Class<?> clazz,
            String method) {

        // The trace is taken here, so this method and the public overload are on it too. Passing
        // ClassUtils.class therefore always returns true.
        Throwable throwable = new Throwable();
        throwable.fillInStackTrace();
        boolean found = false;

        StackTraceElement[] stackTrace = throwable.getStackTrace();
        for (StackTraceElement st : stackTrace) {
            String className = st.getClassName();
            String methodName = st.getMethodName();
            // Compared by fully qualified name, so a class with the same name from another class
            // loader also matches.
            boolean classMatches = className.equals(clazz.getName());
            // The method name is only checked for frames of the given class. Overloads with the
            // same name cannot be told apart.
            if ( (classMatches && method == null)
                    || (classMatches && methodName.equals(method))) {
                found = true;
                break;
            }
        }
        return found;
    }
}
