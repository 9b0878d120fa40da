/*
 * Builds the Swing panels for the offline configuration dialogs of a network device. Each static
 * factory calls createDataPanel with the load/write button set and the offline web-interface mode.
 * It fills that panel with one of three things: a RecordContainer holding one scalar MIB record
 * laid out in titled frames, a TableContainer over an MtTableModel for per-port values, or a
 * dedicated panel class. In a RecordContainer, the integer lists given to each
 * FrameLayoutManager.Frame choose which attribute indices appear in that frame, and setEditor uses
 * the same indices. The IGMP and GMRP dialogs subclass RecordContainer so that a write cannot
 * switch on one protocol while the other is already enabled.
 */
package com.renvaza.deviceMgmt.dialog2;

import static com.renvaza.deviceMgmt.dialog2.Dialog2Utilities.createDataPanel;
import static com.renvaza.deviceMgmt.dialog2.Dialog2Utilities.createElement;
import static com.renvaza.deviceMgmt.dialog2.Dialog2Utilities.createElementUnvisibleLabel;
import static com.renvaza.deviceMgmt.dialog2.Dialog2Utilities.createElementWithoutLabel;
import static com.renvaza.deviceMgmt.dialog2.Dialog2Utilities.createUPNFilter;
import static com.renvaza.deviceMgmt.dialog2.Dialog2Utilities.getString;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.Fill;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel.CellBasedWrite;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer.Action;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.SwitchFamily;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.MibEnum.Entry;
import com.renvaza.network.mib.constants.HM_MMP4_BASICL2_MIB;
import com.renvaza.network.mib.constants.P_BRIDGE_MIB;
import com.renvaza.network.snmp.table.EntryFilter;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

public class OfflineDialogs {

