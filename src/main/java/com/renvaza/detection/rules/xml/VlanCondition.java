/*
 * Flags a mismatch between the VLANs of a local port and those the LLDP neighbour on that port
 * announces. setSynchronValues must run first to create the two VLAN tables. processSynchronized
 * then fills them once per SNMP agent and caches them in a static map shared by all instances.
 * isTrue tests each entry of the watched remote table against those tables. clearSynchronValues
 * empties the shared cache, so the next run reads the agents again.
 */
package com.renvaza.detection.rules.xml;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Compares the VLANs of a port with the VLANs its LLDP neighbour announces on the link.
 * <p>
 * base "loc": true if a VLAN of the local port is missing at the neighbour;
 * base "rem": true if a VLAN of the neighbour is missing at the local port.
 * A side that announces no VLAN at all is not compared.
 */
public class VlanCondition extends MibCondition {
    private static final String LLDPXDOT1_LOC_VLAN_ENTRY = "lldpXdot1LocVlanNameEntry";
    private static final String LLDPXDOT1_REM_VLAN_ENTRY = "lldpXdot1RemVlanNameEntry";
    private static final String LLDPXDOT1_LOC_VLAN_NAME = "lldpXdot1LocVlanName";
    private static final String LLDPXDOT1_REM_VLAN_NAME = "lldpXdot1RemVlanName";
    private static final String LLDPXDOT1_LOC_VLAN_ID = "lldpXdot1LocVlanId";
    private static final String LLDPXDOT1_REM_VLAN_ID = "lldpXdot1RemVlanId";
    private static final String LLDP_LOC_PORT_NUM = "lldpLocPortNum";
    private static final String LLDP_REM_LOC_PORT_NUM = "lldpRemLocalPortNum";
    private String base;
    /**
     * Replaced by the tables cached for the agent when another instance has already read that
     * agent.
     */
    MibTable locTable;
    MibTable remTable;
    /**
     * Static, so conditions on the same agent read the VLAN tables only once until
     * clearSynchronValues.
     */
    private static SynchronizedValueMap SyncValueMap = new SynchronizedValueMap();

    public VlanCondition() {
        // The watched column whose value is compared with ConditionHelper.FDB in isVlanMismatch.
        setMibVariable("lldpRemPortId");
    }

    public void setBase(String flag) {
        base = flag;
    }

    public String getBase() {
        return base;
    }

    private boolean isVlanMismatch(MibTableEntry entry) {
        boolean result = false;
        OctetString value = entry.getOctetStringValue(getMibVariable().getName());

        // An entry whose port id displays as ConditionHelper.FDB is never a mismatch.
        if (!value.toDisplayString().equals(ConditionHelper.FDB)) {
            // The local port number of the remote entry links both tables: from each table, the
            // rows with that port number are collected.
            Object port = entry.getValue(LLDP_REM_LOC_PORT_NUM);
            Set<Object> locVlans = getVlans(locTable, LLDP_LOC_PORT_NUM, LLDPXDOT1_LOC_VLAN_ID, port);
            Set<Object> remVlans = getVlans(remTable, LLDP_REM_LOC_PORT_NUM, LLDPXDOT1_REM_VLAN_ID, port);

            if (getBase().equals("rem")) {
                // Example: local {10,20} and neighbour {10,30}. "rem" is true because 30 is
                // missing locally, and "loc" is true because 20 is missing at the neighbour. An
                // empty side gives false, and any other base gives false.
                result = !locVlans.isEmpty() && !locVlans.containsAll(remVlans);

            } else if (getBase().equals("loc")) {
                result = !remVlans.isEmpty() && !remVlans.containsAll(locVlans);
            }
        }
        return result;
    }

    private Set<Object> getVlans(MibTable table, String portName, String vlanName, Object port) {
        Set<Object> vlans = new HashSet<Object>();
        Iterator<MibTableEntry> tableIterator = table.getIterator();
        while (tableIterator.hasNext()) {
            MibTableEntry tempEntry = tableIterator.next();
            // Ports are matched with equals, so the port values in both tables must be of the same
            // type as the remote entry's.
            if (port.equals(tempEntry.getValue(portName))) {
                // The IDs are collected in a set, so a VLAN listed twice counts once.
                vlans.add(tempEntry.getValue(vlanName));
            }
        }
        return vlans;
    }

    @Override
    public void setSynchronValues() {
        locTable = new DefaultMibTable(LLDPXDOT1_LOC_VLAN_ENTRY, new String[]{LLDPXDOT1_LOC_VLAN_NAME});
        remTable = new DefaultMibTable(LLDPXDOT1_REM_VLAN_ENTRY, new String[]{LLDPXDOT1_REM_VLAN_NAME});
    }

    @Override
    public void processSynchronized(SNMPAgent snmpAgent) throws Exception {
        // The first instance to see an agent registers its tables and reads them from that agent;
        // later instances reuse the cached ones.
        if (!SyncValueMap.containsSNMPAgent(snmpAgent)) {
            SyncValueMap.addAgent(snmpAgent, locTable.getName(), locTable);
            SyncValueMap.addAgent(snmpAgent, remTable.getName(), remTable);
            locTable.setAgent(snmpAgent);
            remTable.setAgent(snmpAgent);
            locTable.refreshTable();
            remTable.refreshTable();

        } else {
            // Replaces this instance's new tables with the ones cached for the agent, looked up by
            // the entry name constants.
            locTable = SyncValueMap.getTable(snmpAgent, LLDPXDOT1_LOC_VLAN_ENTRY);
            remTable = SyncValueMap.getTable(snmpAgent, LLDPXDOT1_REM_VLAN_ENTRY);
        }
    }

    @Override
    public void clearSynchronValues() {
        SyncValueMap.clear();
    }

    @Override
    public State isTrue(Object value, MibTableEntry entry) {
        // Only TRUE or FALSE are returned, and the value passed in is not used; the decision rests
        // on the entry alone.
        return isVlanMismatch(entry) ? State.TRUE : State.FALSE;
    }
}
