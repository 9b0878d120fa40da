package com.renvaza.network.snmp.table;

/**
 * Exception to flag a not existing attribute.
 */
public class AttributeNotDefinedException extends IllegalArgumentException {

    /**
     * Constructs an AttributeNotDefinedException with the specified detailed
     * message.
     * @param detailMessage
     *            the detail message
     */
    public AttributeNotDefinedException(String detailMessage) {
        // Unchecked because it extends IllegalArgumentException, so callers need not catch it.
        super(detailMessage);
    }

}
