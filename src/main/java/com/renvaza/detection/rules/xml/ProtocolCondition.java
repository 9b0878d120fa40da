/*
 * Decides, for one remote LLDP table entry, whether a configured protocol is advertised on one
 * side of a link but missing on the other. setSynchronValues creates the local and remote protocol
 * tables. processSynchronized then either fetches them from the agent or swaps in tables already
 * fetched for the same agent address, through a map shared by every instance. isTrue reads them
 * through isProtocol, where the base setting picks the direction: remProtocol checks local
 * advertisements against remote ones, and locProtocol does the reverse.
 */
package com.renvaza.detection.rules.xml;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProtocolCondition extends MibCondition {
    private static final String LLDPXDOT1_LOC_PROT_ENTRY = "lldpXdot1LocProtocolEntry";
    private static final String LLDPXDOT1_REM_PROT_ENTRY = "lldpXdot1RemProtocolEntry";
    private static final String LLDPXDOT1_LOC_PROT_ID = "lldpXdot1LocProtocolId";
    private static final String LLDPXDOT1_REM_PROT_ID = "lldpXdot1RemProtocolId";
    private static final String LLDP_LOC_PORT_NUM = "lldpLocPortNum";
    private static final String LLDP_REM_LOC_PORT_NUM = "lldpRemLocalPortNum";
    private Protocol protocol;
    /**
     * Optional; when null, only the main protocol counts as enabled on the other side.
     */
    private Protocol compare;
    /**
     * Expected to be rem or loc; any other value makes isProtocol return false.
     */
    private String base;
    MibTable locTable;
    MibTable remTable;
    /**
     * Static, so tables fetched by one instance for an agent address are reused by all others
     * until clearSynchronValues empties it.
     */
    private static SynchronizedValueMap SyncValueMap = new SynchronizedValueMap();

    public ProtocolCondition() {
        // isProtocol reads this column to skip entries whose value displays as FDB.
        setMibVariable("lldpRemPortId");
    }

    public void setProtocol(String protocol) {
        this.protocol = new Protocol(protocol);
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public void setBase(String flag) {
        base = flag;
    }

    public String getBase() {
        return base;
    }

    public Protocol getCompare() {
        return compare;
    }

    public void setCompare(String compare) {
        this.compare = new Protocol(compare);
    }

    private boolean isProtocol(MibTableEntry entry) {
        boolean result = false;
        OctetString value = entry.getOctetStringValue(getMibVariable().getName());

        // Entries whose port ID displays as FDB are never checked and yield false.
        if (!value.toDisplayString().equals("FDB")) {

            if (getBase().equals("rem")) {
                result = remProtocol(entry, locTable, remTable);

            } else if (getBase().equals("loc")) {
                result = locProtocol(entry, locTable, remTable);
            }
        }
        return result;
    }

    /**
     * Returns true when the local port behind this remote entry advertises the protocol while no
     * remote protocol ID on that port contains the protocol or the compare protocol. Example:
     * local port 3 advertises P and remote entries on port 3 carry A and P, so the P match resets
     * the result to false; with only A and no compare protocol it stays true. The last local entry
     * on the port that advertises the protocol decides the result.
     */
    private boolean remProtocol(MibTableEntry entry, MibTable locTable, MibTable remTable) {
        boolean result = false;// no Protocol Id is default setting
        Iterator<MibTableEntry> tableIterator = locTable.getIterator();
        while (tableIterator.hasNext()) {
            MibTableEntry tempLocEntry = tableIterator.next();
            // Links the remote entry to local entries through the local port number both tables
            // carry.
            if (entry.getValue(LLDP_REM_LOC_PORT_NUM).equals(tempLocEntry.getValue(LLDP_LOC_PORT_NUM))) {
                OctetString locProtoId = tempLocEntry.getOctetStringValue(LLDPXDOT1_LOC_PROT_ID);
                if (locProtoId.toString().contains(ConditionHelper.getPredefinedOctetString(getProtocol().getProtocolName()).toString())) {
                    result = true;//Protocol is advertised on localPort--> read values if Protocol is NOT enabled port is faulty
                    List<OctetString> remValues = new ArrayList<OctetString>();
                    Iterator<MibTableEntry> remTableIt = remTable.getIterator();
                    while (remTableIt.hasNext()) {
                        MibTableEntry tempRemEntry = remTableIt.next();
                        if (tempRemEntry.getValue(LLDP_REM_LOC_PORT_NUM).equals(tempLocEntry.getValue(LLDP_LOC_PORT_NUM))) {
                            OctetString remValue = tempRemEntry.getOctetStringValue(LLDPXDOT1_REM_PROT_ID);
                            remValues.add(remValue);
                        }
                    }
                    for (OctetString value : remValues) {
                        // Hex forms are compared, so a protocol ID matches when its hex string
                        // contains the predefined protocol's hex string.
                        String valueString = value.toHexString();
                        String protocolString = ConditionHelper.getPredefinedOctetString(getProtocol().getProtocolName()).toHexString();
                        // Stays empty when no compare protocol is set, which disables the second
                        // check below.
                        String compareString = "";
                        if (getCompare() != null) {
                            compareString = ConditionHelper.getPredefinedOctetString(getCompare().getProtocolName()).toHexString();
                        }
                        if (valueString.contains(protocolString)) {
                            result = false;// if protocol id is Enabled OK
                            break;
                        }
                        if (!compareString.isEmpty() && valueString.contains(compareString)) {
                            result = false;// if protocol id is Enabled OK
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Mirror of remProtocol: true when some remote entry on the same local port advertises the
     * protocol and no local protocol ID on that port contains the protocol or the compare
     * protocol. As there, the last advertising remote entry decides.
     */
    private boolean locProtocol(MibTableEntry entry, MibTable locTable, MibTable remTable) {
        boolean result = false;
        Iterator<MibTableEntry> remTableIt = remTable.getIterator();
        while (remTableIt.hasNext()) {
            MibTableEntry tempRemEntry = remTableIt.next();
            if (entry.getValue(LLDP_REM_LOC_PORT_NUM).equals(tempRemEntry.getValue(LLDP_REM_LOC_PORT_NUM))) {
                OctetString remProtoId = tempRemEntry.getOctetStringValue(LLDPXDOT1_REM_PROT_ID);
                if (remProtoId.toString().contains(ConditionHelper.getPredefinedOctetString(getProtocol().getProtocolName()).toString())) {
                    result = true;//Protocol is advertised on remotePort--> read values if Protocol is NOT enabled port is faulty
                    List<OctetString> locValues = new ArrayList<OctetString>();
                    Iterator<MibTableEntry> locTableIt = locTable.getIterator();
                    while (locTableIt.hasNext()) {
                        MibTableEntry tempLocEntry = locTableIt.next();
                        if (tempLocEntry.getValue(LLDP_LOC_PORT_NUM).equals(tempRemEntry.getValue(LLDP_REM_LOC_PORT_NUM))) {
                            OctetString locValue = tempLocEntry.getOctetStringValue(LLDPXDOT1_LOC_PROT_ID);
                            locValues.add(locValue);
                        }
                    }
                    for (OctetString value : locValues) {
                        String valueString = value.toHexString();
                        String protocolString = ConditionHelper.getPredefinedOctetString(getProtocol().getProtocolName()).toHexString();
                        String compareString = "";
                        if (getCompare() != null) {
                            compareString = ConditionHelper.getPredefinedOctetString(getCompare().getProtocolName()).toHexString();
                        }
                        if (valueString.contains(protocolString)) {
                            result = false;// if protocol id is Enabled OK
                            break;
                        }
                        if (!compareString.isEmpty() && valueString.contains(compareString)) {
                            result = false;// if protocol id is Enabled OK
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void setSynchronValues() {
        // Must run before processSynchronized, which reads these table names and may replace these
        // fresh tables with shared ones.
        locTable = new DefaultMibTable(LLDPXDOT1_LOC_PROT_ENTRY, new String[]{LLDPXDOT1_LOC_PROT_ID});
        remTable = new DefaultMibTable(LLDPXDOT1_REM_PROT_ENTRY, new String[]{LLDPXDOT1_REM_PROT_ID});
    }

    @Override
    public void processSynchronized(SNMPAgent snmpAgent) throws Exception {
        // Agents are matched by InetAddress, so a later instance or agent object with the same
        // address reuses the tables refreshed here instead of querying again.
        if (!SyncValueMap.containsSNMPAgent(snmpAgent)) {
            SyncValueMap.addAgent(snmpAgent, locTable.getName(), locTable);
            SyncValueMap.addAgent(snmpAgent, remTable.getName(), remTable);
            locTable.setAgent(snmpAgent);
            remTable.setAgent(snmpAgent);
            locTable.refreshTable();
            remTable.refreshTable();

        } else {
            // Replaces this instance's own unrefreshed tables with the ones registered by the
            // first condition for this address.
            locTable = SyncValueMap.getTable(snmpAgent, LLDPXDOT1_LOC_PROT_ENTRY);
            remTable = SyncValueMap.getTable(snmpAgent, LLDPXDOT1_REM_PROT_ENTRY);
        }
    }

    @Override
    public void clearSynchronValues() {
        // Clears the map shared by all instances, so the next processSynchronized on any of them
        // refreshes again.
        SyncValueMap.clear();
    }

    @Override
    public State isTrue(Object value, MibTableEntry entry) {
        // TRUE means the protocol is advertised on the base side but not enabled on the other.
        return isProtocol(entry) ? State.TRUE : State.FALSE;
    }
}
