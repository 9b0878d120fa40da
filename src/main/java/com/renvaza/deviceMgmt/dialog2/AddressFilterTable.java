/*
 * Shows a switch's MAC address forwarding and filtering entries as one editable table, and writes
 * status and port changes back as static MAC filtering rows over SNMP. On each LOAD the table
 * model merges four MIB tables into dataList, in a fixed order. The learned FDB rows come first.
 * Multicast rows from GMRP, IGMP and MSD replace them, static filtering rows replace or absorb
 * those, and forward-all ports are added last. The table cells, the create and edit dialogs and
 * the write-back all read from this shared list and from filteredPorts, so both must be rebuilt by
 * a LOAD before anything is edited. Edits go out either through the status column's WriteModel or
 * through the create and edit buttons, which write directly and then start another LOAD.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidBuffer;
import com.renvaza.common.utils.PortList;
import com.renvaza.deviceMgmt.basedialog.AbstractEditableTableModel;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.EntryDialog;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.renderer.PortListCellRenderer;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.network.mib.constants.HM_MMP4_BASICL2_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * MAC-Address (VLAN) filter table
 *
 */
public class AddressFilterTable extends TableContainer {

    /**
     * Column positions as the model and the JTable see them. The ports column has no constant: it
     * is index 3 when the VLAN column is shown and index 2 when it is not.
     */
    private static final Integer ADDRESS_COLUMN = new Integer(0);
    private static final Integer STATUS_COLUMN = new Integer(1);
    private static final Integer VLAN_COLUMN = new Integer(2);


    /**
     * One Data per table row, rebuilt from scratch on every LOAD. Row indexes into this list are
     * used directly as table row indexes, so its order is the displayed order.
     */
    private ArrayList<Data> dataList = new ArrayList<Data>();
    /**
     * Multicast forwarding entries. The protocol type selects the row's Type, and the forwarding
     * mask supplies its ports during LOAD.
     */
    private DefaultMibTable mfdbTable =
        new DefaultMibTable(new String[] {
                "hmAgentSwitchMFDBProtocolType",
                "hmAgentSwitchMFDBForwardingPortMask"
            }
        );
    /**
     * Static filtering rows indexed by VLAN id followed by the MAC address. This is the only table
     * the write paths create, change or destroy entries in.
     */
    private DefaultMibTable staticMacFilteringTable =
        new DefaultMibTable(new String[] {"hmAgentSwitchStaticMacFilteringStatus",
                                          "hmAgentSwitchStaticMacFilteringDestPortMask"});
    /**
     * Read only to add a VLAN's forward-all static ports to the GMRP rows of that same VLAN.
     */
    private DefaultMibTable dot1qForwardAllTable =
        new DefaultMibTable(new String[]
            {
                "dot1qForwardAllStaticPorts"
            }
        );

    /**
     * ifIndexes obtained during LOAD. They limit which ports the ports column shows, and they are
     * the choices offered in the create and edit dialogs. The field stays null until the first
     * LOAD.
     */
    private List<Integer> filteredPorts;
    /**
     * When false, the VLAN column is left out, and every write path uses VLAN 1 in place of a
     * column value.
     */
    private boolean showVlanId = true;

    /**
     * One dialog shared by the create and edit buttons. Its titles for both modes are set once in
     * the constructor.
     */
    private final EntryDialog dialog =  new EntryDialog();


