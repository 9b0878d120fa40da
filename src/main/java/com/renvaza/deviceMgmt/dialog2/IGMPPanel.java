/*
 * Builds an IGMP snooping settings panel with a form for the global mode, querier, configuration
 * and multicast values, plus a per-port table below it. On write, the form reads dot1dGmrpStatus;
 * if GMRP is enabled and the function is set to On, it skips the base write and flags its user
 * data so postAction1 shows a message and resets the editor. The table model reads six port lists
 * from the agent on LOAD and turns each row's ifIndex membership into check-box or combo values.
 * On write it folds edited cells back into those lists, pushes four of them to the agent, and
 * hands any remaining cells to the base write.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.PortList;
import com.renvaza.deviceMgmt.basedialog.AbstractEditableTableModel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.UserData;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.HM_MMP4_BASICL2_MIB;
import com.renvaza.network.mib.constants.P_BRIDGE_MIB;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Places the record container at grid cell (0,0) and the port table at (0,1) below it.
 */
public class IGMPPanel extends MultiDataManager {
    /**
     * Column indices into the table model's attribute list, where column 0 is ifIndex; they must
     * stay in step with the order given to tm.setAttributes.
     */
    private static final int FUNCTION_COLUMN = 1;
    private static final int FORWARD_COLUMN = 2;
    private static final int AUTOMATIC_QUERY_PORT_COLUMN = 3;
    private static final int STATIC_QUERY_PORT_COLUMN = 4;
    private static final int LEARNED_QUERY_PORT_COLUMN = 5;

