/*
 * Builds a voice VLAN panel with two parts: a record editor for the switch-wide admin mode, and a
 * per-port table that takes ifEntry rows and attaches hmAgentPortConfigEntry as a client table.
 * The port table's write model moves the voice VLAN mode attribute to the end of each row's entry
 * list before writing. The port column is fixed on the left, and both table halves share one row
 * sorter. The scrolling half's columns, from index 0, are mode, VLAN ID, priority and auth mode,
 * and each gets a renderer and, for three of them, an editor.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.TableEntryList;

import java.awt.Point;
import java.util.List;

import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

public class VlanVoicePanel extends MultiDataManager {
    /**
     * Shared by setAttributes and the write model, so the reordering targets the same attribute
     * that the table shows.
     */
    private static final String PORTVOICEVLANMODE_ATTR = "hmAgentPortVoiceVlanMode";
	private static final int TABLE_HEADER_HEIGHT = 45;
    
    public VlanVoicePanel() {
        super();
        initGUI();
    }
    
    private void initGUI() {
        RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new Point(0, 0), 0)));
        rc.setAttributeName(Dialog2Utilities.createElementWithoutLabel("hmAgentSwitchVoiceVLANAdminMode"));
        // Instance 0 addresses a scalar object, as SNMP scalars use the .0 suffix.
        rc.setInstance(new Oid(0));
        rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
        
        TableContainer tc = new TableContainer();
        MtTableModel tm = new MtTableModel();
        
        tm.setTableName("ifEntry");
        tm.addClientTable("hmAgentPortConfigEntry", "masterIndex");
        
        // The sorter is built from the model and is later set on both tables to filter their rows.
        TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createVlanOtherMemberOfLAGAndLagFilter(tm);
        
        tm.setAttributes(Dialog2Utilities.createElement("ifIndex"), 
                Dialog2Utilities.createElement(PORTVOICEVLANMODE_ATTR), 
                Dialog2Utilities.createElement("hmAgentPortVoiceVlanID"), 
                Dialog2Utilities.createElement("hmAgentPortVoiceVlanPriority"), 
                Dialog2Utilities.createElement("hmAgentPortVoiceVlanAuthMode"));
        tc.setModel(tm);
        // also write portVoiceVlanMode attribute last
        tm.setEntryModel(null, new MtTableModel.RowBasedWrite() {
            @Override
            protected void writeValue(MibTableEntry entry, TableEntryList entryList, boolean onePDUperAttribute)
                    throws InterruptedException, SnmpException {
                entryList.moveToEnd(PORTVOICEVLANMODE_ATTR);
                super.writeValue(entry, entryList, onePDUperAttribute);
            }            
        });
        
        // 1st column is fixed
        tc.setFixedColumns(1);
        // increase header height
        tc.getTable().setPreferredHeaderHeight(TABLE_HEADER_HEIGHT);
        // sort on tableModel and use renderer and editors only on visibleTableModel
        tc.getTable().setRowSorter(sorter);
        // Sharing one sorter keeps the fixed port column and the scrolling columns on the same row
        // order.
        tc.getFixedTable().setRowSorter(sorter);
        tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());

        TableColumnModel tableColumnModel = tc.getTable().getColumnModel();

        // Entries are listed in display order, not numeric order. The map converter shows the
        // label for each stored integer, and the combo offers the same pairs.
        List<Entry<Integer, String>> l = EditorUtilities.convertMibEnumToEntryList(new MibEnum(new MibEnum.Entry[] {
                new MibEnum.Entry(6, "disabled"), new MibEnum.Entry(1, "none"),
                new MibEnum.Entry(5, "untagged"), new MibEnum.Entry(2, "vlan"),
                new MibEnum.Entry(3, "dot1p-priority"), new MibEnum.Entry(4, "vlan & dot1p-priority")}));
        tableColumnModel.getColumn(0).setCellRenderer(new TextCellRenderer<>(new Converter.MapConverter(l)));
        tableColumnModel.getColumn(0).setCellEditor(EditorUtilities.createComboBoxCellEditor(l));

        l = createVlanPriorityEnum();
        tableColumnModel.getColumn(2).setCellRenderer(new TextCellRenderer<>(new Converter.MapConverter(l)));
        tableColumnModel.getColumn(2).setCellEditor(EditorUtilities.createComboBoxCellEditor(l));

        // Auth mode is shown as a check box that maps to the integer values 2 and 1.
        tableColumnModel.getColumn(3).setCellRenderer(new CheckBoxCellRenderer<>(2));
        tableColumnModel.getColumn(3).setCellEditor(new CheckBoxCellEditor<>(2, 1));

        add(rc, new GridBagConstraintsExt(new Point(0, 0)));
        // The table sits below the record and takes all remaining space.
        add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
                GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
    }	
    
    /**
     * Returns nine choices: 255 labelled "none", followed by 0 to 7 shown as their own digits.
     */
    private static List<Entry<Integer, String>> createVlanPriorityEnum() {
        MibEnum priorities = new MibEnum();
        priorities.addEntry(new MibEnum.Entry(255, "none"));
        for (int i = 0; i <= 7; i++) {
            priorities.addEntry(new MibEnum.Entry(i, Integer.toString(i)));
        }
        return EditorUtilities.convertMibEnumToEntryList(priorities);
    }    
	
}
