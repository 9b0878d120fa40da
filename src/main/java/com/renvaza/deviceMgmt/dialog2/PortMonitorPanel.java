/*
 * Builds a five-tab SNMP dialog for port monitoring: a global tab, three condition tabs (link
 * flap, CRC fragments, overload detection) and a speed/duplex tab, each bound to MIB objects and
 * tables by name. Every factory returns a container; all but the speed/duplex one stack a scalar
 * record container above a per-interface table. The speed/duplex tab spreads one octet-string bit
 * value across checkbox columns on read, and a custom write model folds edited checkboxes back
 * into that value before the normal cell write. The static 10-gigabit flag, set by the constructor
 * before any tab is built, decides how many speed/duplex columns exist. The reset button works on
 * the selected rows of whichever tab's table is showing, then reloads.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.AbstractEditableTableModel;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TabbedPaneManager;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Tab containers are added in a fixed order, and the reset button maps the selected tab index
 * straight to get(index), so the tab index and container index must stay the same.
 */
public class PortMonitorPanel extends TabbedPaneManager {

    /**
     * Header height in pixels for the four tables with fixed ifIndex columns; the speed/duplex
     * table does not use it.
     */
    private static final int TABLE_HEADER_HEIGHT = 45;

    /**
     * Column index of ifIndex: in the fixed table for tabs with a fixed column, and in the main
     * table on the speed/duplex tab. ifIndex is always the first attribute given to setAttributes.
     */
    private static final int IFINDEX_ATTR_NR = 0;

    /**
     * Static, so it holds the value from the most recent constructor call; it is read only while
     * the speed/duplex tab is being built.
     */
    private static boolean WITH_10_GBIT;

    /**
     * The flag must be assigned before initGUI, because createSpeedDuplexTab reads it to choose
     * six or seven speed/duplex columns.
     */
    public PortMonitorPanel(boolean with10gbit) {
        WITH_10_GBIT = with10gbit;
        initGUI();
    }

    /**
     * Tab order here fixes the indexes the reset button later resolves through
     * get(selectedTabIndex).
     */
    private void initGUI() {
        addTab(createGlobalTab(),
               Dialog2Utilities.getString("dialog.portMonitor.tab.global.title"),
               null,
               null);
        addTab(createLinkFlapTab(),
               Dialog2Utilities.getString("dialog.portMonitor.tab.linkFlap.title"),
               null,
               null);
        addTab(createCRCFragmentsTab(),
               Dialog2Utilities.getString("dialog.portMonitor.tab.crcFragments.title"),
               null,
               null);
        addTab(createOverloadDetectionTab(),
               Dialog2Utilities.getString("dialog.portMonitor.tab.overloadDetection.title"),
               null,
               null);
        addTab(createSpeedDuplexTab(),
               Dialog2Utilities.getString("dialog.portMonitor.tab.speedDuplex.title"),
               null,
               null);
    }

