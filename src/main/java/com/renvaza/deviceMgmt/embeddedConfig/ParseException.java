/*
 * Checked exception that wraps the cause of a failed configuration parse.
 */
package com.renvaza.deviceMgmt.embeddedConfig;

public class ParseException extends Exception {

    public ParseException(Throwable t) {
        super(t);
    }
}
