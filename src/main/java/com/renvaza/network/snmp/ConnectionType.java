package com.renvaza.network.snmp;

/**
 * Possible connection types
 */
public enum ConnectionType {
    /**
     * Transports over which SNMP messages are carried.
     */
    SNMP_OVER_HTTP,
    SNMP_OVER_HTTPS,
    SNMP_OVER_UDP
}