    /**
     * Combines a scalar admin-mode switch with a per-interface table that joins three MIB tables
     * into one row per interface.
     */
    private static AbstractContainer createGlobalTab() {
        MultiDataManager mm = new MultiDataManager();

        RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString(
                                                                                                     "global.string.operation"),
                                                                                                     new Point(0, 0),
                                                                                                     Integer.valueOf(0))));
        // The admin mode is shown without a label, inside a frame titled with the operation text,
        // and edited through radio buttons.
        rc.setAttributeName(Dialog2Utilities.createElementWithoutLabel("hmPortMonitorAdminMode"));
        // Instance 0 addresses the scalar object, as SNMP does for non-table objects.
        rc.setInstance(new Oid(0));
        rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());

        TableContainer tc = new TableContainer();
        MtTableModel tm = new MtTableModel();
        // Both client tables are attached through "masterIndex", so their columns appear in the
        // same rows as hmPortMonitorIntfEntry.
        tm.setTableName("hmPortMonitorIntfEntry");
        tm.addClientTable("ifEntry",
                          "masterIndex");
        tm.addClientTable("hmPortMonitorConditionIntfEntry",
                          "masterIndex");
        // Nine attributes in this order; after ifIndex moves to the fixed table, the main table's
        // column indexes start at hmPortMonitorIntfMode as 0, so hmPortMonitorConditionField is 5,
        // hmPortMonitorIntfAction is 6 and ifOperStatus is 7.
        tm.setAttributes(
                         Dialog2Utilities.createElement(
                                                        "ifIndex"),
                         Dialog2Utilities.createElement(
                                                        "hmPortMonitorIntfMode"),
                         Dialog2Utilities.createElement(
                                                        "hmPortMonitorConditionLinkFlapMode"),
                         Dialog2Utilities.createElement(
                                                        "hmPortMonitorConditionCrcFragmentsMode"),
                         Dialog2Utilities.createElement(
                                                        "hmPortMonitorConditionOverloadDetectionMode"),
                         Dialog2Utilities.createElement(
                                                        "hmPortMonitorConditionSpeedDuplexMode"),
                         Dialog2Utilities.createElement(
                                                        "hmPortMonitorConditionField"),
                         Dialog2Utilities.createElement(
                                                        "hmPortMonitorIntfAction"),
                         Dialog2Utilities.createElement(
                                                        "ifOperStatus"));
        // Cell-based write sends edits per changed cell.
        tm.setEntryModel(null,
                         new MtTableModel.CellBasedWrite());
        tc.setModel(tm);
        tc.getTable().setPreferredHeaderHeight(TABLE_HEADER_HEIGHT);
        // The first column (ifIndex) goes into a separate fixed table that stays visible while the
        // rest scrolls; that is why the port renderer is set on the fixed table's column model.
        tc.setFixedColumns(1);
        tc.getFixedTable().getColumnModel()
          .getColumn(IFINDEX_ATTR_NR)
          .setCellRenderer(new TextCellRenderer.PortCellRenderer());
        TableColumnModel tcm = tc.getTable().getColumnModel();
        // Main-table columns 0 to 4 are the interface mode and the four condition mode columns,
        // shown and edited as enabled-status checkboxes.
        int[] checkboxes = new int[] { 0, 1, 2, 3, 4 };
        for (int i : checkboxes) {
            tcm.getColumn(i).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
            tcm.getColumn(i).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        }
        // Column 5, the condition field, is rendered as a bit string; the five labels follow the
        // same order as the condition mode columns, preceded by "none".
        tcm.getColumn(5).setCellRenderer(new TextCellRenderer<>(
                                                                       new Converter.BITSConverter(new String[] { Dialog2Utilities.getString(
                                                                                                                                             "dialog.portMonitor.condition.none.text"),
                                                                                                                  Dialog2Utilities.getString(
                                                                                                                                             "dialog.portMonitor.condition.linkFlap.text"),
                                                                                                                  Dialog2Utilities.getString(
                                                                                                                                             "dialog.portMonitor.condition.crcFragments.text"),
                                                                                                                  Dialog2Utilities.getString(
                                                                                                                                             "dialog.portMonitor.condition.overloadDetection.text"),
                                                                                                                  Dialog2Utilities.getString(
                                                                                                                                             "dialog.portMonitor.condition.speedDuplex.text") })));
        // Maps action values 1, 2 and 3 to port-disable, trap-only and auto-disable texts.
        List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> actionList = EditorUtilities.convertMibEnumToEntryList(
                                                                                                                                           new MibEnum(new MibEnum.Entry(
                                                                                                                                                                         1,
                                                                                                                                                                         Dialog2Utilities.getString(
                                                                                                                                                                                                    "dialog.portMonitor.action.portDisable.text")),
                                                                                                                                                       new MibEnum.Entry(
                                                                                                                                                                         2,
                                                                                                                                                                         Dialog2Utilities.getString(
                                                                                                                                                                                                    "dialog.portMonitor.action.trapOnly.text")),
                                                                                                                                                       new MibEnum.Entry(
                                                                                                                                                                         3,
                                                                                                                                                                         Dialog2Utilities.getString(
                                                                                                                                                                                                    "dialog.portMonitor.action.autoDisable.text"))));
        // The same entry list feeds both the combo editor and the map renderer, so a value chosen
        // in the editor is displayed with the same text it was picked by.
        tcm.getColumn(6)
           .setCellEditor(EditorUtilities.createComboBoxCellEditor(actionList));
        tcm.getColumn(6)
           .setCellRenderer(new TextCellRenderer<Integer>(
                                                          new Converter.MapConverter<Integer>(actionList)));
        // The record container sits in row 0 and is added first; the table goes in row 1 with full
        // weight, filling the remaining space. Being added second puts the table at index 1, which
        // the reset button depends on.
        mm.add(rc,
               new GridBagConstraintsExt(new Point(0, 0)));
        mm.add(tc,
               new GridBagConstraintsExt(new Point(0, 1),
                                         GridBagConstraintsExt.WEIGHT_ALL,
                                         GridBagConstraintsExt.Anchor.north,
                                         GridBagConstraintsExt.Fill.both));
        return mm;
    }

    /**
     * Parameter frame with the link-flap count and interval scalars above a per-interface table of
     * link-flap counters.
     */
    private static AbstractContainer createLinkFlapTab() {
        MultiDataManager mm = new MultiDataManager();

        RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString(
                                                                                                     "dialog.portMonitor.frame.parameter.text"),
                                                                                                     new Point(0, 0),
                                                                                                     Integer.valueOf(0),
                                                                                                     Integer.valueOf(1))));
        rc.setAttributeName(Dialog2Utilities.createElement("hmPortMonitorConditionLinkFlapCount"),
                            Dialog2Utilities.createElement("hmPortMonitorConditionLinkFlapInterval"));
        rc.setInstance(new Oid(0));

        TableContainer tc = new TableContainer();
        // This table uses the LOAD button set instead of the container's default set.
        tc.setButtonSet(Operation.LOAD_BUTTON_SET);
        MtTableModel tm = new MtTableModel();
        // No entry model is set, so the table keeps whatever MtTableModel uses by default.
        tm.setTableName("hmPortMonitorConditionLinkFlapIntfEntry");

        tm.setAttributes(Dialog2Utilities.createElement("ifIndex"),
                         Dialog2Utilities.createElement("hmPortMonitorConditionLinkFlapCountInterval"),
                         Dialog2Utilities.createElement("hmPortMonitorConditionLinkFlapCountTotal"));
        tc.setModel(tm);
        tc.getTable().setPreferredHeaderHeight(TABLE_HEADER_HEIGHT);
        tc.setFixedColumns(1);
        tc.getFixedTable().getColumnModel()
          .getColumn(IFINDEX_ATTR_NR)
          .setCellRenderer(new TextCellRenderer.PortCellRenderer());

        mm.add(rc,
               new GridBagConstraintsExt(new Point(0, 0)));
        mm.add(tc,
               new GridBagConstraintsExt(new Point(0, 1),
                                         GridBagConstraintsExt.WEIGHT_ALL,
                                         GridBagConstraintsExt.Anchor.north,
                                         GridBagConstraintsExt.Fill.both));
        return mm;
    }

    /**
     * Same layout as the link-flap tab, bound to the CRC-fragment scalars and per-interface
     * counter table.
     */
    private static AbstractContainer createCRCFragmentsTab() {
        MultiDataManager mm = new MultiDataManager();

        RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString(
                                                                                                     "dialog.portMonitor.frame.parameter.text"),
                                                                                                     new Point(0, 0),
                                                                                                     Integer.valueOf(0),
                                                                                                     Integer.valueOf(1))));
        rc.setAttributeName(Dialog2Utilities.createElement("hmPortMonitorConditionCrcFragmentsCount"),
                            Dialog2Utilities.createElement("hmPortMonitorConditionCrcFragmentsInterval"));
        rc.setInstance(new Oid(0));

        TableContainer tc = new TableContainer();
        tc.setButtonSet(Operation.LOAD_BUTTON_SET);
        MtTableModel tm = new MtTableModel();
        tm.setTableName("hmPortMonitorConditionCrcFragmentsIntfEntry");

        tm.setAttributes(Dialog2Utilities.createElement("ifIndex"),
                         Dialog2Utilities.createElement("hmPortMonitorConditionCrcFragmentsCountInterval"),
                         Dialog2Utilities.createElement("hmPortMonitorConditionCrcFragmentsCountTotal"));
        tc.setModel(tm);
        tc.getTable().setPreferredHeaderHeight(TABLE_HEADER_HEIGHT);
        tc.setFixedColumns(1);
        tc.getFixedTable().getColumnModel()
          .getColumn(IFINDEX_ATTR_NR)
          .setCellRenderer(new TextCellRenderer.PortCellRenderer());

        mm.add(rc,
               new GridBagConstraintsExt(new Point(0, 0)));
        mm.add(tc,
               new GridBagConstraintsExt(new Point(0, 1),
                                         GridBagConstraintsExt.WEIGHT_ALL,
                                         GridBagConstraintsExt.Anchor.north,
                                         GridBagConstraintsExt.Fill.both));
        return mm;
    }

    /**
     * Only one scalar, the detection interval, sits in the parameter frame above the per-interface
     * threshold table.
     */
    private static AbstractContainer createOverloadDetectionTab() {
        MultiDataManager mm = new MultiDataManager();

        RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString(
                                                                                                     "dialog.portMonitor.frame.parameter.text"),
                                                                                                     new Point(0, 0),
                                                                                                     Integer.valueOf(0),
                                                                                                     Integer.valueOf(1))));
        rc.setAttributeName(Dialog2Utilities.createElement("hmPortMonitorConditionOverloadDetectionInterval"));
        rc.setInstance(new Oid(0));

        TableContainer tc = new TableContainer();
        MtTableModel tm = new MtTableModel();
        // Row-based write is chosen here instead of cell-based; the two WriteMode flags are passed
        // as false.
        tm.setEntryModel(null,
                         new MtTableModel.RowBasedWrite(new MtTableModel.RowBasedWrite.WriteMode(
                                                                                                 false,
                                                                                                 false)));
        tm.setTableName("hmPortMonitorConditionOverloadDetectionIntfEntry");
        // Traffic type, threshold type, and lower and upper thresholds per interface, with ifIndex
        // first as in the other tables.
        tm.setAttributes(Dialog2Utilities.createElement("ifIndex"),
                         Dialog2Utilities.createElement("hmPortMonitorConditionOverloadDetectionTrafficType"),
                         Dialog2Utilities.createElement("hmPortMonitorConditionOverloadDetectionThresholdType"),
                         Dialog2Utilities.createElement("hmPortMonitorConditionOverloadDetectionLowerThresholdValue"),
                         Dialog2Utilities.createElement("hmPortMonitorConditionOverloadDetectionUpperThresholdValue"));
        tc.setModel(tm);
        tc.getTable().setPreferredHeaderHeight(TABLE_HEADER_HEIGHT);
        tc.setFixedColumns(1);
        tc.getFixedTable().getColumnModel()
          .getColumn(IFINDEX_ATTR_NR)
          .setCellRenderer(new TextCellRenderer.PortCellRenderer());

        mm.add(rc,
               new GridBagConstraintsExt(new Point(0, 0)));
        mm.add(tc,
               new GridBagConstraintsExt(new Point(0, 1),
                                         GridBagConstraintsExt.WEIGHT_ALL,
                                         GridBagConstraintsExt.Anchor.north,
                                         GridBagConstraintsExt.Fill.both));
        return mm;
    }

    /**
     * Unlike the other tabs, this returns the TableContainer itself with no MultiDataManager
     * around it; the reset button checks for that case with instanceof.
     */
    private static AbstractContainer createSpeedDuplexTab() {
        TableContainer tc = new TableContainer();
        MtTableModel tm = new MtTableModel()
        {
            @SuppressWarnings("unchecked")
            @Override
            protected Collection<String> getAttributeNames() {
                // The visible columns after ifIndex are plain elements with translated headers,
                // not MIB objects, so the bit-string object they are derived from must be added to
                // the fetched attributes here. The cast requires the superclass to return a
                // HashSet.
                HashSet<String> attributes = (HashSet<String>)super.getAttributeNames();
                attributes.add("hmPortMonitorConditionSpeedDuplexValue");
                return attributes;
            }

            @Override
            protected Object getExtraValueAt(int rowIndex,
                                             int columnIndex) {
                MibTableEntry entry = getEntryAtIndex(rowIndex);
                OctetString value = entry.getOctetStringValue("hmPortMonitorConditionSpeedDuplexValue");
                BitSet bitSet = value.toBitSet();
                // Column 1 reads bit 0, column 3 reads bit 2, and so on, because column 0 is
                // ifIndex. A set bit gives 1 and a clear bit gives 2, the two values the
                // enabled-status checkbox works with.
                if (bitSet.get(columnIndex - 1)) {
                    return 1;
                } else {
                    return 2;
                }
            }
        };
        tm.setTableName("hmPortMonitorConditionSpeedDuplexEntry");
        // The 10-gigabit variant adds a seventh checkbox column (full duplex 10000), which maps to
        // bit 6; the order of the headers must match the bit order that SpeedDuplexWriteModel
        // writes.
        if (WITH_10_GBIT) {
            tm.setAttributes(Dialog2Utilities.createElement("ifIndex"),
                             new MtTableModel.Element(Dialog2Utilities.getString(
                                                                                 "dialog.portMonitor.tab.speedDuplex.extraColumn.hdx10"),
                                                      Integer.class),
                             new MtTableModel.Element(Dialog2Utilities.getString(
                                                                                 "dialog.portMonitor.tab.speedDuplex.extraColumn.fdx10"),
                                                      Integer.class),
                             new MtTableModel.Element(Dialog2Utilities.getString(
                                                                                 "dialog.portMonitor.tab.speedDuplex.extraColumn.hdx100"),
                                                      Integer.class),
                             new MtTableModel.Element(Dialog2Utilities.getString(
                                                                                 "dialog.portMonitor.tab.speedDuplex.extraColumn.fdx100"),
                                                      Integer.class),
                             new MtTableModel.Element(Dialog2Utilities.getString(
                                                                                 "dialog.portMonitor.tab.speedDuplex.extraColumn.hdx1000"),
                                                      Integer.class),
                             new MtTableModel.Element(Dialog2Utilities.getString(
                                                                                 "dialog.portMonitor.tab.speedDuplex.extraColumn.fdx1000"),
                                                      Integer.class),
                             new MtTableModel.Element(Dialog2Utilities.getString(
                                                                                 "dialog.portMonitor.tab.speedDuplex.extraColumn.fdx10000"),
                                                      Integer.class));
        } else {
            tm.setAttributes(Dialog2Utilities.createElement("ifIndex"),
                             new MtTableModel.Element(Dialog2Utilities.getString(
                                                                                 "dialog.portMonitor.tab.speedDuplex.extraColumn.hdx10"),
                                                      Integer.class),
                             new MtTableModel.Element(Dialog2Utilities.getString(
                                                                                 "dialog.portMonitor.tab.speedDuplex.extraColumn.fdx10"),
                                                      Integer.class),
                             new MtTableModel.Element(Dialog2Utilities.getString(
                                                                                 "dialog.portMonitor.tab.speedDuplex.extraColumn.hdx100"),
                                                      Integer.class),
                             new MtTableModel.Element(Dialog2Utilities.getString(
                                                                                 "dialog.portMonitor.tab.speedDuplex.extraColumn.fdx100"),
                                                      Integer.class),
                             new MtTableModel.Element(Dialog2Utilities.getString(
                                                                                 "dialog.portMonitor.tab.speedDuplex.extraColumn.hdx1000"),
                                                      Integer.class),
                             new MtTableModel.Element(Dialog2Utilities.getString(
                                                                                 "dialog.portMonitor.tab.speedDuplex.extraColumn.fdx1000"),
                                                      Integer.class));
        }

        // Write model that turns checkbox edits into one octet-string value per row before the
        // normal cell write.
        tm.setEntryModel(null,new SpeedDuplexWriteModel());
        tm.setCellEnabledModel(new SNMPCellEnabledModel()
        {
            @Override
            public Boolean isCellEditable(TableModel tableModel,
                                          int rowIndex,
                                          int columnIndex) {
                // Column 0 is the ifIndex and stays read-only; every checkbox column is editable.
                if (columnIndex == 0) {
                    return false;
                }
                return true;
            }
        });

        tc.setModel(tm);
        // With no fixed columns on this tab, ifIndex stays in the main table at column 0.
        tc.getTable().getColumnModel()
          .getColumn(IFINDEX_ATTR_NR)
          .setCellRenderer(new TextCellRenderer.PortCellRenderer());
        // These indexes must cover exactly the checkbox columns given to setAttributes above: 1 to
        // 7 with the 10-gigabit columns, 1 to 6 without.
        int[] checkbox;
        if (WITH_10_GBIT) {
            checkbox = new int[] { 1, 2, 3, 4, 5,6,7 };
        } else {
            checkbox = new int[] { 1, 2, 3, 4, 5,6 };
        }
        for (int i : checkbox) {
            tc.getTable().getColumnModel().getColumn(i).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
            tc.getTable().getColumnModel().getColumn(i).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        }

        return tc;
    }

    /**
     * Creates a button that resets port monitoring on each selected interface of the tab now
     * showing, then reloads the dialog data.
     */
    public JButton getResetButton(final DataPanel dp) {
        JButton button = new JButton(Dialog2Utilities.getString("dialog.portMonitor.button.reset"));
        button.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e) {
                int selectedTabIndex = getTabbedPane().getSelectedIndex();
                // A tab is either a bare TableContainer (speed/duplex) or a MultiDataManager whose
                // second child is the table. For tabs with a fixed ifIndex column this picks the
                // scrolling main table, whose model still holds ifIndex at model column 0.
                final JTable selectedTable = (get(selectedTabIndex) instanceof TableContainer
                                              ? (TableContainer)get(selectedTabIndex)
                                              : (TableContainer)((MultiDataManager)get(selectedTabIndex)).get(1)).getTable();
                // Selected rows are read on the event thread before the background task starts,
                // and the final array is what the task iterates.
                final int[] selected = selectedTable.getSelectedRows();
                // With nothing selected, an error message is shown and no SNMP request is sent.
                if (selected.length == 0) {
                    OptionPane.showMessageDialog(getComponent(),
                                                 Dialog2Utilities.getString("dialog.portMonitor.message.noselected.text"),
                                                 Dialog2Utilities.getString("global.string.error"),
                                                 0);
                    return;
                }

                // SNMP sets run in the background via the data panel, and done triggers the reload
                // only after the loop returns.
                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(getComponent()) {

                        @Override
                        public Void doInBackground() throws Exception {
                            MtTableModel model = (MtTableModel)selectedTable.getModel();
                            for (int i = 0; i < selected.length; i++) {
                                // Selection indexes are view indexes; converting them to model
                                // indexes keeps the right ifIndex when the table is sorted or
                                // filtered. Model column 0 is ifIndex on every tab.
                                Integer ifIndex = (Integer)model.getValueAt(
                                                                            selectedTable
                                                                              .convertRowIndexToModel(selected[i]),
                                                                            0);
                                // Sets hmPortMonitorIntfReset to TRUE at instance ifIndex, one
                                // request per selected row. An exception from one set ends the
                                // loop, so later rows are not sent.
                                MibTableUtilities.setInstanceVariable(dp.getAgent(),
                                                                      "hmPortMonitorIntfReset",
                                                                      new Oid(ifIndex.intValue()),
                                                                      SNMPv2_TC.TruthValue.TRUE);
                            }
                            return null;
                        }

                        @Override
                        public void done(Void v) {
                            // Reloads all containers asynchronously so the tables show the values
                            // after the reset.
                            dp.doOperation(Operation.LOAD,
                                           SNMPContainer.Mode.ASYNCHRON);
                        };
                    });
            }
        });
        return button;
    }

    /**
     *
     * Write-Model, welches die Bits für die Speed/Duplex-Spalten toggelt.
     *
     */
    private static class SpeedDuplexWriteModel extends MtTableModel.CellBasedWrite {

        /**
         * Replaces the checkbox cells of each changed row with one octet-string write and removes
         * those cells before delegating to the cell-based write. For example, ticking column 2 on
         * a row whose value has only bit 0 set leaves bits 0 and 1 set.
         */
        @Override
        public void write(MtTableModel tableModel) throws InterruptedException, SnmpException {

            // Map from row index to the BitSet being edited for that row; the list keeps the rows
            // in the order they were first met so each row is written once at the end.
            Map<Integer, BitSet> s = new HashMap<Integer,BitSet>();
            List<Integer> indexs = new ArrayList<Integer>();

            // Starts at -1, which no row index matches, so the first modified cell always loads
            // its row's current value.
            Integer index = -1;
            Iterator<AbstractEditableTableModel.CValue> it = tableModel.getModifiedValues().iterator();
            while(it.hasNext()) {
                AbstractEditableTableModel.CValue cell = it.next();

                // The row's current stored value is the starting point, so bits of columns that
                // were not edited keep their value.
                OctetString o = tableModel.getEntryAtIndex(cell.getRow()).getOctetStringValue("hmPortMonitorConditionSpeedDuplexValue");
                // only create new BitSet for new Rows
                if (index != cell.getRow()) {
                    index = cell.getRow();
                    s.put(index, o.toBitSet());
                    indexs.add(index);
                }


                BitSet b = s.get(index);

                // 1 is the enabled-status value for a ticked box; any other value clears the bit.
                if ((Integer)cell.getValue() == 1) {

                    b.set(cell.getCol() - 1); // -1 because column 0 contains ifIndex
                } else {
                    b.clear(cell.getCol() - 1); // -1 because column 0 contains ifIndex
                }

                // Each handled cell is removed from the modified values, so the super.write call
                // at the end does not try to write these derived columns as attributes.
                it.remove();
            }

            // An empty BitSet is written as a one-byte octet string holding 0 rather than being
            // converted from the BitSet.
            for (Integer i : indexs) {
                if (s.get(i).isEmpty()) {
                    //wenn alle deaktivert sind, darf dieser auch nicht gesetzt werden
                    tableModel.getTable().getEntryAtIndex(i).writeValue("hmPortMonitorConditionSpeedDuplexValue", new OctetString((byte)0));
                } else {
                    // The edited bits go to the row's table entry through writeValue under the
                    // real MIB object name.
                    tableModel.getTable().getEntryAtIndex(i).writeValue("hmPortMonitorConditionSpeedDuplexValue", new OctetString(s.get(i)));
                }
            }

            // Runs the normal cell-based write for whatever modified values remain after the
            // checkbox cells were removed.
            super.write(tableModel);
        }

    }
}
