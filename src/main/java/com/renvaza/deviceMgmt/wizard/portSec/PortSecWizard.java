/*
 * Loads the port-security settings of a device and walks the user through editing them for one
 * port, then writes that port back. performPreInitialization must run first: it fills both MIB
 * tables, securityMode and ifIndexList, which performPreView needs. performPreView builds one
 * PortSecurityMap per port into map, keyed by port ID, with the address lists kept in table-row
 * order. It then registers the panels and picks the starting panel from the mode and the table
 * selection. writeSynchron clears the selected port's address rows, then writes the map's list
 * element k into that port's row k, so selectedInterface and map must be set by then.
 */
package com.renvaza.deviceMgmt.wizard.portSec;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.MaskBasedMacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.SwingUtilities3;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.dialog2.Dialog2Utilities;
import com.renvaza.deviceMgmt.wizard.AbstractWizard;
import com.renvaza.network.mib.constants.USERGROUP_MIB;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Component;
import java.awt.Container;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JTable;

/**
 * This is a Wizard for configure the Port Secrurity Table.
 *
 */
public class PortSecWizard extends AbstractWizard {

    /**
     * MIB object names used as keys. The first is a scalar read once; the other three are the
     * columns hmPortSecurityTable is built with.
     */
    private final static String HM_USER_GROUP_PORT_SECURTIY_MODE = "hmUserGroupPortSecurityMode";
    private final static String HM_PORT_SEC_PORT_ID = "hmPortSecPortID";
    private final static String HM_PORT_SEC_ACTION = "hmPortSecAction";
    private final static String HM_PORT_SEC_CONNECTED_USER_ID = "hmPortSecConnectedUserID";

    /**
     * Columns of the multiple-addresses table. The port-ID name is not in that table's column
     * list, yet it is used to select rows by port and to read each row's port.
     */
    private final static String HM_PORT_SEC_MA_ALLOWED_USER_IP_PIDS = "hmPortSecMAAllowedUserIPIDs";
    private final static String HM_PORT_SEC_MA_ALLOWED_USER_PIDS = "hmPortSecMAAllowedUserIDs";
    private final static String HM_PORT_SEC_MA_ALLOWED_USER_ID_MASKS = "hmPortSecMAAllowedUserIDMask";
    private final static String HM_PORT_SEC_MA_PORT_ID = "hmPortSecMAPortID";

    /**
     * Both tables are created empty here and only filled by refreshTable once
     * performPreInitialization has given them the agent.
     */
    private final DefaultMibTable hmPortSecurityTable;
    private final DefaultMibTable hmPortSecMultipleAdressesTable;

    /**
     * The port-security mode scalar. It chooses between the MAC and IP address panels and decides
     * which address column writeSynchron clears and writes.
     */
    private Integer securityMode;

    private InterfaceSelectionDescr selectionDescr;
    private MacAddressDescr macAddressDescr;
    private IPAddressDescr ipAddressDescr;
    private ActionDescr actionDescr;

    /**
     * Interface indexes restricted by the Dialog2Utilities filter; they are handed to the
     * interface-selection panel.
     */
    private List<Integer> ifIndexList;

    /**
     * Port ID to that port's settings, filled in performPreView. It is returned as-is by getMap,
     * so changes made through it are what writeSynchron writes.
     */
    private final Map<Integer, PortSecurityMap> map = new HashMap<Integer, PortSecurityMap>();

    /**
     * The port writeSynchron acts on. It must name a port present in map and in both tables, since
     * it is looked up in all three.
     */
    private Integer selectedInterface;

    /**
     * Create a new Port Security Wizard.
     *
     * @param parent
     *            Parent {@link Component}
     */
    public PortSecWizard(final Component parent) {
        super(parent);

        hmPortSecurityTable = new DefaultMibTable(new String[] {HM_PORT_SEC_PORT_ID, HM_PORT_SEC_ACTION,
                HM_PORT_SEC_CONNECTED_USER_ID});

        hmPortSecMultipleAdressesTable = new DefaultMibTable(new String[] {HM_PORT_SEC_MA_ALLOWED_USER_IP_PIDS,
                HM_PORT_SEC_MA_ALLOWED_USER_PIDS, HM_PORT_SEC_MA_ALLOWED_USER_ID_MASKS});
        hmPortSecMultipleAdressesTable.setInitialMaxRepetitions(20);
    }

