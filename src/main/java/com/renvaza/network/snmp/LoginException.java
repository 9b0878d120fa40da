/*
 * Checked exception for login failures, tagged with a Type naming the step that failed: connect,
 * send, receive, running out of data, or parsing the reply. It can also carry the underlying cause
 * and the remote socket address.
 */
package com.renvaza.network.snmp;

import java.net.InetSocketAddress;

/**
 * This exception is thrown if some error happen at login.
 */

public class LoginException extends Exception {

    /**
     * Types of Login exceptions
     */
    public enum Type {
        CONNECT,
        SEND,
        RECEIVE,
        RUN_OUT_OF_DATA,
        RESPONSE_PARSE_ERROR
    }
    private Type type;
    private InetSocketAddress address;

    public LoginException(Type type) {
        super();
        this.type = type;
    }
    
    public LoginException(Type type, Throwable cause) {
        super(cause);
        this.type = type;
    }
    
    public LoginException(Type type, Throwable cause, InetSocketAddress address) {
        super(cause);
        this.type = type;
        this.address = address;
    }

    public Type getType() {
        return type;
    }
    
    public String toString() {
        // Joins the type name and address with no separator; the address is set only by the
        // three-argument constructor and adds nothing when null.
        return type.toString() + (address == null ? "" : address);
    }
    
}