    /**
     * Builds the anonymous table model and its columns, and limits editing to the status column
     * when writeable is true.
     */
    public AddressFilterTable(boolean showVlanId, final boolean writeable) {
        this.showVlanId = showVlanId;

        // Backed by dot1qTpFdbEntry, but every displayed cell comes from dataList through
        // getExtraValueAt. The base table only feeds the LOAD merge.
        final MtTableModel tm = new MtTableModel() {
            // Set by setAgent. getExtraValueAt uses it to turn an ifIndex into a port id for
            // display.
            private IfIndexConverter converter;

            /**
             * write back entries if necessary
             *
             */
            class WriteModel extends MtTableModel.CellBasedWrite {

                /**
                 * Drains the modified-value list and turns each status change into one SNMP write.
                 * Address and VLAN are read from the row through the model, with VLAN defaulting
                 * to 1 when the column is hidden. The original and new status decide the action.
                 */
                public void write(MtTableModel tableModel) throws InterruptedException, SnmpException {
                    Iterator<AbstractEditableTableModel.CValue> it = tableModel.getModifiedValues().listIterator();
                    while (it.hasNext()) {
                        CellValue cell = (CellValue)it.next();
                        int row = cell.getRow();
                        int col = cell.getCol();
                        // Uses cell.getRow() rather than row, but both give the same index.
                        MacAddress address = (MacAddress)getValueAt(cell.getRow(), ADDRESS_COLUMN);
                        Long vlanId;
                        if (showVlanId) {
                            vlanId = (Long)getValueAt(cell.getRow(), VLAN_COLUMN);
                        }
                        else {
                            vlanId = 1L;
                        }
                        // The original status decides whether INVALID_SA can be applied. The new
                        // status decides which write is made.
                        Type orgType = (Type)getOriginalValueAt(row, col);
                        Type newType = (Type)getModifiedValueAt(row, col);
                        /*
                         * "invalid" destroys a static filtering entry; dynamic entries
                         * cannot be removed, so their modification is dropped.
                         * permanent / deleteOnTimeout / deleteOnReset creates a static
                         * filtering entry with the ports of the row.
                         */
                        if (newType == Type.INVALID_SA) {
                            if (orgType.isDynamic()) {
                                // Dynamic rows cannot be deleted, so the pending change is dropped
                                // and the row keeps its original status.
                                removeModifiedValueAt(row, STATUS_COLUMN);
                            } else {
                                // Only an existing static row can be destroyed. When getEntry
                                // finds none, nothing is written.
                                MibTableEntry entry = AddressFilterTable.this.getEntry(staticMacFilteringTable, address, vlanId);
                                if (entry != null) {
                                    entry.writeValue("hmAgentSwitchStaticMacFilteringStatus",
                                                     SNMPv2_TC.RowStatus.DESTROY);
                                }
                            }
                        } else if (newType == Type.PERMANENT_SA || newType == Type.DELETE_ON_TIMEOUT_SA ||
                                   newType == Type.DELETE_ON_RESET_SA) {
                            // Builds the instance index as the VLAN id followed by the address
                            // nodes. For example, VLAN 10 and address 01:00:5e:00:00:01 give the
                            // index 10.1.0.94.0.0.1, the same layout getEntry matches on.
                            OidBuffer newInstance = new OidBuffer(vlanId.intValue());
                            newInstance.add(new Oid(address));
                            // CREATE_AND_GO and the port mask go out in one write, so the row is
                            // created with its ports already set. The ports come from the row's
                            // current Data, including ports it holds from learning or merging.
                            MibTableEntry entry = staticMacFilteringTable.createEntry(newInstance.getOid());
                            entry.writeValue(new String[] {"hmAgentSwitchStaticMacFilteringStatus",
                                                           "hmAgentSwitchStaticMacFilteringDestPortMask"},
                                             new Object[] {SNMPv2_TC.RowStatus.CREATE_AND_GO,
                                                           dataList.get(row).toPortList().getAsn1TypeClear()});
                        }
                        // Each processed value leaves the list, including dropped ones, so a later
                        // write does not repeat it.
                        it.remove();
                    }
                }

            }

            // Requires an AgentModel, because the converter comes only from that type. Any other
            // agent is rejected before super.setAgent is called.
            public void setAgent(SNMPAgent agent) throws IllegalStateException {
                if (!(agent instanceof AgentModel)) {
                    throw new IllegalArgumentException("The given agent is no AgentModel");
                }
                super.setAgent(agent);
                converter = ((AgentModel)agent).getIfIndexConverter();
            }


            // Adds the dot1qTpFdb columns that the LOAD loop reads from each base-table entry: FDB
            // id, address, status and port. The cast requires the superclass to return a HashSet.
            protected Collection<String> getAttributeNames() {
                HashSet<String> attributes = (HashSet<String>)super.getAttributeNames();
                attributes.add("dot1qFdbId");
                attributes.add("dot1qTpFdbAddress");
                attributes.add("dot1qTpFdbStatus");
                attributes.add("dot1qTpFdbPort");
                return attributes;
            }


            // Row count follows dataList, not the base MIB table, because duplicates and
            // SELF/OTHER FDB entries are left out of the list.
            public int getRowCount() {
                return dataList.size();
            }

            // Installs a fresh WriteModel before each LOAD, so write-back always uses a model made
            // for the current data.
            public void preAction(SNMPContainer.Action action) {
                if (action.getOperation().equals(Operation.LOAD)) {
                    setEntryModel(null, new WriteModel());
                }
                super.preAction(action);
            }

            // After the base action, a LOAD rebuilds filteredPorts, refreshes the three extra
            // tables, and merges everything into dataList in the order that follows. Each later
            // stage can replace rows from an earlier one.
            public void doAction(SNMPContainer.Action action) throws Exception {
                super.doAction(action);
                if (action.getOperation().equals(Operation.LOAD)) {
                    filteredPorts = Dialog2Utilities.getIfIndexList(
                        getAgent(), Dialog2Utilities.createVlanOtherMemberOfLAGFilter());
                    mfdbTable.setAgent(getAgent());
                    staticMacFilteringTable.setAgent(getAgent());
                    mfdbTable.refreshTable();
                    staticMacFilteringTable.refreshTable();
                    dot1qForwardAllTable.setAgent(getAgent());
                    dot1qForwardAllTable.refreshTable();
                    // The list is cleared before the merge, so rows from an earlier load never
                    // survive a reload.
                    dataList.clear();
                    Data data = null;
                    MacAddress oldMacAddress = null;
                    int oldIndex = -1;
                    // Each table is iterated under its own lock, which keeps that table from
                    // changing mid-iteration while dataList is built.
                    synchronized (getTable().getTableLock()) {
                        for (Iterator<MibTableEntry> it = getTable().getIterator();
                             it.hasNext(); ) {
                            MibTableEntry entry = it.next();
                            MacAddress address = new MacAddress(entry.getOctetStringValue("dot1qTpFdbAddress"));
                            // The FDB id is used only to detect repeats. The row's VLAN comes from
                            // the first index node.
                            int index = ((Gauge)entry.getValue("dot1qFdbId")).intValue();
                            /*
                             * Avoid double entries with the same address and FDB id.
                             */
                            if (address.equals(oldMacAddress) &&
                                index == oldIndex) {
                                continue;
                            }
                            // Maps dot1qTpFdbStatus through mapFDB. SELF and OTHER entries are
                            // never shown.
                            Type type = Type.getTypeForFDB((Integer)entry.getValue("dot1qTpFdbStatus"));
                            if (type != Type.SELF_FDB && type != Type.OTHER_FDB) {
                                Long vlanId =  entry.getIndex().getNodeAt(0);
                                // Each FDB row starts with one port, marked FDB_LEARNT. The dedup
                                // check above keeps a second port from being added for the same
                                // address and id.
                                dataList.add(data = new Data(address, type, vlanId));
                                oldMacAddress = address;
                                oldIndex = index;
                                Integer port = (Integer)entry.getValue("dot1qTpFdbPort");
                                data.addPort(new Port(port, LearnedType.FDB_LEARNT));
                            }
                        }
                    }
                    synchronized (mfdbTable.getTableLock()) {
                        for (Iterator<MibTableEntry> it = mfdbTable.getIterator();
                             it.hasNext(); ) {
                            MibTableEntry entry = it.next();
                            // The first index node is the VLAN. The same convention holds for the
                            // static and forward-all tables below.
                            long vlanId = entry.getIndex().getNodeAt(0);
                            MacAddress addr = new MacAddress(entry.getOctetStringValue("hmAgentSwitchMFDBMacAddress"));
                            Integer protocolType = entry.getIntegerValue("hmAgentSwitchMFDBProtocolType");
                            PortList pl = new PortList((OctetString)entry.getValue("hmAgentSwitchMFDBForwardingPortMask"));
                            // Rows for GMRP, IGMP and MSD replace any FDB row with the same
                            // address and VLAN. Only the first match is removed. Other protocol
                            // types are ignored.
                            if (protocolType.equals(HM_MMP4_BASICL2_MIB.HM_AGENT_SWITCH_MFDB_PROTOCOL_TYPE.GMRP)) {
                                removeFromList(addr, vlanId);
                                dataList.add(new Data(addr, Type.GMRP, vlanId, pl,
                                                      LearnedType.GROUP_LEARNT));
                            } else if (protocolType.equals(HM_MMP4_BASICL2_MIB.HM_AGENT_SWITCH_MFDB_PROTOCOL_TYPE.IGMP)) {
                                removeFromList(addr, vlanId);
                                dataList.add(new Data(addr, Type.IGMP, vlanId, pl,
                                                      LearnedType.IGMP_LEARNT));
                            } else if (protocolType.equals(HM_MMP4_BASICL2_MIB.HM_AGENT_SWITCH_MFDB_PROTOCOL_TYPE.MSD)) {
                                removeFromList(addr, vlanId);
                                dataList.add(new Data(addr, Type.MSD, vlanId, pl,
                                                      LearnedType.MSD_LEARNT));
                            }
                        }
                    }
                    synchronized (staticMacFilteringTable.getTableLock()) {
                        for (Iterator<MibTableEntry> it = staticMacFilteringTable.getIterator(); it.hasNext(); ) {
                            MibTableEntry entry = it.next();
                            MacAddress addr = new MacAddress(entry.getOctetStringValue("hmAgentSwitchStaticMacFilteringAddress"));
                            long vlanId = entry.getIndex().getNodeAt(0);
                            // A static row replaces the first matching row. If that row came from
                            // GMRP, IGMP or MSD, its ports and protocol are merged into the static
                            // row, so the status becomes, for example, "permanent / IGMP".
                            Data foundEntry = removeFromList(addr, vlanId);
                            Data newEntry = new Data(addr, Type.PERMANENT_SA,
                                                         vlanId,
                                                         new PortList((OctetString)entry.getValue("hmAgentSwitchStaticMacFilteringDestPortMask")),
                                                         addr.isMulticastAddress() ? LearnedType.MULTICAST_LEARNT : LearnedType.UNICAST_LEARNT);
                            if (foundEntry != null && foundEntry.isIGMPorGMRPorMSD()) {
                                newEntry.mergeIGMPorGMRPorMSD(foundEntry);
                            }
                            dataList.add(newEntry);
                        }
                    }
                    // Forward-all ports for a VLAN are added to each plain GMRP row of that VLAN.
                    // Rows already merged into "permanent / GMRP" are not GMRP by identity, so
                    // they are skipped.
                    synchronized (dot1qForwardAllTable.getTableLock()) {
                        for (Iterator<MibTableEntry> it = dot1qForwardAllTable.getIterator(); it.hasNext(); ) {
                            MibTableEntry entry = it.next();
                            PortList pl = new PortList((OctetString)entry.getValue("dot1qForwardAllStaticPorts"));
                            long forwardAllVlanId = entry.getIndex().getNodeAt(0);
                            for (Iterator listIt = dataList.iterator(); listIt.hasNext(); ) {
                                Data listElement = (Data)listIt.next();
                                if (listElement.isGMRP() && listElement.getVlanId().longValue() == forwardAllVlanId) {
                                    // Added ports overwrite any existing port entry with the same
                                    // ifIndex, which then shows as "forward all groups".
                                    listElement.mergePorts(pl, LearnedType.GMRP_FORWARD_ALL_STATIC);
                                }
                            }
                        }
                    }
                }
            }

            // Records only the row, column and new value. The two nulls leave the CellValue's
            // other fields unset.
            protected void addModifiedValue(int rowIndex, int colIndex, Object value) {
                getModifiedValues().add(new CellValue(rowIndex, colIndex, null, null, value));
            }

            // Supplies every displayed cell from dataList. If the row index is already out of
            // range, for example after a reload shrank the list, the method returns null instead
            // of throwing.
            protected Object getExtraValueAt(int rowIndex, int columnIndex) {
                Data data;
                try {
                    data = dataList.get(rowIndex);
                }
                catch(IndexOutOfBoundsException e) {
                    return null;
                }
                switch (columnIndex) {
                case 0:
                    return data.getAddress();
                case 1:
                    return data.getType();
                // If the VLAN column is hidden, index 2 falls through and is treated as the ports
                // column.
                case 2:
                    if (showVlanId) {
                        return data.getVlanId();
                    }
                }
                // Builds the ports text, e.g. "1/3 (learned) ". Only ports in filteredPorts are
                // shown, converted to port ids through the converter. A separator is added
                // whenever another key follows.
                String ports = "";
                for (Iterator<Integer> it = data.getPorts().keySet().iterator(); it.hasNext(); ) {
                    Port port = data.getPorts().get(it.next());
                    if (filteredPorts.contains(port.getIfIndex())) {
                        ports += converter.getPortID(port.getIfIndex()) + " (" + port.getLearnedType() + ") ";
                    }
                    if (it.hasNext()) {
                        ports += ", ";
                    }
                }
                return ports;
            }
        };
        // Names the base MIB table whose rows feed the FDB stage of LOAD.
        tm.setTableName("dot1qTpFdbEntry");
        List<MtTableModel.Element> elements = new ArrayList<MtTableModel.Element>();
        elements.add(
            new MtTableModel.Element(Dialog2Utilities.getString("dialog.staticAddressTable.extraColumn.address"), MacAddress.class));
        elements.add(
            new MtTableModel.Element(Dialog2Utilities.getString("dialog.staticAddressTable.extraColumn.status"), Type.class));
        elements.add(
            new MtTableModel.Element(Dialog2Utilities.getString("dialog.staticAddressTable.extraColumn.ports"), String.class));
        // Inserting at index 2 moves the ports column to index 3, which is why VLAN_COLUMN is 2
        // and the ports column has no fixed constant.
        if (showVlanId) {
            elements.add(2, new MtTableModel.Element(Dialog2Utilities.getString("dialog.staticAddressTable.extraColumn.vlanId"), Integer.class));
        }
        MtTableModel.Element[] elementsArray = new MtTableModel.Element[elements.size()];
        elements.toArray(elementsArray);
        tm.setAttributes(elementsArray);
        tm.setCellEnabledModel(new SNMPCellEnabledModel() {
                /**
                 * Determine which entries are allowed to be changed per cell
                 *
                 */
                protected boolean isCellEditableForNonAttribute(int rowIndex, int colIndex) {
                    // Only the status column can be edited, and only when the container was
                    // created writeable. Changing it is what fills the list that WriteModel
                    // drains.
                    return (colIndex == STATUS_COLUMN.intValue()) && writeable;
                }
            }
        );
        dialog.setDialogInfo(EntryDialog.Type.EDIT, Dialog2Utilities.getString("global.button.editEntry.text"), null, null);
        dialog.setDialogInfo(EntryDialog.Type.CREATE, Dialog2Utilities.getString("global.button.createEntry.text"), null, null);
        // Set last, so the model is fully configured before the container uses it.
        setModel(tm);
    }