    @Override
    protected void performPreInitialization() throws Exception {

        hmPortSecurityTable.setAgent(agent);
        hmPortSecurityTable.refreshTable();

        hmPortSecMultipleAdressesTable.setAgent(agent);
        hmPortSecMultipleAdressesTable.refreshTable();

        // The scalar is cast to Integer; every later mode check calls equals on it, so it must be
        // non-null before performPreView runs.
        securityMode = (Integer) MibTableUtilities.getScalarVariable(agent, HM_USER_GROUP_PORT_SECURTIY_MODE);

        ifIndexList = Dialog2Utilities.getIfIndexList(agent, Dialog2Utilities.createVlanOtherMemberOfLAGFilter());
    }

    @Override
    protected boolean performPreView() {
        // Finds the JTable inside the owner panel's MultiDataManager component; its current row
        // selection decides where the wizard starts.
        final MultiDataManager mspm = ((DataPanel) ownerPanel).getModel(MultiDataManager.class);
        final Component mp = mspm.getComponent();
        final JTable table =
                (JTable) SwingUtilities3.getComponentOfClass(JTable.class, (Container) mp);
        final int[] selectedRows = table.getSelectedRows();

        // The panels are built anew on each call; the selection panel gets the mode and interface
        // list loaded during pre-initialization.
        selectionDescr = new InterfaceSelectionDescr(securityMode, ifIndexList, agent);
        macAddressDescr = new MacAddressDescr();
        ipAddressDescr = new IPAddressDescr();
        actionDescr = new ActionDescr(securityMode);

        // Collects each port once, so the second loop queries the multiple-addresses table once
        // per port. If a port appeared in two rows, put would keep only the later row's settings.
        final Set<Integer> set = new HashSet<Integer>();
        Iterator<MibTableEntry> it = hmPortSecurityTable.getIterator();
        while(it.hasNext()) {
            MibTableEntry entry = it.next();
            final Integer port = entry.getIntegerValue(HM_PORT_SEC_PORT_ID);
            set.add(port);

            PortSecurityMap portSecMap = new PortSecurityMap();
            portSecMap.setPort(port);
            portSecMap.setActionMode(entry.getIntegerValue(HM_PORT_SEC_ACTION));
            // The connected-user octet string is stored as actualMacAddress; writeSynchron does
            // not write it back.
            portSecMap.setActualMacAddress(new MacAddress(entry.getOctetStringValue(HM_PORT_SEC_CONNECTED_USER_ID)));
            map.put(port, portSecMap);
        }

        Iterator<MibTableEntry> it1;

        // For each port, its rows in the multiple-addresses table are appended in the order
        // getEntry returns them. The MAC list and the IP list grow together, so index k in both
        // comes from the same row. For example, a port with two address rows ends up with two MACs
        // and two IPs.
        for(final Integer port : set) {
            Vector<MibTableEntry> portTable = hmPortSecMultipleAdressesTable.getEntry(
                    new String[] {HM_PORT_SEC_MA_PORT_ID}, new Object[] {port});
            PortSecurityMap portSecMap = map.get(port);
            int i = 0;
            it1 = portTable.iterator();
            while(it1.hasNext()) {
                final MibTableEntry maPortEntry = it1.next();
                final OctetString macAddr = maPortEntry.getOctetStringValue(HM_PORT_SEC_MA_ALLOWED_USER_PIDS);
                final Integer mask = maPortEntry.getIntegerValue(HM_PORT_SEC_MA_ALLOWED_USER_ID_MASKS);

                portSecMap.addMacAddress(new MaskBasedMacAddress(macAddr, mask));
                portSecMap.addIpAddress((InetAddress) maPortEntry.getValue(HM_PORT_SEC_MA_ALLOWED_USER_IP_PIDS));
                i++;
            }
        }

        registerWizardPanel("InterfaceSelectionDescr", selectionDescr);

        // Only the MAC-based mode gets the MAC panel; any other mode value registers the IP panel.
        if (securityMode.equals(USERGROUP_MIB.HM_USER_GROUP_PORT_SECURITY_MODE.MAC_ADDRESS_BASED)) {
            registerWizardPanel("MacAddrDescr", macAddressDescr);
        } else {
            registerWizardPanel("IPAddrDescr", ipAddressDescr);
        }

        // With zero or several rows selected, the wizard starts at interface selection. With
        // exactly one row, that row's first column is taken as the port and the selection step is
        // skipped.
        if (selectedRows.length > 1 || selectedRows.length == 0) {
            setCurrentPanel("InterfaceSelectionDescr");
        } else {
            selectedInterface = (Integer) table.getValueAt(selectedRows[0], 0);
            if (securityMode.equals(USERGROUP_MIB.HM_USER_GROUP_PORT_SECURITY_MODE.MAC_ADDRESS_BASED)) {
                setCurrentPanel("MacAddrDescr");
            } else {
                setCurrentPanel("IPAddrDescr");
            }
        }

        // The action panel is registered last in both cases.
        registerWizardPanel("ActionDescr", actionDescr);

        // The title comes from this package's resource bundle through the local Utilities class.
        setTitle(Utilities.getString("wizard.title"));
        return true;
    }

