/*
 * Unchecked exception that carries just a message.
 */
package com.renvaza.deviceMgmt.basedialog;

public class NoMoreEntriesAllowedException extends RuntimeException {

    public NoMoreEntriesAllowedException(String message) {
        super (message);
    }
}
