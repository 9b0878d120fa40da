/*
 * Checks an OctetString value as a bit set against up to three optional criteria from the rule
 * XML: bits that must all be set, bits that must all be clear, and an exact number of set bits.
 * Bit names become positions through the MIB enumeration of the configured variable, with plain
 * numbers as a fallback. isTrue runs the check only for the isBits element and maps a null value
 * to NOT_CHECKED.
 */
package com.renvaza.detection.rules.xml;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class BitsCondition extends MibCondition {

    /**
     * Comma separated bit names or positions that must all be set; null skips this check.
     */
    private String requiredBits;
    /**
     * Required number of set bits; the default -1 turns the count check off.
     */
    private int bitCount = -1;
    /**
     * Comma separated bit names or positions that must all be clear; null skips this check.
     */
    private String forbiddenBits;

    public BitsCondition() {
    }

    public void setRequiredBits(final String bits) {
        requiredBits = bits;
    }

    public String getRequiredBits() {
        return requiredBits;
    }

    public void setCount(final int bitCount) {
        this.bitCount = bitCount;
    }

    public Integer getCount() {
        return bitCount;
    }

    public void setForbiddenBits(final String inverseBits) {
        forbiddenBits = inverseBits;
    }

    public String getForbiddenBits() {
        return forbiddenBits;
    }

    /**
     * ANDs the results of whichever checks are configured, and returns true when none is. Example:
     * required "1,3", forbidden "5", value bits {1,3,5}: the required check gives true, the
     * forbidden check false, so the result is false.
     */
    private boolean isBits(final Object value) {
        if (value == null) return false;
        boolean result = true;
        List<Integer> bitsInt = new ArrayList<Integer>();
        List<Integer> forbiddenBitsInt = new ArrayList<Integer>();

        // retrieve enum stuff from MIB via kibble stuff:
        ObjectType ot = Mib.getMib().getObjectType(getMibVariable().getName());
        // The enumeration is looked up on every call, even when only the count check is
        // configured.
        MibEnum me = ot.getSyntax().getKibbles(true);

        // The value must be an OctetString; any other type fails this cast.
        BitSet bitSet = ((OctetString) value).toBitSet();
        // counter records how many checks ran, and so how many entries of values the final loop
        // reads.
        int counter = 0;
        List<Boolean> values = new ArrayList<Boolean>();
        // if required bits != null
        if (getRequiredBits() != null) {
            counter++;
            // split required bits
            String[] bits = getRequiredBits().split(",");
            // transform strings to integers via enum stuff:
            for (String bit : bits) {
                // When the enumeration lookup throws, the token is parsed as a bit position; a
                // token that is neither throws NumberFormatException out of isTrue.
                try {
                    // if enum integer found
                    bitsInt.add(me.getEnumInt(bit));
                } catch (Exception ex) {
                    // if not found, it's a direct numeric value
                    bitsInt.add(Integer.parseInt(bit));
                }
            }
            // check bit by bit
            if (bitsInt != null) {
                // Stops at the first clear required bit, so result is true only if every listed
                // bit is set.
                for (Integer i : bitsInt) {
                    if (bitSet.get(i)) {
                        result = true;
                    } else {
                        result = false;
                        break;
                    }
                }
            }
            values.add(result);
        }
        // if forbidden bits != null
        if (getForbiddenBits() != null) {
            counter++;
            // split forbidden bits
            String[] fBits = getForbiddenBits().split(",");
            for (String bit : fBits) {
                try {
                    forbiddenBitsInt.add(me.getEnumInt(bit));
                } catch (Exception ex) {
                    forbiddenBitsInt.add(Integer.parseInt(bit));
                }
            }

            // Stops at the first forbidden bit that is set, so result is true only if every listed
            // bit is clear.
            for (Integer s : forbiddenBitsInt) {
                if (bitSet.get(s)) {
                    result = false;
                    break;
                } else {
                    result = true;
                }
            }
            values.add(result);
        }
        // if count is set
        if (getCount() != -1) {
            counter++;
            // cardinality counts all set bits in the value, not only the listed ones.
            int count = bitSet.cardinality();
            if (getCount() == count) {
                result = true;
            } else {
                result = false;
            }
            values.add(result);
        }
        // combined return value
        for (int i = 0; i < counter; i++) {
            // Any false check makes the whole result false; if every check passed, result stays
            // true.
            if (values.get(i) == true) {
                result = true;
            } else {
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    public State isTrue(final Object value, final MibTableEntry entry) {
        if (value == null) {
            return State.NOT_CHECKED;
        }
        boolean result = false;
        String elementName = getElementName();
        // Only the isBits element is evaluated; any other element name leaves result false and
        // yields FALSE.
        if (elementName.equals("isBits")) {
            result = isBits(value);
        }
        return result ? State.TRUE : State.FALSE;
    }
}
