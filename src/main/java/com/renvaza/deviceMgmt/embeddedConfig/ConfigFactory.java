package com.renvaza.deviceMgmt.embeddedConfig;

/**
 * Factory to create Configuration instances.
 *
 */
public abstract class ConfigFactory {

    /**
     * Protected, so only subclasses can call it. newFactory(Class) needs each subclass to have an
     * accessible no-argument constructor.
     */
    protected ConfigFactory() {
    }

    /**
     * Creates a {@link Configuration} with an unspecified class implementation.
     *
     * @return a new instance of {@link Configuration}.
     */
    public abstract Configuration createConfig();

    /**
     * Creates an ConfigFactory based on the system property
     * '<code>com.renvaza.deviceMgmt.embeddedConfig.ConfigFactory</code>'
     *
     * @return the requested ConfigFactory
     * @throws java.lang.IllegalArgumentException if property is not set, or the
     * factory cannot be instantiated.
     */
    public static ConfigFactory newFactory() throws IllegalArgumentException {
        // The default is an error message rather than a class name, so a missing property makes
        // Class.forName fail, and that text ends up in the resulting IllegalArgumentException.
        String className = System.getProperty("com.renvaza.deviceMgmt.embeddedConfig.ConfigFactory",
                "property is missing: <com.renvaza.deviceMgmt.embeddedConfig.ConfigFactory>");
        return newFactory(className);
    }

    /**
     * Creates an ConfigFactory based on a classname.
     *
     * @param className name of the class to instantiate
     * @return the requested ConfigFactory
     * @throws java.lang.IllegalArgumentException if <code>className</code> or
     * the factory cannot be instanciated.
     */
    public static ConfigFactory newFactory(String className) throws IllegalArgumentException {
        // Rejects null up front so a null name fails with this message.
        if (className == null) {
            throw new IllegalArgumentException("Cannot create Factory, given ClassName is NULL");
        }
        try {
            // Loads and initializes the class. A name that cannot be found is rethrown below with
            // the requested name attached.
            return newFactory(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Cannot create Factory: " + className, e);
        }
    }

    /**
     * Creates an {@link ConfigFactory} based on a {@link Class} instance.
     *
     * @param clazz the class to create an {@link ConfigFactory} for
     * @return the requested {@link ConfigFactory}
     * @throws java.lang.IllegalArgumentException if <code>clazz</code> is not an
     * {@link Class} creatable class
     */
    public static ConfigFactory newFactory(Class clazz) throws IllegalArgumentException {
        if (clazz == null) {
            throw new IllegalArgumentException("Cannot create Factory, given Class is NULL");
        }

        try {
            // Runs the no-argument constructor. The cast rejects any class that is not a
            // ConfigFactory subclass. Each failure is rethrown as IllegalArgumentException naming
            // the class.
            return (ConfigFactory) clazz.newInstance();
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot create Factory: " + clazz.getName(), e);
        } catch (InstantiationException e) {
            throw new IllegalArgumentException("Cannot create Factory: " + clazz.getName(), e);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("Cannot create Factory: " + clazz.getName(), e);
        }
    }
}