    public IGMPPanel() {
        // The trailing integers of each frame are attribute indices from setAttributeName below:
        // attribute 0 alone in the operation frame, 1-3 querier, 4-6 configuration, and 7-8
        // multicast, which spans three grid columns.
        RecordContainer rc = new RecordContainer(
                new FrameLayoutManager(
                        new FrameLayoutManager.Frame[]{
                                new FrameLayoutManager.Frame(
                                        Dialog2Utilities.getString("global.string.operation"),
                                        new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.both),
                                        0),	// master Function
                                new FrameLayoutManager.Frame(
                                        Dialog2Utilities.getString("dialog.igmpMulticast.frame.querier"),
                                        new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.both),
                                        1,
                                        2,
                                        3),	// querier
                                new FrameLayoutManager.Frame(
                                        Dialog2Utilities.getString("dialog.igmpMulticast.frame.configuration"),
                                        new GridBagConstraintsExt(new Point(2, 0), GridBagConstraintsExt.Fill.both),
                                        4,
                                        5,
                                        6),	// configuration
                                new FrameLayoutManager.Frame(
                                        Dialog2Utilities.getString("dialog.igmpMulticast.frame.multicast"),
                                        new GridBagConstraintsExt(new Point(0, 1), new Dimension(3, 1),
                                                GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Fill.both),
                                        7,
                                        8),	// multicast
                        })) {
            // Writes are gated on the bridge's GMRP state; every other operation goes straight to
            // the base handler.
            public void doAction1(SNMPContainer.Action action) throws Exception {
                RecordUserData data = (RecordUserData)action.getUserData();
                if (action.getOperation().equals(Operation.WRITE)) {
                    // Starts as DISABLED so that a null scalar, whose unboxing throws
                    // NullPointerException, leaves the write allowed.
                    int gmrpStatus = P_BRIDGE_MIB.DOT1_D_GMRP_STATUS.DISABLED;
                    try {
                        gmrpStatus = ((Integer)MibTableUtilities.
                                getScalarVariable(getAgent(), "dot1dGmrpStatus")).intValue();
                    } catch (NullPointerException e) {
                        // keep DISABLED when the status can not be read
                    }

                    // Value 1 is the On entry of functionEditor. With GMRP enabled,
                    // super.doAction1 is not called, so nothing from the form is written.
                    if((gmrpStatus == (P_BRIDGE_MIB.DOT1_D_GMRP_STATUS.ENABLED).intValue()) &&
                       ((Integer)(getEditor(0).getValue())).intValue() == 1) {
                        action.setUserData(new IGMPUserData(data, true));
                    }else {
                        // The base write runs with the original user data, which is only then
                        // wrapped with a false flag.
                        super.doAction1(action);
                        action.setUserData(new IGMPUserData(data, false));
                    }
                } else {
                    // Non-write operations keep the original user data unchanged.
                    super.doAction1(action);
                }
            }

            public void postAction1(SNMPContainer.Action action) {
                if (action.getOperation().equals(Operation.WRITE)) {
                    // Relies on doAction1 having replaced the user data with an IGMPUserData for
                    // the write.
                    IGMPUserData userData = (IGMPUserData)action.getUserData();
                    if (userData.getMessageFlag()){
                        OptionPane.showMessageDialog(getComponent(), "GMRP is enabled, IGMP can not be enabled");
                        // Puts the editor back to DISABLE so the form matches the value that was
                        // not written.
                        getEditor(0).setValue(HM_MMP4_BASICL2_MIB.HM_AGENT_SWITCH_IGMP_SNOOPING_ADMIN_MODE.DISABLE);
                    }
                }
                // The base post-processing runs for every operation, after the message handling.
                super.postAction1(action);
            }
        };

        rc.setTableName("hmAgentSwitchIGMPSnoopingGroup");

        // Instance 0 addresses the scalar group; the two client tables are joined to it through
        // masterIndex.
        rc.setInstance(new Oid(0));
        rc.addClientTable("hmIGMPQuerierGroup", "masterIndex");
        rc.addClientTable("hmIGMPSnoop", "masterIndex");
        // The order here fixes the attribute indices 0-8 used by the frames above and by the
        // setEditor calls below.
        rc.setAttributeName(
                Dialog2Utilities.createElementUnvisibleLabel("hmAgentSwitchIGMPSnoopingAdminMode"),
                Dialog2Utilities.createElement("hmIGMPQuerierStatus"),
                Dialog2Utilities.createElement("hmIGMPQuerierProtocolVersion"),
                Dialog2Utilities.createElement("hmIGMPQuerierTransmitInterval"),
                Dialog2Utilities.createElement("hmIGMPSnoopQuerierIPAddress"),
                Dialog2Utilities.createElement("hmIGMPQuerierMaxResponseTime"),
                Dialog2Utilities.createElement("hmIGMPSnoopAgingTime"),
                Dialog2Utilities.createElement("hmIGMPSnoopUnknownMode"),
                Dialog2Utilities.createElement("hmIGMPSnoopQuerierToPortmask"));

        // Entry 1 is On and 2 is Off; the write gate in doAction1 tests for value 1.
        RadioButtonEditor functionEditor = new RadioButtonEditor(new MibEnum(new MibEnum.Entry[]{
                new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
                new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")),
        }));
        // Lays the On/Off buttons out side by side instead of stacked.
        functionEditor.setLayout(new BoxLayout(functionEditor, BoxLayout.X_AXIS));
        rc.setEditor(0, functionEditor);
        // Attribute 1 (querier status) is edited as a standard check box.
        rc.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());
        // Attribute 2, the querier protocol version, offers the values 1, 2 and 3.
        rc.setEditor(2, new RadioButtonEditor(new MibEnum(
                new MibEnum.Entry[]{
                        new MibEnum.Entry(1, "1"),
                        new MibEnum.Entry(2, "2"),
                        new MibEnum.Entry(3, "3")
                })));
        // Entries are listed with value 3 first, then 2, then 1.
        RadioButtonEditor unknownMulticastEditor = new RadioButtonEditor(new MibEnum(new MibEnum.Entry[]{
                new MibEnum.Entry(3, Dialog2Utilities.getString("dialog.gmrp.frame.unknowMulticast.queryPorts")),
                new MibEnum.Entry(2, Dialog2Utilities.getString("dialog.gmrp.frame.unknowMulticast.flood")),
                new MibEnum.Entry(1, Dialog2Utilities.getString("dialog.gmrp.frame.unknowMulticast.discard")),
        }));
        // Known-multicast choice between the query-ports entry (1) and the registered-ports entry
        // (2).
        RadioButtonEditor knownMulticastEditor = new RadioButtonEditor(new MibEnum(new MibEnum.Entry[]{
                new MibEnum.Entry(1, Dialog2Utilities.getString("dialog.igmp.frame.knownMulticast.button.queryPorts")),
                new MibEnum.Entry(2, Dialog2Utilities.getString("dialog.igmp.frame.knownMulticast.button.registeredPorts")),
        }));
        rc.setEditor(7, unknownMulticastEditor);
        rc.setEditor(8, knownMulticastEditor);
        // The form takes the upper grid cell.
        add(rc, new GridBagConstraintsExt(new Point(0, 0)));

        // --- Table container ---
        IGMPTableModel tm = new IGMPTableModel();
        // Rows come from ifEntry, and each row's ifIndex is the key into the port lists.
        tm.setTableName("ifEntry");
        // The sorter is built from the model here but attached to the table only after the columns
        // are configured.
        TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createVlanOtherFilter(tm);
        // Only column 0 is a MIB attribute; columns 1-5 are Integer extra columns whose values
        // come from getExtraValueAt and are written by IGMPWriteModel.
        tm.setAttributes(
                Dialog2Utilities.createElement("ifIndex"),  // column 0, handled by the model
                new MtTableModel.Element(Dialog2Utilities.getString("dialog.igmpMulticast.table.extraColumn.igmpState"),
                        Integer.class),	// column 1
                new MtTableModel.Element(Dialog2Utilities.getString("dialog.igmpMulticast.table.extraColumn.igmpForward"),
                        Integer.class),	// column 2
                new MtTableModel.Element(Dialog2Utilities.getString("dialog.igmpMulticast.table.extraColumn.automaticQuery"),
                        Integer.class),	// column 3
                new MtTableModel.Element(Dialog2Utilities.getString("dialog.igmpMulticast.table.extraColumn.staticQuery"),
                        Integer.class),	// column 4
                new MtTableModel.Element(Dialog2Utilities.getString("dialog.igmpMulticast.table.extraColumn.learnedQuery"),
                        Integer.class) // column 5
        );
        // Adds the read-only rule for the automatic and learned query columns.
        tm.setCellEnabledModel(new IGMPCellEnabledModel());

        TableContainer tc =	new TableContainer(tm);
        // Column 0 shows the ifIndex as a port.
        tc.getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
        // set renderer and editor for check box columns, checkbox value: 1:Checked 2:Unchecked
        int[] checkbox = new int[]{FUNCTION_COLUMN, FORWARD_COLUMN, AUTOMATIC_QUERY_PORT_COLUMN, LEARNED_QUERY_PORT_COLUMN};
        // Column 4 is left out of this loop because it takes three values and gets a combo box
        // below.
        for (int i: checkbox) {
            tc.getTable().getColumnModel().getColumn(i).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
            tc.getTable().getColumnModel().getColumn(i).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        }

        // set renderer and editor for combobox columns
        List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> l = EditorUtilities.convertMibEnumToEntryList(
                new MibEnum(new MibEnum.Entry[]{
                        new MibEnum.Entry(1, "enable"),
                        new MibEnum.Entry(2, "disable"),
                        new MibEnum.Entry(3, "automatic")
                }));
        // The renderer maps the stored integer to its label through the same entry list the editor
        // uses.
        tc.getTable().getColumnModel().getColumn(STATIC_QUERY_PORT_COLUMN).setCellRenderer(new TextCellRenderer<>(new Converter.MapConverter(l)));
        tc.getTable().getColumnModel().getColumn(STATIC_QUERY_PORT_COLUMN).setCellEditor(EditorUtilities.createComboBoxCellEditor(l));

        // Attaches the sorter built earlier from the model.
        tc.getTable().setRowSorter(sorter);
        // set increased the height of the head to display all info
        tc.getTable().setPreferredHeaderHeight(50);

        // The table takes the lower cell and all spare space.
        add(tc, new GridBagConstraintsExt(new Point(0, 1),
                GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
    }

    // --- inner class IGMPUserData ---
    class IGMPUserData extends RecordContainer.RecordUserData {
        /**
         * True only when the write was skipped because GMRP is enabled; postAction1 then shows the
         * message.
         */
        private boolean showMessage;

        public IGMPUserData(UserData data, boolean showMessage) {
            super(data);
            this.showMessage = showMessage;
        }

        public boolean getMessageFlag() {
            return this.showMessage;
        }
    } // end of class IGMPUserData

    // --- inner class IGMPTableModel ---
    class IGMPTableModel extends MtTableModel{
        /**
         * The six lists are null until the first LOAD; getExtraValueAt and write dereference them,
         * so a LOAD must come first.
         */
        private PortList igmpSnoopingPortMask;
        private PortList igmpSnoopForwardAllStaticPortMask;
        private PortList igmpSnoopQueryStaticAutomaticPorts;
        private PortList igmpSnoopQueryStaticPorts;
        private PortList igmpSnoopQueryPorts;
        private PortList igmpSnoopQueryStaticAutomaticPortsEnable;

        /**
         * No read entry model is set; only the custom cell-based write model is supplied.
         */
        public IGMPTableModel() {
            setEntryModel(null,
                    new IGMPWriteModel());
        }

        /**
         * Refreshes the cached port lists before the base LOAD so that rows render against current
         * lists.
         */
        public void doAction(SNMPContainer.Action action) throws Exception {
            if (action.getOperation().equals(Operation.LOAD)) {
                // The snooping mask is a scalar, while the other five lists are read from instance
                // 1 of their objects.
                igmpSnoopingPortMask = new PortList( (OctetString)MibTableUtilities.
                        getScalarVariable(getAgent(), "hmAgentSwitchIGMPSnoopingPortMask"));
                igmpSnoopForwardAllStaticPortMask = new PortList((OctetString)MibTableUtilities.
                        getInstanceVariable(getAgent(), new Oid(1), "hmIGMPSnoopForwardAllStaticPorts"));
                igmpSnoopQueryStaticAutomaticPorts = new PortList((OctetString)MibTableUtilities.
                        getInstanceVariable(getAgent(), new Oid(1), "hmIGMPSnoopQueryStaticAutomaticPorts"));
                igmpSnoopQueryStaticPorts = new PortList((OctetString)MibTableUtilities.
                        getInstanceVariable(getAgent(), new Oid(1), "hmIGMPSnoopQueryStaticPorts"));
                igmpSnoopQueryPorts = new PortList((OctetString)MibTableUtilities.
                        getInstanceVariable(getAgent(), new Oid(1), "hmIGMPSnoopQueryPorts"));
                igmpSnoopQueryStaticAutomaticPortsEnable = new PortList((OctetString)MibTableUtilities.
                        getInstanceVariable(getAgent(), new Oid(1), "hmIGMPSnoopQueryStaticAutomaticPortsEnable"));

            }
            // Runs for every operation, after the lists are loaded on LOAD.
            super.doAction(action);
        }

        /**
         * Maps membership to the check-box encoding: 1 if the port is in the list, 2 otherwise.
         */
        private Integer containsPort(PortList portList, Integer portIndex) {
            return portList.contains(portIndex.intValue()) ? new Integer(1) : new Integer(2);
        }

        /**
         * Serves columns 1-5 from the cached port lists, keyed by the row's ifIndex.
         */
        public Object getExtraValueAt(int rowIndex, int columnIndex) throws IllegalStateException {
            MibTableEntry indexEntry = getEntryAtIndex(rowIndex);
            int index = indexEntry.getIntegerValue("ifIndex");

            switch (columnIndex) {
                case FUNCTION_COLUMN:
                    return containsPort(igmpSnoopingPortMask, index);
                case FORWARD_COLUMN:
                    return containsPort(igmpSnoopForwardAllStaticPortMask, index);
                case AUTOMATIC_QUERY_PORT_COLUMN:
                    return containsPort(igmpSnoopQueryStaticAutomaticPorts, index);
                case STATIC_QUERY_PORT_COLUMN:
                    // Three-state column. A port in the static list reads 1 either way. A port
                    // that is not static but is in the automatic-enable list reads 3. Otherwise it
                    // reads 2.
                    if (igmpSnoopQueryStaticAutomaticPortsEnable.contains(index))
                        return igmpSnoopQueryStaticPorts.contains(index) ? new Integer(1) : new Integer(3);
                    else
                        return igmpSnoopQueryStaticPorts.contains(index) ? new Integer(1) : new Integer(2);
                case LEARNED_QUERY_PORT_COLUMN:
                    return containsPort(igmpSnoopQueryPorts, index);
            }
            // Reached for any column not listed, such as 0, and reads as unchecked.
            return new Integer(2);
        }

        /**
         * Turns edited cells into changes on the shared port lists of the enclosing model and
         * writes them before the base cell write.
         */
        class IGMPWriteModel extends CellBasedWrite {
            private void addPort(PortList portList, int index) {
                portList.add(index);
            }

            private void removePort(PortList portList, int index) {
                portList.remove(index);
            }

            public void write(MtTableModel tableModel)
                    throws InterruptedException,SnmpException {
                // The iterator is needed so that handled cells can be removed, leaving only
                // unhandled cells for super.write.
                Iterator<AbstractEditableTableModel.CValue> it = tableModel.getModifiedValues().listIterator();
                while (it.hasNext()) {
                    CellValue cell = (CellValue)it.next();
                    // Converts the cell's row to its ifIndex, the port number used in the lists.
                    int index = tableModel.getEntryAtIndex(cell.getRow()).getIntegerValue("ifIndex");
                    int value = ((Integer)cell.getValue()).intValue();
                    // Cells in the automatic and learned query columns match no case and stay in
                    // the modified list; the cell model keeps those columns read-only anyway.
                    switch (cell.getCol()) {
                        case FUNCTION_COLUMN:
                            if (value == 1)
                                addPort(igmpSnoopingPortMask, index);
                            else
                                removePort(igmpSnoopingPortMask, index);
                            // Dropped from the modified values because it was applied to the list.
                            it.remove();
                            break;
                        case FORWARD_COLUMN:
                            if (value == 1)
                                addPort(igmpSnoopForwardAllStaticPortMask, index);
                            else
                                removePort(igmpSnoopForwardAllStaticPortMask, index);
                            it.remove();
                            break;
                        case STATIC_QUERY_PORT_COLUMN:
                            // Keeps the two lists exclusive. Choosing 1 makes the port static and
                            // clears automatic. Choosing 2 clears both. Choosing 3 clears static
                            // and sets automatic. For example, port 5 moving from automatic to
                            // enable is removed from the automatic-enable list and added to the
                            // static list.
                            if (value == 1) {
                                addPort(igmpSnoopQueryStaticPorts, index);
                                if (igmpSnoopQueryStaticAutomaticPortsEnable.contains(index))
                                    igmpSnoopQueryStaticAutomaticPortsEnable.remove(index);
                            } else if (value == 2) {
                                if (igmpSnoopQueryStaticPorts.contains(index))
                                    igmpSnoopQueryStaticPorts.remove(index);
                                if (igmpSnoopQueryStaticAutomaticPortsEnable.contains(index))
                                    igmpSnoopQueryStaticAutomaticPortsEnable.remove(index);
                            } else if (value == 3) {
                                if (igmpSnoopQueryStaticPorts.contains(index))
                                    igmpSnoopQueryStaticPorts.remove(index);
                                addPort(igmpSnoopQueryStaticAutomaticPortsEnable, index);
                            }
                            // Removed whatever the value was, including values outside 1-3, which
                            // change nothing.
                            it.remove();
                            break;
                        default:
                            break;
                    }
                }

                // All four editable lists are written after the loop, including unchanged ones.
                // The two read-only query lists are never written.
                MibTableUtilities.setScalarVariable(IGMPTableModel.this.getAgent(), "hmAgentSwitchIGMPSnoopingPortMask", igmpSnoopingPortMask.getAsn1Type());
                MibTableUtilities.setInstanceVariable(IGMPTableModel.this.getAgent(), "hmIGMPSnoopForwardAllStaticPorts", new Oid(1), igmpSnoopForwardAllStaticPortMask.getAsn1Type());
                MibTableUtilities.setInstanceVariable(IGMPTableModel.this.getAgent(), "hmIGMPSnoopQueryStaticPorts", new Oid(1), igmpSnoopQueryStaticPorts.getAsn1Type());
                MibTableUtilities.setInstanceVariable(IGMPTableModel.this.getAgent(), "hmIGMPSnoopQueryStaticAutomaticPortsEnable", new Oid(1), igmpSnoopQueryStaticAutomaticPortsEnable.getAsn1Type());
                // The base write handles the cells left in the modified list.
                super.write(tableModel);
            }
        }
    } // end of class IGMPTableModel

    // --- inner class IGMPCellEnabledModel ---
    class IGMPCellEnabledModel extends SNMPCellEnabledModel {

        /**
         * Lets extra (non-attribute) columns be edited; isCellEditable narrows this further.
         */
        protected boolean isCellEditableForNonAttribute(int rowIndex, int colIndex) {
            return true;
        }

        public Boolean isCellEditable(TableModel tableModel, int rowIndex, int colIndex) {
            boolean editable = super.isCellEditable(tableModel, rowIndex, colIndex);
            // Automatic and learned query membership are display-only, whatever the base model
            // decides.
            if (colIndex == AUTOMATIC_QUERY_PORT_COLUMN || colIndex == LEARNED_QUERY_PORT_COLUMN) {
                editable = false;
            }
            return editable;
        }
    } // end of class IGMPCellEnabledModel
}
