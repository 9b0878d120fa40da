/*
 * Holds a protocol name that is given at construction and can be read or replaced only from within
 * this package.
 */
package com.renvaza.detection.rules.xml;

public class Protocol {

    private String protocolName;

    Protocol(final String name) {
        this.protocolName=name;
    }

    void setProtocolName(final String name) {
        this.protocolName=name;
    }

    String getProtocolName() {
        return protocolName;
    }
}
