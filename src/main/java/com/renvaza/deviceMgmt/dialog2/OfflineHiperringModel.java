/*
 * Provides the ring redundancy model used when no live device state can be read, so only setting
 * the agent and writing a configuration do any work. setAgent builds the MIB table that write,
 * modifyEntry and createEntry all act on, so it must be called before write. write checks whether
 * a ring entry already exists and either replaces it or creates a new one. The read accessors give
 * no values and throw UnsupportedOperationException.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidBuffer;
import com.renvaza.network.mib.constants.HMRING_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.DefaultMibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

public class OfflineHiperringModel extends HiperringModel {

    /*
     * (non-Javadoc)
     *
     * @see com.renvaza.deviceMgmt.dialog2.HiperringModel#setAgent(com.renvaza.network.snmp.table.SNMPAgent)
     */
    @Override
    public void setAgent(SNMPAgent agent) {
        // Each call replaces the shared table with a new one bound to the given agent. It lists
        // the four columns it handles, and the primary port index among them is also carried in
        // the row index that createEntry builds.
        table = new DefaultMibTable(agent, new String[] { "hmRingRedPrimIfIndex", "hmRingRedRedIfIndex",
                "hmRingRedMode", "hmRingRedRecoveryDelay" });

    }

    /*
     * (non-Javadoc)
     *
     * @see com.renvaza.deviceMgmt.dialog2.HiperringModel#getPort1OperState()
     */
    @Override
    public String getPort1OperState() {
        // The offline model reports no operational state, so callers of this and the other read
        // accessors must not rely on them returning a value.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.renvaza.deviceMgmt.dialog2.HiperringModel#getPort2OperState()
     */
    @Override
    public String getPort2OperState() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.renvaza.deviceMgmt.dialog2.HiperringModel#isConfigurationOk()
     */
    @Override
    public Boolean isConfigurationOk() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.renvaza.deviceMgmt.dialog2.HiperringModel#isRedundanceWarranted()
     */
    @Override
    public Boolean isRedundanceWarranted() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.renvaza.deviceMgmt.dialog2.HiperringModel#isRedundanceManagerActive()
     */
    @Override
    public Boolean isRedundanceManagerActive() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.renvaza.deviceMgmt.dialog2.HiperringModel#getRingRecoveryDelay()
     */
    @Override
    public Number getRingRecoveryDelay() {
        throw new UnsupportedOperationException("Not supported yet.");
    }


    /*
     * (non-Javadoc)
     *
     * @see com.renvaza.deviceMgmt.dialog2.HiperringModel#write(java.lang.Integer, java.lang.Integer, java.lang.Object, boolean, boolean, boolean, java.lang.Integer, java.lang.Number)
     */
    @Override
    public void write(Integer port1IfIndex, Integer port2IfIndex, Object vlanId, boolean manager, boolean reactOnLinkChange,
            boolean function, Integer nodes, Number ringRecoveryDelay) throws SnmpException, InterruptedException {
        // Either path ends in createEntry, so an existing entry is never edited in place but
        // always rebuilt from its CREATE mode write.
        if (isEntryAvailable()) {
            modifyEntry(port1IfIndex, port2IfIndex, manager, RINGRECOVERY_DELAY_500MS);
        } else {
            createEntry(port1IfIndex, port2IfIndex, manager, RINGRECOVERY_DELAY_500MS);
        }
    }

    /**
     * Deletes the Redundancy Manager entry, creates a new Manager-Entry and sets the read-values into the corresponding
     * attributes.
     *
     * @param port1IfIndex
     * @param port2IfIndex
     * @param manager
     * @param ringRecoveryDelay
     * @throws SnmpException
     * @throws InterruptedException
     */
    private void modifyEntry(Integer port1IfIndex, Integer port2IfIndex, boolean manager, Number ringRecoveryDelay)
            throws SnmpException, InterruptedException {
        // The existing entry is removed and the table's held data cleared before createEntry runs,
        // so the new row does not sit beside the previous one's data.
        deleteEntry();
        table.deleteData();
        createEntry(port1IfIndex, port2IfIndex, manager, ringRecoveryDelay);
    }

    /**
     * Creates a ring entry and writes the given values to the corresponding attributes.
     *
     * @param port1IfIndex
     * @param port2IfIndex
     * @param manager
     * @param ringRecoveryDelay
     * @throws SnmpException
     * @throws InterruptedException
     */
    private void createEntry(Integer port1IfIndex, Integer port2IfIndex, boolean manager, Number ringRecoveryDelay)
            throws SnmpException, InterruptedException {

        // entry index is 1.<port1IfIndex>
        String newOid = "1.1";
        OidBuffer newOidBuffer = new OidBuffer();
        newOidBuffer.add(1);
        // With port1IfIndex 7 the buffer holds the parts 1 and 7, which the comment above gives as
        // the index 1.7.
        newOidBuffer.add(port1IfIndex.intValue());
        newOid = newOidBuffer.toString();

        try {
            MibTableEntry entry = new DefaultMibTableEntry(table, new Oid(newOid));
            try {
                // The row must enter CREATE mode before any other column is written. If that write
                // fails, the entry is taken back out of the table so no half-created row stays
                // behind, and the original SnmpException is rethrown.
                entry.writeValue("hmRingRedMode", HMRING_MGMT_SNMP_MIB.HM_RING_RED_MODE.CREATE);
            } catch (SnmpException ie) {
                table.removeEntry(entry);
                throw ie;
            }
            entry.writeValue("hmRingRedRedIfIndex", port2IfIndex);
            entry.writeValue("hmRingRedRecoveryDelay", ringRecoveryDelay);
            // The last mode write replaces CREATE with RM when this device is the redundancy
            // manager and with RS otherwise, which finishes creating the row.
            entry.writeValue("hmRingRedMode", manager ? HMRING_MGMT_SNMP_MIB.HM_RING_RED_MODE.RM : HMRING_MGMT_SNMP_MIB.HM_RING_RED_MODE.RS);

        } catch (AttributeNotDefinedException ex) {
            // A missing column name is rethrown as SnmpException, so callers of write only handle
            // SnmpException and InterruptedException.
            throw new SnmpException(ex);
        }
    }

}
