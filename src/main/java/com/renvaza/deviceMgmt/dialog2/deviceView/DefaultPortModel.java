/*
 * Answers per-port status questions by reading rows from a map of SNMP tables keyed by
 * DeviceView.TableName. Interface tables are looked up by the single-node ifIndex, MAU tables by
 * the two-node ifIndex.mauIndex, and the SFP table by a module.port key built from the agent's
 * IfIndexConverter. Most integer getters return -1 when a table, row or column value is missing or
 * a lookup throws. The tables can be swapped with setTables, and later calls then read the new
 * map.
 */
package com.renvaza.deviceMgmt.dialog2.deviceView;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.network.mib.constants.HM_MMP4_ROUTING_MIB;
import com.renvaza.network.mib.constants.MAU_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.utils.MauTypeConstants;

import java.net.InetAddress;
import java.util.Map;

public class DefaultPortModel implements PortModel {

    /**
     * Single-node index used for the interface, ifX, IP interface and STP tables.
     */
    private Oid ifIndex;
    /**
     * Two-node index (ifIndex, mauIndex); MAU and auto-negotiation rows are indexed by interface
     * and MAU number.
     */
    private Oid ifMauIndex;
    private Map<DeviceView.TableName, MibTable> tables;
    /**
     * Not derived from the tables; it stays false unless setComboPort is called.
     */
    private boolean isComboPort = false;

    public DefaultPortModel(Map<DeviceView.TableName, MibTable> tables, int ifIndex, int ifMauIndex) {
        this.tables = tables;
        this.ifIndex = new Oid(ifIndex);
        // For example, ifIndex 5 with MAU index 1 gives the index 5.1.
        this.ifMauIndex = new Oid(new int[] { ifIndex, ifMauIndex });
    }

    public void setComboPort(boolean isComboPort) {
        this.isComboPort = isComboPort;
    }

    @Override
    public int getPort() {
        // The port number is the interface index itself.
        return (int) ifIndex.getLastNode();
    }

    @Override
    public int getSpeed() {
        MibTableEntry ifXEntry = getTableEntry(DeviceView.TableName.X_TABLE, ifIndex);
        if (ifXEntry == null) {
            return -1;
        }

        Number value = (Number) ifXEntry.getValue("ifHighSpeed");
        // ifHighSpeed is returned unchanged; -1 means no row or no value.
        return value == null ? -1 : value.intValue();
    }

    @Override
    public int getDuplexMode() {
        MibTableEntry ifMauEntry = getTableEntry(DeviceView.TableName.MAU_TABLE, ifMauIndex);
        if (ifMauEntry == null) {
            return -1;
        }
        Oid ifMauTypeOid = (Oid) ifMauEntry.getValue("ifMauType");
        if (ifMauTypeOid == null) {
            return -1;
        }
        MauTypeConstants.MauType mauType = MauTypeConstants.getMauType(ifMauTypeOid);
        if (mauType == null) {
            return -1;
        }
        // Only duplex codes 0 and 1 from the MAU type table are passed on. Any other code, or an
        // unknown MAU type OID, gives -1.
        switch (mauType.getDuplexMode()) {
        case 0:
            return 0;
        case 1:
            return 1;
        default:
            return -1;
        }
    }

    @Override
    public int getRouterMode() {
        MibTableEntry ipInterfaceEntry = getTableEntry(DeviceView.TableName.IPINTERFACE_TABLE, ifIndex);
        if (ipInterfaceEntry == null) {
            return -1;
        }

        Integer enabled = (Integer) ipInterfaceEntry.getValue("hmAgentSwitchIpInterfaceRoutingMode");
        if (enabled == null) {
            return -1;
        }

        // Returns 1 only when the routing mode equals the ENABLE constant and 0 for any other
        // value.
        return enabled.equals(HM_MMP4_ROUTING_MIB.HM_AGENT_SWITCH_IP_ROUTING_MODE.ENABLE) ? 1 : 0;
    }

    @Override
    public InetAddress getRouterIPAddress() {
        MibTableEntry ipInterfaceEntry = getTableEntry(DeviceView.TableName.IPINTERFACE_TABLE, ifIndex);
        if (ipInterfaceEntry == null) {
            return null;
        }

        // Returns null when the row exists but has no address value.
        return (InetAddress) ipInterfaceEntry.getValue("hmAgentSwitchIpInterfaceIpAddress");
    }

    @Override
    public int getAdminState() {
        MibTableEntry ifEntry = getTableEntry(DeviceView.TableName.IF_TABLE, ifIndex);
        if (ifEntry == null) {
            return -1;
        }

        Integer adminStatus = (Integer) ifEntry.getValue("ifAdminStatus");
        if (adminStatus == null) {
            return -1;
        }

        // Only ifAdminStatus 1 maps to 1; every other status maps to 0.
        return adminStatus.equals(1) ? 1 : 0;
    }

