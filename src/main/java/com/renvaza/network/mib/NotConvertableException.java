package com.renvaza.network.mib;

/**
 * Exception to report not able to convert an object who's class can be checked
 * but not by a certain method.
 */
public class NotConvertableException
        extends Exception {

    /**
     * Stays null unless a constructor taking a_nc is used; only those two constructors assign it.
     */
    private Object input;

    /**
     * Create a new, initialized Exception.
     */
    public NotConvertableException() {
        super();
    }

    /**
     * Get the object of the NotConvertableException, the input object for
     * method.
     * @return  Reference to the object made the Exception thrown
     */
    public Object getInput() {
        // May return null when the exception was built without an input object, so callers should
        // check before use.
        return input;
    }

    /**
     * Create a new Exception with a given message
     * @param message       detail message
     */
    public NotConvertableException(final String message) {
        super(message);
    }

    /**
     * Create a new Exception with a given message and the input that could not be converted.
     * @param message       detail message
     * @param a_nc          input that could not be converted
     */
    public NotConvertableException(final String message, final Object a_nc) {
        super(message);
        input = a_nc;
    }


    /**
     * Create a new Exception with a message based on a <i>cause</i>.
     * @param message       detail message
     * @param cause         original object thrown
     */
    public NotConvertableException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /**
     * Create a new Exception with a message based on a <i>cause</i>.
     * @param message       detail message
     * @param cause         original object thrown
     * @param a_nc          input that could not be converted
     */
    public NotConvertableException(
            final String message,
            final Throwable cause,
            final Object a_nc
    ) {
        // Keeps both the cause chain and the unconverted input, so handlers can inspect either.
        super(message, cause);
        input = a_nc;
    }

}
