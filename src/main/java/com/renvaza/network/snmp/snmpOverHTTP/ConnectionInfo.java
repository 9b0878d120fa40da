package com.renvaza.network.snmp.snmpOverHTTP;

import com.renvaza.network.mib.constants.SNMP_FRAMEWORK_MIB.SnmpSecurityLevel;

/**
 * The answer of a login over HTTP(S): the SNMPv3 user to use and its
 * security level.
 */
public class ConnectionInfo {

    private final String username;
    private final SnmpSecurityLevel secLevel;

    /**
     * Both values are stored as given; null is not rejected.
     */
    public ConnectionInfo(String username, SnmpSecurityLevel secLevel) {
        this.username = username;
        this.secLevel = secLevel;
    }

    public String getUsername() {
        return username;
    }

    public SnmpSecurityLevel getSecLevel() {
        return secLevel;
    }

    @Override
    public String toString() {
        return username + " " + secLevel;
    }
}
