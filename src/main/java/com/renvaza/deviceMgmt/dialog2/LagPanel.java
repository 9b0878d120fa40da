/*
 * Builds the link aggregation settings panel: a record at instance 0 holding one checkbox
 * attribute, a table of LAG summary rows, and factory methods for Add Ports and Remove Ports
 * buttons. After each LOAD, CREATE or REMOVE on the table, the table container reads the detailed
 * port status table and fills two shared fields: a map from LAG index to member ifIndexes, and a
 * list of filtered interfaces that belong to no LAG. The table model builds its source-ports
 * column from that map. The buttons read the same fields, so they rely on a prior load having run.
 * Each button writes one SNMP variable per chosen port in the background and then reloads the
 * panel, which rebuilds both fields.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.EntryDialog;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.Platform4Model;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.TableModelWriterAdapter;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.filter.BaseUPNFilter;
import com.renvaza.deviceMgmt.basedialog.renderer.PortListCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.EntryFilter;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.TableEntryList;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class LagPanel extends MultiDataManager {
	
	private static int LAG_INDEX_COLUMN 		= 0;
	private static int SOURCE_PORT_COLUMN 		= 1;
	
	/**
	 * LAG index to member ifIndexes, in the order the detailed port status table returns them;
	 * stays null until the first LOAD, CREATE or REMOVE.
	 */
	private Map<Integer, List<Integer>> lagifIndexList;
	/**
	 * Interfaces passing the LAG/VLAN-excluding filter minus every current LAG member; these are
	 * the candidates offered by Add Ports.
	 */
	private List<Integer> ifIndexList;
	/**
	 * Shared by both buttons: the CREATE type is set up as the add-ports dialog, REMOVE as the
	 * remove-ports dialog.
	 */
	private EntryDialog portDialog;
	
	public LagPanel() {
		initGUI();
	}

	private void initGUI() {
		// config container
		RecordContainer rc = new RecordContainer(
			Dialog2Utilities.createElement("hmAgentLagConfigStaticCapability"));
		rc.setInstance(new Oid(0));
		rc.setEditor(0, CheckBoxEditor.createStdCheckBoxEditor());
		rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);

		// summary table model
		MtTableModel tm = new MtTableModel() {
			@Override
			protected Object getExtraValueAt(int rowIndex, int columnIndex) {

				// Only the source-ports column is derived; it joins the port IDs of the row's
				// members with ", ", e.g. two members give "a, b".
				if (columnIndex == SOURCE_PORT_COLUMN) {
					Integer lagIndex = (Integer) getOriginalValueAt(rowIndex, 
							LAG_INDEX_COLUMN);
					if (lagifIndexList != null
							&& lagifIndexList.containsKey(lagIndex)) {
						StringBuilder portList = new StringBuilder();
						for (Iterator<Integer> it = lagifIndexList
								.get(lagIndex).iterator(); it.hasNext();) {
							portList.append(((AgentModel)getAgent())
										.getIfIndexConverter().getPortID(it.next()));
							if (it.hasNext()) {
								portList.append(", ");
							}
						}
						return portList.toString();
					}
				}
				// Also returned before the map is loaded or when the LAG has no members, so the
				// cell shows blank.
				return "";
			}

		};
		tm.setTableName("hmAgentLagSummaryConfigEntry");

		tm.setAttributes(
			Dialog2Utilities.createElement("hmAgentLagSummaryLagIndex"),
			new MtTableModel.Element(
				Dialog2Utilities
					.getString("dialog.linkAggregation.text.sourceports"),
				String.class),
			Dialog2Utilities.createElement("hmAgentLagSummaryName"),
			Dialog2Utilities.createElement("hmAgentLagSummaryAdminMode"),
			Dialog2Utilities.createElement("hmAgentLagSummaryLinkTrap"), 
			Dialog2Utilities.createElement("hmAgentLagSummaryStpMode"),
			Dialog2Utilities.createElement("hmAgentLagSummaryType"));

		// New rows are created through hmAgentLagConfigCreate with the placeholder name "<new>"
		// and removed by writing DESTROY to the status column.
		Platform4Model model = new Platform4Model(
			"hmAgentLagConfigCreate", "<new>",
			"hmAgentLagSummaryStatus", SNMPv2_TC.RowStatus.DESTROY);
		// The number of rows that can be created is capped by the agent's hmSysMaxTrunks value.
		model.setMaxEntryAttributeName("hmSysMaxTrunks");
		model.setSyncRemove(true);
		tm.setEntryModel(model,
			new MtTableModel.RowBasedWrite(
				new MtTableModel.RowBasedWrite.WriteMode(true, true)) {

				// write admin mode first when enabling it, last otherwise
				@Override
				protected void writeValue(MibTableEntry entry, TableEntryList entryList,boolean onePDUperAttribute) 
						throws InterruptedException,SnmpException {
					
					TableEntryList.Entry adminModeIndexEntry = entryList.get("hmAgentLagSummaryAdminMode");
					
					// When admin mode is not among the pending changes, the write order is left as
					// is.
					if (adminModeIndexEntry != null) {
						if (((Integer) adminModeIndexEntry.value).intValue() == 1) {
							entryList.moveToStart("hmAgentLagSummaryAdminMode");
						} else {
							entryList.moveToEnd("hmAgentLagSummaryAdminMode");
						}
					}
					super.writeValue(entry, entryList, onePDUperAttribute);
				}
			});

		tm.setTableModelWriter(new TableModelWriterAdapter() {
			@Override
			public boolean beforeSet(TableModel tableModel, int row,
					int column, Object value) {
				MtTableModel mt = (MtTableModel)tableModel;
				switch (column) {
					// Model column 3 is admin mode and column 2 is the name, following the
					// attribute order above; while the name has an unapplied edit and admin mode
					// is 1, any admin mode edit is refused with a message.
					case 3:
						if (mt.isCellModified(row, 2)&& 
							((Integer)mt.getValueAt(row, 3) ==1)) {
							OptionPane.showMessageDialog(LagPanel.this.getComponent(),
								Dialog2Utilities.getString("dialog.linkAggregation.text.adminenabled"));
							return false;
						}
						break;
					default:
						break;
				}
				return true;
			}

			@Override
			public void afterSet(TableModel tableModel, int row, int column,
					Object value) {
				MtTableModel mt = (MtTableModel)tableModel;
				switch (column) {
					// Editing the name switches admin mode to 1 if it was not already; together
					// with beforeSet this keeps admin mode at 1 until the name change is applied.
					case 2:
						if(((Integer)tableModel.getValueAt(row, 3)).intValue() != 1 
								&& mt.isCellModified(row, 2)){
							
							// enable admin mode
							tableModel.setValueAt(new Integer(1), row, 3);
						}
						break;
					default:
						break;
				}
			}
		});

		TableContainer tc = new TableContainer(tm) {
			@Override
			public void preAction1(SNMPContainer.Action action) {
				super.preAction1(action);
			}

			@Override
			public void doAction1(SNMPContainer.Action action) throws Exception {
				super.doAction1(action);
				switch (action.getOperation()) {
					case LOAD:
					case CREATE:
					case REMOVE:
						// Membership can change with any of these operations, so both lists are
						// rebuilt from scratch each time.
						ifIndexList = Dialog2Utilities.getIfIndexList(
							getAgent(),
							new BaseUPNFilter(
								EntryFilter.IFTYPE_OTHER_LAG_VLAN_FILTER));

						lagifIndexList = new HashMap<Integer, List<Integer>>();

						List<Integer> LagIfIndices = new ArrayList<Integer>();
						// Each row's index has the LAG index as its first node and the member
						// ifIndex as its last node.
						DefaultMibTable table = new DefaultMibTable(
							getAgent(),
							new String[] { "hmAgentLagDetailedPortStatus" });
						table.refreshTable();

						MibTableEntry mibEntry;
						Integer ifIndex;
						Integer currentLag;
						Integer lastLagIndex = null;
						for (Iterator<MibTableEntry> it = table.getIterator(); 
								it.hasNext();) {
							mibEntry = it.next();

							ifIndex = (int)mibEntry.getIndex().getLastNode();
							currentLag = (int)mibEntry.getIndex().getNodeAt(0);

							// Grouping relies on rows arriving sorted by LAG index: indexes (1,3),
							// (1,4), (2,5) yield {1:[3,4], 2:[5]}; a LAG that reappeared after
							// another one would have its earlier group overwritten.
							if (lastLagIndex != null && 
								!lastLagIndex.equals(currentLag)) {
								lagifIndexList.put(lastLagIndex, LagIfIndices);
								LagIfIndices = new ArrayList<Integer>();
							}

							LagIfIndices.add(ifIndex);
							// ifIndex is an Integer, so this removes the matching value and not a
							// position.
							ifIndexList.remove(ifIndex);

							lastLagIndex = (int)mibEntry.getIndex().getNodeAt(0);
						}

						// Stores the last group; if the table had no rows, lastLagIndex is still
						// null and a null key with an empty list is stored.
						lagifIndexList.put(lastLagIndex, LagIfIndices);
						break;
					default:
						break;
				}
			}

			@Override
			public void postAction1(SNMPContainer.Action action) {
				super.postAction1(action);
			}
		};

		TextCellRenderer.PortCellRenderer portCellRenderer = new TextCellRenderer.PortCellRenderer();
		// The LAG index column stays fixed and is drawn with the port renderer; selection for the
		// buttons is read from this fixed table.
		tc.setFixedColumns(1);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(portCellRenderer);

		// Columns of the scrolling table drawn and edited as enabled/disabled checkboxes.
		final int[] guardCheckboxes = { 2, 3 };

		for (int i=0; i<guardCheckboxes.length; i++) {
			tc.getTable().getColumnModel().getColumn(guardCheckboxes[i])
				.setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
			tc.getTable().getColumnModel().getColumn(guardCheckboxes[i])
				.setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		}

		tc.getTable().getColumnModel().getColumn(1).setMinWidth(120);

		//laying components
		add(rc, new GridBagConstraintsExt(new Point(0, 0),
			GridBagConstraintsExt.Anchor.northwest));
		add(tc, new GridBagConstraintsExt(new Point(0, 1),
			GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north,
			GridBagConstraintsExt.Fill.both));

		// port selection dialog
		portDialog = new EntryDialog();

		portDialog.setDialogInfo(EntryDialog.Type.CREATE,
			Dialog2Utilities.getString("dialog.linkAggregation.dialog.addports.text"), 
			Dialog2Utilities.getString("dialog.linkAggregation.text.sourceports"), null);
		portDialog.setDialogInfo(EntryDialog.Type.REMOVE,
			Dialog2Utilities.getString("dialog.linkAggregation.dialog.removeports.text"), 
			Dialog2Utilities.getString("dialog.linkAggregation.text.sourceports"), null);
	}

	/**
	 * Runs each check in turn and stops at the first failure after showing its message: no
	 * unapplied table edits, exactly one selected LAG, that LAG's column 2 value is 1 in the
	 * scrolling table, and a non-empty port list.
	 */
	private boolean checkNoErrors(List<Integer> ports) {
		JTable table = ((TableContainer)get(1)).getFixedTable();

		if (((MtTableModel)table.getModel()).getModifiedValues().size() > 0) {
			OptionPane.showMessageDialog(getComponent(),
				Dialog2Utilities.getString("dialog.linkAggregation.text.applychangesfirst"));
			return false;
		}
		if (table.getSelectedRowCount() != 1) {
			OptionPane.showMessageDialog(getComponent(),
				Dialog2Utilities.getString("dialog.linkAggregation.text.selectonetrunk"),
				Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Reads the scrolling table at the fixed table's selected row, so both tables must share
		// row order.
		if (((Integer)((TableContainer)get(1)).getTable()
				.getValueAt(table.getSelectedRow(), 2)).intValue() != 1) {
			OptionPane.showMessageDialog(getComponent(),
				Dialog2Utilities.getString("dialog.linkAggregation.text.activatefirst"),
				Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (ports == null || ports.isEmpty()) {
			OptionPane.showMessageDialog(getComponent(),
				Dialog2Utilities.getString("dialog.linkAggregation.text.noportsavailable"),
				Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}

	/**
	 * Returns the member count of a LAG, or 0 when the map has no entry for it.
	 */
	private int getTrunkPorts(int lagIfIndex) {
		List<Integer> portList = lagifIndexList.get(lagIfIndex);

		return portList == null ? 0 : portList.size();
	}

	/**
	 * Returns null unless exactly one row is selected; callers pass checkNoErrors first, which
	 * guarantees a single selection.
	 */
	private Integer getSelectedLagIndex() {
		JTable table = ((TableContainer)get(1)).getFixedTable();
		if (table.getSelectedRowCount() == 1) {
			return (Integer)table.getValueAt(table.getSelectedRow(), LAG_INDEX_COLUMN);
		}
		return null;
	}

	/**
	 * Add flow: validate, let the user pick from the free interfaces, enforce the member limit,
	 * then write each port and reload.
	 */
	public JButton getAddPortButton(final DataPanel dp) {

		JButton button = new JButton(Dialog2Utilities.getString("dialog.linkAggregation.button.addPorts.title"));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!checkNoErrors(ifIndexList)) {
					return;
				}

				final List<Integer> selected;
				
				EntryDialog.ListComponent listComponent = new EntryDialog.ListComponent(ifIndexList); 
				
				JList list = listComponent.getComponent(); 
				list.setCellRenderer(new PortListCellRenderer(getAgent()));
				selected = (List<Integer>)portDialog.showListDialog(
					EntryDialog.Type.CREATE,	getComponent(), listComponent);

				// A null result means the dialog was cancelled and nothing is written.
				if (selected == null) {
					return;
				}

				// At most 8 members per LAG: 6 existing plus 3 selected gives 9 and is refused
				// before anything is written.
				if (getTrunkPorts(getSelectedLagIndex().intValue()) + selected.size() > 8) {
					OptionPane.showMessageDialog(getComponent(),
						Dialog2Utilities.getString("dialog.linkAggregation.text.trunkMaxPorts"),
						Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(getComponent()) {
					@Override
					public Void doInBackground() throws Exception {
						// One set per port on hmAgentLagSummaryAddPort with the LAG index as
						// instance and the ifIndex as value; the selection is read again on the
						// background thread.
						for (Integer ifIndex : selected) {
							MibTableUtilities.setInstanceVariable(dp.getAgent(),
								"hmAgentLagSummaryAddPort",
								new Oid(getSelectedLagIndex().intValue()),ifIndex);
						}
						return null;
					}

					@Override
					public void done(Void v) {
						// Reloading runs doAction1 for LOAD, which rebuilds the member map and the
						// free-interface list.
						dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
					}
				});
			}
		});
		return button;
	}

	/**
	 * Remove flow: the dialog offers only the selected LAG's current members, and no member count
	 * limit is checked.
	 */
	public JButton getRemovePortButton(final DataPanel dp) {

		JButton button = 
			new JButton(Dialog2Utilities.getString("dialog.linkAggregation.button.removePorts.title"));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// With no member entry for the selected LAG the list is null and checkNoErrors
				// rejects it with the no-ports message.
				if (!checkNoErrors(lagifIndexList.get(getSelectedLagIndex()))) {
					return;
				}

				final List<Integer> selected;
			
				EntryDialog.ListComponent listComponent = 
					new EntryDialog.ListComponent(lagifIndexList.get(getSelectedLagIndex()));
				JList list = listComponent.getComponent(); 
				list.setCellRenderer(new PortListCellRenderer(getAgent()));

				selected = (List<Integer>)portDialog.showListDialog(
					EntryDialog.Type.REMOVE,
					getComponent(), listComponent);

				if (selected == null) {
					return;
				}
				dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(getComponent()) {
					@Override
					public Void doInBackground() throws Exception {
						// One set per port on hmAgentLagSummaryDeletePort, keyed by the LAG index,
						// with the ifIndex as value.
						for (Integer ifIndex : selected) {
							MibTableUtilities.setInstanceVariable(
								dp.getAgent(),
								"hmAgentLagSummaryDeletePort",
								new Oid(getSelectedLagIndex().intValue()),ifIndex);
						}
						return null;
					}

					@Override
					public void done(Void v) {
						// Reload so the source-ports column and the free-interface list reflect
						// the removal.
						dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
					}
				});
			}
		});
		return button;
	}
}