	/**
	 * The record is the scalar system group at instance 0, extended with hmTempTable row "0" so
	 * the temperature limits appear beside name, location and contact. The container goes straight
	 * into createDataPanel rather than through a later applyModel call.
	 */
	public static Component createSystemOfflineDialog(String target) {
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(
				Dialog2Utilities.getString("dialog.system.frame.systemData"), 
				new GridBagConstraintsExt(new Point(0, 0)), 0, 1, 2, 3, 4, 5)));
		rc.setTableName("system");
		rc.setInstance(new Oid(0));
		rc.addClientTable("hmTempTable", "0");
		rc.setAttributeName(createElement("sysName"),
				createElement("sysLocation"), 
				createElement("sysContact"),
				createElement("hmTempUprLimit"),
				createElement("hmTempLwrLimit")
				);
		
		return createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, rc, WebInterfaceMode.offline);
	}
	
	/**
	 * Creates the panel first, then builds the record and applies it with applyModel; the record
	 * holds only the SNTP local offset at instance 0.
	 */
	public static Component createOfflineTimeGlobalDialog(String target) {
		
		DataPanel dp = createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, WebInterfaceMode.offline);

		RecordContainer rc = new RecordContainer(new FrameLayoutManager( new FrameLayoutManager.Frame(
				getString("global.string.configuration"), new Point(0, 0), 0, 1, 2, 3, 4, 5, 6, 7 )));
		rc.setTableName( "hmNetSNTPGroup" );
		rc.setInstance(new Oid(0));
		
		rc.setAttributeName(createElement("hmNetSNTPLocalOffset"));

		dp.applyModel(rc);
		return dp;
	}
	
	public static Component createOfflineSNTPDialog(String target) {
		
		DataPanel dp = createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, WebInterfaceMode.offline);

		FrameLayoutManager manager;
		// Three frames are built here. The operation frame spans two columns at the top with full
		// weight. Client configuration at (0,1) takes indices 2 to 5, and server configuration at
		// (1,1), registered under the name "serverFrame", takes index 1.
		RecordContainer rc = new RecordContainer(manager = new FrameLayoutManager(
				new FrameLayoutManager.Frame[]{
						new FrameLayoutManager.Frame(
								getString("global.string.operation"), new GridBagConstraintsExt( new Point(0, 0), new Dimension(2, 1), GridBagConstraintsExt.WEIGHT_ALL, Fill.both), 0),
						new FrameLayoutManager.Frame(
								getString("dialog.sntp.frame.serverConfig"), "serverFrame",new GridBagConstraintsExt( new Point(1, 1),Fill.both), 1 ),
						new FrameLayoutManager.Frame(
								getString("dialog.sntp.frame.clientConfig"), new GridBagConstraintsExt(new Point(0, 1),Fill.both), 2, 3, 4, 5)
				}));
	
		rc.setTableName("hmNetSNTPGroup");
		rc.setInstance(new Oid(0));
		
		rc.setAttributeName(createElementUnvisibleLabel("hmNetSNTPStatus"),
							createElement("hmNetSNTPServerStatus"), 
							createElement("hmNetSNTPClientStatus"),
							createElement("hmNetSNTPServer"),
							createElement("hmNetSNTPServer2"),
							createElement("hmNetSNTPAcceptBroadcasts"));
		
		
		// Indices 0 to 2 are the global, server and client status, and each gets its own on/off
		// radio editor mapping MIB value 1 to on and 2 to off; a new editor instance is created on
		// every iteration.
		int[] radioButton = {0, 1, 2};
		for (int i : radioButton) {
			rc.setEditor(i, new RadioButtonEditor(new MibEnum(new Entry[] { new Entry(1, 
								getString("global.radiobutton.on.text")), new Entry(2, 
										getString("global.radiobutton.off.text")) })));
		}
		// Index 5, accept broadcasts, is shown as a checkbox instead.
		rc.setEditor(5, CheckBoxEditor.createStdCheckBoxEditor());

		// The frame is looked up by the name given in its Frame constructor above, so the two
		// strings must stay identical.
		manager.addRemaingSouthPanel("serverFrame");
		
		
		dp.applyModel(rc);
		return dp;
	}
	
	public static Component createOfflineRingCouplingDialog(String target) {
		// All layout and behaviour live in OfflineRingCoupling; this method only wraps it in an
		// offline load/write panel.
		return createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, new OfflineRingCoupling(),WebInterfaceMode.offline);
	}
	
	public static Component createOfflineRingRedundanceDialog(String target, boolean withRPC, boolean withV1, boolean withRm, boolean withVlan) {
		// The four flags are passed unchanged to OfflineRingRedundancePanel, which decides what to
		// show from them.
		return createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, new OfflineRingRedundancePanel(withRPC, withV1, withRm, withVlan),WebInterfaceMode.offline);
	}
	
	public static Component createOfflineStpGlobalDialog(String target) {
		
		DataPanel dp = createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, WebInterfaceMode.offline);

		FrameLayoutManager manager;
		RecordContainer rc = new RecordContainer(manager = new FrameLayoutManager(
						new FrameLayoutManager.Frame[]{ 
							new FrameLayoutManager.Frame(
									getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0)), 0 ),
							new FrameLayoutManager.Frame(	
									getString("dialog.stp.global.frame.configuration.text"),"configFrame", new GridBagConstraintsExt(new Point(1, 0),Fill.vertical), 1 )
							}));
		// hmSystemTable is the master table, and hmAgentStpCstConfigGroup is joined on masterIndex
		// so the bridge max age sits in the same record as the STP switch.
		rc.setTableName("hmSystemTable");
		rc.addClientTable("hmAgentStpCstConfigGroup","masterIndex");
		rc.setInstance(new Oid(0));

		rc.setAttributeName(createElementUnvisibleLabel("hmSysStpEnable"),
				createElement("hmAgentStpCstBridgeMaxAge"));

		rc.setEditor(0, new RadioButtonEditor(new MibEnum(new Entry[]{new Entry(1, 
				getString("global.radiobutton.on.text")), new Entry(2, 
						getString("global.radiobutton.off.text"))})));

		
		// The configuration frame's width is pinned to 200 while its preferred height is kept. The
		// same Dimension is set as minimum, maximum and preferred size, so the layout can neither
		// stretch nor shrink that frame horizontally. This needs the panel the manager created in
		// the constructor above.
		JPanel configPanel = manager.getPanelforName("configFrame");
		Dimension d = configPanel.getPreferredSize();
		d.width = 200;
		configPanel.setMinimumSize(d);
		configPanel.setMaximumSize(d);
		configPanel.setPreferredSize(d);
		
		dp.applyModel(rc);
		return dp;
	}
	
	public static Component createOfflineVlanGlobalDialog(String target, String GVRP) {
		
		DataPanel dp = createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, WebInterfaceMode.offline);

		RecordContainer rc = new RecordContainer(new FrameLayoutManager( new FrameLayoutManager.Frame(
				getString("global.string.configuration"), new Point(0, 0), 0, 1 )));
		rc.setTableName( "hmFwdPriorityConfiguration" );
		rc.setInstance(new Oid(0));

		List<BaseElement> elements = new ArrayList<BaseElement>();
		elements.add(createElement("hmPrioVlan0TagTransparentMode"));
		// GVRP is tested with equals on the parameter, so only the exact string "withGVRP" adds
		// the GVRP attribute and its client table, and a null argument throws
		// NullPointerException.
		if (GVRP.equals("withGVRP")){
			rc.addClientTable("dot1qBase","masterIndex");
			elements.add(createElement("dot1qGvrpStatus"));
		}
		
		// The list is copied into an array because setAttributeName takes BaseElement values.
		// dot1qGvrpStatus only exists at index 1 when it was added, which is why the editor below
		// is guarded by the same test.
		BaseElement[] elementsArray = new BaseElement[elements.size()];
		elements.toArray(elementsArray);
		
		rc.setAttributeName( elementsArray );

		rc.setEditor(0,CheckBoxEditor.createStdCheckBoxEditor());
		
		if (GVRP.equals("withGVRP")){
			rc.setEditor(1,CheckBoxEditor.createStdCheckBoxEditor());
		}
		
		dp.applyModel(rc);
		return dp;
	}
	
	public static Component createOfflineVlanPortDialog(String target, String GVRP) {
		
		DataPanel dp = createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, WebInterfaceMode.offline);
		MtTableModel tm;
		// The table has one row per ifEntry, joined with dot1qPortVlanEntry on masterIndex and
		// narrowed by the UPN filter built with IFTYPE_OTHER_LAG_VLAN_FILTER. A CellBasedWrite
		// entry model is used for writes.
		tm = new MtTableModel();
		tm.setTableName("ifEntry");
		TableRowSorter<MtTableModel> sorter =  createUPNFilter(tm, EntryFilter.IFTYPE_OTHER_LAG_VLAN_FILTER);
		tm.addClientTable("dot1qPortVlanEntry","masterIndex");
		tm.setEntryModel(null, new CellBasedWrite());
		
		List<BaseElement> elements = new ArrayList<BaseElement>();
		elements.add(createElement("ifIndex"));
		elements.add(createElement("dot1qPvid"));
		elements.add(createElement("dot1qPortAcceptableFrameTypes"));
		if (GVRP.equals("withGVRP")){
			elements.add(createElement("dot1qPortGvrpStatus"));
		}
		
		BaseElement[] elementsArray = new BaseElement[elements.size()];
		elements.toArray(elementsArray);
		
		tm.setAttributes(elementsArray);

		TableContainer tc = new TableContainer( tm 	);
		// The first attribute, ifIndex, moves into the fixed table and is rendered as a port, so
		// the main table's column indices are the attribute index minus one. For example, main
		// column 2 is attribute 3, dot1qPortGvrpStatus, which only exists in the GVRP variant.
		tc.setFixedColumns( 1 );
		TableColumnModel model = tc.getTable().getColumnModel();
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer( new TextCellRenderer.PortCellRenderer()); 
		if (GVRP.equals("withGVRP")){
			model.getColumn(2).setCellEditor( CheckBoxCellEditor.getEnabledStatusInstance());
			model.getColumn(2).setCellRenderer( CheckBoxCellRenderer.getEnabledStatusInstance() );
		}
		
		
		tc.getTable().setPreferredHeaderHeight(50);
		// Both tables get the same sorter instance, so sorting or filtering keeps the fixed port
		// column aligned with the data rows.
		tc.getTable().setRowSorter(sorter);
		tc.getFixedTable().setRowSorter(sorter);

		dp.applyModel(tc);
		return dp;
	}
	
	public static Component createOfflineLldpDialog(String target) {
		
		// Only the LLDP admin status is shown, as an unlabelled on/off radio editor at instance 0,
		// and the record is passed directly into createDataPanel.
		RecordContainer rc = new RecordContainer(new FrameLayoutManager( new FrameLayoutManager.Frame(
				getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0)), 0) ));
		rc.setInstance(new Oid(0));
		rc.setAttributeName(createElementWithoutLabel( "hmLLDPAdminStatus" ));

		rc.setEditor(0, new RadioButtonEditor(new MibEnum(new Entry[]{new Entry(1, 
				getString("global.radiobutton.on.text")), new Entry(2, 
						getString("global.radiobutton.off.text"))})));

		return createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, rc, WebInterfaceMode.offline);
	}
	
	public static Component createOfflineACDDialog(String target) {
		
		DataPanel dp = createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, WebInterfaceMode.offline);

		RecordContainer rc = new RecordContainer(new FrameLayoutManager( new FrameLayoutManager.Frame(
				getString("global.string.configuration"), new Point(0, 0), 0 )));
		rc.setTableName( "hmNetACDGroup" );
		rc.setInstance(new Oid(0));
		rc.setAttributeName(createElement("hmNetACDStatus"));
		// The record also receives the load/write button set that the panel was created with.
		rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);

		dp.applyModel(rc);
		return dp;
	}
	
	public static Component createOfflinePortUtilizationDialog(String target) {
		
		DataPanel dp = createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, WebInterfaceMode.offline);
		 MtTableModel tm     = new MtTableModel();
		 TableRowSorter<MtTableModel> sorter =  createUPNFilter(tm, EntryFilter.IFTYPE_OTHER_LAG_VLAN_FILTER);
		 tm.setTableName("ifEntry");
		 // hmInterfaceEntry is joined by the expression string given here instead of the plain
		 // masterIndex key used elsewhere in this class.
		 tm.addClientTable("hmInterfaceEntry","1 \".\" + masterIndex +");
		 tm.setEntryModel(null, new CellBasedWrite());
		 tm.setAttributes( createElement("ifIndex"),
				 createElement("hmIfaceUtilizationAlarmLowerThreshold"),
				 createElement("hmIfaceUtilizationAlarmUpperThreshold") 
		);
		 
		 TableContainer tc = new TableContainer( tm 	);
		 tc.setFixedColumns( 1 );
		 tc.getTable().setRowSorter(sorter);
		 tc.getFixedTable().setRowSorter(sorter);
		 tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer( new TextCellRenderer.PortCellRenderer()); 
		 // Main columns 0 and 1 hold the lower and upper utilization thresholds. Each gets a
		 // converter for display and a format for editing, built with the same four arguments so
		 // the shown value and the edited value use identical scaling.
		 tc.getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer<Integer>( new Converter.DecimalConverter(1000, 1, 2, 2) ) ); 
		 tc.getTable().getColumnModel().getColumn(0).setCellEditor(new TextCellEditor<>( new TextFieldFormat.DecimalFormat(1000, 1, 2, 2)));
		 tc.getTable().getColumnModel().getColumn(1).setCellRenderer(new TextCellRenderer<Integer>( new Converter.DecimalConverter(1000, 1, 2, 2) ) ); 
		 tc.getTable().getColumnModel().getColumn(1).setCellEditor(new TextCellEditor<>( new TextFieldFormat.DecimalFormat(1000, 1, 2, 2)));

		 dp.applyModel(tc);
		 return dp;
	}
	
	public static Component createOfflineBridgeBasicDialog(String target, SwitchFamily switchFamily) {
		
		DataPanel dp = createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, WebInterfaceMode.offline);

		RecordContainer rc = new RecordContainer(new FrameLayoutManager( new FrameLayoutManager.Frame(
				getString("dialog.bridge_basic.frame.configuration"), new Point(0, 0), 0, 1, 2, 3, 4, 5, 6 )));
		// Unlike the other records here, this one uses instance 1, with the aging-timeout entry as
		// master and two system groups joined on masterIndex.
		rc.setInstance(new Oid(1));
	
		rc.setTableName( "hmAgentSwitchAddressAgingTimeoutEntry" );
		rc.addClientTable("hmSystemTable","masterIndex");
		rc.addClientTable("hmSysSwitchGroup","masterIndex");
		rc.setAttributeName(
				createElement("hmAgentSwitchAddressAgingTimeout"),
				createElement("hmSysFlowControl"),
				createElement("hmSysSwitchLearning"),
				createElement("hmSysSwitchMRU"),
				createElement("hmSysSwitchAddressRelearnDetection"),
				createElement("hmSysSwitchAddressRelearnThreshold"),
				createElement("hmSysSwitchDuplexMismatchDetection")
				);
		
		// selectable MTU sizes depend on the switch chip family
		List<Entry> mtuEntries = new ArrayList<Entry>();
		// 1522 is always offered. Prestera_DX and Prestera_EX add 1552, giving two choices, and
		// Prestera_XCAT adds 1552 and 9022, giving three. Every other family adds 1632. A null
		// switchFamily throws NullPointerException at the switch statement.
		mtuEntries.add(new Entry(1522, "1522"));
		switch (switchFamily){
			case Prestera_DX: case Prestera_EX:
				mtuEntries.add(new Entry(1552, "1552")); break;
			case Prestera_XCAT:
				mtuEntries.add(new Entry(1552, "1552"));
				mtuEntries.add(new Entry(9022, "9022"));break;
			default:
				mtuEntries.add(new Entry(1632, "1632"));
		}
		
		// Flow control, learning, relearn detection and duplex-mismatch detection become
		// checkboxes, and index 3 (MRU) offers the MTU list as radio buttons. Indices 0 and 5,
		// aging timeout and relearn threshold, get no setEditor call here.
		rc.setEditor( 1, CheckBoxEditor.createStdCheckBoxEditor());
		rc.setEditor( 2, CheckBoxEditor.createStdCheckBoxEditor());
		rc.setEditor( 3, new RadioButtonEditor( new MibEnum(mtuEntries.toArray(new Entry[0]))));
		rc.setEditor( 4, CheckBoxEditor.createStdCheckBoxEditor());
		rc.setEditor( 6, CheckBoxEditor.createStdCheckBoxEditor());

		dp.applyModel(rc);
		return dp;
	}
	
	public static Component createOfflineRoutingGlobal(String target) {
		
		DataPanel dp = createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, WebInterfaceMode.offline);

		RecordContainer rc = new RecordContainer(new FrameLayoutManager( new FrameLayoutManager.Frame(
				getString("global.string.operation"), new Point(0, 0), 0 )));
		rc.setInstance(new Oid(0));
		rc.setTableName("hmAgentSwitchIpGroup");

		// The routing mode is the record's only attribute, shown without a visible label as an
		// on/off radio pair.
		rc.setAttributeName(createElementUnvisibleLabel("hmAgentSwitchIpRoutingMode"));

		rc.setEditor(0, new RadioButtonEditor(new MibEnum(new Entry[]{new Entry(1, 
						getString("global.radiobutton.on.text")), new Entry(2, 
								getString("global.radiobutton.off.text"))})));

		dp.applyModel(rc);
		return dp;
	}
	
	public static Component createOfflineIGMPDialog(String target) {
		
		DataPanel dp = createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, WebInterfaceMode.offline);

		// IGMP snooping must not be enabled while GMRP is enabled
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(
				new FrameLayoutManager.Frame[]{
						new FrameLayoutManager.Frame(
								getString("global.string.operation"), new GridBagConstraintsExt( new Point(0, 0), GridBagConstraintsExt.Fill.both), 0),
						new FrameLayoutManager.Frame(
								getString("dialog.igmpMulticast.frame.querier"), new Point(1, 0), 1, 2 )
				})) {
					// The flag is set in doAction1 and read in postAction1, so for a write the two
					// must run in that order for the message to match the blocked write.
					private boolean error = false;
			@Override
			public void doAction1(Action action) throws Exception {
				// Only writes are checked; load and other operations go straight to the
				// superclass.
				if (action.getOperation().equals(Operation.WRITE)) {
					int gmrpStatus = P_BRIDGE_MIB.DOT1_D_GMRP_STATUS.DISABLED;
					// If the scalar comes back null, unboxing it throws NullPointerException,
					// which is caught here. The DISABLED default then stays in place, so the write
					// is allowed.
					try {
						gmrpStatus = (Integer)MibTableUtilities.getScalarVariable(getAgent(), "dot1dGmrpStatus");  
					} catch (NullPointerException ex) {}
					// Suppose GMRP reads ENABLED and the editor holds 1 (on): the error flag is
					// set and super.doAction1 is skipped, so nothing is written. With the editor
					// at 2 (off), or GMRP disabled, the write goes ahead.
					if (gmrpStatus == P_BRIDGE_MIB.DOT1_D_GMRP_STATUS.ENABLED.intValue() && ((Integer)getEditor(0).getValue()).intValue() == 1) {
						error = true;
					} else {
						error = false;
						super.doAction1(action);
					}
				} else {
					super.doAction1(action);
				}
			}

			@Override
			public void postAction1(Action action) {
				// After a blocked write, a message is shown and the snooping editor is reset to
				// DISABLE. The superclass postAction1 runs for every action either way.
				if (action.getOperation().equals(Operation.WRITE) && error) {
					OptionPane.showMessageDialog(this.getComponent(), "GMRP is enabled, IGMP can not be enabled");
					this.getEditor(0).setValue(HM_MMP4_BASICL2_MIB.HM_AGENT_SWITCH_IGMP_SNOOPING_ADMIN_MODE.DISABLE);
				}
				super.postAction1(action);
			}
		};
		rc.setTableName( "hmAgentSwitchIGMPSnoopingGroup" );
		rc.setInstance(new Oid(0));
		rc.addClientTable("hmIGMPQuerierGroup", "masterIndex");
		
		rc.setAttributeName(
				createElementUnvisibleLabel("hmAgentSwitchIGMPSnoopingAdminMode"),
				createElement("hmIGMPQuerierStatus"), 
				createElement("hmIGMPQuerierProtocolVersion")
				);
		
		// The function editor is laid out horizontally. BoxLayout must be given the same container
		// it is installed on, which is why functionEditor appears twice in this call.
		RadioButtonEditor functionEditor = new RadioButtonEditor(new MibEnum(new Entry[]{new Entry(1, 
				getString("global.radiobutton.on.text")), new Entry(2, 
						getString("global.radiobutton.off.text"))}));	
		functionEditor.setLayout( new BoxLayout(functionEditor,BoxLayout.X_AXIS) );
		rc.setEditor( 0, functionEditor);
		rc.setEditor( 1, CheckBoxEditor.createStdCheckBoxEditor());
		// The querier protocol version is offered as values 1, 2 and 3, each labelled with its own
		// number.
		rc.setEditor( 2, new RadioButtonEditor(new MibEnum(new Entry[]{new Entry(1, "1"), new Entry(2, "2"),
				new Entry(3, "3")})));
		
		dp.applyModel(rc);
		return dp;
	}
	
	public static Component createOfflineGMRPDialog(String target) {
		
		DataPanel dp = createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, WebInterfaceMode.offline);

		// GMRP must not be enabled while IGMP snooping is enabled
		RecordContainer rc = new RecordContainer(new FrameLayoutManager( new FrameLayoutManager.Frame(
				getString("global.string.operation"), new Point(0, 0), 0 ))) {
			private boolean error = false;
			@Override
			public void doAction1(Action action) throws Exception {
				if (action.getOperation().equals(Operation.WRITE)) {
					// Unlike the IGMP check, the result is unboxed without catching
					// NullPointerException, so a null reading leaves doAction1 with that
					// exception.
					int igmpStatus = (Integer)MibTableUtilities.getScalarVariable(getAgent(), "hmAgentSwitchIGMPSnoopingAdminMode");  
					// If IGMP snooping reads ENABLE and the editor holds 1, the write is skipped
					// and the flag is set. In every other case the flag is cleared and the write
					// goes through the superclass.
					if (igmpStatus == HM_MMP4_BASICL2_MIB.HM_AGENT_SWITCH_IGMP_SNOOPING_ADMIN_MODE.ENABLE.intValue() && ((Integer)getEditor(0).getValue()).intValue() == 1) {
						error = true;
					} else {
						error = false;
						super.doAction1(action);
					}
				} else {
					super.doAction1(action);
				}
			}

			@Override
			public void postAction1(Action action) {
				if (action.getOperation().equals(Operation.WRITE) && error) {
					// The message text comes from the resource bundle, and the editor is reset to
					// DISABLED before the superclass postAction1 runs.
					OptionPane.showMessageDialog(this.getComponent(), Dialog2Utilities.getString("dialog.gmrp.errorMessage.igmpEnabled"));
					this.getEditor(0).setValue(P_BRIDGE_MIB.DOT1_D_GMRP_STATUS.DISABLED);
				}
				super.postAction1(action);
			}
		};
		rc.setInstance(new Oid(0));
		rc.setTableName( "dot1dExtBase" );
		rc.setInstance(new Oid(0));
		rc.setAttributeName( createElementUnvisibleLabel("dot1dGmrpStatus"));
		rc.setButtonSet( Operation.LOAD_WRITE_BUTTON_SET );

		rc.setEditor(0, new RadioButtonEditor(new MibEnum(new Entry[]{new Entry(1, 
				getString("global.radiobutton.on.text")), new Entry(2, 
						getString("global.radiobutton.off.text"))})));

		dp.applyModel(rc);
		return dp;
	}
}
