/*
 * Base for rule conditions: isTrue rates a value against a table entry as TRUE, FALSE or
 * NOT_CHECKED, while the synchron hooks do nothing unless a subclass overrides them.
 */
package com.renvaza.detection.rules.xml;

import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

public abstract class AbstractCondition extends AbstractXMLElement {

    public void setSynchronValues() {
    }

    public void clearSynchronValues() {
    }

    public void processSynchronized(SNMPAgent snmpAgent) throws Exception {
    }

    public enum State {

        TRUE, FALSE, NOT_CHECKED
    }

    public abstract State isTrue(Object value, MibTableEntry entry);
}