    @Override
    protected boolean writeSynchron() throws Exception {
        // Both tables are reloaded so the writes go to the rows the device holds now, not to those
        // read when the wizard opened.
        hmPortSecMultipleAdressesTable.refreshTable();
        hmPortSecurityTable.refreshTable();

        // The null MAC with a 48-bit mask serves both as the value for clearing a row and as the
        // marker for list entries that are skipped.
        final MaskBasedMacAddress nullMACAddress = new MaskBasedMacAddress("00:00:00:00:00:00/48");

        // Writes the action mode held in map for the selected port to its port-security row.
        MibTableEntry entry = hmPortSecurityTable.getEntry(HM_PORT_SEC_PORT_ID, selectedInterface);
        entry.writeValue(HM_PORT_SEC_ACTION, map.get(selectedInterface).getActionMode());

        // This port's address rows, fetched before clearing; the second pass pairs its k-th row
        // with list element k.
        final Vector<MibTableEntry> portTable = hmPortSecMultipleAdressesTable.getEntry(
                new String[] {HM_PORT_SEC_MA_PORT_ID}, new Object[] {selectedInterface});

        // Position into the mode's address list in map. The list needs at least as many elements
        // as portTable has rows, or get throws.
        int index = 0;
        Iterator<MibTableEntry> it = hmPortSecMultipleAdressesTable.getIterator();
        while(it.hasNext()) {
            entry = it.next();

            // First pass: every row of the selected port whose address is not already null is
            // reset. In IP mode only the IP column is cleared; in MAC-based mode the MAC and its
            // mask are cleared; any other mode clears nothing.
            if (entry.getIntegerValue(HM_PORT_SEC_MA_PORT_ID).equals(selectedInterface)) {
                if (securityMode.equals(USERGROUP_MIB.HM_USER_GROUP_PORT_SECURITY_MODE.IP_ADDRESS_BASE)
                        && !((InetAddress)entry.getValue(HM_PORT_SEC_MA_ALLOWED_USER_IP_PIDS)).equals(
                                (InetAddressUtility.NULL_ADDRESS))) {
                    entry.writeValue(HM_PORT_SEC_MA_ALLOWED_USER_IP_PIDS, InetAddressUtility.NULL_ADDRESS);
                } else if (securityMode.equals(USERGROUP_MIB.HM_USER_GROUP_PORT_SECURITY_MODE.MAC_ADDRESS_BASED)
                        && !new MacAddress((entry.getOctetStringValue(HM_PORT_SEC_MA_ALLOWED_USER_PIDS))).equals(nullMACAddress.getAddress())) {
                    entry.writeValue(HM_PORT_SEC_MA_ALLOWED_USER_PIDS, nullMACAddress.getAddress());
                    entry.writeValue(HM_PORT_SEC_MA_ALLOWED_USER_ID_MASKS, nullMACAddress.getMask());
                }
            }
        }
        // Second pass: row k receives list element k, and null entries are skipped so they stay
        // cleared. For example, lists [A, null, B] over three rows leave row 0 = A, row 1 = null,
        // row 2 = B.
        final Iterator<MibTableEntry> it1 = portTable.iterator();
        InetAddress address;
        MaskBasedMacAddress macAddress;
        while(it1.hasNext()) {
            entry = it1.next();
            // Any mode other than the IP-based one takes the MAC branch here.
            if (securityMode.equals(USERGROUP_MIB.HM_USER_GROUP_PORT_SECURITY_MODE.IP_ADDRESS_BASE)) {
                address = map.get(selectedInterface).getIpAddresses().get(index);
                if (!address.equals((InetAddressUtility.NULL_ADDRESS))) {
                    entry.writeValue(HM_PORT_SEC_MA_ALLOWED_USER_IP_PIDS, address);
                }
                index++;
            } else {
                macAddress = map.get(selectedInterface).getMacAddresses().get(index);

                if (!macAddress.getAddress().equals(nullMACAddress.getAddress())) {
                    entry.writeValue(HM_PORT_SEC_MA_ALLOWED_USER_PIDS, macAddress.getAddress());
                    entry.writeValue(HM_PORT_SEC_MA_ALLOWED_USER_ID_MASKS, macAddress.getMask());
                }
                index++;
            }
        }

        // Returns true whenever it completes; SNMP or lookup failures surface as exceptions
        // instead.
        return true;
    }

