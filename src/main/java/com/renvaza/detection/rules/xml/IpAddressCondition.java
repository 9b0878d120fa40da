/*
 * Checks an IP address value from a MIB variable, either only for being a valid host address or
 * for equality with a configured address, comparing string forms.
 */
package com.renvaza.detection.rules.xml;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class IpAddressCondition extends MibCondition {

    private InetAddress operand;
    private String operator;

    /**
     * An address that cannot be parsed fails at configuration time with a RuntimeException, not
     * during evaluation.
     */
    public void setOperand(String operand) {
        try {
            this.operand = InetAddressUtility.getFromHostAddress(operand);
        } catch (UnknownHostException ex) {
            throw new RuntimeException("IpAddressCondition: No valid IP Address");
        }
    }

    public InetAddress getOperand() {
        return operand;
    }

    public void setOperator(final String operator) {
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }

    private boolean isIpAddress(final Object value) {
        // Compares the value's string form with the InetAddress string form, so both must render
        // the address identically to match.
        return value.toString().equals(getOperand().toString());
    }

    @Override
    public State isTrue(Object value, final MibTableEntry entry) {
        boolean result = false;
        if (value == null) {
            return State.NOT_CHECKED;
        }
        // Without an operator only the address syntax is checked; operators other than = and !=
        // leave result false.
        if(getOperator() == null) {
            result = InetAddressUtility.isValidHostAddress(value.toString());
        } else if(getOperator().equals("=")) {
            result = isIpAddress(value);
        } else if(getOperator().equals("!=")) {
            result = !isIpAddress(value);
        }
        return result ? State.TRUE : State.FALSE;
    }
}
