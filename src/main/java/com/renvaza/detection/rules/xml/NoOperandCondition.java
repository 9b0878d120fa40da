/*
 * Tests a single MIB value against a fixed property chosen by the XML element name: truth value,
 * duplex class or enabled state, with no operand to configure.
 */
package com.renvaza.detection.rules.xml;

import com.renvaza.network.snmp.table.MibTableEntry;

public class NoOperandCondition extends MibCondition {

    public NoOperandCondition() {
    }

    private boolean isTrue(final Object obj) {
        if(obj == null) {
            return false;
        } else {
            // Only a value equal to Integer 1 counts; a Long 1 does not, since the boxed types
            // differ.
            return obj.equals(1); // snmp: 1=true / 2=false
        }
    }

    private boolean isFalse(final Object obj) {
        if(obj == null) {
            return false;
        } else {
            // Every non-null value other than 1 counts as false, including values outside 1 and 2.
            return !isTrue(obj);
        }
    }

    private boolean isHdx(final int n) {
        boolean ret = false;
        Integer needle = new Integer(n);
        // Values in this list count as half duplex; the list is scanned one by one.
        int[] haystack = {10,12,15,17,19,21,23,25,27,29};
        for(int item: haystack) {
            if(needle.equals(item)) {
                return true;
            }
        }
        return ret;
    }

    private boolean isFdx(final int n) {
        // Full duplex means any value outside the half-duplex list except 0, so 0 is neither; for
        // example 12 is half and 11 is full.
        return !isHdx(n) && n != 0;
    }

    private boolean isEnabled(final Object obj) {
        // Same test as isTrue but without its null check; isTrue(value, entry) returns NOT_CHECKED
        // for null before this is reached.
        if(obj.equals(1)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isDisabled(final Object obj) {
        return !isEnabled(obj);
    }

    @Override
    public State isTrue(final Object value, final MibTableEntry entry) {
        boolean result = false;
        String elementName = getElementName();
        if (value == null) {
            return State.NOT_CHECKED;
        }
        if (elementName.equals("isTrue")) {
            result = isTrue(value);
        } else if(elementName.equals("isFalse")) {
            result = isFalse(value);
        } else if(elementName.equals("isFdx")) {
            // Duplex checks cast the value to Integer and fail on any other type.
            result = isFdx((Integer)value);
        } else if(elementName.equals("isHdx")) {
            result = isHdx((Integer)value);
        } else if(elementName.equals("isEnabled")) {
            result = isEnabled(value);
        } else if(elementName.equals("isDisabled")) {
            result = isDisabled(value);
        }
        return result ? State.TRUE : State.FALSE;
    }

}
