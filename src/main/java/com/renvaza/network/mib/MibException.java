/*
 * Checked exception for failed MIB lookups, such as an enumeration value that is not found or an
 * attribute without a parent; callers must catch or declare it.
 */
package com.renvaza.network.mib;

/**
 * Exceptions for problems with MIB definitions.
 */
public class MibException extends Exception {

    public MibException() {
        super();
    }

    public MibException(String message, Throwable cause) {
        super(message, cause);
    }

    public MibException(Throwable cause) {
        super(cause);
    }

    public MibException(String a_str) {
        super(a_str);
    }

}
