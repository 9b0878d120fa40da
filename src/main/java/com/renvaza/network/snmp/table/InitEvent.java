package com.renvaza.network.snmp.table;

import java.util.EventObject;

/**
 * Event to inform the receiver via a listener
 * that the expected initialisation is only done
 * -- either successful or not.
 *
 */
public class InitEvent extends EventObject {

    private Throwable exception;
    /**
     * Stays 0 unless the int constructor is used. TIMEOUT (-1) is one value that constructor may
     * receive.
     */
    private int errorCode = 0;
    public static final int TIMEOUT = -1;
   

    /**
     * constructs init-Event
     * @param source
     */
    public InitEvent( Object source ) {
        super( source );
    }

    /**
     * constructs init-Event with error-information
     * @param source
     * @param t error
     */
    public InitEvent( Object source, Throwable t) {
        super( source );
        // Only the cause is stored here, so the error code stays 0.
        exception = t;
    }

    /**
     * constructs init-Event with error-number
     * @param source
     * @param errorCode
     */
    public InitEvent(Object source, int errorCode) {
        super( source);
        this.errorCode = errorCode;
    }

    /**
     * returns the error code
     * @return int
     */
    public int getErrorCode() {
        return errorCode;
    }
}
