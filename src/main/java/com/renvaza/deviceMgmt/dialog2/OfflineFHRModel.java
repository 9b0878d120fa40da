/*
 * FHR ring model that works on a table built locally for an agent, with the three operational
 * status getters throwing UnsupportedOperationException. write fills a single ring entry, creating
 * it when the table is empty. It then moves the entry's row status from a starting state to ACTIVE
 * or NOT_IN_SERVICE.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.constants.HMRING_MGMT_SNMP_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

public class OfflineFHRModel extends FHRModel {

    @Override
    protected MibTable getTable(SNMPAgent agent) {
        // The table contains only these columns, and a new table is built on each call.
        return new DefaultMibTable(agent,
                new String[] { "hmRpcRingport1GroupID", "hmRpcRingport1IfIndex", "hmRpcRingport2GroupID",
                        "hmRpcRingport2IfIndex", "hmRpcVlanID", "hmRpcRowStatus", "hmRpcAdminState", "hmRpcNodes",
                 });
    }

    @Override
    public String getPort1OperState() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getPort2OperState() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Number getRoundTripDelay() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void write(Integer port1IfIndex, Integer port2IfIndex, Object vlanId, boolean manager,
            boolean reactOnLinkChange, boolean function, Integer nodes, Number ringRecoveryDelay) throws SnmpException,
            InterruptedException {

        String[] attributes = {
                "hmRpcRingport1GroupID",
                "hmRpcRingport1IfIndex",
                "hmRpcRingport2GroupID",
                "hmRpcRingport2IfIndex",
                "hmRpcVlanID",
                "hmRpcAdminState",
          };

        // The values pair by position with the attribute names above. Both ring ports use the same
        // GROUP_ID.
        Object[] values = {
                GROUP_ID,
                port1IfIndex,
                GROUP_ID,
                port2IfIndex,
                vlanId,
                manager ? HMRING_MGMT_SNMP_MIB.HM_RPC_MODE.RM : HMRING_MGMT_SNMP_MIB.HM_RPC_MODE.RS
            };

            MibTableEntry entry;
            Object startRowStatus;
            // An empty table gets a new row indexed by the FAST_HIPERRING protocol value and ring
            // 1, started with CREATE_AND_WAIT. Otherwise the first row is reused and first set to
            // NOT_IN_SERVICE, the SNMP row state in which a row may be changed.
            if (table.getNoOfEntries() == 0) {
                int ringId = 1;
                entry = table.createEntry(new Oid(new int[]{HMRING_MGMT_SNMP_MIB.HM_RPC_RING_PROTOCOL.FAST_HIPERRING.intValue(), ringId}));
                startRowStatus = SNMPv2_TC.RowStatus.CREATE_AND_WAIT;
            } else {
                entry = table.getEntryAtIndex(0);
                startRowStatus = SNMPv2_TC.RowStatus.NOT_IN_SERVICE;
            }
            try {
                entry.writeValue("hmRpcRowStatus", startRowStatus);
                entry.writeValue(attributes, values);
                // A null or negative node count falls back to 5. For example, -1 writes 5 and 0
                // writes 0.
                entry.writeValue("hmRpcNodes", nodes != null && nodes >= 0 ? nodes : 5);
                // The final row status follows function: true activates the row, and false leaves
                // it not in service.
                entry.writeValue("hmRpcRowStatus", function ? SNMPv2_TC.RowStatus.ACTIVE : SNMPv2_TC.RowStatus.NOT_IN_SERVICE);
            } catch (AttributeNotDefinedException e) {
                // Wrapped so that callers only have to handle SnmpException.
                throw new SnmpException(e);
            }

    }

}
