/*
 * MRP model for use without a live device. setAgent puts a fresh local table of nine MRP ring
 * columns in place of mrpTable. All four status queries throw UnsupportedOperationException.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.SNMPAgent;

public class OfflineMRPModel extends MRPModel {

    /*
     * (non-Javadoc)
     *
     * @see com.renvaza.deviceMgmt.dialog2.MRPModel#setAgent(com.renvaza.network.snmp.table.SNMPAgent)
     */
    @Override
    public void setAgent(SNMPAgent agent) {
        // The table holds only these columns, including the ring ports, VLAN, expected role,
        // recovery settings and row status. It replaces any table held before.
        mrpTable = new DefaultMibTable(agent, new String[] { "hmMrpRingport1GroupID", "hmMrpRingport1IfIndex",
                "hmMrpRingport2GroupID", "hmMrpRingport2IfIndex", "hmMrpVlanID", "hmMrpExpectedRole",
                "hmMrpMRMReactOnLinkChange", "hmMrpMRMRecoveryDelay", "hmMrpRowStatus" });

    }

    /*
     * (non-Javadoc)
     *
     * @see com.renvaza.deviceMgmt.dialog2.MRPModel#isConfigurationOk()
     */
    @Override
    public Boolean isConfigurationOk() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.renvaza.deviceMgmt.dialog2.MRPModel#isRedundanceWarranted()
     */
    @Override
    public Boolean isRedundanceWarranted() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.renvaza.deviceMgmt.dialog2.MRPModel#getPort1OperState()
     */
    @Override
    public String getPort1OperState() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.renvaza.deviceMgmt.dialog2.MRPModel#getPort2OperState()
     */
    @Override
    public String getPort2OperState() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
