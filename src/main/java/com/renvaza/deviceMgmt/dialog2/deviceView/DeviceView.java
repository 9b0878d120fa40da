package com.renvaza.deviceMgmt.dialog2.deviceView;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.util.EnumMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

/**
 * Superclass for each device view
 */
public abstract class DeviceView extends AbstractContainer {

    /**
     * These are the keys shared with DefaultPortModel through getTables().
     */
    public enum TableName {

        IF_TABLE,
        SYSTEM_TABLE,
        MAU_TABLE,
        MAU_AUTONEG_TABLE,
        MODULE_TABLE,
        X_TABLE, 
        IPINTERFACE_TABLE, 
        LAG_DETAILED_CONFIG_TABLE,
        STP_MST_PORT_TABLE,
        SFP_TABLE,
    };
    /**
     * EnumMap iterates in enum declaration order, so setAgent and loadTables visit tables in that
     * order.
     */
    protected Map<TableName, MibTable> tableMap = new EnumMap<TableName, MibTable>(TableName.class);
    protected JPanel devicePanel;
    /**
     * Constructor
     */
    public DeviceView() {
        super();
        devicePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Runs during construction, so a subclass override runs before the subclass's own fields
        // are initialised.
        initTableMap();
    }

    /**
     * Tables are stored in a map and retrieved there if necessary.
     */
    protected void initTableMap() {
        // Port models read these tables by the same column names, so a column renamed here must be
        // renamed there too.
        tableMap.put(TableName.IF_TABLE, new DefaultMibTable(new String[]{
                    "ifAdminStatus"                   // needed for port status
                }));
        tableMap.put(TableName.SYSTEM_TABLE, new DefaultMibTable(new String[]{
                    "hmSysProduct"
                }));
        tableMap.put(TableName.MAU_TABLE, new DefaultMibTable(new String[]{
                    "ifMauMediaAvailable" // needed for link up/down symbol
                    ,"ifMauType"// needed for mau type(duplex mode)
                }));
        tableMap.put(TableName.MAU_AUTONEG_TABLE, new DefaultMibTable(new String[]{
                    "ifMauAutoNegAdminStatus" // needed for auto negotiation
                }));
        tableMap.put(TableName.X_TABLE, new DefaultMibTable(new String[]{
                    "ifHighSpeed" // needed for port speed
                }));
        tableMap.put(TableName.MODULE_TABLE, new DefaultMibTable(new String[]{
                    "hmSysModStatus",        // module status
                    "hmSysModAdminState"     // module admin state
                }));
        tableMap.put(TableName.IPINTERFACE_TABLE, new DefaultMibTable(new String[]{
                    "hmAgentSwitchIpInterfaceRoutingMode", 
                    "hmAgentSwitchIpInterfaceIpAddress"
                }));
        tableMap.put(TableName.LAG_DETAILED_CONFIG_TABLE, new DefaultMibTable(new String[]{
                    "hmAgentLagDetailedPortStatus"    // status of lag detailed
                }));
        tableMap.put(TableName.STP_MST_PORT_TABLE, new DefaultMibTable(new String[]{
                    "hmAgentStpMstPortForwardingState"
                }, new Oid(0)));
        tableMap.put(TableName.SFP_TABLE, new DefaultMibTable(new String[]{
                    "hmSfpSupported"  // combo-port SFP is supported
                }));
    }

    @Override 
    protected void preAction1(SNMPContainer.Action action) {
    }

    /**
     * Executed from within worker-thread
     */
    @Override
    protected void doAction1(SNMPContainer.Action action) throws Exception {
        // Only LOAD does any work. Every other operation is ignored.
        switch (action.getOperation()) {
            case LOAD:
                loadTables();
                break;
            default:
        }
    }

    @Override
    protected abstract void postAction1(SNMPContainer.Action action);

    /**
     * Return the component to be drawn in container (and the <code>Container
     * </code>
     * ). Usually a <code>JPanel</code> for simple containers or a <code>JTabbedPane</code> for tabbed dialogs
     *
     * @return A component
     */
    @Override
     public Container getComponent() {
        return devicePanel;
    }

    
    /**
     * Sets the agent on this view and on all of its tables.
     *
     * @param agent the agent
     */
    @Override
    public void setAgent(AgentModel agent) {
        super.setAgent(agent);
        // Only tables already in the map receive the agent; a table added after this call has
        // none.
        for (MibTable table : tableMap.values()) {
            table.setAgent(agent);
        }
    }

    /**
     * Load MIB data
     *
     * @throws Exception
     */
    private void loadTables() throws Exception {
        // Keeps table refresh off the event dispatch thread. This is checked only when assertions
        // are enabled.
        assert !EventQueue.isDispatchThread();
        for (MibTable table : tableMap.values()) {           
            // The first table that throws stops the loop, leaving later tables unrefreshed, and
            // the exception propagates.
            table.refreshTable();
        }
    }

    /**
     * return a single table
     *
     * @return a mibtable
     */
    protected MibTable getTable(TableName table) {
        return tableMap.get(table);
    }

    public Map<TableName, MibTable> getTables() {
        // Returns the live map rather than a copy, so port models sharing it see every refresh.
        return tableMap;
    }

    protected MibTableEntry getTableEntry(TableName name, Oid index) {
        MibTable table = getTable(name);
        if (table == null) {
            return null;
        }
        
        MibTableEntry entry;
        try {
            entry = table.getEntry(index);
        } catch (MibTableEntryException ex) {
            // Lookup failures are logged at FINE only and then treated like a missing row.
            Logger.getLogger(DeviceView.class.getName()).log(Level.FINE, null, ex);
            return null;
        }
        if (entry == null) {
            return null;
        }
        
        return entry;
    }
    
}
