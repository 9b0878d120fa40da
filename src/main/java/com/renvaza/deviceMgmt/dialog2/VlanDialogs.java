/*
 * Builds two port-by-VLAN table dialogs over the 802.1Q bridge MIB tables: a read-only view of
 * current VLANs and an editable view of static VLANs. The read models turn each row's port bitmaps
 * into one letter per port cell. The static write model turns edited letters back into the egress,
 * forbidden and untagged bitmaps of each row before the base write runs. The four letter constants
 * link the read models, the combo-box editor and the write model, so they must stay in step.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.table.SwingTableUtilities;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.PortList;
import com.renvaza.deviceMgmt.basedialog.AbstractEditableTableModel;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.EntryMode;
import com.renvaza.deviceMgmt.basedialog.InterfaceTableModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.SNMPCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.table.ComboBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.snmp.SnmpException;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class VlanDialogs {
	/**
	 * These four letters are the only values the read models return and the editor offers. The
	 * write model compares a cell against them with equals, so any other value changes no port
	 * list.
	 */
	private static final String UNTAGGED = "U";
	private static final String MEMBER = "T";
	private static final String FORBIDDEN = "F";	
	private static final String EMPTY = "-";
	
	private static final int VLAN_ID_COLUMN = 0;
	/**
	 * Index 2 matches the third attribute set in createVlanCurrentDialog, dot1qVlanCreationTime,
	 * after index and status.
	 */
	private static final int CREATION_TIME_COLUMN = VLAN_ID_COLUMN + 2; 

	public static Component createVlanCurrentDialog(String target) {
	    DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
	    
	    // Each port cell's text comes from VlanCurrentReadModel, which reads the two extra bitmap
	    // variables set below rather than a table attribute.
	    final InterfaceTableModel tm = new InterfaceTableModel(Dialog2Utilities.createVlanOtherMemberOfLAGFilter(), new VlanCurrentReadModel());
	    tm.setTableName("dot1qVlanCurrentEntry");
	    tm.setExtraMibVars("dot1qVlanCurrentEgressPorts", "dot1qVlanCurrentUntaggedPorts");
	    tm.setAttributes(Dialog2Utilities.createElement("dot1qVlanIndex"), Dialog2Utilities.createElement("dot1qVlanStatus"), Dialog2Utilities.createElement("dot1qVlanCreationTime"));
	    TableContainer tc = new TableContainer(tm);
	    
	    // Runs on every structure change so the time-ticks renderer lands on the columns that
	    // currently exist.
	    tm.addTableModelListenerAtFirstPosition(new TableModelListener() {
			
			public void tableChanged(TableModelEvent e) {
				if (SwingTableUtilities.isTableStructureChanged(e)) {
					tc.getTable().getColumnModel().getColumn(CREATION_TIME_COLUMN)
					.setCellRenderer(new TextCellRenderer<>(Converter.TIME_TICKS_CONVERTER));
				}
			}
		});
	    dp.applyModel(tc);
	    return dp;
	}
	
    public static Component createVlanStaticDialog(String target, WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET, mode);

        // Unlike the current dialog, this model gets a cell-enabled model, an entry model and a
        // write model, so port cells can be edited and written back.
        final InterfaceTableModel tm = new InterfaceTableModel(Dialog2Utilities.createVlanOtherMemberOfLAGFilter(), new VlanStaticReadModel());
        tm.setTableName("dot1qVlanStaticEntry");
        tm.setExtraMibVars("dot1qVlanStaticEgressPorts", "dot1qVlanForbiddenEgressPorts",
                "dot1qVlanStaticUntaggedPorts",
                        "dot1qVlanStaticRowStatus");
        tm.setAttributes(Dialog2Utilities.createElement("dot1qVlanIndex"), Dialog2Utilities.createElement("dot1qVlanStaticName"));
        tm.setCellEnabledModel(new VLANCellEnabledModel());
        tm.setEntryModel(new RowStatusModel("dot1qVlanStaticRowStatus"), new VLANStaticWriteModel());
        final TableContainer tc = new TableContainer(tm);

		tm.addTableModelListenerAtFirstPosition(new TableModelListener() {

			public void tableChanged(TableModelEvent e) {
				if (SwingTableUtilities.isTableStructureChanged(e)) {
					// Port columns start after the id and name attributes at indices 0 and 1. Each
					// one gets its own combo editor instance.
					for (int i = VLAN_ID_COLUMN + 2; i < tc.getTable().getColumnModel().getColumnCount(); i++) {
						tc.getTable().getColumnModel().getColumn(i)
								.setCellEditor(new VLANTaggingComboBoxEditor());
					}
				}
			}
		});

        tc.getTable().setEntryMode(EntryMode.DIALOG);

        dp.applyModel(tc);
        return dp;
    }	

	static class VLANStaticWriteModel extends MtTableModel.CellBasedWrite {

		// trivial helper
		private void removePort(PortList pl, int p) {
			if (pl.contains(p)) {
				pl.remove(p);
			}
		}

		/**
		 * Cell edits are merged into per-row port lists, and the three bitmaps are written into
		 * each touched row. Then the base write runs on what is left. For example, if row 4 has
		 * port 3 set to "T" and port 5 set to "F", both edits go into one row-4 WriteMap. That
		 * row's three bitmaps are then written once.
		 */
		@Override
		public void write(MtTableModel tableModel) throws InterruptedException,
				SnmpException {
			// read portlists only once for each row, and then apply all changes to these sets

			class WriteMap {
				PortList forbiddenList, memberList, untaggedList;

				public WriteMap(PortList forbiddenList, PortList memberList,
						PortList untaggedList) {
					this.forbiddenList = forbiddenList;
					this.memberList = memberList;
					this.untaggedList = untaggedList;
				}
			}

			Map<Integer, WriteMap> map = new HashMap<Integer, WriteMap>();

			Iterator<AbstractEditableTableModel.CValue> it = tableModel
					.getModifiedValues().listIterator();

			while (it.hasNext()) {
				AbstractEditableTableModel.CValue v = it.next();
                MtTableModel.CellValue cell = (MtTableModel.CellValue)v;
				// Id and name cells stay in the modified list, so super.write still handles them.
				if (cell.getCol() < 2)
					continue;

				Object value = tableModel.getValueAt(cell.getRow(), cell
						.getCol());

				int port = ((InterfaceTableModel) tableModel).getPortFromColumn(cell.getCol());

				PortList memberList, forbiddenList, untaggedList;
				// The first edited cell of a row reads the three bitmaps from the entry. Later
				// cells of that row reuse the cached lists.
				if (map.containsKey(cell.getRow())) {

					WriteMap writeMap = map.get(cell.getRow());
					memberList = writeMap.memberList;
					forbiddenList = writeMap.forbiddenList;
					untaggedList = writeMap.untaggedList;
				} else {
					memberList = new PortList((OctetString) tableModel
							.getEntryAtIndex(cell.getRow()).getValue(
									"dot1qVlanStaticEgressPorts"));
					forbiddenList = new PortList((OctetString) tableModel
							.getEntryAtIndex(cell.getRow()).getValue(
									"dot1qVlanForbiddenEgressPorts"));
					untaggedList = new PortList((OctetString) tableModel
							.getEntryAtIndex(cell.getRow()).getValue(
									"dot1qVlanStaticUntaggedPorts"));
					WriteMap writeMap = new WriteMap(forbiddenList, memberList,
							untaggedList);

					map.put(cell.getRow(), writeMap);
				}

				// inject to list
				if (value.equals(UNTAGGED)) {
					untaggedList.add(port);
					memberList.add(port);
					// remove from forbidden
					removePort(forbiddenList, port);
				} else if (value.equals(MEMBER)) {
					memberList.add(port);
					// remove from untagged and forbidden
					removePort(untaggedList, port);
					removePort(forbiddenList, port);
				} else if (value.equals(FORBIDDEN)) {
					forbiddenList.add(port);
					// remove from untagged and member
					removePort(untaggedList, port);
					removePort(memberList, port);
				} else if (value.equals(EMPTY)) {
					// remove from all lists
					removePort(untaggedList, port);
					removePort(memberList, port);
					removePort(forbiddenList, port);
				}

				// Handled port cells leave the modified list, so super.write does not write them
				// as separate values. This also happens when the value matched no letter.
				it.remove();
			}

			// The three bitmaps are written in this order for each row: forbidden, egress,
			// untagged.
			for (Integer row : map.keySet()) {
				WriteMap m = map.get(row);

				tableModel.getEntryAtIndex(row).writeValue(
						"dot1qVlanForbiddenEgressPorts",
						m.forbiddenList.getAsn1TypeClear());
				tableModel.getEntryAtIndex(row).writeValue(
						"dot1qVlanStaticEgressPorts",
						m.memberList.getAsn1TypeClear());
				tableModel.getEntryAtIndex(row).writeValue(
						"dot1qVlanStaticUntaggedPorts",
						m.untaggedList.getAsn1TypeClear());
			}

			super.write(tableModel);
		}

	}

	/**
	 * A port not in the egress list shows "-". An egress port shows "U" if it is also untagged,
	 * and "T" otherwise. For example, a port in both lists reads "U".
	 */
	static class VlanCurrentReadModel implements InterfaceTableModel.ReadModel {
		
		@Override
		public Object read(InterfaceTableModel model, int rowIndex, int columnIndex) {
			String returnVal = EMPTY;
			PortList egressList = new PortList((OctetString)model.getEntryAtIndex(rowIndex).getValue("dot1qVlanCurrentEgressPorts"));
			PortList untaggedList = new PortList((OctetString)model.getEntryAtIndex(rowIndex).getValue("dot1qVlanCurrentUntaggedPorts"));
			
			// is member?
			if (egressList.contains(model.getPortFromColumn(columnIndex))) {
				if (untaggedList.contains(model.getPortFromColumn(columnIndex))) {
					returnVal = UNTAGGED;
				}
				else {
					returnVal = MEMBER;
				}
			}
			
			return returnVal;
		}
	}
	
	/**
	 * Checks run in priority order: untagged plus member gives "U", then member gives "T", then
	 * forbidden gives "F". A port in both the member and forbidden lists therefore shows "T". A
	 * port that is only untagged falls back to "-", the same as the default.
	 */
	static class VlanStaticReadModel implements InterfaceTableModel.ReadModel {
		
		@Override
		public Object read(InterfaceTableModel model, int rowIndex, int columnIndex) {
			String returnVal = EMPTY;
			PortList memberList = new PortList((OctetString)model.getEntryAtIndex(rowIndex).getValue("dot1qVlanStaticEgressPorts"));
			PortList forbiddenList = new PortList((OctetString)model.getEntryAtIndex(rowIndex).getValue("dot1qVlanForbiddenEgressPorts"));
			PortList untaggedList = new PortList((OctetString)model.getEntryAtIndex(rowIndex).getValue("dot1qVlanStaticUntaggedPorts"));

			int port = model.getPortFromColumn(columnIndex);
			
			if (untaggedList.contains(port) && memberList.contains(port)) {
				returnVal = UNTAGGED;
			}
			else if (memberList.contains(port)) {
				returnVal = MEMBER;
			}
			else if (forbiddenList.contains(port)) {
				returnVal = FORBIDDEN;
			}
			else if (untaggedList.contains(port)) {
				returnVal = EMPTY;
			}			
			
			return returnVal;
		}
	}
	
	static class VLANCellEnabledModel extends SNMPCellEnabledModel {
		
	    /**
	     * The VLAN id column is always read-only. Every other column keeps the editability of the
	     * base model.
	     */
	    public Boolean isCellEditable(final TableModel tableModel, final int rowIndex, final int columnIndex) {
	    	boolean editable = super.isCellEditable(tableModel, rowIndex, columnIndex);
	    	
	    	if (columnIndex == VLAN_ID_COLUMN) {
	    		editable = false;
	    	}
	    	
	    	return editable;
	    }

		@Override
		protected boolean isCellEditableForNonAttribute(int rowIndex, int colIndex) {
			return true;
		}

	}

	private static class VLANTaggingComboBoxEditor extends ComboBoxCellEditor {

		/**
		 * Items appear in the dropdown in the order they are added: empty, tagged member,
		 * forbidden, untagged.
		 */
		public VLANTaggingComboBoxEditor() {
			super();
			getComponent().addItem(EMPTY);
			getComponent().addItem(MEMBER);
			getComponent().addItem(FORBIDDEN);
			getComponent().addItem(UNTAGGED);
		}

	}
}
