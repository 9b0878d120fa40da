/*
 * Shows a scrollable system overview made of an alarm panel, a device image and a system-data
 * panel, and passes each SNMP action on to the two sub-containers. setAgent must run before any
 * action: it registers one MIB table per attribute group on the agent and gives the agent to the
 * sub-panels. On LOAD, doAction1 reads the service-mode flag into the action's user data and
 * refreshes every table; postAction1 then copies that flag onto the agent and asks the image panel
 * to show its values. In each phase this panel does its own work first, then delegates to the hot
 * news panel and then the alarm panel.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.StartStopable;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.UserData;
import com.renvaza.deviceMgmt.dialog.AgentModelViewer;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class OverviewPanel extends AbstractContainer
implements
StartStopable
{
    /**
     * Each inner array is one group of MIB attribute names, and setAgent turns each group into its
     * own DefaultMibTable, so the 22 rows here yield 22 tables; adding a row adds a table that is
     * refreshed on every LOAD with no other change.
     */
    private static final String[][] ATTRIBUTES = {
        new String[] {"sysDescr", "sysUpTime", "sysContact", "sysName", "sysLocation"},
        new String[] {"hmSysProduct", "hmSysVersion", "hmSysGroupModuleCapacity", "hmSysModulePortCapacity", "hmSysChassisName",
                "hmSystemTime", "hmSystemTimeSource"},
                new String[] {"hmTemperature", "hmTempUprLimit", "hmTempLwrLimit"},
                new String[] {"hmSysGroupID", "hmSysGroupDescription", "hmSysGroupHwVersion", "hmSysGroupSwVersion"},
                new String[] {"hmRingRedOperState"},
                new String[] {"hmPSState"},
                new String[] {"hmSysModType", "hmSysModDescription", "hmSysModVersion", "hmSysModNumOfPorts", "hmSysModStatus", "hmSysModAdminState"},
                new String[] {"ifIndex", "ifAdminStatus", "ifType", "ifPhysAddress", "ifOutUcastPkts", "ifSpeed"},
                new String[] {"ifMauType", "ifMauStatus", "ifMauMediaAvailable", "ifMauTypeListBits", "ifMauDefaultType", "ifMauAutoNegSupported"},
                new String[] {"ifMauAutoNegAdminStatus", "ifMauAutoNegConfig"},
                new String[] {"hmAgentStpMstPortForwardingState"},
                new String[] {"hmNetLocalIPAddr", "hmNetLocalPhysAddr", "hmNetGatewayIPAddr", "hmNetMask", "hmNetAction", "hmNetVlanID"},
                new String[] {"hmDevMonTrapCause", "hmDevMonTrapCauseIndex", "hmDevMonSwitchState"},
                new String[] {"hmAgentSwitchIpInterfaceIfIndex", "hmAgentSwitchIpInterfaceIpAddress", "hmAgentSwitchIpInterfaceNetMask",
                        "hmAgentSwitchIpInterfaceRoutingMode", "hmAgentSwitchIpInterfaceProxyARPMode", "hmAgentSwitchIpInterfaceClearIp"},
                        new String[] {"hmFanState"},
                        new String[] {"hmDIPSwitchRSRedundancyManager", "hmDIPSwitchRSStandby"},
                        new String[] {"hmLEDRSPowerSupply", "hmLEDRStandby", "hmLEDRSRedundancyManager", "hmLEDRSFault"},
                        new String[] {"hmLEDOctPowerSupply1", "hmLEDOctPowerSupply2", "hmLEDOctRedundancyManager", "hmLEDOctFault"},
                        new String[] {"ifHighSpeed"},
                        new String[] {"hmAgentLagDetailedLagIndex", "hmAgentLagDetailedIfIndex", "hmAgentLagDetailedPortSpeed"},
                        new String[] {"hmLEDRSRPowerSupply", "hmLEDRSRStandby", "hmLEDRSRRedundancyManager", "hmLEDRSRFault", "hmLEDRSRRelay1", "hmLEDRSRRelay2"},
                        new String[] {"hmSysMaxUSBPorts"}
    };

    /** alarm panel */
    private AbstractContainer alarmPanel1;
    /** hot news panel */
    private AbstractContainer hotNewsPanel;
    /** device view */
    private JPanel imagePanel;
    /** MIB tables, one per attribute group */
    private MibTable[] mibTable;
    /** main panel */
    private JComponent mainPanel;

    /**
     * True gives the image its own full-width row between the alarm and hot news panels; false
     * puts hot news and the image side by side under the alarm panel.
     */
    private final boolean displayDeviceInMiddle;

    /**
     * Set only by setAgent and dereferenced by doAction1 and postAction1 on LOAD, so setAgent must
     * come before the first LOAD.
     */
    private AgentModel agent;


    public OverviewPanel(AbstractContainer alarmPanel1, JPanel imagePanel, AbstractContainer hotNewsPanel, boolean displayDeviceInMiddle) {
        this.displayDeviceInMiddle = displayDeviceInMiddle;
        this.alarmPanel1 = alarmPanel1;
        this.imagePanel = imagePanel;
        this.hotNewsPanel = hotNewsPanel;

        // Slots stay null until setAgent fills them, so a LOAD before setAgent would fail when
        // refreshTable is called.
        this.mibTable = new MibTable[ATTRIBUTES.length];

        initGui();
    }

    /**
     * Initializes all GUI elements
     */
    private void initGui() {
        JPanel p;
        // The grid panel sits inside a scroll pane, and getComponent hands out the scroll pane
        // rather than the grid panel.
        this.mainPanel = new JScrollPane(p = new JPanel(new GridBagLayout()));
        final GridBagLayout layout = (GridBagLayout)p.getLayout();

        // add border titles
        imagePanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.system.frame.deviceView")));
        ((JPanel)alarmPanel1.getComponent()).setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.system.deviceStatusPanel.frame.label")));
        ((JPanel)hotNewsPanel.getComponent()).setBorder(BorderFactory.createTitledBorder(Dialog2Utilities
                .getString("dialog.system.frame.systemData")));

        // start panel
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTH;
        // This BOTH value replaces the HORIZONTAL set above, so the alarm panel in row 0 spans
        // both columns and stretches in both directions.
        c.fill = GridBagConstraints.BOTH;
        // GridBagLayout stores a copy of the constraints, which is why the same object c can be
        // changed and reused for each later component.
        layout.setConstraints(alarmPanel1.getComponent(), c);
        p.add(alarmPanel1.getComponent());

        if (this.displayDeviceInMiddle) {
            // hot news panel + image
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridx = 0;
            c.gridy = 1;
            c.gridwidth = 2;
            c.gridheight = 1;
            c.weightx = 0;
            c.weighty = 0;
            layout.setConstraints(this.imagePanel, c);
            p.add(this.imagePanel);

            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridx = 0;
            c.gridy = 2;
            c.gridwidth = 2;
            c.gridheight = 1;
            // Only the hot news row has weight 1, so any extra height and width in this layout
            // goes to it.
            c.weightx = 1;
            c.weighty = 1;
            layout.setConstraints(hotNewsPanel.getComponent(), c);
            p.add(hotNewsPanel.getComponent());
        } else {
            // hot news panel + image
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridx = 0;
            c.gridy = 1;
            c.gridwidth = 1;
            c.gridheight = 1;
            // Weight 1 in column 0 lets hot news take the spare width, while the image column next
            // to it stays at weight 0.
            c.weightx = 1;
            c.weighty = 1;
            layout.setConstraints(hotNewsPanel.getComponent(), c);
            p.add(hotNewsPanel.getComponent());

            c.fill = GridBagConstraints.NONE;
            c.gridx = 1;
            c.gridy = 1;
            c.gridwidth = GridBagConstraints.REMAINDER;
            // REMAINDER width and height with fill NONE keep the image at its preferred size in
            // the last column and rows.
            c.gridheight = GridBagConstraints.REMAINDER;
            c.weightx = 0;
            c.weighty = 0;
            layout.setConstraints(this.imagePanel, c);
            p.add(this.imagePanel);
        }
    }

    /**
     * Initialisation method.<br>
     * 
     * @param agent agent
     */
    @Override
    public void setAgent(AgentModel agent) {
        this.agent = agent;
        // The sub-panels get the same agent as the tables, so their later actions read from the
        // agent shared with this panel.
        hotNewsPanel.setAgent(agent);

        for (int i = 0; i < mibTable.length; i++) {
            // Each table is registered with the agent and also kept in mibTable, so doAction1 can
            // refresh the same instances.
            agent.addTable(this.mibTable[i] = new DefaultMibTable(agent, ATTRIBUTES[i]));
        }

        // Only an AgentModelViewer takes an agent; a plain JPanel is shown as given and is also
        // skipped in postAction1.
        if (this.imagePanel instanceof AgentModelViewer) {
            ((AgentModelViewer)this.imagePanel).setAgent(agent);
        }
        alarmPanel1.setAgent(agent);
    }

    /**
     * method to set the running status.<br>
     * 
     * @param enable true if running
     */
    @Override
    public void setRunningStatus(boolean enable) {}

    
    @Override
    protected void preAction1(SNMPContainer.Action action) {
        this.hotNewsPanel.preAction(action);
        this.alarmPanel1.preAction(action);
    }
    
    /**
     * do action1
     * 
     */
    @Override
    protected void doAction1(SNMPContainer.Action action) throws Exception {
        if(action.getOperation().equals(Operation.LOAD)) {
            // The service-mode flag is read during the do phase and carried in the action's user
            // data until postAction1 applies it to the agent.
            action.setUserData(new OverviewUserData(Dialog2Utilities.isServiceMode(agent)));
            
            for (int i = 0; i < mibTable.length; i++) {
                this.mibTable[i].refreshTable();
            }
        }
        // Delegation happens for every operation, not just LOAD, so WRITE and others still reach
        // both sub-panels.
        this.hotNewsPanel.doAction(action);
        this.alarmPanel1.doAction(action);
    }
    
    
    /**
     * post action1
     * 
     */
    @Override
    protected void postAction1(SNMPContainer.Action action) {
        if(action.getOperation().equals(Operation.LOAD)) {
            // The cast relies on the user data set in doAction1 still being an OverviewUserData
            // when the post phase runs.
            agent.setServiceMode(((OverviewUserData)action.getUserData()).isServiceMode());
            
            if (this.imagePanel instanceof AgentModelViewer) {
                ((AgentModelViewer)this.imagePanel).showValues();
            }

        }
        this.hotNewsPanel.postAction(action);
        this.alarmPanel1.postAction(action);
    }    
    

    @Override
    public Container getComponent() {
        return mainPanel;
    }

    /**
     * Holds the service-mode flag read on LOAD so postAction1 can apply it to the agent.
     */
    public static class OverviewUserData implements UserData {
        private boolean serviceMode;
        
        /**
         * A null argument leaves serviceMode false, another OverviewUserData has its flag copied,
         * and any other UserData type is refused with an exception naming its class.
         */
        public OverviewUserData(UserData userData) {
            if(userData != null) {
                if(userData instanceof OverviewUserData) {
                    this.serviceMode = ((OverviewUserData)userData).serviceMode;
                }
                else {
                    throw new IllegalArgumentException(userData.getClass().getName());
                }
            }
        }
        
        public OverviewUserData(boolean serviceMode) {
            this.serviceMode = serviceMode;
        }
        
        public boolean isServiceMode() {
            return this.serviceMode;
        }
    }
}
