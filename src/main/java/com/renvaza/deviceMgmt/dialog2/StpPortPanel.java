/*
 * Builds a tabbed Swing panel for per-port spanning-tree data read from the SNMP table
 * hmAgentStpMstPortEntry. Other port tables are joined to it on each row's ifIndex. Two static
 * tabs come first, one for the CIST columns and one for guard settings, and the container factory
 * adds an MSTTab for each nonzero instance index. The withDRSTP flag, fixed at construction, adds
 * one client table and one column to the CIST tab, which shifts every later column index by one.
 * The guard tab keeps root guard and loop guard from both holding 1, both when a cell is edited
 * and when the row is written.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.MtTabbedPane;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.TableModelWriterAdapter;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.TableEntryList;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class StpPortPanel extends MtTabbedPane {
    /**
     * Read only by initGUI, so it must be assigned before initGUI runs, as the constructor does.
     */
    private boolean withDRSTP;
    /**
     * Positions of the loop guard and root guard attributes in the guard table's attribute list,
     * where ifIndex is at 0.
     */
    private static final int LOOPGUARD_ATTR_NR = 3;
    private static final int ROOTGUARD_ATTR_NR = 1;
    private static final int TABLE_HEADER_HEIGHT = 45;

    private final ContainerFactory containerFactory = new ContainerFactory() {

        @SuppressWarnings("synthetic-access")
        @Override
        public TabContents create(Oid index) {
            // The tab is built for every index, but index 0 returns null, so no extra tab is added
            // for the instance that the static CIST tab already shows.
            MSTTab t = new MSTTab(index);
            // For any other index the title is the localized text followed by the index, for
            // example text + "3" for instance 3.
            if (!index.equals(new Oid(0)))
                return new TabContents(Dialog2Utilities.getString("dialog.stp.port.tab.msti.title") + index, null,
                        null, t);
            return null;
        }
    };

    /**
     * Constructor.
     */
    public StpPortPanel() {
        this(false);
    }

    /**
     * Constructor. In case DRSTP is to be used, the CIST table additionally displays the DRSTP information.
     * 
     * @param withDRSTP Flag to define if DRSTP (dual RSTP) should be displayed
     */
    public StpPortPanel(boolean withDRSTP) {
        this.withDRSTP = withDRSTP;
        initGUI();
    }

    /**
     * init GUI
     */
    void initGUI() {
        // The entry model and container factory are installed before any static tab is added.
        setEntryModel(new RowStatusModel("hmAgentStpMstRowStatus"));
        setContainerFactory(containerFactory);

        TableContainer cstTab = new TableContainer();
        MtTableModel cstTable = new MtTableModel();
        // The filter compares hmAgentStpMstId with 0, the same instance that setStartInstance
        // selects below, and MSTTab uses its own index in both places.
        TableRowSorter<MtTableModel> cstSorter = Dialog2Utilities.createLAGFilter(cstTable,
                new MtTableModel.UPNEntryFilter("\"hmAgentStpMstId\" getValue 0 !="));
        TextCellRenderer.PortCellRenderer pcr = new TextCellRenderer.PortCellRenderer();
        cstTable.setTableName("hmAgentStpMstPortEntry");
        // Each client table is joined through the row's ifIndex value, so its columns line up with
        // the main port entry.
        cstTable.addClientTable("hmAgentStpPortEntry", "\"ifIndex\" getValue");
        cstTable.addClientTable("hmAgentStpCstPortEntry", "\"ifIndex\" getValue");
        if (withDRSTP)
            cstTable.addClientTable("hmDualRstpCstPortEntry", "\"ifIndex\" getValue");
        List<BaseElement> elements = new ArrayList<BaseElement>();
        elements.add(Dialog2Utilities.createElement("ifIndex"));
        elements.add(Dialog2Utilities.createElement("hmAgentStpPortState"));
        // The optional DRSTP column sits at position 2, after hmAgentStpPortState.
        if (withDRSTP)
            elements.add(Dialog2Utilities.createElement("hmDualRstpCstPortDrstpInstance"));
        elements.add(Dialog2Utilities.createElement("hmAgentStpCstPortForwardingState"));
        elements.add(Dialog2Utilities.createElement("hmAgentStpCstPortRole"));
        elements.add(Dialog2Utilities.createElement("hmAgentStpCstPortPathCost"));
        elements.add(Dialog2Utilities.createElement("hmAgentStpCstPortPriority"));
        elements.add(Dialog2Utilities.createElement("hmAgentStpMstReceivedBridgeId"));
        elements.add(Dialog2Utilities.createElement("hmAgentStpMstReceivedPortId"));
        elements.add(Dialog2Utilities.createElement("hmAgentStpMstReceivedRPC"));
        elements.add(Dialog2Utilities.createElement("hmAgentStpCstPortEdge"));
        elements.add(Dialog2Utilities.createElement("hmAgentStpCstPortAutoEdge"));
        elements.add(Dialog2Utilities.createElement("hmAgentStpCstPortOperEdge"));
        elements.add(Dialog2Utilities.createElement("hmAgentStpCstPortOperPointToPoint"));
        // setAttributes takes an array, so the list built under the flag is copied into one.
        BaseElement elementsArray[] = new BaseElement[elements.size()];
        elements.toArray(elementsArray);
        cstTable.setAttributes(elementsArray);
        cstTable.getTable().setStartInstance(new Oid(0));
        cstTab.setModel(cstTable);
        TableColumnModel cstCm = cstTab.getTable().getColumnModel();
        List<Integer> cstCheckboxes = new ArrayList<Integer>();
        // The indices follow the attribute order above: 1 is hmAgentStpPortState, and 2 is the
        // DRSTP instance. Without DRSTP, 9 and 10 are Edge and AutoEdge, and with DRSTP both move
        // to 10 and 11.
        cstCheckboxes.add(1);
        if (withDRSTP)
            cstCheckboxes.add(2);
        cstCheckboxes.add((withDRSTP ? 10 : 9));
        cstCheckboxes.add((withDRSTP ? 11 : 10));
        for (Integer attrNr : cstCheckboxes) {
            cstCm.getColumn(attrNr).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
            cstCm.getColumn(attrNr).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        }
        // Without DRSTP, index 6 is hmAgentStpMstReceivedBridgeId, and it becomes 7 with DRSTP.
        cstCm.getColumn((withDRSTP ? 7 : 6)).setCellRenderer(new TextCellRenderer<>(Converter.BRIDGE_ID_CONVERTER));
        cstTable.setEntryModel(null, new MtTableModel.RowBasedWrite());
        // The ifIndex column is fixed, so the port renderer goes on column 0 of the fixed table.
        cstTab.setFixedColumns(1);
        cstTab.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(pcr);
        // One sorter is shared by the fixed table and the data table, so the port column is sorted
        // and filtered in step with the data rows.
        cstTab.getFixedTable().setRowSorter(cstSorter);
        cstTab.getTable().setRowSorter(cstSorter);
        cstTab.getTable().setPreferredHeaderHeight(TABLE_HEADER_HEIGHT);

        TableContainer guardTab = new TableContainer();
        MtTableModel guardTable = new MtTableModel();
        TableRowSorter<MtTableModel> guardSorter = Dialog2Utilities.createLAGFilter(guardTable,
                new MtTableModel.UPNEntryFilter("\"hmAgentStpMstId\" getValue 0 !="));
        guardTable.setTableName("hmAgentStpMstPortEntry");
        guardTable.addClientTable("hmAgentStpCstPortEntry", "\"ifIndex\" getValue");
        guardTable.setAttributes(Dialog2Utilities.createElement("ifIndex"),
                Dialog2Utilities.createElement("hmAgentStpCstPortRootGuard"),
                Dialog2Utilities.createElement("hmAgentStpCstPortTCNGuard"),
                Dialog2Utilities.createElement("hmAgentStpCstPortLoopGuard"),
                Dialog2Utilities.createElement("hmAgentStpMstPortLoopInconsistentState"),
                Dialog2Utilities.createElement("hmAgentStpMstPortTransitionsIntoLoopInconsistentState"),
                Dialog2Utilities.createElement("hmAgentStpMstPortTransitionsOutOfLoopInconsistentState"),
                Dialog2Utilities.createElement("hmAgentStpCstPortBpduGuardEffect"));
        guardTable.getTable().setStartInstance(new Oid(0));
        guardTab.setModel(guardTable);
        TableColumnModel guardCm = guardTab.getTable().getColumnModel();
        // Root guard, TCN guard and loop guard, at attribute positions 1, 2 and 3, are shown as
        // checkboxes.
        int guardCheckboxes[] = { 1, 2, 3 };
        for (int i = 0; i < guardCheckboxes.length; i++) {
            guardCm.getColumn(guardCheckboxes[i]).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
            guardCm.getColumn(guardCheckboxes[i]).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        }
        guardTable.setTableModelWriter(new TableModelWriterAdapter() {

            @Override
            public void afterSet(TableModel tableModel, int row, int column, Object value) {
                // This runs after a cell is set. If the edited guard becomes 1 while the other
                // guard is 1, the other is set to 2. For example, when loop guard is 1 and root
                // guard is set to 1, loop guard becomes 2. Both cells must hold Integer values for
                // the casts to succeed.
                switch (column) {
                case ROOTGUARD_ATTR_NR:
                    if (((Integer) tableModel.getValueAt(row, LOOPGUARD_ATTR_NR)).intValue() == 1
                            && ((Integer) value).intValue() == 1)
                        tableModel.setValueAt(new Integer(2), row, LOOPGUARD_ATTR_NR);
                    break;
                case LOOPGUARD_ATTR_NR:
                    if (((Integer) tableModel.getValueAt(row, ROOTGUARD_ATTR_NR)).intValue() == 1
                            && ((Integer) value).intValue() == 1)
                        tableModel.setValueAt(new Integer(2), row, ROOTGUARD_ATTR_NR);
                    break;
                // no default
                }
            }

        });
        guardTable.setEntryModel(null, new MtTableModel.RowBasedWrite() {
            @Override
            protected void writeValue(MibTableEntry entry, TableEntryList entryList, boolean onePDUperAttribute)
                    throws InterruptedException, SnmpException {
                // The order changes only when both guards are in the pending write; if only one is
                // present, the list is left as it is.
                TableEntryList.Entry loopGuardIndexEntry = entryList.get("hmAgentStpCstPortLoopGuard");
                TableEntryList.Entry rootGuardIndexEntry = entryList.get("hmAgentStpCstPortRootGuard");
                if (loopGuardIndexEntry != null && rootGuardIndexEntry != null) {
                    // If loop guard is 1, root guard is written first; otherwise loop guard goes
                    // first. Either way, the guard that may be turned on to 1 goes out after the
                    // other one.
                    if (((Integer) loopGuardIndexEntry.value).intValue() == 1)
                        entryList.moveToStart("hmAgentStpCstPortRootGuard");
                    else
                        entryList.moveToStart("hmAgentStpCstPortLoopGuard");
                }
                // The base row-based write then sends the entries in the reordered sequence.
                super.writeValue(entry, entryList, onePDUperAttribute);
            }
        });
        guardTab.setFixedColumns(1);
        guardTab.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(pcr);
        guardTab.getFixedTable().setRowSorter(guardSorter);
        guardTab.getTable().setRowSorter(guardSorter);
        guardTab.getTable().setPreferredHeaderHeight(TABLE_HEADER_HEIGHT);

        // The static tabs are added in the order CIST, then guard.
        addStaticTab(new MtTabbedPane.ContainerFactory.TabContents(
                Dialog2Utilities.getString("dialog.stp.port.tab.cist.title"), null, null, cstTab));
        addStaticTab(new MtTabbedPane.ContainerFactory.TabContents(
                Dialog2Utilities.getString("dialog.stp.port.tab.guard.title"), null, null, guardTab));
    }

    /**
     * Shows one MST instance. The instance index serves as the table's start instance and as the
     * value compared with hmAgentStpMstId in the row filter.
     */
    public static class MSTTab extends TableContainer {

        /**
         * constructor
         * 
         * @param index of tab
         */
        @SuppressWarnings("synthetic-access")
        public MSTTab(Oid index) {
            MtTableModel tm = new MtTableModel();
            // The index text is appended into the filter expression, so a tab for index 5 compares
            // hmAgentStpMstId with 5.
            TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createLAGFilter(tm, new MtTableModel.UPNEntryFilter(
                    "\"hmAgentStpMstId\" getValue " + index.toString() + " !="));
            tm.setTableName("hmAgentStpMstPortEntry");
            tm.setAttributes(Dialog2Utilities.createElement("ifIndex"),
                    Dialog2Utilities.createElement("hmAgentStpMstPortForwardingState"),
                    Dialog2Utilities.createElement("hmAgentStpMstPortRole"),
                    Dialog2Utilities.createElement("hmAgentStpMstPortPathCost"),
                    Dialog2Utilities.createElement("hmAgentStpMstPortPriority"),
                    Dialog2Utilities.createElement("hmAgentStpMstReceivedBridgeId"),
                    Dialog2Utilities.createElement("hmAgentStpMstReceivedPortId"),
                    Dialog2Utilities.createElement("hmAgentStpMstReceivedRPC"));
            // After the model is set, the start instance is set to this tab's index, so the table
            // reads from that instance rather than from 0.
            setModel(tm);
            ((DefaultMibTable) tm.getTable()).setStartInstance(index);
            TextCellRenderer.PortCellRenderer pcr = new TextCellRenderer.PortCellRenderer();
            // Rows are written through the same row-based write as the CIST tab, without the guard
            // reordering.
            tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
            setFixedColumns(1);
            getFixedTable().getColumnModel().getColumn(0).setCellRenderer(pcr);
            getTable().setPreferredHeaderHeight(TABLE_HEADER_HEIGHT);
            getTable().setRowSorter(sorter);
            getFixedTable().setRowSorter(sorter);
            // This column index is looked up after setFixedColumns(1), whereas the CIST tab reads
            // its column model before that call; keep that order in mind when changing either
            // index.
            getTable().getColumnModel().getColumn(4).setCellRenderer(new TextCellRenderer<>(Converter.BRIDGE_ID_CONVERTER));
        }
    }

}
