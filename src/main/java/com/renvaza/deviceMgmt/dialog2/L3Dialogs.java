/*
 * Builds the Swing panels for a device's layer-3 settings: global IP routing, routing interfaces,
 * ARP, router discovery, RIP, the current and static routing tables, route preferences and VRRP.
 * Each static factory makes a DataPanel for the given target and button set and fills one or more
 * containers. RecordContainers show one-instance MIB groups and TableContainers sit over
 * MtTableModels, each bound to a named MIB table, its client tables and an ordered attribute list.
 * Column renderers and editors are set once the container exists, and the factory ends by applying
 * one model to the panel. Some factories override model or container hooks to check, regroup or
 * replace writes and removals, then reload the panel through the captured final DataPanel.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AbstractEditableTableModel;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.ButtonArea;
import com.renvaza.deviceMgmt.basedialog.CellConditionEnabledModel;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.EntryDialog;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.SNMPCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.UserData;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.renderer.MapRenderer;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.ComboBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.SwitchFamily;
import com.renvaza.deviceMgmt.wizard.arp.ARPWizard;
import com.renvaza.deviceMgmt.wizard.vlan_routing.VLANRouterWizard;
import com.renvaza.deviceMgmt.wizard.vrrp.Utilities;
import com.renvaza.deviceMgmt.wizard.vrrp.VRRPWizard;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.mib.constants.HM_MMP4_ROUTING_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.TableEntryList;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Holds only static factories and small helper types; no state is kept between calls, so each
 * factory call builds a fresh, independent panel.
 */
public class L3Dialogs {

	/**
	 * Panel for the global routing switch: one record with the routing mode under an "operation"
	 * frame and the default TTL under an "information" frame; offers load and write only.
	 */
	public static Component createRoutingGlobal(String target) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		RecordContainer rc = new RecordContainer(
				new FrameLayoutManager(new FrameLayoutManager.Frame[] {
						new FrameLayoutManager.Frame(
								Dialog2Utilities.getString("global.string.operation"),
										new Point(0, 0), 0), 
								new FrameLayoutManager.Frame(
										Dialog2Utilities.getString("global.string.information"),
												new GridBagConstraintsExt(new Point(0, 1),	GridBagConstraintsExt.Fill.horizontal), 1) }));
		// The group is read and written as a single scalar record at instance 0.
		rc.setInstance(new Oid(0));
		rc.setTableName("hmAgentSwitchIpGroup");
		// Joins the "ip" group to this record so ipDefaultTTL, which comes from that group, can
		// sit in the same record.
		rc.addClientTable("ip", "masterIndex");
		// Attribute order sets the indices used by the frames and editors: 0 is the routing mode,
		// which goes in the operation frame, and 1 is the TTL, which goes in the information
		// frame.
		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hmAgentSwitchIpRoutingMode"), Dialog2Utilities.createElement("ipDefaultTTL"));
		
		// Shows the routing mode as two radio buttons, where value 1 is on and value 2 is off.
		rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
				new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
				new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")) })));
		
