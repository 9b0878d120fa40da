/*
 * Builds a Swing panel for IGMP snooping: a record form for the global snooping mode, unknown and
 * known multicast handling, and a per-port table whose rows come from ifEntry. Four extra table
 * columns are computed from five port lists that IGMPTableModel reads from the agent on each LOAD.
 * Each value is 1 or 2, or 3 for automatic, depending on whether the row's ifIndex is in those
 * lists. On write, edits in the three editable extra columns are folded into the cached lists,
 * taken out of the modified set, and written back before the superclass handles the remaining
 * edits. A LOAD must therefore run before values are shown or written, since the lists stay null
 * until then.
 */
package com.renvaza.deviceMgmt.dialog2;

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
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class IGMPBasicPanel extends MultiDataManager {

    /**
     * Extra column indexes follow the order given to setAttributes: column 0 is ifIndex and
     * columns 1 to 4 are the four computed columns.
     */
    private static final int FUNCTION_COLUMN = 1;
    private static final int FORWARD_COLUMN = 2;
    private static final int STATIC_QUERY_PORT_COLUMN = 3;
    private static final int LEARNED_QUERY_PORT_COLUMN = 4;

    public IGMPBasicPanel() {
        // The first frame holds the editor at index 0 and the second holds indexes 1 and 2; these
        // indexes match the positions of the three attributes set just below.
        RecordContainer igmpOptionPanel = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame[] {
                new FrameLayoutManager.Frame(Dialog2Utilities
                .getString("global.string.operation"),
                new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.both), Integer.valueOf(0)),
                new FrameLayoutManager.Frame(Dialog2Utilities
                .getString("dialog.igmpMulticast.frame.multicast"), new GridBagConstraintsExt(new Point(1, 0),
                new Dimension(3, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Fill.both), Integer.valueOf(1),
                Integer.valueOf(2)) }));

        igmpOptionPanel.setTableName("hmAgentSwitchIGMPSnoopingGroup");
        // The record is read from instance 0, unlike the per-port lists, which are read at
        // instance 1.
        igmpOptionPanel.setInstance(new Oid(0));
        igmpOptionPanel.addClientTable("hmIGMPSnoop", "masterIndex");

        igmpOptionPanel.setAttributeName(
                Dialog2Utilities.createElementUnvisibleLabel("hmAgentSwitchIGMPSnoopingAdminMode"),
                Dialog2Utilities.createElement("hmIGMPSnoopUnknownMode"),
                Dialog2Utilities.createElement("hmIGMPSnoopQuerierToPortmask"));

        // Value 1 is shown as on and 2 as off; the row lays the buttons out horizontally.
        RadioButtonEditor functionEditor = new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
                new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
                new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")) }));
        functionEditor.setLayout(new BoxLayout(functionEditor, BoxLayout.X_AXIS));
        igmpOptionPanel.setEditor(0, functionEditor);

        // Three states for unknown multicast: 3 query ports, 2 flood, 1 discard.
        RadioButtonEditor unknownMulticastEditor = new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
                new MibEnum.Entry(3, Dialog2Utilities.getString("dialog.gmrp.frame.unknowMulticast.queryPorts")),
                new MibEnum.Entry(2, Dialog2Utilities.getString("dialog.gmrp.frame.unknowMulticast.flood")),
                new MibEnum.Entry(1, Dialog2Utilities.getString("dialog.gmrp.frame.unknowMulticast.discard")) }));
        RadioButtonEditor knownMulticastEditor = new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
                new MibEnum.Entry(1, Dialog2Utilities.getString("dialog.igmp.frame.knownMulticast.button.queryPorts")),
                new MibEnum.Entry(2, Dialog2Utilities.getString("dialog.igmp.frame.knownMulticast.button.registeredPorts")) }));

        igmpOptionPanel.setEditor(1, unknownMulticastEditor);
        igmpOptionPanel.setEditor(2, knownMulticastEditor);

        add(igmpOptionPanel, new GridBagConstraintsExt(new Point(0, 0)));

        // Per-port table keyed by ifEntry; the client tables are joined with the key strings given
        // here.
        IGMPTableModel tableModel = new IGMPTableModel();
        tableModel.setTableName("ifEntry");
        tableModel.addClientTable("hmAgentSwitchIGMPSnoopingGroup", "masterIndex");
        tableModel.addClientTable("hmIGMPSnoopForwardAllEntry", "1");
        tableModel.addClientTable("hmIGMPSnoopQueryStaticEntry", "1");
        tableModel.addClientTable("hmIGMPSnoopQueryEntry", "1");
        TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createVlanOtherFilter(tableModel);
        tableModel.setAttributes(Dialog2Utilities.createElement("ifIndex"), new MtTableModel.Element(Dialog2Utilities
                .getString("dialog.igmpMulticast.table.extraColumn.igmpState"), Integer.class), new MtTableModel.Element(
                Dialog2Utilities.getString("dialog.igmpMulticast.table.extraColumn.igmpForward"), Integer.class),
                new MtTableModel.Element(Dialog2Utilities.getString("dialog.igmpMulticast.table.extraColumn.staticQuery"),
                        Integer.class), new MtTableModel.Element(Dialog2Utilities.getString("dialog.igmpMulticast.table.extraColumn.learnedQuery"),
                        Integer.class));
        tableModel.setCellEnabledModel(new IGMPCellEnabledModel());

        TableContainer table = new TableContainer(tableModel);
        table.getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
        // Columns 1, 2 and 4 only ever hold 1 or 2 (from containsPort), so a checkbox is enough;
        // column 3 has a third state and gets a combo box instead.
        for (int column : new int[] { FUNCTION_COLUMN, FORWARD_COLUMN, LEARNED_QUERY_PORT_COLUMN }) {
            table.getTable().getColumnModel().getColumn(column).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
            table.getTable().getColumnModel().getColumn(column).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        }

        // These codes match getExtraValueAt and the write model: 1 means a static query port, 2
        // none, 3 automatic.
        List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> entries = EditorUtilities
                .convertMibEnumToEntryList(new MibEnum(new MibEnum.Entry[] { 
                        new MibEnum.Entry(1, "enable"),
                        new MibEnum.Entry(2, "disable"),
                        new MibEnum.Entry(3, "automatic") }));
        TableCellRenderer renderer = new TextCellRenderer<>(new Converter.MapConverter(entries));
        TableCellEditor editor = EditorUtilities.createComboBoxCellEditor(entries);
        table.getTable().getColumnModel().getColumn(STATIC_QUERY_PORT_COLUMN).setCellRenderer(renderer);
        table.getTable().getColumnModel().getColumn(STATIC_QUERY_PORT_COLUMN).setCellEditor(editor);

        table.getTable().setRowSorter(sorter);
        // A taller header leaves room for the long extra column titles.
        table.getTable().setPreferredHeaderHeight(50);
        add(table, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
                GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
    }

    class IGMPTableModel extends MtTableModel {
        /**
         * Cached port lists filled on LOAD, read by getExtraValueAt and changed in place by
         * IGMPWriteModel before being written back. They are null until the first LOAD.
         */
        private PortList igmpSnoopingPortMask;
        private PortList igmpSnoopForwardAllStaticPortMask;
        private PortList igmpSnoopQueryStaticPorts;
        private PortList igmpSnoopQueryPorts;
        private PortList igmpSnoopQueryStaticAutomaticPortsEnable;

        public IGMPTableModel() {
            // Installs the cell-based write model that turns checkbox and combo edits into port
            // list changes.
            setEntryModel(null, new IGMPWriteModel());
        }

        @Override
        protected Collection<String> getAttributeNames() {
            // The cast needs the superclass to return a HashSet; any other Collection type would
            // throw ClassCastException here.
            HashSet<String> set = (HashSet<String>) super.getAttributeNames();
            set.add("hmAgentSwitchIGMPSnoopingPortMask");
            set.add("hmIGMPSnoopForwardAllStaticPorts");
            set.add("hmIGMPSnoopQueryStaticPorts");
            set.add("hmIGMPSnoopQueryPorts");
            set.add("hmIGMPSnoopQueryStaticAutomaticPortsEnable");
            return set;
        }

        @Override
        public void doAction(SNMPContainer.Action action) throws Exception {
            // The lists are reloaded only on LOAD and before the superclass action. The snooping
            // mask is a scalar, while the other four lists are read at instance 1, the same places
            // write sets them.
            if (action.getOperation().equals(Operation.LOAD)) {
                igmpSnoopingPortMask = new PortList((OctetString) MibTableUtilities.getScalarVariable(getAgent(),
                        "hmAgentSwitchIGMPSnoopingPortMask"));
                igmpSnoopForwardAllStaticPortMask = new PortList((OctetString) MibTableUtilities.getInstanceVariable(
                        getAgent(), new Oid(1), "hmIGMPSnoopForwardAllStaticPorts"));
                igmpSnoopQueryStaticPorts = new PortList((OctetString) MibTableUtilities.getInstanceVariable(getAgent(),
                        new Oid(1), "hmIGMPSnoopQueryStaticPorts"));
                igmpSnoopQueryPorts = new PortList((OctetString) MibTableUtilities.getInstanceVariable(getAgent(),
                        new Oid(1), "hmIGMPSnoopQueryPorts"));
                igmpSnoopQueryStaticAutomaticPortsEnable = new PortList(
                        (OctetString) MibTableUtilities.getInstanceVariable(getAgent(), new Oid(1),
                                "hmIGMPSnoopQueryStaticAutomaticPortsEnable"));
            }
            super.doAction(action);
        }

        /**
         * Maps list membership to the 1/2 codes used by the checkbox columns; for example, port 5
         * in the list gives 1 and otherwise 2.
         */
        private Integer containsPort(PortList portList, Integer port) {
            return portList.contains(port.intValue()) ? new Integer(1) : new Integer(2);
        }

        @Override
        public Object getExtraValueAt(int row, int col) throws IllegalStateException {
            // The row's ifIndex is used as the port number for every list lookup.
            MibTableEntry entry = getEntryAtIndex(row);
            int port = entry.getIntegerValue("ifIndex");

            switch (col) {
            case FUNCTION_COLUMN:
                return containsPort(igmpSnoopingPortMask, port);
            case FORWARD_COLUMN:
                return containsPort(igmpSnoopForwardAllStaticPortMask, port);
            case STATIC_QUERY_PORT_COLUMN:
                // Static membership wins over automatic. For example, a port in both lists shows
                // 1, a port only in the automatic list shows 3, and a port in neither shows 2.
                if (igmpSnoopQueryStaticAutomaticPortsEnable.contains(port)) {
                    return igmpSnoopQueryStaticPorts.contains(port) ? new Integer(1) : new Integer(3);
                }
                else {
                    return igmpSnoopQueryStaticPorts.contains(port) ? new Integer(1) : new Integer(2);
                }
            case LEARNED_QUERY_PORT_COLUMN:
                return containsPort(igmpSnoopQueryPorts, port);
            }
            // Any column number not handled above falls through to 2.
            return new Integer(2);
        }

        class IGMPWriteModel extends MtTableModel.CellBasedWrite {

            private void addPort(PortList list, int port) {
                list.add(port);
            }

            private void removePort(PortList list, int port) {
                list.remove(port);
            }

            @Override
            public void write(MtTableModel tableModel) throws InterruptedException, SnmpException {
                // Cells for columns 1 to 3 are removed through the iterator once applied, so
                // super.write only sees the edits left over.
                for (Iterator<AbstractEditableTableModel.CValue> it = tableModel.getModifiedValues().listIterator(); it.hasNext();) {
                    MtTableModel.CellValue cell = (MtTableModel.CellValue) it.next();
                    int port = tableModel.getEntryAtIndex(cell.getRow()).getIntegerValue("ifIndex");
                    // The value is unboxed, so each modified cell in these columns must hold a
                    // non-null Integer.
                    int value = (Integer) cell.getValue();

                    switch (cell.getCol()) {
                    case STATIC_QUERY_PORT_COLUMN:
                        // Each branch leaves the two lists in the state that getExtraValueAt
                        // decodes back to the same code. For 1 the port goes into the static list
                        // and leaves the automatic list; for 2 it leaves both; for 3 it leaves the
                        // static list and joins the automatic list.
                        if (value == 1) {
                            addPort(igmpSnoopQueryStaticPorts, port);
                            if (igmpSnoopQueryStaticAutomaticPortsEnable.contains(port))
                                igmpSnoopQueryStaticAutomaticPortsEnable.remove(port);
                        }
                        else if (value == 2) {
                            if (igmpSnoopQueryStaticPorts.contains(port)) {
                                igmpSnoopQueryStaticPorts.remove(port);
                            }
                            if (igmpSnoopQueryStaticAutomaticPortsEnable.contains(port)) {
                                igmpSnoopQueryStaticAutomaticPortsEnable.remove(port);
                            }

                        }
                        else if (value == 3) {
                            if (igmpSnoopQueryStaticPorts.contains(port)) {
                                igmpSnoopQueryStaticPorts.remove(port);
                            }
                            addPort(igmpSnoopQueryStaticAutomaticPortsEnable, port);
                        }
                        it.remove();
                        break;
                    case FUNCTION_COLUMN:
                        // Any value other than 1 removes the port, so only 1 counts as enabled.
                        if (value == 1)
                            addPort(igmpSnoopingPortMask, port);
                        else
                            removePort(igmpSnoopingPortMask, port);
                        it.remove();
                        break;
                    case FORWARD_COLUMN:
                        if (value == 1)
                            addPort(igmpSnoopForwardAllStaticPortMask, port);
                        else
                            removePort(igmpSnoopForwardAllStaticPortMask, port);
                        it.remove();
                        break;
                    }
                }
                // All four writable lists are sent on every write, even when no cell in their
                // columns changed. The learned query port list is never written because its column
                // is read-only.
                MibTableUtilities.setScalarVariable(getAgent(), "hmAgentSwitchIGMPSnoopingPortMask",
                        igmpSnoopingPortMask.getAsn1Type());
                MibTableUtilities.setInstanceVariable(getAgent(), "hmIGMPSnoopForwardAllStaticPorts", new Oid(1),
                        igmpSnoopForwardAllStaticPortMask.getAsn1Type());
                MibTableUtilities.setInstanceVariable(getAgent(), "hmIGMPSnoopQueryStaticPorts", new Oid(1),
                        igmpSnoopQueryStaticPorts.getAsn1Type());
                MibTableUtilities.setInstanceVariable(getAgent(), "hmIGMPSnoopQueryStaticAutomaticPortsEnable",
                        new Oid(1), igmpSnoopQueryStaticAutomaticPortsEnable.getAsn1Type());
                // The superclass writes whatever modified values the loop did not remove.
                super.write(tableModel);
            }
        }
    }

    /**
     * Decides which cells can be edited, on top of the default SNMP rules.
     */
    class IGMPCellEnabledModel extends SNMPCellEnabledModel {

        @Override
        public Boolean isCellEditable(TableModel model, int row, int col) {
            // Starts from the superclass decision and then forces the learned query port column to
            // false, whatever that decision was.
            boolean editable = super.isCellEditable(model, row, col);
            /* learned query port column is read-only */
            if (col == LEARNED_QUERY_PORT_COLUMN)
                editable = false;
            return editable;
        }

        @Override
        protected boolean isCellEditableForNonAttribute(int row, int col) {
            // Returns true for every row and column here, while isCellEditable still overrides the
            // learned query port column to read-only.
            return true;
        }
    }

}