    /**
     * After each LOAD, the status column gets a fresh StatusCellEditor, which offers "permanent"
     * and, for non-dynamic rows, "invalid". It is installed after loading, when the table's
     * columns exist.
     */
    public void postAction1(SNMPContainer.Action action) {
        if (action.getOperation().equals(Operation.LOAD)) {
            getTable().getColumnModel().getColumn(STATUS_COLUMN).setCellEditor(
                new StatusCellEditor(false));
        }
        super.postAction1(action);
    }


    /**
     * Creates a button that opens the create dialog and writes a new static row from its VLAN,
     * address and selected ports. The write runs in the background, and a LOAD follows so that
     * dataList shows the new row.
     */
    public JButton getCreateButton(final DataPanel dp) {
        JButton createButton = new JButton(Dialog2Utilities.getString("global.button.createEntry.text"));
        createButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    CreateEntryComponent.ValueMap input = (CreateEntryComponent.ValueMap)dialog.showOwnDialog(
                        EntryDialog.Type.CREATE,
                        dp,
                        new CreateEntryComponent(filteredPorts, getAgent()));
                    // Null means the dialog was cancelled or getInput rejected the input. In
                    // either case nothing is written.
                    if (input == null) {
                        return;
                    }
                    final Integer vlanId = input.getVlanId();
                    final MacAddress macAddress = input.getMacAddress();
                    final PortList portList = input.getPortList();
                    dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                        public Void doInBackground() throws Exception {
                            // Index layout matches getEntry and WriteModel: the VLAN id, then the
                            // address nodes.
                            Oid newInstance = new Oid(new Oid[] {new Oid(vlanId.intValue()), new Oid(macAddress)});
                            MibTableEntry entry = staticMacFilteringTable.createEntry(newInstance);
                            entry.writeValue(new String[] {"hmAgentSwitchStaticMacFilteringStatus",
                                                           "hmAgentSwitchStaticMacFilteringDestPortMask"},
                                             new Object[] {SNMPv2_TC.RowStatus.CREATE_AND_GO,
                                                           portList.getAsn1TypeClear()});
                            return null;
                        }

                        public void done(Void v) {
                            // Reloads asynchronously, so the table and dataList pick up the row as
                            // the agent reports it.
                            dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                        }
                    }
                    );
                }
            }
        );

        return createButton;
    }

    /**
     * Creates a button that edits the port set of one selected row and stores it as a static
     * filtering row. The row is created first if none exists, and a reload follows.
     */
    public JButton getEditButton(final DataPanel dp) {
        JButton editButton = new JButton(Dialog2Utilities.getString("global.button.editEntry.text"));
        editButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    final JTable tab = getTable();
                    // Exactly one row must be selected. More than one, or none, shows an error and
                    // stops.
                    if (tab.getSelectedRowCount() > 1) {
                        OptionPane.showMessageDialog(
                            tab.getParent(),
                            Dialog2Utilities.getString("dialog.staticAddressTable.errorMessage.selectOneRow"),
                            Dialog2Utilities.getString("global.string.error"),
                            JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    if (tab.getSelectedRowCount() == 0) {
                        OptionPane.showMessageDialog(
                            tab.getParent(),
                            Dialog2Utilities.getString("dialog.staticAddressTable.errorMessage.NoRowSelected"),
                            Dialog2Utilities.getString("global.string.error"),
                            JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    final Integer selectedIndex = tab.getSelectedRow();
                    // The selected view row is used directly as the index into dataList.
                    final Data data = dataList.get(selectedIndex);
                    HashMap<Integer, Port> values =
                            (HashMap<Integer, Port>)dialog.showOwnDialog(
                        EntryDialog.Type.EDIT,
                        dp,
                        new EditorComponent(filteredPorts, data, getAgent()));
                    if (values == null) {
                        return;
                    }
                    // Updates the local Data before the write, so toPortList in the background
                    // task sends the new ports. Every port now carries UNICAST_LEARNT, from
                    // EditorComponent.getInput.
                    data.ports = values;
                    // The row is shown as permanent even before the reload, because the edit
                    // always results in a static row.
                    data.type = Type.PERMANENT_SA;

                    dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                        public Void doInBackground() throws Exception {
                            MacAddress address = (MacAddress)tab.getValueAt(selectedIndex, ADDRESS_COLUMN);
                            Long vlanId;
                            if (showVlanId) {
                                vlanId = (Long)tab.getValueAt(selectedIndex, VLAN_COLUMN);
                            }
                            else {
                                vlanId = 1L;
                            }
                            // Reuses an existing static row when one matches. Otherwise it creates
                            // the row with CREATE_AND_GO and then sets the mask in a second write.
                            MibTableEntry entry = getEntry(staticMacFilteringTable, address, vlanId);
                            if (entry == null) {
                                entry = staticMacFilteringTable.createEntry(new Oid(new Oid[] {new Oid(vlanId.intValue()),
                                                                                     new Oid(address)}));
                                entry.writeValue("hmAgentSwitchStaticMacFilteringStatus",
                                                 SNMPv2_TC.RowStatus.CREATE_AND_GO);
                            }
                            entry.writeValue("hmAgentSwitchStaticMacFilteringDestPortMask",
                                             data.toPortList().getAsn1TypeClear());
                            return null;
                        }

                        public void done(Void v) {
                            dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                        }
                    }
                    );
                }
            }
        );
        return editButton;
    }

    /**
     * Removes and returns the first row with the same address and VLAN, or returns null. LOAD uses
     * it so a later source replaces the earlier one, and the caller can merge from the removed
     * row.
     */
    private Data removeFromList(MacAddress address, long vlanId) {
        for (Iterator<Data> it = dataList.iterator(); it.hasNext(); ) {
            Data listElement = it.next();
            if (listElement.address.equals(address) &&
                listElement.getVlanId().equals(new Long(vlanId))) {
                it.remove();
                return listElement;
            }
        }
        return null;
    }

    /**
     * Scans the table's cached entries under its lock and returns the one whose index has the
     * given VLAN as its first node and the given address in the nodes after it. If none matches,
     * it returns null. Only refreshed data is searched; the agent is not queried.
     */
    protected MibTableEntry getEntry(DefaultMibTable tab, MacAddress address, Long vlanId) {
        MibTableEntry entry = null;
        Oid addr = new Oid(address);
        synchronized (tab.getTableLock()) {
            for (Iterator<MibTableEntry> it = tab.getIterator(); it.hasNext(); ) {
                entry = it.next();
                // Takes the address part of the index, starting after the leading VLAN node, and
                // compares it with the address converted to an Oid.
                Oid addrInstance = entry.getIndex().subOid(1, 7);
                long entryVlanId = entry.getIndex().getNodeAt(0);
                if (addrInstance.equals(addr) && entryVlanId == vlanId.longValue()) {
                    return entry;
                }
            }
        }
        return null;
    }


    /**
     * Data stores the data of one table row
     *
     */
    static class Data {
        private MacAddress address;
        private Type type;
        private HashMap<Integer, Port> ports = new HashMap<Integer, Port>();
        private Long vlanId;

        /**
         * contructor
         * used for creating an non static entry
         *
         * @param address  the MAC-Address
         * @param type the Type of the address entry
         * @param vlanId the VLAN-ID
         */
        public Data(MacAddress address, Type type, Long vlanId) {
            this.address = address;
            this.type = type;
            this.vlanId = vlanId;
        }

        /**
         * constructor
         * used for creating a static entry
         *
         * @param address the MAC-Address
         * @param type the Type of the address entry
         * @param vlanId the VLAN-ID
         * @param portList the ports
         * @param learnedType the learned type
         */
        public Data(MacAddress address, Type type, Long vlanId, PortList portList, LearnedType learnedType) {
            this.address = address;
            this.type = type;
            this.vlanId = vlanId;
            // Every port in the mask gets the same learned type. That type is the one mergePorts
            // later uses to decide combined types.
            Integer[] port = portList.toIntegerArray();
            for (int i = 0; i < port.length; i++) {
                this.ports.put(port[i], new Port(port[i], learnedType));
            }
        }

        /**
         * convert ports to PortList
         *
         * @return the created PortList
         */
        public PortList toPortList() {
            // Rebuilds a PortList from the ifIndexes in the map. The learned types are dropped, so
            // the mask sent to the agent carries only port membership.
            PortList portList = new PortList();
            for (Iterator<Integer> it = ports.keySet().iterator(); it.hasNext(); ) {
                Integer index = it.next();
                portList.add(ports.get(index).getIfIndex());
            }
            return portList;
        }


        /**
         * get MAC-Address
         *
         * @return the address
         */
        public MacAddress getAddress() {
            return address;
        }

        /**
         * get the type of the entry
         *
         * @return an Object of type Type
         */
        public Type getType() {
            return type;
        }

        /**
         *
         * @return the vlan-id
         */
        public Long getVlanId() {
            return vlanId;
        }

        /**
         * add another port
         *
         * @param port the port to add
         */
        public void addPort(Port port) {
            ports.put(port.getIfIndex(), port);
        }

        /**
         * get port list
         *
         * @return the port list
         */
        public HashMap<Integer, Port> getPorts() {
            return ports;
        }

        /**
         * merge another Port-List with this entry
         *
         * @param pl the Port-List to add
         * @param portType the learned type of the added ports
         */
        private void mergePorts(PortList pl, LearnedType portType) {
            // Overwrites any existing port with the same ifIndex, so the new learned type wins.
            Integer[] portsArray = pl.toIntegerArray();
            for (int i = 0; i < portsArray.length; i++) {
                ports.put(portsArray[i], new Port(portsArray[i], portType));
            }
        }

        /**
         * @return true if this a GMRP-Entry
         */
        private boolean isGMRP() {
            return type.isGMRP();
        }

        /**
         * @return true if this a IGMP-/GMRP-/MSD-Entry
         */
        private boolean isIGMPorGMRPorMSD() {
            // Compares by identity. Merged types such as "permanent / IGMP" are not counted.
            return type.isGMRP() || type.isIGMP() || type.isMSD();
        }

        /**
         * merge the given IGMP-/GMRP-/MSD-Entry
         * set the state and add the ports of the given entry
         *
         * @param entryToMerge the Entry to merge
         */
        private void mergeIGMPorGMRPorMSD(Data entryToMerge) {
            // Only a PERMANENT_SA row can absorb a protocol row. Any other status, or a
            // non-protocol entryToMerge, throws IllegalArgumentException. LOAD calls this only on
            // freshly built PERMANENT_SA rows.
            if (!type.isPermanent()) {
                throw new IllegalArgumentException();
            }
            // Each branch first changes the status to the combined type, then adds the other row's
            // ports through the map overload of mergePorts.
            if (entryToMerge.type.isGMRP()) {
                type = type.mergeGMRPState();
                mergePorts(entryToMerge.getPorts());
            } else if (entryToMerge.type.isIGMP()) {
                type = type.mergeIGMPState();
                mergePorts(entryToMerge.getPorts());
            } else if (entryToMerge.type.isMSD()) {
                type = type.mergeMSDState();
                mergePorts(entryToMerge.getPorts());
            } else {
                throw new IllegalArgumentException();
            }
        }

        /**
         * merge Ports of the Hashmap entrys to this Port-List
         *
         * @param pl the HashMap to merge
         */
        private void mergePorts(HashMap<Integer, Port> pl) {
            // Merges port by port. NOT_LEARNED ports are skipped. An IGMP or GMRP learned port
            // that is already MULTICAST_LEARNT here gets the combined type. Any other incoming
            // port replaces the existing one.
            for (Iterator<Integer> it = pl.keySet().iterator(); it.hasNext(); ) {
                Port port = pl.get(it.next());
                LearnedType ltype = port.getLearnedType();
                Integer portIndex = port.getIfIndex();
                if (ltype == LearnedType.NOT_LEARNED) {
                    continue;
                }
                Port orgPort = ports.get(portIndex);
                LearnedType orgType = orgPort != null ? orgPort.getLearnedType() : null;
                // Example: port 5 is "multicast static" in the static row and "IGMP learned" in
                // the merged row, so it becomes "multicast static / IGMP learned". An MSD learned
                // port has no combined type and replaces the entry as it is.
                if (ltype == LearnedType.IGMP_LEARNT &&
                    orgType == LearnedType.MULTICAST_LEARNT) {
                    ltype = LearnedType.IGMP_LEARNT_MULTICAST_STATIC;
                } else if (ltype == LearnedType.GROUP_LEARNT &&
                           orgType == LearnedType.MULTICAST_LEARNT) {
                    ltype = LearnedType.GROUP_LEARNT_MULTICAST_STATIC;
                }
                ports.put(portIndex, new Port(portIndex, ltype));
            }
        }

        /**
         * Debug text, with the address in its formatted form followed by the VLAN, status and port
         * map.
         */
        public String toString() {
            return address.toFormattedString() + " " + vlanId + " " + type.toString() + " " + ports.toString();
        }
    }


    /**
     * Type class, which contains all possible entry-types
     *
     */
    static final class Type {
        /**
         * Constants are compared by identity, never by id. OTHER_FDB and OTHER_SA share the id
         * "other", as do the two invalid types, so their displayed text is equal even though they
         * are different statuses.
         */
        public static final Type OTHER_FDB = new Type("other");
        public static final Type INVALID_FDB = new Type("invalid");
        public static final Type LEARNED_FDB = new Type("learned");
        public static final Type SELF_FDB = new Type("self");
        public static final Type MGMT_FDB = new Type("mgmt");
        public static final Type OTHER_SA = new Type("other");
        public static final Type INVALID_SA = new Type("invalid");
        public static final Type PERMANENT_SA = new Type("permanent");
        public static final Type DELETE_ON_RESET_SA = new Type("deleteOnReset");
        public static final Type DELETE_ON_TIMEOUT_SA = new Type("deleteOnTimeout");
        public static final Type GMRP = new Type("GMRP");
        public static final Type PERMANENT_GMRP = new Type("permanent / GMRP");
        public static final Type DELETE_ON_RESET_GMRP = new Type("deleteOnReset / GMRP");
        public static final Type IGMP = new Type("IGMP");
        public static final Type PERMANENT_IGMP = new Type("permanent / IGMP");
        public static final Type PERMANENT_MSD = new Type("permanent / MSD");
        public static final Type DELETE_ON_RESET_IGMP = new Type("deleteOnReset / IGMP");
        public static final Type DELETE_ON_RESET_MSD = new Type("deleteOnReset / MSD");
        public static final Type MSD = new Type("msd");
        private final String id;

        /**
         * contructor
         *
         * @param id the ID
         */
        private Type(String id) {
            this.id = id;
        }

        /** Mapping of FDB States */
        private static Object[][] mapFDB = {{ new Integer(1), OTHER_FDB },
                                            { new Integer(2), INVALID_FDB },
                                            { new Integer(3), LEARNED_FDB },
                                            { new Integer(4), SELF_FDB },
                                            { new Integer(5), MGMT_FDB }
                                           };


        /**
         * get type from mapping table
         *
         * @param map the mapping table
         * @param mibValue the mib value (id)
         * @return the type
         */
        private static Type getTypeFromMappingTable(Object[][] map, Integer mibValue) {
            // Linear search on the first column. A value with no row returns null rather than
            // throwing.
            for (int i = 0; i < map.length; i++) {
                if (map[i][0].equals(mibValue)) {
                    return (Type)map[i][1];
                }
            }
            return null;
        }


        /**
         * get type from fdb entry
         *
         * @param mibValue the mib value (id)
         * @return the type
         */
        private static Type getTypeForFDB(Integer mibValue) {
            return getTypeFromMappingTable(mapFDB, mibValue);
        }


        /**
         * @return true if this Type is a GMRP-Type
         */
        boolean isGMRP() {
            // True only for plain GMRP. The merged GMRP types return false.
            return this == GMRP;
        }

        /**
         * @return true if this Type is a IGMP-Type
         */
        boolean isIGMP() {
            return this == IGMP;
        }

        /**
         * @return true if this Type is a MSD-Type
         */
        boolean isMSD() {
            return this == MSD;
        }

        /**
         * @return true if this Type is a Permanent-Type
         */
        boolean isPermanent() {
            // True only for PERMANENT_SA. mergeIGMPorGMRPorMSD relies on this check.
            return this == PERMANENT_SA;
        }

        /**
         * @return true if this Type is a Delete-on-Reset-Type
         */
        boolean isDeleteOnReset() {
            return this == DELETE_ON_RESET_SA;
        }

        /**
         * @return true if this Type is a FDB-Type
         */
        private boolean isFDB() {
            // Covers the five types produced by mapFDB, which are the only types read from
            // dot1qTpFdbStatus.
            return this == OTHER_FDB || this == INVALID_FDB || this == LEARNED_FDB ||
                   this == SELF_FDB || this == MGMT_FDB;
        }

        /**
         * @return true if this Type is a Dynamic-Type
         */
        boolean isDynamic() {
            // Dynamic types are those the agent learns: the FDB types and plain GMRP. WriteModel
            // will not destroy them, and the status editor does not offer INVALID_SA for them.
            // IGMP and MSD rows count as not dynamic.
            return isFDB() || this == GMRP;
        }

        /**
         * @return true if this Type is a non-writeable-Type
         */
        public boolean isStateNotWriteable() {
            // Lists the FDB types, OTHER_SA, INVALID_SA and GMRP. Unlike isDynamic, it includes
            // the SA "other" and "invalid" states.
            return this == OTHER_FDB || this == INVALID_FDB || this == LEARNED_FDB ||
                   this == SELF_FDB || this == MGMT_FDB || this == OTHER_SA ||
                   this == INVALID_SA || this == GMRP;
        }

        /**
         * merge this Type with a GMRP-Type and return
         * the new -Type
         *
         * @return the merged Type
         */
        private Type mergeGMRPState() {
            // Maps PERMANENT_SA to PERMANENT_GMRP and DELETE_ON_RESET_SA to DELETE_ON_RESET_GMRP.
            // Any other status throws. The IGMP and MSD versions below follow the same pattern.
            if (isPermanent()) {
                return PERMANENT_GMRP;
            } else if (isDeleteOnReset()) {
                return DELETE_ON_RESET_GMRP;
            } else {
                throw new IllegalArgumentException();
            }
        }

        /**
         * merge this Type with a IGMP-Type and return
         * the new -Type
         *
         * @return the merged Type
         */
        private Type mergeIGMPState() {
            if (isPermanent()) {
                return PERMANENT_IGMP;
            } else if (isDeleteOnReset()) {
                return DELETE_ON_RESET_IGMP;
            } else {
                throw new IllegalArgumentException();
            }
        }

        /**
         * merge this Type with a MSD-Type and return
         * the new -Type
         *
         * @return the merged Type
         */
        private Type mergeMSDState() {
            if (isPermanent()) {
                return PERMANENT_MSD;
            } else if (isDeleteOnReset()) {
                return DELETE_ON_RESET_MSD;
            } else {
                throw new IllegalArgumentException();
            }
        }


        public String toString() {
            return id;
        }

    }


    /**
     * LearnedType Class
     * contains all possible learned types
     *
     */
    static class LearnedType implements Serializable {
        public static final LearnedType IGMP_LEARNT = new LearnedType("IGMP learned");
        public static final LearnedType MSD_LEARNT = new LearnedType("MSD learned");
        public static final LearnedType IGMP_QUERY = new LearnedType("IGMP query");
        public static final LearnedType IGMP_FORWARD_ALL_STATIC = new LearnedType("IGMP forward all");
        public static final LearnedType MULTICAST_LEARNT = new LearnedType("multicast static");
        public static final LearnedType UNICAST_LEARNT = new LearnedType("unicast static");
        public static final LearnedType GROUP_LEARNT = new LearnedType("GMRP learned");
        public static final LearnedType GMRP_FORWARD_ALL_STATIC = new LearnedType("forward all groups");
        public static final LearnedType FORWARD_ALL_STATIC = new LearnedType("forward all");
        public static final LearnedType FDB_LEARNT = new LearnedType("learned");
        public static final LearnedType GROUP_LEARNT_MULTICAST_STATIC = new LearnedType("multicast static / GMRP learned");
        public static final LearnedType GROUP_LEARNT_UNICAST_STATIC = new LearnedType("unicast static / GMRP learned");
        public static final LearnedType IGMP_LEARNT_MULTICAST_STATIC = new LearnedType("multicast static / IGMP learned");
        public static final LearnedType IGMP_LEARNT_UNICAST_STATIC = new LearnedType("unicast static / IGMP learned");
        public static final LearnedType USER_ADDED = new LearnedType("user added");
        public static final LearnedType NOT_LEARNED = new LearnedType("");
        private final String id;

        /**
         * contructor
         *
         * @param id the ID
         */
        private LearnedType(String id) {
            this.id = id;
        }

        public String toString() {
            return id;
        }
    }

    /**
     * port class
     * includes the port-index and the learned type
     *
     */
    static class Port {
        /**
         * The ifIndex is also the row's map key, and it is what goes into the PortList written to
         * the agent.
         */
        private int ifIndex;
        private LearnedType learnedType;


        public Port(int ifIndex, LearnedType learnedType) {
            this.ifIndex = ifIndex;
            this.learnedType = learnedType;
        }

        /**
         * get ifIndex
         *
         * @return the ifIndex
         */
        public int getIfIndex() {
            return ifIndex;
        }

        /**
         * get Learned typ
         *
         * @return the learned type
         */
        public LearnedType getLearnedType() {
            return learnedType;
        }


        public String toString() {
            return "Index: " + ifIndex + " Learned-Type: " + learnedType;
        }
    }


    /**
     * Create entry component. Contains input components
     * for vlanId, Mac-address and port list.
     *
     */
    static class CreateEntryComponent extends EntryDialog.InputComponent {
        /**
         * Parsed by the editor's format when getInput runs. An invalid value raises
         * Editor.InvalidValueException there.
         */
        private TextFieldEditor<Integer> vlanId = new TextFieldEditor<Integer>(TextFieldFormat.INTEGER_FORMAT);
        private TextFieldEditor<OctetString> macAddress = new TextFieldEditor<OctetString>(new TextFieldFormat.MacAddressFormat(false));
        private JList list;
        private JPanel panel  = new JPanel(new GridBagLayout());


        /**
         * Lays out VLAN and address fields above a multi-select list of the given ifIndexes, which
         * are drawn as port names by PortListCellRenderer.
         */
        public CreateEntryComponent(List<?> entries, AgentModel agent) {
            JPanel textFields = new JPanel();

            JPanel vlanPanel = new JPanel();
            JPanel addressPanel = new JPanel();
            vlanPanel.setBorder(BorderFactory.createTitledBorder(
                                    Dialog2Utilities.getString("dialog.staticAddressTable.extraColumn.vlanId")));
            addressPanel.setBorder(BorderFactory.createTitledBorder(
                                    Dialog2Utilities.getString("dialog.staticAddressTable.extraColumn.address")));
            vlanPanel.add(vlanId);
            addressPanel.add(macAddress);

            textFields.add(vlanPanel);
            textFields.add(addressPanel);
            panel.add(textFields);

            list = new JList(entries.toArray());
            list.setCellRenderer(new PortListCellRenderer(agent));
            JScrollPane scroll = new JScrollPane(list);
            scroll.setColumnHeaderView(new JLabel(Dialog2Utilities.getString("dialog.staticAddressTable.text.possiblePorts")));
            panel.add(scroll);
            list.setFixedCellWidth(100);
        }

        /**
         * @return the input values in an object of ValueMap
         */
        public Object getInput() {
            // Selected list values are the ifIndex Integers passed in. If nothing is selected, the
            // result is an empty PortList, which the create button still writes.
            PortList portList = new PortList();
            for (Object port : list.getSelectedValues()) {
                portList.add((Integer)port);
            }
            try {
                return new ValueMap(vlanId.getValue(), new MacAddress(macAddress.getValue()), portList);
            }
            catch (Editor.InvalidValueException ex) {
                BaseDialogUtilities.showExceptionDialog(panel,ex);
                return null;
            }
        }

        public JComponent getComponent() {
            return panel;
        }

        public JComponent getInitialFocusComponent() {
            return vlanId;
        }

        /**
         * Class to create a handle for the input parameter values
         * which will be returned as one Object
         *
         */
        class ValueMap {
            private Integer vlanId;
            private MacAddress macAddress;
            private PortList portList;

            /**
             * contructor
             *
             * @param vlanId the vlan id
             * @param macAddress the MAC-Address
             * @param portList the PortList
             */
            public ValueMap(Integer vlanId, MacAddress macAddress, PortList portList) {
                this.vlanId = vlanId;
                this.macAddress = macAddress;
                this.portList = portList;
            }

            /**
             * get vlan id
             *
             * @return the vlan id
             */
            public Integer getVlanId() {
                return vlanId;
            }

            /**
             * get MAC-Address
             *
             * @return the MAC-Address
             */
            public MacAddress getMacAddress() {
                return macAddress;
            }

            /**
             * get PortList
             *
             * @return the PortList
             */
            public PortList getPortList() {
                return portList;
            }
        }
    }


    /**
     * Editor component is used for editing ports.
     *
     */
    static class EditorComponent extends EntryDialog.InputComponent {
        private JList dedicatedPortsList;
        private JList possiblePortList;
        private JPanel panel  = new JPanel(new GridBagLayout());
        private PortListModel dedicatedPortsListModel;
        private PortListModel possiblePortsListModel = new PortListModel();


        /**
         * Splits the ports into two lists. The dedicated list holds the row's current ports. The
         * possible list holds each entry of possiblePorts that is not already dedicated. Ports in
         * the row but outside possiblePorts stay only on the dedicated side.
         */
        public EditorComponent(List<Integer> possiblePorts, Data data, AgentModel agent) {
            PortList dedictatedPorts = data.toPortList();
            dedicatedPortsListModel = new PortListModel(dedictatedPorts.toIntegerArray());
            for (Integer possiblePort: possiblePorts) {
                if (!dedicatedPortsListModel.contains(possiblePort)) {
                    possiblePortsListModel.addElement(possiblePort);
                }
            }
            possiblePortList = new JList(possiblePortsListModel);
            dedicatedPortsList = new JList(dedicatedPortsListModel);

            possiblePortList.setCellRenderer(new PortListCellRenderer(agent));
            JScrollPane scroll = new JScrollPane(possiblePortList);
            scroll.setColumnHeaderView(new JLabel(Dialog2Utilities.getString("dialog.staticAddressTable.text.possiblePorts")));
            possiblePortList.setFixedCellWidth(100);
            dedicatedPortsList.setCellRenderer(new PortListCellRenderer(agent));
            JScrollPane scroll2 = new JScrollPane(dedicatedPortsList);
            scroll2.setColumnHeaderView(new JLabel(Dialog2Utilities.getString("dialog.staticAddressTable.text.dedicatedPorts")));
            dedicatedPortsList.setFixedCellWidth(100);

            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new GridLayout(4, 0));
            buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            // Moves the selected possible ports to the dedicated list and re-sorts it. The buttons
            // below do the same for all ports and in the other direction.
            JButton addRightButton = new JButton(">");
            addRightButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        for (Object o : possiblePortList.getSelectedValues()) {
                            Integer value = (Integer)o;
                            dedicatedPortsListModel.addElement(value);
                            possiblePortsListModel.removeElement(value);
                        }
                        dedicatedPortsListModel.sortPortValues();
                    }
                }
            );
            JButton addAllRightButton = new JButton(">>");
            addAllRightButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Appends every possible port to the dedicated list and empties the
                        // possible list.
                        dedicatedPortsListModel.replaceValues(possiblePortsListModel);
                        dedicatedPortsListModel.sortPortValues();
                    }
                }
            );
            JButton addLeftButton = new JButton("<");
            addLeftButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        for (Object o : dedicatedPortsList.getSelectedValues()) {
                            Integer value = (Integer)o;
                            possiblePortsListModel.addElement(value);
                            dedicatedPortsListModel.removeElement(value);
                        }
                        possiblePortsListModel.sortPortValues();
                    }
                }
            );
            JButton addAllLeftButton = new JButton("<<");
            addAllLeftButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        possiblePortsListModel.replaceValues(dedicatedPortsListModel);
                        possiblePortsListModel.sortPortValues();
                    }
                }
            );
            buttonPanel.add(addRightButton);
            buttonPanel.add(addAllRightButton);
            buttonPanel.add(addLeftButton);
            buttonPanel.add(addAllLeftButton);

            panel.add(scroll);
            panel.add(buttonPanel);
            panel.add(scroll2);
        }

        /**
         * Returns the dedicated ports as a map keyed by ifIndex. Each port is marked
         * UNICAST_LEARNT whatever its earlier learned type, and the edit button stores this map in
         * the row.
         */
        public Object getInput() {
            HashMap<Integer, Port> map = new HashMap<Integer, Port>();
            for (int i = 0; i < ((PortListModel)dedicatedPortsList.getModel()).getSize(); i++) {
                Integer value = ((PortListModel)dedicatedPortsList.getModel()).getElementAt(i);
                map.put(value, new Port(value, LearnedType.UNICAST_LEARNT));
            }
            return map;
        }

        public JComponent getComponent() {
            return panel;
        }

        public JComponent getInitialFocusComponent() {
            return possiblePortList;
        }

        /**
         * PortListModel class.
         * Stores a List of Port-Values.
         *
         */
        class PortListModel extends AbstractListModel {
            ArrayList<Integer> valueList = new ArrayList<Integer>();

            public PortListModel() {

            }
            public PortListModel(Integer[] values) {
                valueList.addAll(Arrays.asList(values));
            }

            /**
             * move the values of the given list into the current list
             * and clear the given list.
             *
             * @param model the model with the values to move
             */
            public void replaceValues(PortListModel model) {
                // Each value is added one by one, with events, before the source is cleared. A
                // model must not be passed its own instance, because the loop would then grow
                // while it reads.
                for (int i = 0; i < model.getSize(); i++) {
                    addElement(model.getElementAt(i));
                }
                model.clear();
            }

            /**
             * Remove all elements from this model
             */
            public void clear() {
                // The last index is taken before clearing, so the removal event covers the old
                // range, e.g. 0 to 3 for four values. For an empty list no event is fired.
                int index1 = valueList.size() - 1;
                valueList.clear();
                if (index1 >= 0) {
                    fireIntervalRemoved(this, 0, index1);
                }
            }

            /**
             * remove am element from this model
             *
             * @param element the element to remove
             * @return rv true, if the element was removed from the list
             */
            public boolean removeElement(Integer element) {
                // The index is looked up before removal, so the event names the right position.
                // remove with an Integer argument removes by value, not by position.
                int index = valueList.indexOf(element);
                boolean rv = valueList.remove(element);
                if (index >= 0) {
                    fireIntervalRemoved(this, index, index);
                }
                return rv;
            }

            /**
             * remove an element at the given index
             *
             * @param index the index of the element to remove
             */
            public void removeElementAt(int index) {
                valueList.remove(index);
                fireIntervalRemoved(this, index, index);
            }

            /**
             * add a new element to this model
             *
             * @param element the element to add
             */
            public void addElement(Integer element) {
                int index = valueList.size();
                valueList.add(element);
                fireIntervalAdded(this, index, index);
            }

            /**
             * add a new element to this model at the given index
             *
             * @param index the position where the element should be added
             * @param element the element to add
             */
            public void addElementAt(int index, Integer element) {
                valueList.add(index, element);
                fireIntervalAdded(this, index, index);
            }

            /**
             * checks if a given element is contained in this model
             *
             * @param element the element to checks
             * @return true if the given element is in this model
             */
            public boolean contains(Integer element) {
                return valueList.contains(element);
            }

            /**
             * sorts the values of this model in ascending order
             */
            public void sortPortValues() {
                // Bubble sort with a swap flag. Each pass moves the largest remaining value to the
                // end, so n shrinks. Every swap goes through remove and insert, which fires list
                // events. Example: [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3], and the next pass
                // makes no swap. An empty list makes n equal -1, so nothing runs.
                int temp, n;
                boolean doNext = true;
                n = getSize();
                while (doNext) {
                    n--;
                    doNext = false;
                    for (int i = 0; i < n; i++) {
                        if (getElementAt(i).intValue() > getElementAt(i + 1).intValue()) {
                            temp = getElementAt(i);
                            removeElementAt(i);
                            addElementAt(i + 1, temp);
                            doNext = true;
                        }
                    }
                }
            }

            public int getSize() {
                return valueList.size();
            }

            public Integer getElementAt(int index) {
                return valueList.get(index);
            }
        }
    }


    /**
     * Cell editor with a combo box for setting the status
     *
     */
    static class StatusCellEditor extends DefaultCellEditor {

        static class StatusComboBoxModel extends DefaultComboBoxModel {
            private boolean withDeleteOnReset;

            public StatusComboBoxModel(boolean withDeleteOnReset) {
                this.withDeleteOnReset = withDeleteOnReset;
            }

            /**
             * Always offers PERMANENT_SA, plus DELETE_ON_RESET_SA only when enabled. The choices
             * are rebuilt from scratch, so extras from the previous row never carry over.
             */
            private void setup() {
                removeAllElements();
                addElement(Type.PERMANENT_SA);
                if (withDeleteOnReset) {
                    addElement(Type.DELETE_ON_RESET_SA);
                }
            }

            /**
             * Adds INVALID_SA as a choice only when the caller allows deletion of the row.
             */
            public void showWithInvalid(boolean b) {
                setup();
                if (b) {
                    addElement(Type.INVALID_SA);
                }
            }
        }

        public StatusCellEditor(boolean withDeleteOnReset) {
            super(new JComboBox(new StatusComboBoxModel(withDeleteOnReset)));
        }

        /**
         * Reads the row's original status from the model. INVALID_SA is offered only for
         * non-dynamic rows, matching WriteModel, which drops an invalid setting on dynamic rows.
         * The base class then loads the cell's current value into the combo box.
         */
        public Component getTableCellEditorComponent(JTable tab, Object value, boolean isSelected, int row, int col) {
            JComboBox cbox = (JComboBox)editorComponent;
            StatusComboBoxModel cmodel = (StatusComboBoxModel)cbox.getModel();
            MtTableModel model = (MtTableModel)tab.getModel();
            Type type = (Type)model.getOriginalValueAt(row, col);
            cmodel.showWithInvalid(!type.isDynamic());
            super.getTableCellEditorComponent(tab, value, isSelected, row, col);
            return editorComponent;
        }
    }

}

/* EOF */