    /**
     * @param selectedInterface
     *            the selectedInterface to set
     */
    public void setSelectedInterface(Integer selectedInterface) {
        // performPreView also sets this when exactly one table row is selected.
        this.selectedInterface = selectedInterface;
    }

    /**
     * @return the selectedInterface
     */
    public Integer getSelectedInterface() {
        return selectedInterface;
    }

    /**
     * @return the map
     */
    public Map<Integer, PortSecurityMap> getMap() {
        return map;
    }

    /**
     * This class contains all important structures for port security.
     */
    protected class PortSecurityMap {

        /**
         * Holds one port's settings. actualMacAddress comes from the connected-user column,
         * macAddrs and ipAddrs run parallel with one entry per address row, and actionMode is
         * written back by writeSynchron.
         */
        private MacAddress actualMacAddress;
        private final List<MaskBasedMacAddress> macAddrs = new ArrayList<MaskBasedMacAddress>();
        private final List<InetAddress> ipAddrs = new ArrayList<InetAddress>();
        private Integer actionMode;
        private Integer port;

        /**
         * @param actualMacAddress
         *            the actualMacAddress to set
         */
        public void setActualMacAddress(MacAddress actualMacAddress) {
            this.actualMacAddress = actualMacAddress;
        }

        /**
         * @return the actualMacAddress
         */
        public MacAddress getActualMacAddress() {
            return actualMacAddress;
        }

        /**
         * @param address
         *            the mac address
         */
        public void addMacAddress(MaskBasedMacAddress address) {
            macAddrs.add(address);
        }

        /**
         * @param address
         *            the ip address
         */
        public void addIpAddress(InetAddress address) {
            ipAddrs.add(address);
        }

        /**
         * @return the macAddr
         */
        public List<MaskBasedMacAddress> getMacAddresses() {
            // Returns the live list, not a copy; writeSynchron indexes into it by row position.
            return macAddrs;
        }

        /**
         * @return the ipAddr
         */
        public List<InetAddress> getIpAddresses() {
            return ipAddrs;
        }

        /**
         * @param port
         *            the port to set
         */
        public void setPort(Integer port) {
            this.port = port;
        }

        /**
         * @return the port
         */
        public Integer getPort() {
            return port;
        }

        /**
         * @param actionMode
         *            the actionMode to set
         */
        public void setActionMode(Integer actionMode) {
            this.actionMode = actionMode;
        }

        /**
         * @return the actionMode
         */
        public Integer getActionMode() {
            return actionMode;
        }
    }
}
