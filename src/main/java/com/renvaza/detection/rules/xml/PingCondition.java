package com.renvaza.detection.rules.xml;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Ping condition for rules. Checks whether an IP address is reachable and
 * returns true, if there is no response.
 */
public class PingCondition extends NoMibCondition {

    /**
     * isReachable timeout in milliseconds, so 4 seconds.
     */
    private final static int TIMEOUT=4000;

    private InetAddress address;
    /**
     * Kept between evaluations. It changes only when processSynchronized runs with an address set.
     */
    private boolean result=false;

    public InetAddress getAddress() {
        return address;
    }

    public void setAddress(String address) {
        try {
            this.address=InetAddressUtility.getFromHostAddress(address);
        } catch (UnknownHostException ex) {
            throw new RuntimeException("Host "+address+" not known");
        }
    }

    /** Nothing to set up, do work in processSynchronized directly */
    @Override
    public void setSynchronValues() {
    }

    /**
     * Pings the configured address and stores whether it was unreachable.
     *
     * @param snmpAgent not used
     */
    @Override
    public void processSynchronized(final SNMPAgent snmpAgent) throws Exception {
        if(address!=null) {
            // Blocks for up to TIMEOUT. TRUE means no reply, so an unreachable host makes the
            // condition hold.
            result=!address.isReachable(TIMEOUT);
        }
    }

    @Override
    public State isTrue(final Object value, final MibTableEntry entry) {
        // Ignores value and entry and returns the last ping outcome, which is FALSE before any
        // ping.
        return result ? State.TRUE : State.FALSE;
    }
}
