package com.renvaza.detection.rules.xml;

import com.renvaza.network.snmp.table.MibTableEntry;

/**
 * Base for conditions that are not bound to a MIB variable.
 * No MIB related things here, so don't offer setMibVariable.
 */
public abstract class NoMibCondition extends AbstractCondition {

    /**
     * Subclasses must override isTrue; this default always throws.
     */
    @Override
    public State isTrue(final Object value, final MibTableEntry entry) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