		dp.applyModel(rc);
		return dp;
	}

	/**
	 * Panel listing the router interfaces, based on ifEntry rows, with their VLAN, IP address,
	 * netmask and per-interface modes. Writes are regrouped per row and checked for overlapping
	 * subnets. Removal either disables a plain interface and clears its IP, or destroys the VLAN
	 * routing row. The MTU column is added only for the XCAT family.
	 */
	public static Component createRoutingPortsConfiguration(String target, SwitchFamily family) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_REMOVE_BUTTON_SET);
		dp.getButtonArea().initSupportButtons(ButtonArea.Support.ALL_SUPPORT_BUTTON_SET);
		// The wizard button opens the VLAN router wizard for this panel.
		dp.setWizard(VLANRouterWizard.class);

		// Model that adds one column to the attributes it reads and changes how WRITE is done;
		// every other operation goes straight to the superclass.
		MtTableModel tm = new MtTableModel() {

			@Override
			protected Collection<String> getAttributeNames() {
				// The cast requires the superclass to return a HashSet; if it returned any other
				// Collection, the cast would throw at load time.
				HashSet<String> attributes = (HashSet<String>) super.getAttributeNames();
				// required for delete event evaluation
				attributes.add("hmAgentSwitchIpVlanRoutingStatus");
				return attributes;
			}

			@Override
			public void doAction(SNMPContainer.Action action) throws Exception {
				// Takes out of modifiedValues only the cells of the first modified row it meets,
				// merges them into one TableEntryList and writes them to that row's entry. Cells
				// of other rows stay in the list for super.doAction. For example, edits in rows 3,
				// 5 and 3 write both row-3 cells here and leave the row-5 cell behind.
				Operation operation = action.getOperation();
                // write all modified values of the first modified row together
				if (operation.equals(Operation.WRITE)) {
					MibTableEntry entry = null;
					Integer row = null;
					TableEntryList entryList = new TableEntryList();
					// An explicit iterator is used because cells are removed from modifiedValues
					// while it is walked; a for-each loop would fail on the removal.
					for (Iterator<AbstractEditableTableModel.CValue> it = modifiedValues.listIterator(); it.hasNext();) {
						MtTableModel.CellValue cell = (MtTableModel.CellValue) it.next();
						// The first cell seen fixes the row for the rest of the pass and also
						// gives the table entry that will be written.
						if (row == null) {
							row = cell.getRow();
							entryList.add(cell.getWriteableList());
							entry = this.getEntryAtIndex(cell.getRow());
							it.remove();
						} else if (row.equals(cell.getRow())) {
							entryList.add(cell.getWriteableList());
							it.remove();
						}
					}
					// entry stays null when nothing was modified, and then nothing is written
					// here.
					if (entry != null) {
						boolean containsIPAddr = entryList.getNameList().contains("hmAgentSwitchIpInterfaceIpAddress");
						boolean containsNetmask = entryList.getNameList().contains("hmAgentSwitchIpInterfaceNetMask");

						// An IP address and its netmask are always written as a pair. If only one
						// was edited, the other is taken from the model's current row value, where
						// model column 3 is the IP and column 4 is the netmask.
						if (containsIPAddr && !containsNetmask) {
							entryList.add("hmAgentSwitchIpInterfaceNetMask", this.getValueAt(row, 4));
						} else if (!containsIPAddr && containsNetmask) {
							entryList.add("hmAgentSwitchIpInterfaceIpAddress", this.getValueAt(row, 3));
						}

						// The routing mode is taken out of the list so that it is written on its
						// own before the rest; without this it would also go into the grouped
						// write below.
						boolean containsRoutingMode = entryList.containsObjectTypeName("hmAgentSwitchIpInterfaceRoutingMode");
						if (containsRoutingMode) {
							// routing mode is written separately before the rest of the row
							TableEntryList.Entry tableEntry = entryList.remove("hmAgentSwitchIpInterfaceRoutingMode");
							entry.writeValue("hmAgentSwitchIpInterfaceRoutingMode", tableEntry.value);
						}
						// The remaining values of the row, including any completed IP or netmask,
						// go out in one write.
						entry.writeValue(entryList);
					}
				}
				// Always reached on WRITE as well, so rows after the first are passed on to the
				// superclass.
				super.doAction(action);
			}
		};
		// Rows come from ifEntry; the IP interface and IP VLAN tables are joined onto them as
		// client tables.
		tm.setTableName("ifEntry");
		
		// The sorter is made from the model before the client tables and attributes are set, and
		// is installed on both tables near the end.
		TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createLagOtherFilter(tm);
		// The interface table shares the master row index with ifEntry.
		tm.addClientTable("hmAgentSwitchIpInterfaceEntry", "masterIndex", null);
		// The VLAN routing table is matched by looking up this row's ifIndex value in
		// hmAgentSwitchIpVlanIfIndex, so interfaces without a VLAN have no value in the VLAN
		// column.
		tm.addClientTable("hmAgentSwitchIpVlanEntry", "\"ifIndex\" getValue", "hmAgentSwitchIpVlanIfIndex");

		List<BaseElement> elements = new ArrayList<BaseElement>();
		elements.add(Dialog2Utilities.createElement("ifIndex"));
		elements.add(Dialog2Utilities.createElement("ifType"));
		elements.add(Dialog2Utilities.createElement("hmAgentSwitchIpVlanId"));
		elements.add(Dialog2Utilities.createElement("hmAgentSwitchIpInterfaceIpAddress"));
		elements.add(Dialog2Utilities.createElement("hmAgentSwitchIpInterfaceNetMask"));
		elements.add(Dialog2Utilities.createElement("hmAgentSwitchIpInterfaceRoutingMode"));
		elements.add(Dialog2Utilities.createElement("hmAgentSwitchIpInterfaceProxyARPMode"));
		elements.add(Dialog2Utilities.createElement("hmAgentSwitchIpInterfaceNetdirectedBCMode"));
		// Only XCAT-family switches get the MTU column; for the others the attribute list ends at
		// the directed-broadcast mode.
		if (family.isXCAT())
			elements.add(Dialog2Utilities.createElement("hmAgentSwitchIpInterfaceMtuValue"));
		tm.setAttributes(elements.toArray(new BaseElement[0]));
		//allow only write action
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		
		// Container hooks: they check the IP layout before a write, do removals themselves, and
		// reload the panel after a write or removal.
		TableContainer tc = new TableContainer(tm) {

			@Override
			public void preAction1(SNMPContainer.Action action) {
				// A WRITE is allowed through only if no configured address lies inside another
				// row's subnet; every other operation continues unchanged.
				if (action.getOperation().equals(Operation.WRITE)) {
					if (isModifiedIpParameterOk()) {
						super.preAction1(action);
					} else {
						// Stops the write and tells the user, so nothing is sent to the device.
						action.setDoAction(false);
						OptionPane.showMessageDialog(this.getComponent(), Dialog2Utilities.getString("dialog.routingPortsConfiguration.errorMessage.ipNetmaskRoutingPortConfigurationError"));
					}
				} else {
					super.preAction1(action);
				}
			}

			@Override
			public void doAction1(SNMPContainer.Action action) throws Exception {
				// Removes each selected row according to its kind, without calling
				// super.doAction1, so this branch does the whole removal.
				if (action.getOperation().equals(Operation.REMOVE)) {
					int[] selectedRows = this.getTable().getSelectedRows();
					for (int i = 0; i < selectedRows.length; i++) {
						// View column 1 is the VLAN id, because column 0 of the model (ifIndex)
						// sits in the fixed table; null marks an interface that has no VLAN.
						Integer vlanId = (Integer) this.getTable().getValueAt(selectedRows[i], 1);
						if (vlanId == null) {
							//Routing logical interface

							MibTableEntry entry = ((MtTableModel) getTable().getModel()).getTable().getEntry(new Oid(((Integer) this.getFixedTable().getValueAt(selectedRows[i], 0)).intValue()));
							// The entry is found by the ifIndex shown in the fixed table. Its
							// routing, proxy-ARP and directed-broadcast modes are set to DISABLE
							// in one write.
							entry.writeValue(new String[] { "hmAgentSwitchIpInterfaceRoutingMode", 
									"hmAgentSwitchIpInterfaceProxyARPMode",
									"hmAgentSwitchIpInterfaceNetdirectedBCMode" },
									new Object[] { HM_MMP4_ROUTING_MIB.HM_AGENT_SWITCH_IP_INTERFACE_ROUTING_MODE.DISABLE,
											HM_MMP4_ROUTING_MIB.HM_AGENT_SWITCH_IP_INTERFACE_PROXY_ARP_MODE.DISABLE, 
											HM_MMP4_ROUTING_MIB.HM_AGENT_SWITCH_IP_INTERFACE_NETDIRECTEDBC_MODE.DISABLE});
							// A one-column table is made just to write the clear-IP trigger, value
							// 1, at the same index as the interface.
							DefaultMibTable table = new DefaultMibTable(getAgent(), new String[] { "hmAgentSwitchIpInterfaceClearIp" });
							table.createEntry(entry.getIndex()).writeValue("hmAgentSwitchIpInterfaceClearIp", Integer.valueOf(1));							
						} else {
							//Routing vlan interface
							MibTable ipVlanTable = ((MtTableModel) this.getTable().getModel()).getTable();
							// A VLAN routing interface is removed by finding the row whose VLAN id
							// matches and setting its row status to DESTROY.
							MibTableEntry ipVlanEntry = ipVlanTable.getEntry("hmAgentSwitchIpVlanId", vlanId);
							ipVlanEntry.writeValue("hmAgentSwitchIpVlanRoutingStatus", SNMPv2_TC.RowStatus.DESTROY);
						}
					}
				} else {
					// Operations other than REMOVE go through the container's normal handling.
					super.doAction1(action);
				}
			}

			@Override
			public void postAction1(SNMPContainer.Action action) {
				if (action.getOperation().equals(Operation.REMOVE) || action.getOperation().equals(Operation.WRITE)) {
					// reload the data panel after removing or writing entries
					dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
				}
				super.postAction1(action);
			}

			private boolean isInSubnet(InetAddressUtility.NetInfo nf, int skipRowIndex) {
				int a = this.getTable().getRowCount();
				for (int row = 0; row < a; row++) {
					//skip the row being checked
					if (row != skipRowIndex && nf.isInSubnet((InetAddress) getTable().getValueAt(row, 2))) {
						return true;
					}
				}
				return false;
			}

			private boolean isModifiedIpParameterOk() {
				for (int row = 0; row < this.getTable().getRowCount(); row++) {
					InetAddress address = (InetAddress) getTable().getValueAt(row, 2);
					InetAddress netmask = (InetAddress) getTable().getValueAt(row, 3);
					InetAddressUtility.NetInfo nf = InetAddressUtility.getNetworkInfo(address, netmask);
					//rows with IP 0.0.0.0 are not checked
					if (!address.equals(InetAddressUtility.NULL_ADDRESS)) {
						// The row's own index is skipped, so an address never counts as clashing
						// with its own subnet.
						if (isInSubnet(nf, row)) {
							return false;
						}
					}
				}
				return true;
			}
		};
		// Column 0, the ifIndex, is pinned in a fixed table, so the indices in the scrolling table
		// start at ifType.
		tc.setFixedColumns(1);

		// The pinned ifIndex column is shown in port notation.
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());

		TableColumnModel model = tc.getTable().getColumnModel();
		//ifType
		List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> l = EditorUtilities.convertMibEnumToEntryList(new MibEnum( 
				new MibEnum.Entry[] {
						new MibEnum.Entry(6, "ethernet"),
						new MibEnum.Entry(135, "VLAN")}));
		// ifType is shown as text through this map: 6 becomes "ethernet" and 135 becomes "VLAN".
		model.getColumn(0).setCellRenderer(new TextCellRenderer<Integer>(new Converter.MapConverter(l)));

		//VLAN Id
		model.getColumn(1).setCellRenderer(new TextCellRenderer<Integer>(new VLANIDConverter<Integer>()));
		//IP address
		model.getColumn(2).setCellEditor(new TextCellEditor<InetAddress>(new TextFieldFormat.InetAddressFormat(true)));
		//Netmask
		model.getColumn(3).setCellEditor(new TextCellEditor<InetAddress>(new TextFieldFormat.InetAddressFormat(true)));
		//checkboxes render and editor
		int[] checkboxes = new int[] { 4, 5, 6 };
		// View columns 4 to 6 are the routing, proxy-ARP and directed-broadcast modes, edited as
		// enabled-status checkboxes.
		for (int i : checkboxes) {
			model.getColumn(i).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
			model.getColumn(i).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		}

		// The same sorter goes on both tables so the fixed ifIndex column stays row-aligned with
		// the scrolling columns when sorting or filtering.
		tc.getTable().setRowSorter(sorter);
		tc.getFixedTable().setRowSorter(sorter);
		dp.applyModel(tc);
		return dp;
	}

	/**
	 * ARP panel: global ARP settings and counters at the top, the ARP cache table below, plus an
	 * extra button that resets the ARP cache.
	 */
	public static Component createARPDialog(String target) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_REMOVE_BUTTON_SET);
		dp.getButtonArea().initSupportButtons(ButtonArea.Support.ALL_SUPPORT_BUTTON_SET);
		dp.setWizard(ARPWizard.class);
		// The reset button sends RESET_ARP to the scalar hmAction in the background, so the UI
		// thread does not wait on SNMP.
		JButton resetButton = new JButton(Dialog2Utilities.getString("dialog.arp.resetButton.title"));
		resetButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
					public Void doInBackground() throws Exception {
						// Writes the action value directly to the agent; the panel is not reloaded
						// afterwards.
						MibTableUtilities.setScalarVariable(dp.getAgent(), "hmAction", HMPRIV_MGMT_SNMP_MIB.HM_ACTION.RESET_ARP);
						return null;
					}

					// Text shown while the background job runs.
					public String getStartInfo() {
						return Dialog2Utilities.getString("dialog.arp.resetButton.title");
					}
				});
			}
		});
		// The reset button goes among the panel's main buttons.
		dp.getButtonArea().addToMainButtons(resetButton);
		MultiDataManager md = new MultiDataManager();
		FrameLayoutManager manager;
		// The configuration frame gets attribute indices 0 to 4 and 9 (the settings). The
		// information frame gets 5 to 8 (the entry counts) and is placed to the right; it is also
		// named so it can be referred to later.
		RecordContainer rc = new RecordContainer(
				manager = new FrameLayoutManager(new FrameLayoutManager.Frame[] {
						new FrameLayoutManager.Frame(
								Dialog2Utilities.getString("global.string.configuration"),
										new Point(0, 0), 0, 1, 2, 3, 4, 9), 
								new FrameLayoutManager.Frame( 
										Dialog2Utilities.getString("global.string.information"),
												"informationFrame",
												// to the right frame
												new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.both), 
												5, 6, 7, 8) }));
		// The record has its own load and write buttons, apart from the panel's button set.
		rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
		rc.setInstance(new Oid(0));
		rc.setTableName("hmAgentSwitchArpGroup");
		rc.setAttributeName(
				Dialog2Utilities.createElement("hmAgentSwitchArpAgeoutTime"),
				Dialog2Utilities.createElement("hmAgentSwitchArpResponseTime"),
				Dialog2Utilities.createElement("hmAgentSwitchArpMaxRetries"),
				Dialog2Utilities.createElement("hmAgentSwitchArpCacheSize"),
				Dialog2Utilities.createElement("hmAgentSwitchArpDynamicRenew"),
				Dialog2Utilities.createElement("hmAgentSwitchArpTotalEntryCountCurrent"),
				Dialog2Utilities.createElement("hmAgentSwitchArpTotalEntryCountPeak"),
				Dialog2Utilities.createElement("hmAgentSwitchArpStaticEntryCountCurrent"),
				Dialog2Utilities.createElement("hmAgentSwitchArpStaticEntryCountMax"),
				Dialog2Utilities.createElement("hmAgentSwitchArpSparseLearn"));
		
		// Index 4, dynamic renew, and index 9, sparse learn, are edited as checkboxes.
		rc.setEditor(
				4,
				CheckBoxEditor.createStdCheckBoxEditor());
		rc.setEditor( 9, CheckBoxEditor.createStdCheckBoxEditor());
		
		// The record goes at grid position (0,0) and the ARP table below it at (0,1).
		md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

		MtTableModel tm = new MtTableModel();
		tm.setTableName("hmAgentSwitchArpEntry");
		tm.setAttributes(Dialog2Utilities.createElement("hmAgentSwitchArpInterface"), 
				Dialog2Utilities.createElement("hmAgentSwitchArpIpAddress"),
				Dialog2Utilities.createElement("hmAgentSwitchArpMacAddress"),
				Dialog2Utilities.createElement("hmAgentSwitchArpType"));
		//MAC address not editable
		tm.setCellEnabledModel(new SNMPCellEnabledModel() {

			// Column 2, the MAC address, is never editable; for every other column the decision
			// goes to the base SNMP model.
			public Boolean isCellEditable(TableModel tableModel, int rowIndex, int columnIndex) {
				boolean editable = false;
				if (columnIndex != 2)
					editable = super.isCellEditable(tableModel, rowIndex, columnIndex);
				return editable;
			}
		});
		// Row creation and removal are driven by the hmAgentSwitchArpStatus column.
		tm.initEntryModel("hmAgentSwitchArpStatus");
		TableContainer tc = new TableContainer(tm);
		// Column 0 holds the interface index and is shown in port notation.
		tc.getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		md.add(tc, new GridBagConstraintsExt(new Point(0, 1), 
							GridBagConstraintsExt.WEIGHT_ALL,
									GridBagConstraintsExt.Anchor.north, 
									GridBagConstraintsExt.Fill.both));

		// Gives the space left below the information frame to the frame named "informationFrame".
		manager.addRemaingSouthPanel("informationFrame");
		dp.applyModel(md);
		return dp;
	}

	/**
	 * Router discovery panel: one row per interface with its VLAN, advertise mode and
	 * advertisement address, which is chosen from a Multicast/Broadcast list.
	 */
	public static Component createRouterDiscoveryDialog(String target) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		MtTableModel tm = new MtTableModel() {

			@Override
			public Class<?> getColumnClass(int columnIndex) {
				
				// Reports model column 1, the VLAN id from the client table, as Integer so the
				// table treats it as a number; other columns keep the class the superclass
				// reports.
				return columnIndex == 1 ? Integer.class : super.getColumnClass(columnIndex);
			}
		};
		tm.setTableName("hmAgentSwitchIpRouterDiscoveryEntry");
		// The VLAN table is joined by looking up the row's router-discovery ifIndex in
		// hmAgentSwitchIpVlanIfIndex.
		tm.addClientTable("hmAgentSwitchIpVlanEntry", "\"hmAgentSwitchIpRouterDiscoveryIfIndex\" getValue", "hmAgentSwitchIpVlanIfIndex");
		tm.setAttributes(Dialog2Utilities.createElement("hmAgentSwitchIpRouterDiscoveryIfIndex"), 
						Dialog2Utilities.createElement("hmAgentSwitchIpVlanId"),
						Dialog2Utilities.createElement("hmAgentSwitchIpRouterDiscoveryAdvertiseMode"),
						Dialog2Utilities.createElement("hmAgentSwitchIpRouterDiscoveryAdvertisementAddress"));

		//allow only write action
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		TableContainer tc = new TableContainer(tm);
		// The ifIndex column is pinned, so the scrolling columns below start at the VLAN id (view
		// index 0).
		tc.setFixedColumns(1);

		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());

		TableColumnModel columnModel = tc.getTable().getColumnModel();
		// Vlan ID
		columnModel.getColumn(0).setCellRenderer(new TextCellRenderer<Integer>(new VLANIDConverter<Integer>()));
		//Mode Advertise
		columnModel.getColumn(1).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		columnModel.getColumn(1).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		

		// Pairs of address and label used by both the combo editor and the renderer for the
		// advertisement address.
		List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<InetAddress, String>> l = new ArrayList<com.renvaza.deviceMgmt.basedialog.renderer.Entry<InetAddress, String>>();
		// Both arguments are numeric IP literals, so getByName parses them without a name lookup;
		// the catch only prints, leaving the list short if parsing fails.
		try {
			// send IP adress editor
			l.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<InetAddress, String>(InetAddress
					.getByName("224.0.0.1"), "Multicast"));
			l.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<InetAddress, String>(InetAddress
					.getByName("255.255.255.255"), "Broadcast"));
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
		}

		// The combo box holds the label strings, and the MapRenderer shows them through the same
		// address/label list.
		ComboBoxCellEditor editor = new ComboBoxCellEditor();
		
		for (com.renvaza.deviceMgmt.basedialog.renderer.Entry<InetAddress, String> e : l) {
			editor.getComponent().addItem(e.getValue());
		}
		editor.getComponent().setRenderer(new MapRenderer<>(l));
		columnModel.getColumn(2).setCellEditor(editor);
		// The cell shows the label that matches the stored InetAddress, as given by l.
		columnModel.getColumn(2).setCellRenderer(new TextCellRenderer<InetAddress>(new Converter.MapConverter(l)));
		dp.applyModel(tc);
		return dp;
	}

	/**
	 * RIP panel: the global RIP settings as a record on top, and per-interface RIP settings as a
	 * table below, in which the authentication cells depend on the send version and auth type.
	 */
	public static Component createRipPortConfigDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		MultiDataManager md = new MultiDataManager();
		// The operation frame holds index 0 (admin state) at (0,0). The configuration frame holds
		// indices 1 to 6 at (1,0). hmAgentRouterRipDefaultMetric, index 6, is the last one placed.
		RecordContainer rc = new RecordContainer(
				new FrameLayoutManager(
						new FrameLayoutManager.Frame[] {
								new FrameLayoutManager.Frame( 
										Dialog2Utilities.getString("global.string.operation"),
												new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.both),
												0), 
								new FrameLayoutManager.Frame(
										Dialog2Utilities.getString("global.string.configuration"),
												new GridBagConstraintsExt(
														new Point(1, 0),
														GridBagConstraintsExt.Fill.both), 1, 2, 3,
														4, 5, 6) }));
		rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
		rc.setInstance(new Oid(0));
		rc.setTableName("hmAgentRouterRipConfigGroup");
		// The rip2Globals group is joined so its values can appear in the same record.
		rc.addClientTable("rip2Globals", "masterIndex");
		rc.setAttributeName(
				Dialog2Utilities.createElementWithoutLabel("hmAgentRouterRipAdminState"),
				Dialog2Utilities.createElement("hmAgentRouterRipAutoSummaryMode"),
				Dialog2Utilities.createElement("hmAgentRouterRipHostRoutesAcceptMode"),
				Dialog2Utilities.createElement("hmAgentRouterRipDefaultInfoOriginate"),
				Dialog2Utilities.createElement("hmAgentRouterRipUpdateTimerInterval"),
				Dialog2Utilities.createElement("hmAgentRouterRipSplitHorizonMode"),
				Dialog2Utilities.createElement("hmAgentRouterRipDefaultMetric"));
		
		rc.setEditor(
				0,
				new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
						new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
						new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")) })));
		//checkboxes
		int[] checkboxes = new int[] { 1, 2, 3 };
		for (int i : checkboxes) {
			rc.setEditor(i, CheckBoxEditor.createStdCheckBoxEditor());
		}
		
		md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

		MtTableModel tm = new MtTableModel();
		tm.setTableName("ifEntry");
		TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createLagOtherFilter(tm);
		
		tm.addClientTable("hmAgentRip2InterfaceEntry", "masterIndex");
		// As in the routing interfaces panel, the VLAN id is found by matching this row's ifIndex
		// against hmAgentSwitchIpVlanIfIndex.
		tm.addClientTable("hmAgentSwitchIpVlanEntry", "\"ifIndex\" getValue", "hmAgentSwitchIpVlanIfIndex");
		tm.setAttributes(
				Dialog2Utilities.createElement("ifIndex"), 
				Dialog2Utilities.createElement("hmAgentSwitchIpVlanId"),
				Dialog2Utilities.createElement("hmAgentRip2InterfaceAdminState"),
				Dialog2Utilities.createElement("hmAgentRip2InterfaceSendVersion"),
				Dialog2Utilities.createElement("hmAgentRip2InterfaceReceiveVersion"),
				Dialog2Utilities.createElement("hmAgentRip2InterfaceAuthType"),
				Dialog2Utilities.createElement("hmAgentRip2InterfaceAuthKey"),
				Dialog2Utilities.createElement("hmAgentRip2InterfaceAuthKeyId"));

		//cell state behavior
		CellConditionEnabledModel enabledModel = new CellConditionEnabledModel();

		//hmAgentRip2InterfaceAuthType depends on hmAgentRip2InterfaceSendVersion
		enabledModel.addCondition(new CellConditionEnabledModel.Condition(3,
				new Object[] { HM_MMP4_ROUTING_MIB.HM_AGENT_RIP2_INTERFACE_SEND_VERSION.RIP_VERSION2 }, 5));
		//hmAgentRip2InterfaceAuthKey depends on hmAgentRip2InterfaceAuthType
		enabledModel.addCondition(new CellConditionEnabledModel.Condition(5,
				new Object[] {HM_MMP4_ROUTING_MIB.HM_AGENT_RIP2_INTERFACE_AUTH_TYPE.SIMPLE_PASSWORD, HM_MMP4_ROUTING_MIB.HM_AGENT_RIP2_INTERFACE_AUTH_TYPE.MD5 }, 6));
		//hmAgentRip2InterfaceAuthKeyId depends on hmAgentRip2InterfaceAuthType
		enabledModel.addCondition(new CellConditionEnabledModel.Condition(5,
				new Object[] {HM_MMP4_ROUTING_MIB.HM_AGENT_RIP2_INTERFACE_AUTH_TYPE.SIMPLE_PASSWORD,HM_MMP4_ROUTING_MIB.HM_AGENT_RIP2_INTERFACE_AUTH_TYPE.MD5 }, 7));
		// The conditions take effect only once this model is installed; they read the columns by
		// index, so reordering the attributes would need the indices changed too.
		tm.setCellEnabledModel(enabledModel);
		
		//We want editing only
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		
		// No columns are pinned here, so the view indices below match the model indices.
		TableContainer tc = new TableContainer(tm);
		
		// The sorter was made from this same model before the client tables and attributes were
		// set.
		tc.getTable().setRowSorter(sorter);

		tc.getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		
		//Vlan Id
		tc.getTable().getColumnModel().getColumn(1).setCellRenderer(new TextCellRenderer<Integer>(new VLANIDConverter()));
		
		//Admin State  
		tc.getTable().getColumnModel().getColumn(2).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		// Admin state uses the enabled-status checkbox pair.
		tc.getTable().getColumnModel().getColumn(2).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		
		//no special editors for Send Version, Receive Version, Auth Type
		
		//Auth key
		tc.getTable().getColumnModel().getColumn(6).setCellEditor(new TextCellEditor<>(new TextFieldFormat.ASCIIFormat(16)));
		// The auth key is edited as ASCII with a format argument of 16 and shown through the ASCII
		// converter.
		tc.getTable().getColumnModel().getColumn(6).setCellRenderer(new TextCellRenderer<>(Converter.ASCII_CONVERTER));
		
		md.add(
				tc,
				new GridBagConstraintsExt(new Point(0, 1), 
						GridBagConstraintsExt.WEIGHT_ALL,
								GridBagConstraintsExt.Anchor.north, 
								GridBagConstraintsExt.Fill.both));
		dp.applyModel(md);
		return dp;
	}

	/**
	 * RIP route redistribution table: one row per redistribution source, with a mode checkbox, a
	 * metric and five match-criteria cells.
	 */
	public static Component createRipRedistDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hmAgentRipRouteRedistEntry");
		tm.setAttributes(
				Dialog2Utilities.createElement("hmAgentRipRouteRedistSource"),
				Dialog2Utilities.createElement("hmAgentRipRouteRedistMode"), 
				Dialog2Utilities.createElement("hmAgentRipRouteRedistMetric"), // metrics
				Dialog2Utilities.createElement("hmAgentRipRouteRedistMatchInternal"), // matcher
				Dialog2Utilities.createElement("hmAgentRipRouteRedistMatchExternal1"), Dialog2Utilities
						.createElement("hmAgentRipRouteRedistMatchExternal2"),
				Dialog2Utilities.createElement("hmAgentRipRouteRedistMatchNSSAExternal1"), Dialog2Utilities
						.createElement("hmAgentRipRouteRedistMatchNSSAExternal2"));

		//cell state behavior
		CellConditionEnabledModel enabledModel = new CellConditionEnabledModel();

		// Each condition points a column at itself, so a match cell's enabled state depends on its
		// own value being one of the two listed constants; a cell holding any other value fails
		// the check.
		enabledModel.addCondition(new CellConditionEnabledModel.Condition(3,
				new Object[] { HM_MMP4_ROUTING_MIB.HM_AGENT_RIP_ROUTE_REDIST_MATCH_INTERNAL.TRUE,
						HM_MMP4_ROUTING_MIB.HM_AGENT_RIP_ROUTE_REDIST_MATCH_INTERNAL.FALSE }, 3));
		enabledModel.addCondition(new CellConditionEnabledModel.Condition(4,
				new Object[] { HM_MMP4_ROUTING_MIB.HM_AGENT_RIP_ROUTE_REDIST_MATCH_EXTERNAL1.TRUE,
						HM_MMP4_ROUTING_MIB.HM_AGENT_RIP_ROUTE_REDIST_MATCH_EXTERNAL1.FALSE }, 4));
		enabledModel.addCondition(new CellConditionEnabledModel.Condition(5,
				new Object[] { HM_MMP4_ROUTING_MIB.HM_AGENT_RIP_ROUTE_REDIST_MATCH_EXTERNAL2.TRUE,
						HM_MMP4_ROUTING_MIB.HM_AGENT_RIP_ROUTE_REDIST_MATCH_EXTERNAL2.FALSE }, 5));
		enabledModel.addCondition(new CellConditionEnabledModel.Condition(6,
				new Object[] { HM_MMP4_ROUTING_MIB.HM_AGENT_RIP_ROUTE_REDIST_MATCH_NSSA_EXTERNAL1.TRUE,
						HM_MMP4_ROUTING_MIB.HM_AGENT_RIP_ROUTE_REDIST_MATCH_NSSA_EXTERNAL1.FALSE }, 6));
		enabledModel.addCondition(new CellConditionEnabledModel.Condition(7,
				new Object[] { HM_MMP4_ROUTING_MIB.HM_AGENT_RIP_ROUTE_REDIST_MATCH_NSSA_EXTERNAL2.TRUE,
						HM_MMP4_ROUTING_MIB.HM_AGENT_RIP_ROUTE_REDIST_MATCH_NSSA_EXTERNAL2.FALSE }, 7));
		
		tm.setCellEnabledModel(enabledModel);

		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());

		TableContainer tc = new TableContainer(tm);
		TableColumnModel columnModel = tc.getTable().getColumnModel();
		//redistribution mode checkbox
		columnModel.getColumn(1).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		columnModel.getColumn(1).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());

		//Match criteria (internal, external, NSSA_external)
		List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> l = EditorUtilities
				.convertMibEnumToEntryList(new MibEnum(new MibEnum.Entry[] {
						//enabled
						new MibEnum.Entry(1, Dialog2Utilities.getString("global.string.enabled")),
						//disabled
						new MibEnum.Entry(2, Dialog2Utilities.getString("global.string.disabled")) }));
		// Renderer list: the editor list l, with value 1 as enabled and 2 as disabled, plus value
		// 3 shown as "   --". So 3 can be displayed but cannot be chosen in the combo box.
		List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> l2 = new ArrayList<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>>();
		l2.addAll(l);
		l2.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>(3, "   --"));
		int[] comboBox = new int[] { 3, 4, 5, 6, 7 };
		// Columns 3 to 7 are the five match criteria; the editor uses the two-choice list and the
		// renderer the three-entry list.
		for (int i: comboBox) {
			columnModel.getColumn(i).setCellEditor(EditorUtilities.createComboBoxCellEditor(l));
			columnModel.getColumn(i).setCellRenderer(new TextCellRenderer<Integer>(new Converter.MapConverter(l2)));
		}
		dp.applyModel(tc);
		return dp;
	}

	/**
	 * Read-only RIP statistics: two global counters in a record, over a per-interface counter
	 * table with the ifIndex column pinned.
	 */
	public static Component createRipPortStatistic(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
		RecordContainer rc = new RecordContainer(
				new FrameLayoutManager(
						new FrameLayoutManager.Frame(
								Dialog2Utilities.getString("global.string.information"),
										new Point(0, 0), 0, 1)));
		rc.setInstance(new Oid(0));
		rc.setTableName("hmAgentRouterRipConfigGroup");
		// As in the RIP settings panel, rip2Globals is joined onto the config group so its
		// counters can be read.
		rc.addClientTable("rip2Globals", "masterIndex");
		rc.setAttributeName(
				Dialog2Utilities.createElement("rip2GlobalRouteChanges"), 
				Dialog2Utilities.createElement("rip2GlobalQueries"));

		MtTableModel tm = new MtTableModel();
		// Here the sorter is created before the table name is set, unlike the other panels.
		TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createLagOtherFilter(tm);
		tm.setTableName("ifEntry");
		tm.addClientTable("hmAgentRip2InterfaceEntry", "masterIndex");
		tm.setAttributes(
				Dialog2Utilities.createElement("hmAgentRip2InterfaceIfIndex"), 
				Dialog2Utilities.createElement("hmAgentRip2RcvBadPackets"), 
				Dialog2Utilities.createElement("hmAgentRip2RcvBadRoutes"),
				Dialog2Utilities.createElement("hmAgentRip2SentUpdates"));

		// A single renderer instance serves the pinned port column.
		TextCellRenderer<Integer> portCellRenderer = new TextCellRenderer.PortCellRenderer();
		TableContainer tc = new TableContainer(tm);
		tc.getTable().setRowSorter(sorter);
		tc.setFixedColumns(1);
		// The same sorter on both tables keeps the pinned port column aligned with the counter
		// rows.
		tc.getFixedTable().setRowSorter(sorter);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(portCellRenderer);
		
		MultiDataManager mdm = new MultiDataManager();
		// The y position is read from getMContainerSize() as each add is built, so the table,
		// added second, gets the next value after the record's.
		mdm.add(rc, new GridBagConstraintsExt(
				new Point(1, mdm.getMContainerSize()), 
					new Dimension(1, 1), 
					GridBagConstraintsExt.WEIGHTX_ALL, GridBagConstraintsExt.Fill.horizontal));

		mdm.add(tc, new GridBagConstraintsExt(
				new Point(1, mdm.getMContainerSize()), 
						new Dimension(1, 1), GridBagConstraintsExt.WEIGHT_ALL,
						GridBagConstraintsExt.Fill.both));
		dp.applyModel(mdm);
		return dp;
	}
	
	/**
	 * Current routing table from inetCidrRouteEntry, with the ifIndex pinned and the prefix length
	 * shown as a dotted netmask; the panel has only a load button.
	 */
	public static Component createRoutingTableCurrentDialog(String target) {
		
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
		MtTableModel tm = new MtTableModel();
		tm.setTableName("inetCidrRouteEntry");
		
		tm.setAttributes(
				Dialog2Utilities.createElement("inetCidrRouteIfIndex"),
				Dialog2Utilities.createElement("inetCidrRouteDest"),
				Dialog2Utilities.createElement("inetCidrRoutePfxLen"),
				Dialog2Utilities.createElement("inetCidrRouteNextHop"),
				Dialog2Utilities.createElement("inetCidrRouteType"),
				Dialog2Utilities.createElement("inetCidrRouteProto"),
				Dialog2Utilities.createElement("inetCidrRouteMetric1"));
		
		// Model columns 0 (ifIndex), 4 (route type) and 6 (metric) are never editable; for the
		// others the base SNMP model decides.
		tm.setCellEnabledModel(new SNMPCellEnabledModel(){
			@Override
			public Boolean isCellEditable(TableModel tableModel,
					int rowIndex, int columnIndex) {
				boolean editable = false;
				editable = super.isCellEditable(tableModel, rowIndex, columnIndex);
				if (columnIndex==0||columnIndex==4||columnIndex==6){
					editable = false;
				}
				return editable;
			}});
		
		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		
		TableColumnModel columnModel = tc.getTable().getColumnModel();
		
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		//inetCidrRoutePfxLen
		columnModel.getColumn(1).setCellRenderer(new TextCellRenderer<Gauge>(new CIDRNetMaskConverter<Gauge>()));
		dp.applyModel(tc);
		
		return dp;
	}
	
	/**
	 * Static routes table with row-status driven removal, plus a "create entry" button that opens
	 * a form, computes the network address and creates the row.
	 */
	public static Component createRoutingTableStaticDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_REMOVE_BUTTON_SET);
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hmAgentSwitchIpRouteStaticEntry");
		tm.setAttributes(
				Dialog2Utilities.createElement("hmAgentSwitchIpRouteStaticDestination"),
				Dialog2Utilities.createElement("hmAgentSwitchIpRouteStaticDestinationMask"),
				Dialog2Utilities.createElement("hmAgentSwitchIpRouteStaticNextHop"),
				Dialog2Utilities.createElement("hmAgentSwitchIpRouteStaticPreference"),
				Dialog2Utilities.createElement("hmAgentSwitchIpRouteStaticTrackId"));
		// Rows are managed through hmAgentSwitchIpRouteStaticStatus; the write mode is given the
		// flags true and false.
		tm.setEntryModel(new RowStatusModel("hmAgentSwitchIpRouteStaticStatus"), new MtTableModel.RowBasedWrite(new MtTableModel.RowBasedWrite.WriteMode(true, false)));
		
		TableContainer tc = new TableContainer(tm);

		dp.applyModel(tc);
		
		// One EntryDialog is made here and reused for every click of the create button.
		final EntryDialog entryDialog = new EntryDialog();
		entryDialog.setDialogInfo(EntryDialog.Type.CREATE, Dialog2Utilities.getString("global.button.createEntry.text"), null, null);
		
		JButton createButton = new JButton(Dialog2Utilities.getString("global.button.createEntry.text"));
		createButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The dialog returns null when no entry is made; otherwise a list of four strings
				// in the order built by RoutingStaticEntryComponent.getInput: destination, mask,
				// next hop, track id.
				List<Object> input = (List<Object>) entryDialog.showOwnDialog(EntryDialog.Type.CREATE, dp, new RoutingStaticEntryComponent());
				if (input == null) return;
				final String ipAddress = (String) input.get(0);
				final String netMask = (String) input.get(1);
				final String nextHop = (String) input.get(2);
				final String trackId = (String) input.get(3);
				
				dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>( dp ) {

					public Void doInBackground() throws Exception {
						// A separate table over just the status and track-id columns is used for
						// creating the row; it is refreshed before the entry is made.
						MibTable table = new DefaultMibTable(tm.getAgent(), new String[] { "hmAgentSwitchIpRouteStaticStatus", "hmAgentSwitchIpRouteStaticTrackId" });
						table.refreshTable();
						
						// index: network address, netmask, next hop
						MibTableEntry newEntry = table.createEntry(new Oid(getNetAddress(ipAddress, netMask) + "." + netMask + "." + nextHop));
						
						// CREATE_AND_GO is written first, so the row exists before the optional
						// track id is set.
						newEntry.writeValue("hmAgentSwitchIpRouteStaticStatus", SNMPv2_TC.RowStatus.CREATE_AND_GO);
						// An empty track id is not written; any other text is parsed as an int,
						// and non-numeric text makes the background job throw.
						if (!trackId.equals(""))
							newEntry.writeValue("hmAgentSwitchIpRouteStaticTrackId", Integer.parseInt(trackId));
						
						return null;
					}
					
					private String getNetAddress(String ipAddress, String netmask) throws Exception {
						String ret = "";
						InetAddress ip = InetAddress.getByName(ipAddress); 
						InetAddress nm = InetAddress.getByName(netmask); 
						
						byte[] ipB = ip.getAddress();
						byte[] nmB = nm.getAddress();
						// The result takes the IP's length and the loop reads the mask at the same
						// positions, so both strings must be the same address family.
						byte[] result = new byte[ipB.length];
						
						for (int i = 0; i < ipB.length; i++) {
                            result[i] = (byte) (ipB[i] & nmB[i]);
                        }
						
						ret = InetAddress.getByAddress(result).getHostAddress();
						return ret;
					}
					
					// After the job finishes, the panel reloads asynchronously so the new row
					// appears.
					public void done(Void v) {
						dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
					}
				});
			}
		});
		
		// The create button is inserted at position 2 among the main buttons.
		dp.getButtonArea().addToMainButtons(createButton, 2);
		
		return dp;
	}
	
	/**
	 * Route preference table that checks the values before writing: no two sources may share a
	 * value, and the four OSPF rows must rise strictly. A failed check skips the write and shows a
	 * message afterwards.
	 */
	public static Component createRouterPreferencesDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		MtTableModel tm = new MtTableModel() {
			// On WRITE, checks first and calls super.doAction only if both checks pass. The
			// outcome goes into the action's user data either way, so postAction can always read
			// it.
			public void doAction(SNMPContainer.Action action) throws Exception {
				if (action.getOperation().equals(Operation.WRITE)) {

					HashSet<Integer> preferenceValues = new HashSet<Integer>();
					boolean routingPreferenceRules = false;
					// HashSet.add returns false on a value already seen. For example, the values
					// 10, 20 and 10 stop the loop at the third row and mark a breach.
					for (int i = 0; i < this.getRowCount(); i++) {
						if (!preferenceValues.add((Integer) this.getValueAt(i,
								1))) {
							routingPreferenceRules = true;
							break;
						}
					}

					boolean ospfRule = validateOSPFValues();
					if (routingPreferenceRules || ospfRule) {
						action.setUserData(new RouterPreferencesData(
								routingPreferenceRules, ospfRule));
						// Returns without super.doAction, so no value of the table is written.
						return;
					}

					super.doAction(action);
					action.setUserData(new RouterPreferencesData(false, false));

				} else {
					super.doAction(action);
				}
			}

			public void postAction(SNMPContainer.Action action) {
				if (action.getOperation().equals(Operation.WRITE)) {
					// The duplicate-value message takes priority; the OSPF message is shown only
					// when there are no duplicates.
					if (((RouterPreferencesData) action.getUserData())
							.getBreachOfRoutingPreferenceRules()) {
						OptionPane
								.showMessageDialog(null,
										Dialog2Utilities
												.getString("dialog.routerPreferences.errorMessage.breachOfRoutingPreferenceRules"));
					} else if (((RouterPreferencesData) action.getUserData())
							.getBreachOfRoutingPreferenceOSPFRules()) {
						OptionPane
								.showMessageDialog(null,
										Dialog2Utilities
												.getString("dialog.routerPreferences.errorMessage.breachOfRoutingPreferenceOSPFRules"));
					}
				}
				super.postAction(action);
			}

			// Returns true when model rows 2 to 5 in column 1 (OSPF intra, inter, ext1, ext2) are
			// not strictly increasing. For example, 110, 120, 130, 140 passes with false, while
			// 110, 110, 130, 140 gives true. The rows are read by fixed position, so this relies
			// on the table's row order.
			private boolean validateOSPFValues() {
				int ospfIntra = (Integer) this.getValueAt(2, 1);
				int ospfInter = (Integer) this.getValueAt(3, 1);
				int ospfExt1 = (Integer) this.getValueAt(4, 1);
				int ospfExt2 = (Integer) this.getValueAt(5, 1);
				if (ospfIntra < ospfInter && ospfInter < ospfExt1
						&& ospfExt1 < ospfExt2) {
					return false;
				}
				return true;
			}
		};

		tm.setTableName("hmAgentSwitchIpRoutePreferenceEntry");

		tm
				.setAttributes(
						Dialog2Utilities
								.createElement("hmAgentSwitchIpRoutePreferenceSource"),
						Dialog2Utilities
								.createElement("hmAgentSwitchIpRoutePreferenceValue"));
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());

		TableContainer tc = new TableContainer(tm);
		
		dp.applyModel(tc);
		
		return dp;
	}
	
	/**
	 * Carries the two check results of a WRITE from doAction to postAction through the action's
	 * user data.
	 */
	static class RouterPreferencesData implements UserData {

		private boolean breachOfRoutingPreferenceRules;
		private boolean breachOfRoutingPreferenceOSPFRules;

		public RouterPreferencesData(boolean breachOfRoutingPreferenceRules,
				boolean breachOfRoutingPreferenceOSPFRules) {
			super();
			this.breachOfRoutingPreferenceRules = breachOfRoutingPreferenceRules;
			this.breachOfRoutingPreferenceOSPFRules = breachOfRoutingPreferenceOSPFRules;
		}

		public boolean getBreachOfRoutingPreferenceRules() {
			return breachOfRoutingPreferenceRules;
		}

		public boolean getBreachOfRoutingPreferenceOSPFRules() {
			return breachOfRoutingPreferenceOSPFRules;
		}
	}
	
	/**
	 * VRRP panel: the global VRRP switch, version and trap flags in a record, over the table of
	 * virtual routers joined with their extension entries. It has a wizard, support buttons and
	 * the reload, write and remove set.
	 */
	public static Component createVrrpConfigurationDialog(String target) {

		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_REMOVE_BUTTON_SET);
		dp.getButtonArea().initSupportButtons(ButtonArea.Support.ALL_SUPPORT_BUTTON_SET);
		dp.setWizard(VRRPWizard.class);
		
		MultiDataManager md = new MultiDataManager();
		
		// The operation frame holds index 0 (VRRP mode). The combined information and
		// configuration frame, named "informationPanel", holds indices 1 to 3 on the right.
		FrameLayoutManager manager = new FrameLayoutManager( 
            new FrameLayoutManager.Frame[] { 
                new FrameLayoutManager.Frame(
                		Dialog2Utilities.getString("global.string.operation"),
                				new GridBagConstraintsExt(
                						new Point(0, 0),
                								GridBagConstraintsExt.Fill.vertical), 0), 
                								new FrameLayoutManager.Frame( 
                										Dialog2Utilities.getString("global.string.information") +
                										" + " + Dialog2Utilities.getString("global.string.configuration"),
                										"informationPanel",
                										// to the right frame
                										new GridBagConstraintsExt(new Point(1, 0)),
                										1, 2, 3
                                )
                            }
            );
		
		
		RecordContainer rc = new RecordContainer(manager);
		rc.setTableName("hmAgentSnmpTrapFlagsConfigGroupLayer3");
		rc.setInstance(new Oid(0));
		// The record reads from the trap-flag group and the two joined groups, so its four
		// attributes can come from different MIB groups.
		rc.addClientTable("vrrpOperations", "masterIndex"); //include client table
		rc.addClientTable("hmAgentSwitchIpGroup", "0"); //scalar

		rc.setAttributeName(
				Dialog2Utilities.createElementUnvisibleLabel("hmAgentSwitchIpVRRPMode"),
				Dialog2Utilities.createElement("vrrpNodeVersion"),
				Dialog2Utilities.createElement("hmAgentSnmpVRRPNewMasterTrapFlag"),
				Dialog2Utilities.createElement("hmAgentSnmpVRRPAuthFailureTrapFlag"));

		rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);

		rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
			new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
			new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")) })));
		
		// Indices 2 and 3, the new-master and auth-failure trap flags, are edited as checkboxes.
		int[] checkboxes = new int[] { 2, 3 };
		for (int i : checkboxes) {
			rc.setEditor(i, CheckBoxEditor.createStdCheckBoxEditor());
		}

		// The remaining space below goes to the frame named "informationPanel".
		manager.addRemaingSouthPanel("informationPanel");
		
		md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));
		
		MtTableModel tm = new MtTableModel();
		tm.setTableName("vrrpOperEntry");
		tm.addClientTable("hmVrrpExtEntry", "masterIndex");
		// Rows are managed through vrrpOperRowStatus and written cell by cell, not by row as in
		// most tables here.
		tm.setEntryModel(new RowStatusModel("vrrpOperRowStatus"), new MtTableModel.CellBasedWrite());
		tm.setAttributes(
				//vrrpOperations
				Dialog2Utilities.createElement("ifIndex"),
				Dialog2Utilities.createElement("vrrpOperVrId"),
				Dialog2Utilities.createElement("vrrpOperAdminState"),
				Dialog2Utilities.createElement("vrrpOperState"),
				
				Dialog2Utilities.createElement("vrrpOperPriority"),
				Dialog2Utilities.createElement("hmVrrpExtOperPriority"),
				Dialog2Utilities.createElement("vrrpOperPrimaryIpAddr"),
				Dialog2Utilities.createElement("hmVrrpExtAdvertTimer"),	
				Dialog2Utilities.createElement("vrrpOperPreemptMode"),
				Dialog2Utilities.createElement("hmVrrpExtPreemptionDelay"),
				
				Dialog2Utilities.createElement("hmVrrpExtDomainId"),
				Dialog2Utilities.createElement("hmVrrpExtDomainRole"),
				
				Dialog2Utilities.createElement("vrrpOperAuthType"),
				Dialog2Utilities.createElement("vrrpOperAuthKey"),
					
				Dialog2Utilities.createElement("vrrpOperMasterIpAddr")
		);
		
		TableContainer tc = new TableContainer(tm);
		
		// No column is pinned, so these indices match the attribute order: 0 ifIndex, 2 admin
		// state, 6 primary IP, 8 preempt mode, 13 auth key.
		TableColumnModel model = tc.getTable().getColumnModel();
		
		//PortRenderer
		model.getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		//Admin
		model.getColumn(2).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		model.getColumn(2).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		
		//Address
		model.getColumn(6).setCellRenderer(new TextCellRenderer<InetAddress>(new Converter.InetAddressConverter(true)));
		model.getColumn(6).setCellEditor(new TextCellEditor<InetAddress>(new TextFieldFormat.InetAddressFormat(true)));

		//Preempt mode
		model.getColumn(8).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		model.getColumn(8).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		
		//AuthKey ASCIIFormat
		model.getColumn(13).setCellRenderer(new TextCellRenderer<>(Converter.ASCII_CONVERTER));
		// After super.init sets up the field, its document is replaced with one capped at
		// Utilities.MAX_AUTH_KEY_LEN characters, so the length limit comes from this line.
		model.getColumn(13).setCellEditor( new TextCellEditor<>(new TextFieldFormat.ASCIIFormat(16) {
			public void init(JTextField editor) {
				super.init(editor);
				editor.setDocument(new TextFieldFormat.LengthRestrictedDocument(Utilities.MAX_AUTH_KEY_LEN));
			}
		}));
		
		// A taller header leaves room for the long column titles.
		tc.getTable().setPreferredHeaderHeight(40);

		md.add(
				tc, new GridBagConstraintsExt(
						new Point(0, 1), 
						GridBagConstraintsExt.WEIGHT_ALL, 
						GridBagConstraintsExt.Anchor.north, 
						GridBagConstraintsExt.Fill.both));
		
		dp.applyModel(md);
		return dp;
	}
	
	/**
	 * VRRP domain table: per-domain status, supervisor, priority and a send-advertisements
	 * checkbox; it offers load and write only, with no row creation or removal.
	 */
	public static Component createVrrpDomainDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		MtTableModel tm = new MtTableModel();
		
		tm.setTableName("hmVrrpDomainEntry");

		tm.setAttributes(
				Dialog2Utilities.createElement("hmVrrpDomainId"),
				Dialog2Utilities.createElement("hmVrrpDomainStatus"),
				Dialog2Utilities.createElement("hmVrrpDomainSupervisorIfIndex"),
				Dialog2Utilities.createElement("hmVrrpDomainSupervisorVrid"),
				Dialog2Utilities.createElement("hmVrrpDomainSupervisorOperState"),
				Dialog2Utilities.createElement("hmVrrpDomainOperPriority"),
				Dialog2Utilities.createElement("hmVrrpDomainMemberSendAdv")
				);
		
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());

		TableContainer tc = new TableContainer(tm);
		
		//fix first column
		tc.setFixedColumns(1);
		// Column indices below are taken from the scrolling table's own column model after one
		// column has been pinned.
		TableColumnModel model = tc.getTable().getColumnModel();
		//PortRenderer
		model.getColumn(2).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		//Send Adv.
		model.getColumn(6).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		model.getColumn(6).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		
		tc.getTable().setPreferredHeaderHeight(40);

		dp.applyModel(tc);
		return dp;
	}
	
	/**
	 * Read-only VRRP statistics: three global error counters in a record, over a
	 * per-virtual-router counter table.
	 */
	public static Component createVrrpStatisticDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
		MultiDataManager md = new MultiDataManager();
		//Information
		FrameLayoutManager manager = new FrameLayoutManager(
                new FrameLayoutManager.Frame(
                    // Statistic
                		Dialog2Utilities.getString("global.string.information"),
                            new GridBagConstraintsExt(new Point(0, 0)), 0, 1, 2));
		
		RecordContainer rc = new RecordContainer(manager);
		rc.setTableName("vrrpStatistics");
		rc.setInstance(new Oid(0));
		rc.setAttributeName(
				Dialog2Utilities.createElement("vrrpRouterChecksumErrors"),
				Dialog2Utilities.createElement("vrrpRouterVersionErrors"),
				Dialog2Utilities.createElement("vrrpRouterVrIdErrors")
				);

		rc.setButtonSet(Operation.LOAD_BUTTON_SET);
		md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));
		
		MtTableModel tm = new MtTableModel();
		tm.setTableName("vrrpOperEntry");
		// Per-router counters are joined to vrrpOperEntry through the shared master index, so rows
		// follow the configured virtual routers.
		tm.addClientTable("vrrpRouterStatsEntry", "masterIndex");
		tm.setAttributes(
				Dialog2Utilities.createElement("ifIndex"),
				Dialog2Utilities.createElement("vrrpOperVrId"),
				Dialog2Utilities.createElement("vrrpStatsBecomeMaster"),
				Dialog2Utilities.createElement("vrrpStatsAdvertiseRcvd"),
				Dialog2Utilities.createElement("vrrpStatsAdvertiseIntervalErrors"),
				Dialog2Utilities.createElement("vrrpStatsAuthFailures"),
				Dialog2Utilities.createElement("vrrpStatsIpTtlErrors"),
				Dialog2Utilities.createElement("vrrpStatsPriorityZeroPktsRcvd"),
				Dialog2Utilities.createElement("vrrpStatsPriorityZeroPktsSent"),
				Dialog2Utilities.createElement("vrrpStatsInvalidTypePktsRcvd"),
				Dialog2Utilities.createElement("vrrpStatsAddressListErrors"),
				Dialog2Utilities.createElement("vrrpStatsInvalidAuthType"),
				Dialog2Utilities.createElement("vrrpStatsAuthTypeMismatch"),
				Dialog2Utilities.createElement("vrrpStatsPacketLengthErrors")
				);
		
		TableContainer tc = new TableContainer(tm);
		
		tc.getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		
		tc.getTable().setPreferredHeaderHeight(40);
		
		md.add(	tc, new GridBagConstraintsExt(
						new Point(0, 1), 
						GridBagConstraintsExt.WEIGHT_ALL, 
						GridBagConstraintsExt.Anchor.north, 
						GridBagConstraintsExt.Fill.both));
		
		dp.applyModel(md);
		
		return dp;
	}
	
	/**
	 * VRRP tracking table: per interface and VRID, the tracked object, decrement and state; rows
	 * are created and removed through the row-status column.
	 */
	public static Component createVrrpTrackingDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_REMOVE_BUTTON_SET);
		MtTableModel tm = new MtTableModel();
		
		tm.setTableName("hmVrrpTrackingEntry");
		tm.setAttributes(
				Dialog2Utilities.createElement("hmVrrpTrackIfIndex"),
				Dialog2Utilities.createElement("hmVrrpTrackVrid"),
				Dialog2Utilities.createElement("hmVrrpTrackId"),
				Dialog2Utilities.createElement("hmVrrpTrackDecrement"),
				Dialog2Utilities.createElement("hmVrrpTrackOperStatus"),
				Dialog2Utilities.createElement("hmVrrpTrackRowStatus")
				);
		
		tm.setEntryModel(new RowStatusModel("hmVrrpTrackRowStatus"), new MtTableModel.RowBasedWrite());
		
		tm.setCellEnabledModel(new SNMPCellEnabledModel(){
			@Override
			public Boolean isCellEditable(TableModel tableModel,
					int rowIndex, int columnIndex) {
				boolean editable = false;
				editable = super.isCellEditable(tableModel, rowIndex, columnIndex);
				// Model column 5, the row status, can never be edited directly; the other columns
				// follow the base SNMP model.
				if (columnIndex==5) {
					editable = false;
				}
				return editable;
			}});
		

		TableContainer tc = new TableContainer(tm);
		//fix first column
		tc.setFixedColumns(1);
		TableColumnModel model = tc.getTable().getColumnModel();
		
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		
		// With column 0 pinned, view column 3 is the one edited as an enabled-status checkbox.
		model.getColumn(3).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		model.getColumn(3).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		
		tc.getTable().setPreferredHeaderHeight(40);

		dp.applyModel(tc);
		return dp;
	}
	
	/**
	 * Shows a VLAN id as its decimal text, or "-" when the row has no VLAN, which is the case for
	 * interfaces not found in the VLAN table.
	 */
	static class VLANIDConverter<V> implements Converter<Integer> {

		public String convert(Integer value) throws Editor.InvalidValueException {
			if (value == null) {
				//no VLAN assigned
				return "-";
			} else {
				return value.toString();
			}
		}
	}
	
	/**
	 * Turns a prefix-length Gauge into a dotted netmask string through InetAddressUtility; the
	 * value must not be null, since intValue is called on it directly.
	 */
	static class CIDRNetMaskConverter<V> implements Converter<Gauge> {
		public String convert(Gauge value) throws Editor.InvalidValueException {
			return InetAddressUtility.getNetmaskFromSuffix(value.intValue()).getHostAddress();
		}
	}
	
	/**
	 * Form for a new static route: four labelled text fields whose formats come from the matching
	 * MIB columns.
	 */
	static class RoutingStaticEntryComponent extends EntryDialog.InputComponent {
		
		private JPanel panel;
		
		/**
		 * Package-private fields, read back in getInput in the fixed order destination, mask, next
		 * hop, track id.
		 */
		JTextField ipAddressTextField;
		JTextField netMaskTextField;
		JTextField nextHopTextField;
		JTextField trackIdTextField;
		
		public RoutingStaticEntryComponent() {
			panel = new JPanel();
			ipAddressTextField = new TextFieldEditor(new TextFieldFormat.MIBFormat(
					"hmAgentSwitchIpRouteStaticDestination"));
			netMaskTextField = new TextFieldEditor(new TextFieldFormat.MIBFormat(
					"hmAgentSwitchIpRouteStaticDestinationMask"));
			nextHopTextField = new TextFieldEditor(new TextFieldFormat.MIBFormat(
					"hmAgentSwitchIpRouteStaticNextHop"));
			trackIdTextField = new TextFieldEditor(new TextFieldFormat.MIBFormat(
					"hmAgentSwitchIpRouteStaticTrackId"));
			
			// Two four-row grids side by side, labels on the left and fields on the right, so each
			// label lines up with its field.
			final JPanel labels = new JPanel(new GridLayout(4, 1, 8, 8));
			final JPanel textFields = new JPanel(new GridLayout(4, 1, 3, 3));
			labels.add(new JLabel(Dialog2Utilities.getMibString("hmAgentSwitchIpRouteStaticDestination")));
			textFields.add(ipAddressTextField);
			labels.add(new JLabel(Dialog2Utilities.getMibString("hmAgentSwitchIpRouteStaticDestinationMask")));
			textFields.add(netMaskTextField);
			labels.add(new JLabel(Dialog2Utilities.getMibString("hmAgentSwitchIpRouteStaticNextHop")));
			textFields.add(nextHopTextField);
			labels.add(new JLabel(Dialog2Utilities.getMibString("hmAgentSwitchIpRouteStaticTrackId")));
			textFields.add(trackIdTextField);
			panel.add(labels);
			panel.add(textFields);
			
		} 
		
		/**
		 * The list order is what the create-button listener reads by index, so changing it here
		 * means changing the indices there.
		 */
		public Object getInput() {
			List<Object> input = new ArrayList<Object>();
			input.add(ipAddressTextField.getText());
			input.add(netMaskTextField.getText());
			input.add(nextHopTextField.getText());
			input.add(trackIdTextField.getText());
			return input;
		}

		public JComponent getComponent() {
			return panel;
		}

		/**
		 * Focus starts on the destination address field.
		 */
		public JComponent getInitialFocusComponent() {
			return ipAddressTextField;
		}
	}
}