    @Override
    public int getAutoNegEnabled() {
        MibTableEntry ifMauAutoNegEntry = getTableEntry(DeviceView.TableName.MAU_AUTONEG_TABLE, ifMauIndex);
        if (ifMauAutoNegEntry == null) {
            return -1;
        }
        Integer autoNegAdminStatus = (Integer) ifMauAutoNegEntry.getValue("ifMauAutoNegAdminStatus");
        if (autoNegAdminStatus == null) {
            return -1;
        }
        // Only admin status 1 maps to 1; all other values give 0.
        return autoNegAdminStatus.equals(1) ? 1 : 0;
    }

    @Override
    public int getForwardingState() {
        int lagIf = getLAGInterface();
        // ports in a LAG report the forwarding state of the LAG interface
        Oid effectiveIfIndex = (lagIf == -1 || lagIf == -2) ? ifIndex : new Oid(lagIf);
        MibTableEntry hmAgentStpMstPortEntry = getTableEntry(DeviceView.TableName.STP_MST_PORT_TABLE, effectiveIfIndex);
        if (hmAgentStpMstPortEntry == null) {
            return -1;
        }
        Integer blockingState = (Integer) hmAgentStpMstPortEntry.getValue("hmAgentStpMstPortForwardingState");
        if (blockingState == null) {
            return -1;
        }
        // Raw forwarding states are remapped: 1, 2 and 3 stay the same, 4 becomes 0, 5 becomes 4
        // and 6 becomes 5. Anything else gives -1.
        switch (blockingState) {
        case 3:
            return 3;
        case 5:
            return 4;
        case 6:
            return 5;
        case 1:
            return 1;
        case 4:
            return 0;
        case 2:
            return 2;
        default:
            return -1;
        }
    }

    @Override
    public int getLAGInterface() {
        MibTable lagTable = getTable(DeviceView.TableName.LAG_DETAILED_CONFIG_TABLE);
        if (lagTable == null) {
            return -1;
        }
        MibTableEntry lagEntry = null;
        try {
            // The row is found by matching the hmAgentLagDetailedIfIndex column against this
            // port's index, not by the table index.
            lagEntry = lagTable.getEntry("hmAgentLagDetailedIfIndex", new Integer((int) ifIndex.getLastNode()));
        } catch (MibTableEntryException e) {
            return -1;
        }
        if (lagEntry == null) {
            // Two failure codes are used: -1 when the table is absent or the lookup throws, and -2
            // when no row matches or the row has no LAG index.
            return -2;
        }
        Integer lagIndex = (Integer) lagEntry.getValue("hmAgentLagDetailedLagIndex");
        return lagIndex == null ? -2 : lagIndex;
    }

    @Override
    public int getLinkState() {
        MibTableEntry ifMauEntry = getTableEntry(DeviceView.TableName.MAU_TABLE, ifMauIndex);
        if (ifMauEntry == null) {
            return -1;
        }
        Integer ifMauStatus = (Integer) ifMauEntry.getValue("ifMauMediaAvailable");
        if (ifMauStatus == null) {
            return -1;
        }
        // Returns 1 only for the AVAILABLE media state; any other reported state gives 0.
        return ifMauStatus.equals(MAU_MIB.IF_MAU_MEDIA_AVAILABLE.AVAILABLE) ? 1 : 0;
    }

    public void setTables(Map<DeviceView.TableName, MibTable> tables) {
        this.tables = tables;
    }

    @Override
    public boolean isComboPort() {
        return isComboPort;
    }

    @Override
    public boolean isSFPPort() {
        IfIndexConverter ifIndexConverter = getIfIndexConverter();
        // The key is the module string and port string joined by a dot. For example, if the
        // converter gave "1" and "3", the row key would be 1.3.
        MibTableEntry sfpEntry = getTableEntry(DeviceView.TableName.SFP_TABLE, new Oid(ifIndexConverter.getModuleString((int) ifIndex.getLastNode()) + "."
                + ifIndexConverter.getPortString((int) ifIndex.getLastNode())));
        if (sfpEntry == null) {
            return false;
        }

        // A missing row or missing value compares unequal to TRUE, so the result is false.
        return SNMPv2_TC.TruthValue.TRUE.equals(sfpEntry.getValue("hmSfpSupported"));
    }

    @Override
    public IfIndexConverter getIfIndexConverter() {
        // The converter comes from the agent of the IF_TABLE, so that table must be present in the
        // map.
        IfIndexConverter ifIndexConverter = ((AgentModel) getTable(DeviceView.TableName.IF_TABLE).getAgent())
                .getIfIndexConverter();
        return ifIndexConverter;
    }

    /**
     * A thrown MibTableEntryException and a missing row both come back as null, so callers need
     * only a null check.
     */
    private MibTableEntry getTableEntry(DeviceView.TableName name, Oid index) {
        MibTable table = getTable(name);
        if (table == null) {
            return null;
        }

        MibTableEntry entry;
        try {
            entry = table.getEntry(index);
        } catch (MibTableEntryException ex) {
            return null;
        }
        if (entry == null) {
            return null;
        }

        return entry;
    }

    private MibTable getTable(DeviceView.TableName name) {
        return tables.get(name);
    }

}
