/*
 * Builds the device dialogs for switch management as static factory methods. Each one returns a
 * Swing Component, in most cases a DataPanel from Dialog2Utilities.createDataPanel holding a
 * button set of SNMP operations. The methods fill it with RecordContainers for scalar groups (read
 * at one instance), TableContainers over MtTableModels for SNMP tables, MultiDataManagers stacking
 * both, or a ready-made panel class. Extra buttons make SNMP sets through runInBackground:
 * doInBackground does the set and done usually starts an asynchronous LOAD. Several containers
 * override preAction1, doAction1 and postAction1 and carry state between these steps in fields or
 * in UserData.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.components.table.editable.TableCellChangedRenderer;
import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.DataLoader;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.deviceMgmt.HmProduct;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.Browser;
import com.renvaza.deviceMgmt.basedialog.ButtonArea;
import com.renvaza.deviceMgmt.basedialog.CellConditionEnabledModel;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.EntryDialog;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.NoMoreEntriesAllowedException;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.Platform4Model;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.RecordCreateManager;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.SNMPCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TabbedPaneManager;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.TableModelWriterAdapter;
import com.renvaza.deviceMgmt.basedialog.UserData;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextAreaEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.filter.BaseUPNFilter;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.renderer.ImageCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.ComboBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.dialog.ModelPassword;
import com.renvaza.deviceMgmt.dialog.ModelTime;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.HTMLPanel;
import com.renvaza.deviceMgmt.utils.ProductVersion;
import com.renvaza.deviceMgmt.utils.SwitchFamily;
import com.renvaza.deviceMgmt.utils.SwitchSpeed;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.deviceMgmt.wizard.portSec.PortSecWizard;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.HMPLATFORM4;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.mib.constants.HM_MMP4_BASICL2_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.EntryFilter;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Every member is static. The public create methods each return a finished Component, and the
 * nested classes supply the converters, text formats, table models, enabled models and containers
 * those dialogs plug in.
 */
public class L2Dialogs {

    /**
     * Shows a page rendered by the device instead of SNMP fields. The Browser fetches the system
     * information HTML with GET and shows it in its own HTMLPanel, so the panel offers only load
     * buttons and nothing is written back.
     */
    public static Component createSystemInformation(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
		Browser browser = new Browser(dp, Browser.Buttons.SEARCH_DOWNLOAD_BUTTON_SET);
		browser.setMode(new Browser.HTMLMode("/base/system/systemInfo.html", ":", true, "GET", (HTMLPanel) browser.getComponent()));
		dp.applyModel(browser);
		return dp;
	}

	/**
	 * Same HTML browser layout as the system information page, plus a main button that clears the
	 * log on the device and then reloads the page, so the emptied log is what the user sees.
	 */
	public static Component createEventLog(String target) {
		// Declared final because the button listener and the anonymous background runner both
		// refer to dp.
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
		Browser browser = new Browser(dp, Browser.Buttons.SEARCH_DOWNLOAD_BUTTON_SET);
		browser.setMode(new Browser.HTMLMode("/base/system/event_log.html", ":", true, "GET", (HTMLPanel) browser.getComponent()));
		dp.applyModel(browser);
		JButton logFileDeleteButton = new JButton(Dialog2Utilities.getString("dialog.reboot.button.deletelog.text"));
		logFileDeleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The SNMP set to hmFSAction happens in doInBackground. Only after it has finished
				// does done start an asynchronous LOAD, so the reloaded page never shows the log
				// from before the clear.
				dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {

					@Override
					public Void doInBackground() throws Exception {
						// hmFSAction.LOG_CLEAR
						MibTableUtilities.setScalarVariable(dp.getAgent(), "hmFSAction",
								HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION.LOG_CLEAR);

						return null;
					}

					@Override
					public void done(Void v) {
						dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
					}
				});
			}
		});
		dp.getButtonArea().addToMainButtons(logFileDeleteButton);
		return dp;
	}

	/**
	 * Combines a scalar on/off switch for remote management access with a row-status table of at
	 * most 16 permitted networks. The record carries its own load/write buttons, while the outer
	 * panel uses the record button set for the table.
	 */
	public static Component createManagementAccess(String target, WebInterfaceMode mode) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET, mode);
		MultiDataManager md = new MultiDataManager();

		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities
				.getString("global.string.operation"), new Point(0, 0), 0)));
		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hmRMAOperation"));
		// Radio values 1 and 2 are the SNMP values written for on and off. Only these two choices
		// are offered.
		rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
				new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")))));
		// Instance 0 is the suffix of a scalar object, so the record reads and writes a single
		// value.
		rc.setInstance(new Oid(0));
		rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
		md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

		MtTableModel tm = new MtTableModel(Dialog2Utilities.createElement("hmRMAIndex"), Dialog2Utilities.createElement("hmRMAIpAddr"),
				Dialog2Utilities.createElement("hmRMANetMask"), Dialog2Utilities.createElement("hmRMASrvHttp"),
				Dialog2Utilities.createElement("hmRMASrvHttps"), Dialog2Utilities.createElement("hmRMASrvSnmp"),
				Dialog2Utilities.createElement("hmRMASrvTelnet"), Dialog2Utilities.createElement("hmRMASrvSsh"),
				Dialog2Utilities.createElement("hmRMARowStatus"));
		MtTableModel.RowBasedWrite writeableModel = new MtTableModel.RowBasedWrite(new MtTableModel.RowBasedWrite.WriteMode(true, false));
		// hmRMARowStatus drives creation and removal of rows. The entry model caps the table at 16
		// entries, so creating a seventeenth row is refused by the model.
		tm.setEntryModel(new RowStatusModel("hmRMARowStatus"), writeableModel);
		tm.getEntryModel().setMaxEntryCount(16);
		TableContainer tc = new TableContainer(tm);
		// checkbox columns
		int[] checkBoxColumns = { 3, 4, 5, 6, 7, 8 };
		for (int col : checkBoxColumns) {
			tc.getTable().getColumnModel().getColumn(col).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
			tc.getTable().getColumnModel().getColumn(col).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		}
		md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north,
				GridBagConstraintsExt.Fill.both));

		dp.applyModel(md);
		return dp;
	}

	/**
	 * Overload that keeps software toggling enabled by passing toggleSW as true to the full
	 * variant.
	 */
	public static Component createSoftwareDialog(String target, boolean tftpUpdate, boolean useSecure, String separator) {
		return createSoftwareDialog(target, tftpUpdate, useSecure, true, separator);
	}

	public static Component createSoftwareDialog(String target, boolean tftpUpdate, boolean useSecure, boolean toggleSW, String separator) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
		SoftwarePanel softwarePanel = new SoftwarePanel(tftpUpdate, useSecure, separator, toggleSW);
		dp.applyModel(softwarePanel);
		return dp;
	}

	/**
	 * Shows the agent trap log as a read-only table. The clear button writes 1 to
	 * hmAgentClearTrapLog in the background, and done then calls dp.load, so the emptied log
	 * replaces the old rows.
	 */
	public static Component createSystemInfo(String target) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
		JButton clearButton = new JButton(Dialog2Utilities.getString("dialog.systemInfo.button.clear.text"));
		dp.getButtonArea().addToMainButtons(clearButton);

		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {

					@Override
					public Void doInBackground() throws Exception {
						MibTableUtilities.setScalarVariable(dp.getAgent(), "hmAgentClearTrapLog", new Integer(1));
						return null;
					}

					@Override
					public void done(Void v) {
						dp.load();
					}
				});
			}
		});

		MtTableModel tm = new MtTableModel(Dialog2Utilities.createElement("hmAgentTrapLogIndex"),
				Dialog2Utilities.createElement("hmAgentTrapLogSystemTime"), Dialog2Utilities.createElement("hmAgentTrapLogTrap"));
		TableContainer tc = new TableContainer(tm);
		dp.applyModel(tc);

		return dp;
	}

	/**
	 * The panel decides its content; noMSTP is passed straight through to StpGlobalPanel.
	 */
	public static Component createStpGlobalDialog(String target, boolean noMSTP) {
		return Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, new StpGlobalPanel(noMSTP));
	}

	public static Component createStpPortDialog(String target, boolean withDRSTP) {
		return Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, new StpPortPanel(withDRSTP));
	}

	/**
	 * MSTP uses the record button set because the panel manages its own load and write per part.
	 */
	public static Component createMstpDialog(String target) {
		return Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET, new MstpPanel());
	}

	/**
	 * Both option strings are handed to PortConfigTable unchanged; the table decides which columns
	 * to show.
	 */
	public static Component createPortConfigDialog(String target, String cableCrossing, String flowControl) {
		return Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, new PortConfigTable(cableCrossing, flowControl));
	}

	/**
	 * With encryption the panel can also load the current settings; without it only the write
	 * button set is offered.
	 */
	public static Component createPasswordDialog(String target, ModelPassword passwd, boolean encryption) {
		return Dialog2Utilities.createDataPanel(target, encryption ? Operation.LOAD_WRITE_BUTTON_SET : Operation.WRITE_BUTTON_SET,
				new PasswdPanel(passwd, encryption));
	}

	/**
	 * Overview dialog assembled from panels passed in by the caller. The periodic reloader set to
	 * 100 keeps the shown data refreshed without the user pressing load.
	 */
	public static Component createSystemDialog(String target, AbstractContainer alarmPanel, JPanel imagePanel,
                                                AbstractContainer hotNewsPanel, boolean displayDeviceInMiddle) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, new OverviewPanel(alarmPanel,
                imagePanel, hotNewsPanel, displayDeviceInMiddle));
		dp.setPeriodicReloader(100);
		return dp;
	}

	/**
	 * Same periodic reload as the older overview, but with separate status, view and info panels.
	 */
	public static Component createNewSystemDialog(String target, AbstractContainer deviceStatusPanel,
	                                              AbstractContainer deviceViewPanel, AbstractContainer deviceInfoPanel) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, new SystemPanel(deviceStatusPanel,
                deviceViewPanel, deviceInfoPanel));
		dp.setPeriodicReloader(100);
		return dp;
	}

	/**
	 * When writeable, the load-only panel made first is replaced by one with load and write
	 * buttons. The create and edit buttons are bound to that second panel. The same
	 * AddressFilterTable becomes the model in both cases.
	 */
	public static Component createStaticAddressTableDialog(String target, boolean showVlanId, boolean writeable) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
		AddressFilterTable addressFilterTable = new AddressFilterTable(showVlanId, writeable);
		if(writeable) {
			dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
			dp.getButtonArea().addToMainButtons(addressFilterTable.getCreateButton(dp));
			dp.getButtonArea().addToMainButtons(addressFilterTable.getEditButton(dp));
		}
		dp.applyModel(addressFilterTable);
		return dp;
	}

	/**
	 * Bridge basics for the whole switch. dot1dBase is the main group at instance 0, and the aging
	 * timeout, system table and switch group are joined as client tables, so all eight objects
	 * load and write as one record.
	 */
	public static Component createBridgeBasicDialog(String target, SwitchFamily switchFamily) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities
				.getString("dialog.bridge_basic.frame.configuration"), new Point(0, 0), 0, 1, 2, 3, 4, 5, 6, 7)));
		rc.setInstance(new Oid(0));
		rc.setTableName("dot1dBase");
		// The second argument is the instance key used in each client table: the literal "1" here
		// and "masterIndex" for the other two.
		rc.addClientTable("hmAgentSwitchAddressAgingTimeoutEntry", "1");
		rc.addClientTable("hmSystemTable", "masterIndex");
		rc.addClientTable("hmSysSwitchGroup", "masterIndex");
		rc.setAttributeName(Dialog2Utilities.createElement("dot1dBaseBridgeAddress"),
				Dialog2Utilities.createElement("hmAgentSwitchAddressAgingTimeout"),
				Dialog2Utilities.createElement("hmSysFlowControl"), Dialog2Utilities.createElement("hmSysSwitchLearning"),
				Dialog2Utilities.createElement("hmSysSwitchMRU"), Dialog2Utilities.createElement("hmSysSwitchAddressRelearnDetection"),
				Dialog2Utilities.createElement("hmSysSwitchAddressRelearnThreshold"),
				Dialog2Utilities.createElement("hmSysSwitchDuplexMismatchDetection"));

		// MRU choices depend on the switch chip family. 1522 is always offered; DX and EX add
		// 1552, XCAT adds 1552 and 9022, and any other family gets 1632. For example a
		// Prestera_XCAT switch shows 1522, 1552 and 9022 as radio buttons.
		List<MibEnum.Entry> mtuEntries = new ArrayList<MibEnum.Entry>();
		mtuEntries.add(new MibEnum.Entry(1522, "1522"));

		switch (switchFamily) {
		case Prestera_DX:
		case Prestera_EX:
			mtuEntries.add(new MibEnum.Entry(1552, "1552"));
			break;
		case Prestera_XCAT:
			mtuEntries.add(new MibEnum.Entry(1552, "1552"));
			mtuEntries.add(new MibEnum.Entry(9022, "9022"));
			break;
		default:
			mtuEntries.add(new MibEnum.Entry(1632, "1632"));
			break;
		}

		// Editor indexes follow the attribute order above: 2 flow control, 3 learning, 4 MRU, 5
		// relearn detection and 7 duplex mismatch. Indexes 0, 1 and 6 (bridge address, aging
		// timeout, relearn threshold) keep their default editors.
		rc.setEditor(2, CheckBoxEditor.createStdCheckBoxEditor());
		rc.setEditor(3, CheckBoxEditor.createStdCheckBoxEditor());
		rc.setEditor(4, new RadioButtonEditor(new MibEnum(mtuEntries.toArray(new MibEnum.Entry[0]))));
		rc.setEditor(5, CheckBoxEditor.createStdCheckBoxEditor());
		rc.setEditor(7, CheckBoxEditor.createStdCheckBoxEditor());
		dp.applyModel(rc);
		return dp;
	}

	/**
	 * Reduced variant of the bridge dialog without flow control, learning and MRU. The attribute
	 * list is shorter, so the check box indexes shift: 2 is relearn detection and 4 is duplex
	 * mismatch detection.
	 */
	public static Component createSwitchGlobalBasicDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities
				.getString("dialog.bridge_basic.frame.configuration"), new Point(0, 0), 0, 1, 2, 3, 4)));
		rc.setInstance(new Oid(0));
		rc.setTableName("dot1dBase");
		rc.addClientTable("hmAgentSwitchAddressAgingTimeoutEntry", "1");
		rc.addClientTable("hmSysSwitchGroup", "masterIndex");
		rc.setAttributeName(Dialog2Utilities.createElement("dot1dBaseBridgeAddress"),
				Dialog2Utilities.createElement("hmAgentSwitchAddressAgingTimeout"),
				Dialog2Utilities.createElement("hmSysSwitchAddressRelearnDetection"),
				Dialog2Utilities.createElement("hmSysSwitchAddressRelearnThreshold"),
				Dialog2Utilities.createElement("hmSysSwitchDuplexMismatchDetection"));

		rc.setEditor(2, CheckBoxEditor.createStdCheckBoxEditor());
		rc.setEditor(4, CheckBoxEditor.createStdCheckBoxEditor());
		dp.applyModel(rc);
		return dp;
	}

	/**
	 * Global ingress and egress broadcast limiter switches above a per-interface rate table. The
	 * record's three elements are split across two frames: the ingress frame holds enable and
	 * mode, the egress frame holds the broadcast limiter mode.
	 */
	public static Component createBroadcastLimiterDialog(String target, WebInterfaceMode mode) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
		MultiDataManager md = new MultiDataManager();

		// The egress frame gets the name bcPanel so addRemaingSouthPanel can refer to it further
		// down.
		FrameLayoutManager manager = new FrameLayoutManager(new FrameLayoutManager.Frame[] {
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.broadcastLimiter.frame.ingress"),
						new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.both), 0, 1),
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.broadcastLimiter.frame.egress"), "bcPanel",
						new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.both), 2) });
		RecordContainer rc = new RecordContainer(manager);
		rc.setTableName("hmSystemTable");
		rc.setInstance(new Oid(0));
		rc.addClientTable("hmIngressLimiterGroup", "0");
		// hmBcastLimiterMode gets explicit label and editor constraints with 52-pixel side insets,
		// so its label and editor sit inside the egress frame instead of the default label/editor
		// columns.
		rc.setAttributeName(
				new RecordContainer.Element("hmIngressLimiterEnable", Dialog2Utilities.getString("global.string.operation")),
				Dialog2Utilities.createElement("hmIngressLimiterMode"),
				new RecordContainer.Element("hmBcastLimiterMode", new GridBagConstraintsExt(new Point(0, 0), new Insets(0, 52, 0, 0),
						GridBagConstraintsExt.Anchor.line_start), new GridBagConstraintsExt(new Point(1, 0), new Insets(0, 0, 0, 52),
						GridBagConstraintsExt.Anchor.center),
						Dialog2Utilities.getString("global.string.operation")));
		rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);

		// Elements 0 and 2 are on/off switches with values 1 and 2. Element 1 chooses between the
		// mode values 2 (BC) and 3 (BC+MC), the only two values offered.
		int[] radioButtons = { 0, 2 };
		for (int i : radioButtons) {
			rc.setEditor(i, new RadioButtonEditor(new MibEnum(new MibEnum.Entry(1, Dialog2Utilities
					.getString("global.radiobutton.on.text")), new MibEnum.Entry(2, Dialog2Utilities
					.getString("global.radiobutton.off.text")))));
		}
		rc.setEditor(1, new RadioButtonEditor(new MibEnum(new MibEnum.Entry(2, "BC"), new MibEnum.Entry(3, "BC+MC"))));
		// Must run after the frames are defined, because it refers to the frame named bcPanel.
		manager.addRemaingSouthPanel("bcPanel");

		md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

		MtTableModel tm = new MtTableModel();
		tm.setTableName("hmInterfaceEntry");
		// No entry model is given, so rows cannot be created here; existing interface rows are
		// written row by row.
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		tm.setAttributes(Dialog2Utilities.createElement("hmIfaceID"), Dialog2Utilities.createElement("hmIfaceIngressLimiterRate"),
				Dialog2Utilities.createElement("hmIfaceBcastLimit"));
		TableContainer tc = new TableContainer(tm);

		// Column 0 holds hmIfaceID and is shown as a port name through the port renderer.
		TextCellRenderer<Integer> portCellRenderer = new TextCellRenderer.PortCellRenderer();
		tc.getTable().getColumnModel().getColumn(0).setCellRenderer(portCellRenderer);
		tc.getTable().setPreferredHeaderHeight(50);
		md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north,
				GridBagConstraintsExt.Fill.both));

		dp.applyModel(md);
		return dp;
	}

	public static Component createIGMPDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		// IGMPPanel supplies all elements; the dialog only wraps it with load and write buttons.
		IGMPPanel igmp = new IGMPPanel();
		dp.applyModel(igmp);
		return dp;
	}

	/**
	 * Basic IGMP variant with the same wrapping as createIGMPDialog.
	 */
	public static Component createIGMPBasicDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		IGMPBasicPanel igmp = new IGMPBasicPanel();
		dp.applyModel(igmp);
		return dp;
	}

	/**
	 * GMRP unknown-mode settings are dropped for the DX and EX switch families and shown for all
	 * others.
	 */
	public static Component createGMRPDialog(String target, SwitchFamily switchFamily) {
		boolean withGMRPUnknownMode = true;
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		if (switchFamily.isDX() || switchFamily.isEX()) {
			withGMRPUnknownMode = false;
		}

		MultiDataManager md = new GMRPPanel(withGMRPUnknownMode);
		dp.applyModel(md);
		return dp;
	}

	/**
	 * Next-generation limiter. Three frames each hold one on/off switch (ingress, broadcast
	 * egress, egress in kbit), and the record spans the switch config group plus the system,
	 * ingress and egress limiter groups, all at instance 0.
	 */
	public static Component createBroadcastLimiterNGDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		MultiDataManager md = new MultiDataManager();

		FrameLayoutManager manager = new FrameLayoutManager(new FrameLayoutManager.Frame[] {
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.broadcastLimiter.frame.ingress"),
						new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.both), 0),
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.broadcastLimiter.frame.egress"),
						new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.both), 1),
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.broadcastLimiterNG.frame.egressKbit"),
						new GridBagConstraintsExt(new Point(2, 0), GridBagConstraintsExt.Fill.both), 2) });
		RecordContainer rc = new RecordContainer(manager);
		rc.setTableName("hmAgentSwitchConfigGroup");
		rc.setInstance(new Oid(0));
		rc.addClientTable("hmSystemTable", "0");
		rc.addClientTable("hmIngressLimiterGroup", "0");
		rc.addClientTable("hmEgressLimiterGroup", "0");
		rc.setAttributeName(new RecordContainer.Element("hmIngressLimiterEnable", null, new GridBagConstraintsExt(new Point(1, 0),
				new Insets(0, 20, 0, 20)), null), new RecordContainer.Element("hmBcastLimiterMode", null,
				new GridBagConstraintsExt(new Point(1, 0), new Insets(0, 52, 0, 52)), null), new RecordContainer.Element(
				"hmEgressLimiterEnable", null, new GridBagConstraintsExt(new Point(1, 0), new Insets(0, 60, 0, 60)), null));
		rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);

		// All three record elements share the same on/off choice with values 1 and 2.
		int[] radioButtons = { 0, 1, 2 };
		for (int i : radioButtons) {
			rc.setEditor(i, new RadioButtonEditor(new MibEnum(new MibEnum.Entry(1, Dialog2Utilities
					.getString("global.radiobutton.on.text")), new MibEnum.Entry(2, Dialog2Utilities
					.getString("global.radiobutton.off.text")))));
		}

		md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

		MtTableModel tm = new MtTableModel();
		tm.setTableName("hmInterfaceEntry");
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		tm.setAttributes(Dialog2Utilities.createElement("hmIfaceID"), Dialog2Utilities.createElement("hmIfaceIngressLimiterMode"),
				Dialog2Utilities.createElement("hmIfaceIngressLimiterRate"), Dialog2Utilities.createElement("hmIfaceBcastLimit"),
				Dialog2Utilities.createElement("hmIfaceEgressLimiterRate"));
		TableContainer tc = new TableContainer(tm);

		tc.getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		// Column 1 is the per-interface ingress limiter mode. The editor and the renderer are
		// built from one entry list, so the combo choices and the displayed text always match; for
		// example the BC_MC value shows as "BC + MC" in both.
		TableColumn column = tc.getTable().getColumnModel().getColumn(1);

		List<Entry<Integer, String>> l = EditorUtilities
				.convertMibEnumToEntryList(new MibEnum(new MibEnum.Entry(
						HMPRIV_MGMT_SNMP_MIB.HM_IFACE_INGRESS_LIMITER_MODE.ALL.intValue(), "All"), new MibEnum.Entry(
						HMPRIV_MGMT_SNMP_MIB.HM_IFACE_INGRESS_LIMITER_MODE.BC.intValue(), "BC"), new MibEnum.Entry(
						HMPRIV_MGMT_SNMP_MIB.HM_IFACE_INGRESS_LIMITER_MODE.BC_MC.intValue(), "BC + MC"), new MibEnum.Entry(
						HMPRIV_MGMT_SNMP_MIB.HM_IFACE_INGRESS_LIMITER_MODE.BC_MC_UUC.intValue(), "BC + MC + uUC")));
		column.setCellEditor(EditorUtilities.createComboBoxCellEditor(l));
		column.setCellRenderer(new TextCellRenderer<Integer>(new Converter.MapConverter(l)));
		tc.getTable().setPreferredHeaderHeight(50);
		md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north,
				GridBagConstraintsExt.Fill.both));

		dp.applyModel(md);
		return dp;
	}

	/**
	 * VLAN global settings with an extra button that clears the VLAN configuration on the device
	 * after the user confirms.
	 */
	public static Component createVlanGlobalDialog(String target, String GVRP, String doubleVlanTagging) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		VLANGlobalPanel vgp = new VLANGlobalPanel(GVRP, doubleVlanTagging);

        dp.applyModel(vgp);
		JButton clearButton = new JButton(Dialog2Utilities.getString("dialog.vlan_global.button"));
		dp.getButtonArea().addToMainButtons(clearButton);
		
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int answer = OptionPane.showConfirmDialog(dp, Dialog2Utilities
						.getString("dialog.vlan_global.questionClearVLAN"), 
						Dialog2Utilities.getString("global.string.question"),
						2);
				// Only an answer of 0 from the confirm dialog starts the clear; any other answer
				// leaves the device untouched.
				if (answer == 0) {
					dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
			
						@Override
						public Void doInBackground() throws Exception {
							// hmAgentClearVlan.ENABLE
							MibTableUtilities.setScalarVariable(dp.getAgent(), "hmAgentClearVlan",
					        	HMPLATFORM4.HM_AGENT_CLEAR_VLAN.ENABLE);
			
							return null;
						}
			
						// Nothing is reloaded after the clear, so the panel keeps its last loaded
						// values until the user loads again.
						@Override
						public void done(Void v) {
						}
			
						// Returns the button label as the runner's start info.
						@Override
						public String getStartInfo() {
							return Dialog2Utilities.getString("dialog.vlan_global.button");
						}
					});
				}
			}
		});
		return dp;
	}

	/**
	 * Per-port VLAN settings over ifEntry, joined with the interface extension table, the 802.1Q
	 * port VLAN table and, with double tagging, the port config table. GVRP and doubleVlanTagging
	 * are compared with exact literal strings, so both must be non-null.
	 */
	public static Component createVlanPortDialog(String target, String GVRP, String doubleVlanTagging) {

		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		MtTableModel tm = new MtTableModel();
		tm.setTableName("ifEntry");
		// The sorter is built from the model before the table exists. Later the fixed and the
		// scrolling table both use it, so their rows stay aligned.
		TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createVlanOtherAndMemberOfLAGFilter(tm);
		tm.addClientTable("hmInterfaceExtEntry", "masterIndex");
		tm.addClientTable("dot1qPortVlanEntry", "masterIndex");

		if (doubleVlanTagging.equals("withDoubleVlanTagging")) {
			tm.addClientTable("hmAgentPortConfigEntry", "masterIndex");
		}

		tm.setEntryModel(null, new MtTableModel.CellBasedWrite());
		List<BaseElement> elements = new ArrayList<BaseElement>();
		elements.add(Dialog2Utilities.createElement("ifIndex"));
		elements.add(Dialog2Utilities.createElement("dot1qPvid"));
		
		elements.add(Dialog2Utilities.createElement("hmIfaceExtAcceptableFrameTypes"));
		elements.add(Dialog2Utilities.createElement("dot1qPortIngressFiltering"));

						
		// Optional columns are appended in a fixed order, GVRP before double tagging. The column
		// indexes used further down therefore depend on which options are present.
		if (GVRP.equals("withGVRP")) {
			elements.add(Dialog2Utilities.createElement("dot1qPortGvrpStatus"));
		}
		
		if (doubleVlanTagging.equals("withDoubleVlanTagging")) {
			elements.add(Dialog2Utilities.createElement("hmAgentPortDVlanTagMode"));
		}
		BaseElement[] elementsArray = new BaseElement[elements.size()];
		elements.toArray(elementsArray);
		tm.setAttributes(elementsArray);

		// A cell whose value is null is never editable. Every other cell follows the standard SNMP
		// rule of the base model.
		tm.setCellEnabledModel(new SNMPCellEnabledModel() {
			@Override
			public Boolean isCellEditable(TableModel tableModel, int rowIndex, int colIndex) {
				if (tableModel.getValueAt(rowIndex, colIndex) == null) {
					return false;
				} else {
					return super.isCellEditable(tableModel, rowIndex, colIndex);
				}
			}
		});
		TableContainer tc = new TableContainer(tm);
		// The first column, ifIndex, is moved into a separate fixed table, where it gets the port
		// renderer.
		tc.setFixedColumns(1);
		TableColumnModel model = tc.getTable().getColumnModel();
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		// Columns 2 and 3 of the scrolling table get enabled/disabled check boxes. Column 3 gets
		// them only when GVRP is present.
		model.getColumn(2).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		model.getColumn(2).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());

		if (GVRP.equals("withGVRP")) {
			model.getColumn(3).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
			model.getColumn(3).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		}
		tc.getTable().setPreferredHeaderHeight(50);
		// Both tables use the same sorter, so a filter hides the same rows on each side.
		tc.getTable().setRowSorter(sorter);
		tc.getFixedTable().setRowSorter(sorter);
		dp.applyModel(tc);

		return dp;
	}

	public static Component createVlanVoiceDialog(String target) {
		return Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, new VlanVoicePanel());
	}

	/**
	 * Device-state monitoring. In online mode the current switch state comes first as element 0,
	 * which moves the trap enable to 1 and the monitored attributes to start at 2. Offline they
	 * start at 1. startPos records this shift and drives both frame membership and editor
	 * placement.
	 */
	public static Component createDeviceStateDialog(String target, String[] attributes, WebInterfaceMode mode) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
		List<BaseElement> elements = new LinkedList<BaseElement>();
		int startPos = 1;
		if (mode.isOnline()) {
			elements.add(Dialog2Utilities.createElementUnvisibleLabel("hmDevMonSwitchState"));
			startPos = 2;
		}
		elements.add(new BaseElement("hmDevMonTrapEnable", Dialog2Utilities.getMibString("hmDevMonTrapEnable")));
		for (int i = 0; i < attributes.length; i++) {
			elements.add(Dialog2Utilities.createElement(attributes[i]));
		}
		// valuesArray lists the element indexes of the monitored attributes. Example: online with
		// three attributes gives elements [state, trap, a, b, c], startPos 2 and valuesArray [2,
		// 3, 4]; offline the same attributes give [trap, a, b, c] and [1, 2, 3].
		Integer[] valuesArray = new Integer[elements.size() - startPos];
		int j = 0;
		for (int i = startPos; i < elements.size(); i++) {
			valuesArray[j] = i;
			j++;
		}
		FrameLayoutManager manager;
		// The online layout has three frames (state, trap configuration, monitoring). Offline the
		// state frame is dropped, so trap configuration moves up to row 0.
		if (mode.isOnline()) {
			manager = new FrameLayoutManager(new FrameLayoutManager.Frame[] {
					new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.deviceState.frame.state"),
							new GridBagConstraintsExt(new Point(0, 0), new Dimension(3, 1), GridBagConstraintsExt.WEIGHT_ALL,
									GridBagConstraintsExt.Fill.both), 0),
					new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.deviceState.frame.trapConfig"),
							new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.horizontal), 1),
					new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.deviceState.frame.monitoring"),
							new GridBagConstraintsExt(new Point(0, 2)), valuesArray) });
		} else {
			manager = new FrameLayoutManager(new FrameLayoutManager.Frame[] {
					new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.deviceState.frame.trapConfig"),
							new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.horizontal), 0),
					new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.deviceState.frame.monitoring"), new GridBagConstraintsExt(
							new Point(0, 1)), valuesArray) });
		}
		RecordContainer rc = new RecordContainer(manager);
		// The monitor configuration is read at instance 1, not 0.
		rc.setInstance(new Oid(1));
		rc.setTableName("hmDevMonConfigEntry");
		BaseElement[] elementsArray = new BaseElement[elements.size()];
		elements.toArray(elementsArray);
		rc.setAttributeName(elementsArray);
		// Online, element 0 shows the switch state with value 1 labelled error and 2 labelled OK,
		// and element 1 is the trap check box. Offline the trap check box is element 0.
		if (mode.isOnline()) {
			rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry(1, Dialog2Utilities
					.getString("dialog.deviceState.label.error")), new MibEnum.Entry(2, Dialog2Utilities
					.getString("dialog.deviceState.label.OK")))));

			rc.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());
		} else {
			rc.setEditor(0, CheckBoxEditor.createStdCheckBoxEditor());
		}
		// One monitor/ignore enum with values 1 and 2 is shared by the radio editors of all
		// monitored attributes from startPos on.
		MibEnum mibEnum = new MibEnum(new MibEnum.Entry(1,
				Dialog2Utilities.getString("dialog.deviceState.label.monitor")), new MibEnum.Entry(2,
				Dialog2Utilities.getString("dialog.deviceState.label.ignore")));
		for (int i = startPos; i < elements.size(); i++) {
			rc.setEditor(i, new RadioButtonEditor(mibEnum));
		}
		dp.applyModel(rc);
		return dp;
	}

	public static Component createRelayStateDialog(String target, String[] attributes, WebInterfaceMode mode) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
		RelayStatePanel rsp = new RelayStatePanel(attributes, mode);
		dp.applyModel(rsp);
		return dp;
	}

	/**
	 * Same as createRelayStateDialog, but the panel comes from the MAR factory method of
	 * RelayStatePanel.
	 */
	public static Component createMARRelayStateDialog(String target, String[] attributes, WebInterfaceMode mode) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
		RelayStatePanel rsp = RelayStatePanel.createMARRelayStatePanel(attributes, mode);
		dp.applyModel(rsp);
		return dp;
	}

	/**
	 * Declared to throw Exception, so whatever NetworkPanel's construction throws reaches the
	 * caller unchanged.
	 */
	public static Component createNetworkDialog(String target, String vlan, WebInterfaceMode mode) throws Exception {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

		NetworkPanel np = new NetworkPanel(vlan, mode);
		dp.applyModel(np);
		return dp;
	}

	/**
	 * Report download dialog without SNMP operations or support buttons. The HTMLContainer shows
	 * content for the target, and two buttons write either a report or a jar into a directory the
	 * user picks.
	 */
	public static Component createSwitchDumpDialog(String target) {

		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.NO_OPERATIONS);
		dp.getButtonArea().initSupportButtons(ButtonArea.Support.NO_SUPPORT_BUTTON_SET);
		// One chooser serves both buttons and accepts only directories, so the selection is always
		// the destination folder, never a file name.
		final JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		HTMLContainer sw = new HTMLContainer(target);

		JButton downloadButton = new JButton(Dialog2Utilities.getString("dialog.report.button"));
		dp.getButtonArea().addToMainButtons(downloadButton);

		dp.applyModel(sw);
		downloadButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Runs only after the user approves the chooser. The report runner gets the
				// folder's absolute path as a string.
				if (chooser.showSaveDialog(dp) == JFileChooser.APPROVE_OPTION) {
					SwitchDumpPanel sd = new SwitchDumpPanel(dp, chooser.getSelectedFile().getAbsolutePath());
					dp.runInBackground(sd);
				}
			}
		});

		JButton downloadJarButton = new JButton(Dialog2Utilities.getString("dialog.report.downloadjar.button"));
		dp.getButtonArea().addToMainButtons(downloadJarButton);

		downloadJarButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (chooser.showSaveDialog(dp) == JFileChooser.APPROVE_OPTION) {
					// Remark: File is a directory
					SwitchDumpPanel2 sd = new SwitchDumpPanel2(dp, chooser.getSelectedFile(), dp);
					dp.runInBackground(sd);
				}
			}
		});

		return dp;
	}

	/**
	 * HTTP and Telnet access switches. Unless the SSH flag string contains "without", HTTPS
	 * enable, the HTTPS port, SSH admin mode and SSH protocol level are added at grid rows 2 to 5.
	 */
	public static Component createAuthenticationDialog(String target, String SSH, WebInterfaceMode mode) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

		List<BaseElement> elements = new ArrayList<BaseElement>();
		elements.add(new RecordContainer.Element("hmSysTelnetEnable", GridBagConstraintsExt.create(new Point(0, 0),
				GridBagConstraintsExt.Anchor.line_start), GridBagConstraintsExt.create(new Point(1, 0),
				GridBagConstraintsExt.Anchor.center), Dialog2Utilities.getMibString("hmSysTelnetEnable")));
		elements.add(new RecordContainer.Element("hmSysHTTPEnable", GridBagConstraintsExt.create(new Point(0, 1),
				GridBagConstraintsExt.Anchor.line_start), GridBagConstraintsExt.create(new Point(1, 1),
				GridBagConstraintsExt.Anchor.center), Dialog2Utilities.getMibString("hmSysHTTPEnable")));
		if (!SSH.contains("without")) {
			elements.add(new RecordContainer.Element("hmSysHttpsEnable", GridBagConstraintsExt.create(new Point(0, 2),
					GridBagConstraintsExt.Anchor.line_start), GridBagConstraintsExt.create(new Point(1, 2),
					GridBagConstraintsExt.Anchor.center), Dialog2Utilities.getMibString("hmSysHttpsEnable")));

			elements.add(new RecordContainer.Element("hmSysHttpsPortNumber", GridBagConstraintsExt.create(new Point(0, 3),
					GridBagConstraintsExt.Anchor.line_start), GridBagConstraintsExt.create(new Point(1, 3),
					GridBagConstraintsExt.Anchor.center), Dialog2Utilities.getMibString("hmSysHttpsPortNumber")));

			elements.add(new RecordContainer.Element("hmAgentSSHAdminMode", GridBagConstraintsExt.create(new Point(0, 4),
					GridBagConstraintsExt.Anchor.line_start), GridBagConstraintsExt.create(new Point(1, 4),
					GridBagConstraintsExt.Anchor.center), Dialog2Utilities.getMibString("hmAgentSSHAdminMode")));

			elements.add(new RecordContainer.Element("hmAgentSSHProtocolLevel", GridBagConstraintsExt.create(new Point(0, 5),
					GridBagConstraintsExt.Anchor.line_start), GridBagConstraintsExt.create(new Point(1, 5),
					GridBagConstraintsExt.Anchor.center), Dialog2Utilities.getMibString("hmAgentSSHProtocolLevel")));
		}

		BaseElement[] elementsArray = new BaseElement[elements.size()];
		elements.toArray(elementsArray);

		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities
				.getString("global.string.configuration"), new Point(0, 0), 0, 1, 2, 3, 4, 5)));
		rc.setTableName("hmSystemTable");
		rc.setInstance(new Oid(0));
		rc.addClientTable("hmAgentSSHConfigGroup", "0");
		rc.setAttributeName(elementsArray);

		// Editors by index: all except 3 and 5 become check boxes. 3, the HTTPS port, keeps its
		// default editor, and 5 gets the protocol level combo with 1 v1, 2 v2 and 3 v1 & v2. In
		// the "without" variant only indexes 0 and 1 exist, and both are check boxes.
		for (int i = 0; i < elements.size(); i++) {
			if ((i != 3) && (i != 5)) {
				rc.setEditor(i, CheckBoxEditor.createStdCheckBoxEditor());
			}

			if (i == 5) {
				rc.setEditor(5, new ComboBoxEditor<Number>(new MibEnum(new MibEnum.Entry(1, "v1"), new MibEnum.Entry(2, "v2"),
						new MibEnum.Entry(3, "v1 & v2"))));
			}
		}
		dp.applyModel(rc);
		return dp;

	}

	/**
	 * Minimal web server dialog with the single HTTP enable check box on hmSystemTable instance 0.
	 */
	public static Component createAuthenticationWebServerDialog(String target, WebInterfaceMode mode) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities
				.getString("global.string.configuration"), new Point(0, 0), 0)));
		rc.setTableName("hmSystemTable");
		rc.setInstance(new Oid(0));
		rc.setAttributeName(Dialog2Utilities.createElement("hmSysHTTPEnable"));
		rc.setEditor(0, CheckBoxEditor.createStdCheckBoxEditor());
		dp.applyModel(rc);
		return dp;
	}

	/**
	 * Address conflict detection. Status and fault state are on top, and the detected conflicts
	 * are below in a table whose column 1, hmNetACDAddr, is shown through the ACD address
	 * converter.
	 */
	public static Component createACDDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		MultiDataManager md = new MultiDataManager();

		RecordContainer rc = new RecordContainer();
		rc.setTableName("hmNetACDGroup");
		rc.setInstance(new Oid(0));
		rc.setAttributeName(Dialog2Utilities.createElement("hmNetACDStatus"), Dialog2Utilities.createElement("hmNetACDFaultState"));
		rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
		md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

		MtTableModel tm = new MtTableModel(Dialog2Utilities.createElement("hmNetACDTimeMark"), Dialog2Utilities
				.createElement("hmNetACDAddr"), Dialog2Utilities.createElement("hmNetACDMAC"));
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		TableContainer tc = new TableContainer(tm);

		TextCellRenderer<OctetString> addressRenderer = new TextCellRenderer<OctetString>(Converter.ACD_ADDRESS_CONVERTER);
		tc.getTable().getColumnModel().getColumn(1).setCellRenderer(addressRenderer);

		md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north,
				GridBagConstraintsExt.Fill.both));

		dp.applyModel(md);
		return dp;
	}

	/**
	 * Self-test options: three check boxes on hmSysSelftestGroup at instance 0, each with explicit
	 * label and editor positions in rows 0 to 2.
	 */
	public static Component createSelfTestDialog(String target, WebInterfaceMode mode) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities
				.getString("global.string.configuration"), new Point(0, 0), 0, 1, 2)));
		rc.setTableName("hmSysSelftestGroup");
		rc.setInstance(new Oid("0"));
		rc.setAttributeName(new RecordContainer.Element("hmSysSelftestRAM", GridBagConstraintsExt.create(new Point(0, 0),
				GridBagConstraintsExt.Anchor.line_start), GridBagConstraintsExt.create(new Point(1, 0),
				GridBagConstraintsExt.Anchor.center), Dialog2Utilities.getMibString("hmSysSelftestRAM")),
				new RecordContainer.Element("hmSysSelftestRebootOnError", GridBagConstraintsExt
						.create(new Point(0, 1), GridBagConstraintsExt.Anchor.line_start), GridBagConstraintsExt.create(new Point(1, 1),
						GridBagConstraintsExt.Anchor.center), Dialog2Utilities.getMibString("hmSysSelftestRebootOnError")),
				new RecordContainer.Element("hmSysSelftestSysMon", GridBagConstraintsExt.create(new Point(0, 2),
						GridBagConstraintsExt.Anchor.line_start), GridBagConstraintsExt.create(new Point(1, 2),
						GridBagConstraintsExt.Anchor.center), Dialog2Utilities.getMibString("hmSysSelftestSysMon")));
		rc.setEditor(0, CheckBoxEditor.createStdCheckBoxEditor());
		rc.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());
		rc.setEditor(2, CheckBoxEditor.createStdCheckBoxEditor());
		dp.applyModel(rc);
		return dp;
	}

	/**
	 * 802.1X global settings. Element 0, the authentication control, is the on/off radio in the
	 * operation frame. The safe VLAN element and its check box are added only with withSafeVlan,
	 * so index 3 exists only then.
	 */
	public static Component create8021xGlobalDialog(String target, WebInterfaceMode mode, boolean withSafeVlan) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame[] {
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0,
						0), GridBagConstraintsExt.Fill.horizontal), 0),
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.8021xGlobal.frame.configuration"),
						new Point(0, 1), 1, 2, 3) }));
		rc.setTableName("dot1xPaeSystem");
		rc.setInstance(new Oid("0"));
		// The enhancement config group is joined to dot1xPaeSystem using the master's index.
		rc.addClientTable("hmAgentDot1xEnhancementConfigGroup", "masterIndex");

		List<BaseElement> elements = new ArrayList<BaseElement>();
		elements.add(Dialog2Utilities.createElementUnvisibleLabel("dot1xPaeSystemAuthControl"));
		elements.add(Dialog2Utilities.createElement("hmAgentDot1xRadiusVlanAssignment"));
		elements.add(Dialog2Utilities.createElement("hmAgentDot1xDynamicVlanCreationMode"));
		if (withSafeVlan) {
			elements.add(Dialog2Utilities.createElement("hmAgentDot1xSafeVlanMode"));
		}
		BaseElement[] elementsArray = new BaseElement[elements.size()];
		elements.toArray(elementsArray);

		rc.setAttributeName(elementsArray);
		rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry(1, Dialog2Utilities
				.getString("global.radiobutton.on.text")), new MibEnum.Entry(2, Dialog2Utilities
				.getString("global.radiobutton.off.text")))));

		rc.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());
		rc.setEditor(2, CheckBoxEditor.createStdCheckBoxEditor());
		if (withSafeVlan) {
			rc.setEditor(3, CheckBoxEditor.createStdCheckBoxEditor());
		}
		dp.applyModel(rc);
		return dp;
	}

	/**
	 * Per-port 802.1X table joining the PAE, authenticator config and enhancement tables by port
	 * index. Rows cannot be created; they are written row by row.
	 */
	public static Component create8021xPortDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		MtTableModel tm = new MtTableModel();
		tm.setTableName("dot1xPaePortEntry");
		tm.addClientTable("dot1xAuthConfigEntry", "masterIndex");
		tm.addClientTable("hmAgentDot1xPortConfigEntry", "masterIndex");
		tm.setAttributes(Dialog2Utilities.createElement("dot1xPaePortNumber"), Dialog2Utilities.createElement("dot1xPaePortInitialize"),
				Dialog2Utilities.createElement("dot1xPaePortReauthenticate"), Dialog2Utilities.createElement("dot1xAuthPaeState"),
				Dialog2Utilities.createElement("dot1xAuthBackendAuthState"), Dialog2Utilities
						.createElement("dot1xAuthAuthControlledPortStatus"), Dialog2Utilities.createElement("hmAgentDot1xMaxUsers"),
				Dialog2Utilities.createElement("hmAgentDot1xPortControlMode"), Dialog2Utilities.createElement("dot1xAuthQuietPeriod"),
				Dialog2Utilities.createElement("dot1xAuthTxPeriod"), Dialog2Utilities.createElement("dot1xAuthSuppTimeout"),
				Dialog2Utilities.createElement("dot1xAuthServerTimeout"), Dialog2Utilities.createElement("dot1xAuthMaxReq"),
				Dialog2Utilities.createElement("hmAgentDot1xPortVlanAssigned"), Dialog2Utilities
						.createElement("hmAgentDot1xPortVlanAssignedReason"),
				Dialog2Utilities.createElement("dot1xAuthReAuthPeriod"), Dialog2Utilities.createElement("dot1xAuthReAuthEnabled"),
				Dialog2Utilities.createElement("hmAgentDot1xGuestVlanId"), Dialog2Utilities.createElement("hmAgentDot1xGuestVlanPeriod"),
				Dialog2Utilities.createElement("hmAgentDot1xUnauthenticatedVlan"),
				Dialog2Utilities.createElement("hmAgentDot1xPortMABenabled"));
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		// The fixed first column holds the port number and gets the port renderer.
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		// Columns 15 and 19 of the scrolling table get enabled/disabled check boxes for both
		// display and editing.
		tc.getTable().getColumnModel().getColumn(15).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		tc.getTable().getColumnModel().getColumn(15).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		tc.getTable().getColumnModel().getColumn(19).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		tc.getTable().getColumnModel().getColumn(19).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		tc.getTable().setPreferredHeaderHeight(40);
		dp.applyModel(tc);
		return dp;
	}

	/**
	 * Read-only list of authenticated clients. The fixed first column, hmAgentDot1xInterface, uses
	 * the Unsigned32 port renderer.
	 */
	public static Component create8021xPortClientsDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hmAgentDot1xClientConfigEntry");
		tm.setAttributes(Dialog2Utilities.createElement("hmAgentDot1xInterface"), Dialog2Utilities.createElement("hmAgentDot1xClientUserName"),
				Dialog2Utilities.createElement("hmAgentDot1xClientMacAddress"), Dialog2Utilities
				.createElement("hmAgentDot1xClientVlanAssigned"), Dialog2Utilities.createElement("hmAgentDot1xClientVlanAssignedReason"),
				Dialog2Utilities.createElement("hmAgentDot1xClientSessionTimeout"),
				Dialog2Utilities.createElement("hmAgentDot1xClientTerminationAction"));
		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.Unsigned32PortCellRenderer());
		dp.applyModel(tc);
		return dp;
	}

	/**
	 * Read-only EAPOL counters per port, with the port number in the fixed first column.
	 */
	public static Component create8021xPortStatisticDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
		MtTableModel tm = new MtTableModel();
		tm.setTableName("dot1xAuthStatsEntry");
		tm.setAttributes(Dialog2Utilities.createElement("dot1xPaePortNumber"), Dialog2Utilities.createElement("dot1xAuthEapolFramesRx"),
				Dialog2Utilities.createElement("dot1xAuthEapolFramesTx"), Dialog2Utilities.createElement("dot1xAuthEapolStartFramesRx"),
				Dialog2Utilities.createElement("dot1xAuthEapolLogoffFramesRx"), Dialog2Utilities
						.createElement("dot1xAuthEapolRespIdFramesRx"),
				Dialog2Utilities.createElement("dot1xAuthEapolRespFramesRx"), Dialog2Utilities.createElement("dot1xAuthEapolReqIdFramesTx"),
				Dialog2Utilities.createElement("dot1xAuthEapolReqFramesTx"), Dialog2Utilities
						.createElement("dot1xAuthInvalidEapolFramesRx"),
				Dialog2Utilities.createElement("dot1xAuthEapLengthErrorFramesRx"), Dialog2Utilities
						.createElement("dot1xAuthLastEapolFrameVersion"),
				Dialog2Utilities.createElement("dot1xAuthLastEapolFrameSource"));
		TableContainer tc = new TableContainer(tm);
		TextCellRenderer<Integer> portCellRenderer = new TextCellRenderer.PortCellRenderer();
		tc.setFixedColumns(1);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(portCellRenderer);
		tc.getTable().setPreferredHeaderHeight(50);
		dp.applyModel(tc);
		return dp;
	}

	/**
	 * Two RADIUS scalars at instance 0 with their default editors.
	 */
	public static Component createRadiusGlobalDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities
				.getString("dialog.radiusGlobal.frame.radiusConfiguration"), new Point(0, 0), 0, 1)));
		rc.setTableName("hmAgentRadiusConfigGroup");
		rc.setInstance(new Oid("0"));
		rc.setAttributeName(Dialog2Utilities.createElement("hmAgentRadiusMaxTransmit"), Dialog2Utilities
				.createElement("hmAgentRadiusTimeout"));
		dp.applyModel(rc);
		return dp;
	}

	/**
	 * RADIUS server table with row status. New servers are added not by editing the table but by a
	 * create button that asks for an address and creates the row at the index the device reports
	 * as the next valid one.
	 */
	public static Component createRadiusAuthenticationServerDialog(String target) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_REMOVE_BUTTON_SET);
		final MtTableModel tm = new MtTableModel();
		tm.setTableName("hmAgentRadiusServerConfigEntry");
		tm.setAttributes(Dialog2Utilities.createElement("hmAgentRadiusServerAddress"), Dialog2Utilities.createElement("hmAgentRadiusServerPort"),
				Dialog2Utilities.createElement("hmAgentRadiusServerSecret"), Dialog2Utilities
						.createElement("hmAgentRadiusServerPrimaryMode"),
				Dialog2Utilities.createElement("hmAgentRadiusServerCurrentMode"));
		tm.setEntryModel(new RowStatusModel("hmAgentRadiusServerStatus"),
				new MtTableModel.RowBasedWrite(new MtTableModel.RowBasedWrite.WriteMode(true, true)));
		TableContainer tc = new TableContainer(tm);
		TableColumnModel model = tc.getTable().getColumnModel();
		// Column 3 (primary mode) is editable as a check box. Column 4 (current mode) gets only
		// the check box renderer, no editor.
		model.getColumn(3).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		model.getColumn(3).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		model.getColumn(4).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		tc.getTable().setPreferredHeaderHeight(40);

		final EntryDialog entryDialog = new EntryDialog();
		entryDialog.setDialogInfo(EntryDialog.Type.CREATE, Dialog2Utilities.getString("global.button.createEntry.text"), null, null);

		JButton createButton = new JButton(Dialog2Utilities.getString("global.button.createEntry.text"));
        createButton.addActionListener(new ActionListener() {

			@Override
            public void actionPerformed(ActionEvent e) {

				// The dialog returns null when the user cancels, and then nothing happens.
				// Otherwise it returns the address text that was entered.
				final String input = (String) entryDialog.showOwnDialog(EntryDialog.Type.CREATE, dp, new RadiusEntryComponent());

				if (input == null) {
					return;
				}

				dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {

					@Override
                    public Void doInBackground() throws Exception {
						// hmAgentRadiusServerIndexNextValid is read fresh on each click. A value
						// of 0 means no free index and leads to NoMoreEntriesAllowedException with
						// a localized message, thrown out of doInBackground.
						MibTable nextIdGroup = new DefaultMibTable(tm.getAgent(), new String[] {
								"hmAgentRadiusServerIndexNextValid" });
						nextIdGroup.refreshTable();
						int validId = (Integer) nextIdGroup.getEntryAt(0).getValue("hmAgentRadiusServerIndexNextValid");
						if (validId != 0) {
							String[] vars = new String[] {
									"hmAgentRadiusServerAddress", "hmAgentRadiusServerStatus" };
							MibTable hmAgentRadiusServerConfigEntry = new DefaultMibTable(tm.getAgent(), vars);
							MibTableEntry entry = hmAgentRadiusServerConfigEntry.createEntry(new Oid(validId));
							// Address and row status are written in one call, so the row is
							// created with CREATE_AND_GO already carrying its address.
							// InetAddress.getByName accepts a literal IP and resolves a host name
							// on this client.
							Object values[] = new Object[] {
									InetAddress.getByName(input), SNMPv2_TC.RowStatus.CREATE_AND_GO };
							entry.writeValue(vars, values);
						} else {
							throw new NoMoreEntriesAllowedException(Dialog2Utilities
									.getString("dialog.radiusAuthenticationServer.errorMessage.noMoreEntriesAllowed"));
						}
						return null;
					}

					@Override
					public void done(Void v) {
						// Reloads asynchronously so the new server appears in the table.
						dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
					}
				});
			}
        });
		// Inserted at position 2 among the main buttons rather than appended at the end.
		dp.getButtonArea().addToMainButtons(createButton, 2);
		dp.applyModel(tc);
		return dp;
	}

	/**
	 * SNMP v1/v2 enable flags and v1/v3 sync above the community table. The record has its own
	 * load/write buttons, while the panel uses the record button set.
	 */
	public static Component createV1SNMPAccess(String target, WebInterfaceMode mode) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET, mode);
		MultiDataManager md = new MultiDataManager();

		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities
				.getString("global.string.configuration"), new Point(0, 0), 0, 1, 2)));
		rc.setTableName("hmNetSNMPGroup");
		rc.setInstance(new Oid(0));
		rc.setAttributeName(Dialog2Utilities.createElement("hmNetSNMPv1Status"), Dialog2Utilities.createElement("hmNetSNMPv2Status"),
				Dialog2Utilities.createElement("hmNetSNMPSynchronizeV1V3Status"));
		rc.setEditor(0, CheckBoxEditor.createStdCheckBoxEditor());
		rc.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());
		rc.setEditor(2, CheckBoxEditor.createStdCheckBoxEditor());
		rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
		md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

		MtTableModel tm = new MtTableModel();
		tm.setTableName("hmAgentSnmpCommunityConfigEntry");
		tm.setAttributes(Dialog2Utilities.createElement("hmAgentSnmpCommunityIndex"),
				Dialog2Utilities.createElement("hmAgentSnmpCommunityName"), Dialog2Utilities.createElement("hmAgentSnmpCommunityIPAddress"),
				Dialog2Utilities.createElement("hmAgentSnmpCommunityIPMask"),
				Dialog2Utilities.createElement("hmAgentSnmpCommunityAccessMode"),
				Dialog2Utilities.createElement("hmAgentSnmpCommunityStatus"));
		// Community rows are created through the Platform4 scheme: hmAgentSnmpCommunityCreate with
		// a "<new>" name, with hmAgentSnmpCommunityStatus driving creation and writing. The
		// maximum row count is read from hmAgentSnmpCommunityMaxEntries instead of being fixed.
		tm.setEntryModel(new Platform4Model("hmAgentSnmpCommunityCreate", new OctetString("<new>"), "hmAgentSnmpCommunityStatus", 4),
				new Dialog2Utilities.Platform4BasedWrite("hmAgentSnmpCommunityStatus", 5));
		tm.getEntryModel().setMaxEntryAttributeName("hmAgentSnmpCommunityMaxEntries");
		TableContainer tc = new TableContainer(tm);
		// Column 5, the community status, is shown and edited as an enabled/disabled check box.
		tc.getTable().getColumnModel().getColumn(5).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		tc.getTable().getColumnModel().getColumn(5).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());

		md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north,
				GridBagConstraintsExt.Fill.both));

		dp.applyModel(md);
		return dp;
	}

	/**
	 * Port security with all support buttons and the PortSecWizard registered on the panel.
	 */
	public static Component createPortSecurityDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		dp.getButtonArea().initSupportButtons(ButtonArea.Support.ALL_SUPPORT_BUTTON_SET);
		dp.setWizard(PortSecWizard.class);
		MultiDataManager md = new PortSecurityPanel();
		dp.applyModel(md);
		return dp;
	}

	/**
	 * QoS global priorities. dot1dPortPriorityEntry is joined at instance 1 (an int, not a string
	 * key), and dot1dPortNumTrafficClasses is forced read-only by the element modifier while the
	 * other elements keep the default rule.
	 */
	public static Component createQosPriorityGlobalDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities
				.getString("dialog.qosPriorityGlobal.frame.configuration"), new Point(0, 0), 0, 1, 2)));
		rc.setTableName("hmNetwork");
		rc.setInstance(new Oid("0"));
		rc.addClientTable("dot1dPortPriorityEntry", 1);
		rc.setAttributeName(Dialog2Utilities.createElement("hmNetVlanPriority"), Dialog2Utilities.createElement("hmNetIpDscpPriority"),
				Dialog2Utilities.createElement("dot1dPortNumTrafficClasses"));
		// The DSCP priority is chosen from the 64-entry list built by createQosPriorityDSCPList.
		rc.setEditor(1, EditorUtilities.createComboBoxEditor(createQosPriorityDSCPList()));
		rc.setMIBElementModifier(new RecordContainer.MIBElementModifier() {
			@Override
			protected boolean isReadWriteable(RecordContainer.Element element) {
				if (element.getObjectTypeName().equals("dot1dPortNumTrafficClasses")) {
					return false;
				} else {
					return super.isReadWriteable(element);
				}
			}
		});
		dp.applyModel(rc);
		return dp;
	}

	/**
	 * SoHo variant that also joins the trust table at instance 0 and adds the trust mode at index
	 * 3 with the choices 1 untrusted, 2 trustDot1p and 4 trustIpDscp; 3 is not offered.
	 */
	public static Component createQosPriorityGlobalSoHoDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities
				.getString("dialog.qosPriorityGlobal.frame.configuration"), new Point(0, 0), 0, 1, 2, 3)));
		rc.setTableName("hmNetwork");
		rc.setInstance(new Oid("0"));
		rc.addClientTable("dot1dPortPriorityEntry", 1);
		rc.addClientTable("hmAgentCosMapIntfTrustEntry", "0");
		rc.setAttributeName(Dialog2Utilities.createElement("hmNetVlanPriority"), Dialog2Utilities.createElement("hmNetIpDscpPriority"),
				Dialog2Utilities.createElement("dot1dPortNumTrafficClasses"),
				Dialog2Utilities.createElement("hmAgentCosMapIntfTrustMode"));
		rc.setEditor(1, EditorUtilities.createComboBoxEditor(createQosPriorityDSCPList()));
		rc.setEditor(3, new ComboBoxEditor<Number>(new MibEnum(new MibEnum.Entry(1, "untrusted"), new MibEnum.Entry(2, "trustDot1p"),
				new MibEnum.Entry(4, "trustIpDscp"))));

		rc.setMIBElementModifier(new RecordContainer.MIBElementModifier() {
			@Override
			protected boolean isReadWriteable(RecordContainer.Element element) {
				if (element.getObjectTypeName().equals("dot1dPortNumTrafficClasses")) {
					return false;
				} else {
					return super.isReadWriteable(element);
				}
			}
		});
		dp.applyModel(rc);
		return dp;
	}

	/**
	 * Like the SoHo variant but without the VLAN priority. The list is one shorter, so DSCP is
	 * editor 0 and trust mode is editor 2.
	 */
	public static Component createQosPriorityGlobalL2BDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities
				.getString("dialog.qosPriorityGlobal.frame.configuration"), new Point(0, 0), 0, 1, 2)));
		rc.setTableName("hmNetwork");
		rc.setInstance(new Oid("0"));
		rc.addClientTable("dot1dPortPriorityEntry", 1);
		rc.addClientTable("hmAgentCosMapIntfTrustEntry", "0");
		rc.setAttributeName(Dialog2Utilities.createElement("hmNetIpDscpPriority"),
				Dialog2Utilities.createElement("dot1dPortNumTrafficClasses"),
				Dialog2Utilities.createElement("hmAgentCosMapIntfTrustMode"));
		rc.setEditor(0, EditorUtilities.createComboBoxEditor(createQosPriorityDSCPList()));
		rc.setEditor(2, new ComboBoxEditor<Number>(new MibEnum(new MibEnum.Entry(1, "untrusted"), new MibEnum.Entry(2, "trustDot1p"),
				new MibEnum.Entry(4, "trustIpDscp"))));

		rc.setMIBElementModifier(new RecordContainer.MIBElementModifier() {
			@Override
			protected boolean isReadWriteable(RecordContainer.Element element) {
				if (element.getObjectTypeName().equals("dot1dPortNumTrafficClasses")) {
					return false;
				} else {
					return super.isReadWriteable(element);
				}
			}
		});
		dp.applyModel(rc);
		return dp;
	}

	/**
	 * 802.1p priority to traffic class mapping. The UniqueFilter on dot1dTrafficClassPriority is
	 * both the sorter's row filter and a requestable of the model.
	 */
	public static Component createQosPriorityVlanMappingDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		MtTableModel tm = new MtTableModel();
		TableRowSorter<MtTableModel> sorter = new TableRowSorter<MtTableModel>(tm);
		MtTableModel.UniqueFilter uniqueFilter = new MtTableModel.UniqueFilter("dot1dTrafficClassPriority");
		sorter.setRowFilter(uniqueFilter);
		tm.addRequestable(uniqueFilter);
		tm.setTableName("dot1dTrafficClassEntry");
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		tm.setAttributes(Dialog2Utilities.createElement("dot1dTrafficClassPriority"), Dialog2Utilities.createElement("dot1dTrafficClass"));
		// After each WRITE the panel reloads asynchronously, so the table shows the mapping as the
		// device now stores it.
		TableContainer tc = new TableContainer(tm) {
			@Override
			public void postAction1(SNMPContainer.Action action) {
				super.postAction1(action);
				if (action.getOperation() == Operation.WRITE) {
					getDataPanel().doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
				}
			}
		};
		tc.getTable().setRowSorter(sorter);
		dp.applyModel(tc);
		return dp;
	}

	/**
	 * Per-port QoS. The trust columns appear in online mode when the product is L3/L2P or a 1G
	 * SoHo switch. && binds tighter than ||, so the test reads L3orL2P or (SOHO and S1G), and that
	 * result and online. The shaping rate is added only for L3 products online.
	 */
	public static Component createQosPriorityPortDialog(String target, SwitchFamily switchFamily, ProductVersion productVersion,
                                                        SwitchSpeed switchSpeed, WebInterfaceMode mode) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
		MtTableModel tm = new MtTableModel();
		TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createVlanOtherFilter(tm);
		tm.setTableName("ifEntry");
		tm.addClientTable("dot1dPortPriorityEntry", "masterIndex");
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());

		List<BaseElement> elements = new ArrayList<BaseElement>();
		elements.add(new BaseElement("ifIndex", Dialog2Utilities.getMibString("ifIndex")));
		elements.add(new BaseElement("dot1dPortDefaultUserPriority", Dialog2Utilities.getMibString("dot1dPortDefaultUserPriority")));

		if ((productVersion.isL3orL2P() || switchFamily == SwitchFamily.Prestera_SOHO && switchSpeed == SwitchSpeed.S1G) && mode.isOnline()) {
			tm.addClientTable("hmAgentCosMapIntfTrustEntry", "masterIndex");
			elements.add(new BaseElement("hmAgentCosMapIntfTrustMode", Dialog2Utilities.getMibString("hmAgentCosMapIntfTrustMode")));
			elements.add(new BaseElement("hmAgentCosMapUntrustedTrafficClass", Dialog2Utilities
					.getMibString("hmAgentCosMapUntrustedTrafficClass")));
		}
		if (productVersion.isL3() && mode.isOnline()) {
			tm.addClientTable("hmAgentCosQueueControlEntry", "masterIndex");
			elements.add(new BaseElement("hmAgentCosQueueIntfShapingRate", Dialog2Utilities.getMibString("hmAgentCosQueueIntfShapingRate")));
		}

		BaseElement[] elementsArray = new BaseElement[elements.size()];
		elements.toArray(elementsArray);
		tm.setAttributes(elementsArray);

		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		tc.getTable().setRowSorter(sorter);
		tc.getFixedTable().setRowSorter(sorter);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		tc.getTable().setPreferredHeaderHeight(40);
		dp.applyModel(tc);
		return dp;
	}

	/**
	 * IP DSCP to traffic class map. The UPN row filter compares hmAgentCosMapIpDscpIntfIndex with
	 * 0. Column 0 shows DSCP values with their class names, for example 46 as "46 (ef)"; values
	 * not in the list fall outside these labels.
	 */
	public static Component createQosPriorityDSCPDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		MtTableModel tm = new MtTableModel();
		TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createUPNFilter(tm,
				"\"hmAgentCosMapIpDscpIntfIndex\" getValue 0 !=");
		tm.setTableName("hmAgentCosMapIpDscpEntry");
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		tm.setAttributes(Dialog2Utilities.createElement("hmAgentCosMapIpDscpValue"), Dialog2Utilities
				.createElement("hmAgentCosMapIpDscpTrafficClass"));
		TableContainer tc = new TableContainer(tm);
		tc.getTable().setRowSorter(sorter);
		tc.getTable().getColumnModel().getColumn(0).setCellRenderer(
				new TextCellRenderer<Integer>(new Converter.MapConverter(EditorUtilities.convertMibEnumToEntryList(new MibEnum(
						new MibEnum.Entry(0, "0 (be/cs0)"), new MibEnum.Entry(8, "8 (cs1)"), new MibEnum.Entry(10, "10 (af11)"),
						new MibEnum.Entry(12, "12 (af12)"), new MibEnum.Entry(14, "14 (af13)"), new MibEnum.Entry(16, "16 (cs2)"),
						new MibEnum.Entry(18, "18 (af21)"), new MibEnum.Entry(20, "20 (af22)"), new MibEnum.Entry(22, "22 (af23)"),
						new MibEnum.Entry(24, "24 (cs3)"), new MibEnum.Entry(26, "26 (af31)"), new MibEnum.Entry(28, "28 (af32)"),
						new MibEnum.Entry(30, "30 (af33)"), new MibEnum.Entry(32, "32 (cs4)"), new MibEnum.Entry(34, "34 (af41)"),
						new MibEnum.Entry(36, "36 (af42)"), new MibEnum.Entry(38, "38 (af43)"), new MibEnum.Entry(40, "40 (cs5)"),
						new MibEnum.Entry(46, "46 (ef)"), new MibEnum.Entry(48, "48 (cs6)"), new MibEnum.Entry(56, "56 (cs7)"))), true)));

		dp.applyModel(tc);
		return dp;
	}

	/**
	 * Queue scheduling table starting at instance 0. The condition model enables column 2, the
	 * minimum bandwidth, only when column 1 holds WEIGHTED.
	 */
	public static Component createQosPriorityQueueManagementDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hmAgentCosQueueEntry");
		tm.setAttributes(Dialog2Utilities.createElement("hmAgentCosQueueIndex"), Dialog2Utilities
				.createElement("hmAgentCosQueueSchedulerType"), Dialog2Utilities.createElement("hmAgentCosQueueMinBandwidth"),
				Dialog2Utilities.createElement("hmAgentCosQueueMaxBandwidth"));

		CellConditionEnabledModel enabledModel = new CellConditionEnabledModel();
		enabledModel.addCondition(new CellConditionEnabledModel.Condition(1,
				new Object[] { HM_MMP4_BASICL2_MIB.HM_AGENT_COS_QUEUE_SCHEDULER_TYPE.WEIGHTED }, 2));
		tm.setCellEnabledModel(enabledModel);
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());

		TableContainer tc = new TableContainer(tm) {
			/**
			 * Very simple validation should be done here
			 * <ul>
			 * <li>The sum of minBandwidth's of queues with schedulerType "Weighted Round Robin"
			 * must be <= 100%</li>
			 * <li>maxBandwidth must be greather then minBandwidth (if == 0 no maxBandwidth has been set)</li>
			 * </ul>
			 * 
			 */
			@Override
			public void preAction1(SNMPContainer.Action action) {
				// Only WRITE is checked. Any open cell edit is committed first, otherwise the
				// value still in the editor would not be counted.
				if (action.getOperation().equals(Operation.WRITE)) {
					if (this.getTable().isEditing()) {
						this.getTable().getCellEditor().stopCellEditing();
					}

					// Example: three WEIGHTED rows with minimums 40, 50 and 20 sum to 110 and
					// cancel the write. A WEIGHTED row with min 30 and max 20 also cancels, while
					// max 0 always passes. STRICT rows are not checked.
					int minBandwith = 0;
					for (int row = 0; row < this.getTable().getRowCount(); row++) {
						Number schedulerType = (Number) this.getTable().getValueAt(row, 1);
						if (schedulerType.equals(HM_MMP4_BASICL2_MIB.HM_AGENT_COS_QUEUE_SCHEDULER_TYPE.WEIGHTED)) {
							Number minBand = (Number) this.getTable().getValueAt(row, 2);
							minBandwith += minBand.intValue();
							Number maxBand = (Number) this.getTable().getValueAt(row, 3);

							// maxbandwith must be >= minbandwith
							if ((maxBand.intValue() != 0) && (maxBand.intValue() < minBand.intValue())) {
								OptionPane.showMessageDialog(this.getComponent(), Dialog2Utilities
										.getString("dialog.qosPriorityQueueManagement.errorMessage.errorMaxBandwith"), Dialog2Utilities
										.getString("global.string.error"), 0);
								// Cancelling does not stop the loop, so several error dialogs can
								// appear for one write.
								action.setDoAction(false);
							}
						}
					}
					if (minBandwith > 100) {
						// min value of wrp must be <= 100%
						OptionPane.showMessageDialog(this.getComponent(), Dialog2Utilities
								.getString("dialog.qosPriorityQueueManagement.errorMessage.errorSumBandwith"), Dialog2Utilities
								.getString("global.string.error"), 0);
						action.setDoAction(false);
					}
				} else {
					// Operations other than WRITE get the base behaviour. For WRITE the base
					// preAction1 is not called.
					super.preAction1(action);
				}
			}
		};

		((DefaultMibTable) tm.getTable()).setStartInstance(new Oid(0));
		// Runs after a scheduler type is set. STRICT puts Gauge 0 into the row's minimum and
		// copies STRICT to the next row; WEIGHTED copies WEIGHTED to the previous row. The bounds
		// checks skip the last and first rows. Example: setting row 2 to STRICT makes row 3
		// STRICT, and setting row 2 to WEIGHTED makes row 1 WEIGHTED.
		tm.setTableModelWriter(new TableModelWriterAdapter() {

			@Override
			public void afterSet(TableModel tableModel, int row, int column, Object value) {

				if (column == 1) {
					// set minBandwith to 0 for row of strict type
					if (value.equals(HM_MMP4_BASICL2_MIB.HM_AGENT_COS_QUEUE_SCHEDULER_TYPE.STRICT)) {
						tableModel.setValueAt(new Gauge(0L), row, 2);
						// strict also applies to the next row
						if (row + 1 < tableModel.getRowCount()) {
							tableModel.setValueAt(value, row + 1, 1);
						}
					}
					// weighted also applies to the previous row
					else if (value.equals(HM_MMP4_BASICL2_MIB.HM_AGENT_COS_QUEUE_SCHEDULER_TYPE.WEIGHTED)) {
						if (row - 1 >= 0) {
							tableModel.setValueAt(value, row - 1, 1);
						}
					}
				}
			}
		});

		TableColumnModel model = tc.getTable().getColumnModel();
		// The scheduler type in column 1 is shown and edited with the enabled-status check box.
		model.getColumn(1).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		model.getColumn(1).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		dp.applyModel(tc);
		return dp;
	}

	/**
	 * Time settings. SNTP time and system time are made read-only by the modifier and change only
	 * through the two buttons placed in the record's grid. Time source and local offset keep their
	 * default editors.
	 */
	public static Component createTimeGlobalDialog(String target, boolean setSytemTimeSeparately) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities
				.getString("dialog.qosPriorityGlobal.frame.configuration"), new Point(0, 0), 0, 1, 2, 3)));
		rc.setTableName("hmNetSNTPGroup");
		rc.addClientTable("hmSystemTable", "masterIndex");
		rc.setInstance(new Oid("0"));
		rc.setAttributeName(Dialog2Utilities.createElement("hmNetSNTPTime"), Dialog2Utilities.createElement("hmSystemTime"), Dialog2Utilities
				.createElement("hmSystemTimeSource"), Dialog2Utilities.createElement("hmNetSNTPLocalOffset"));
		rc.setEditor(0, new TextFieldEditor<TimeTicks>(new TextFieldFormat.TimeFormat(1)));
		rc.setEditor(1, new TextFieldEditor<TimeTicks>(new TextFieldFormat.TimeFormat(2)));
		rc.setMIBElementModifier(new RecordContainer.MIBElementModifier() {
			@Override
			protected boolean isReadWriteable(RecordContainer.Element element) {
				if (element.getObjectTypeName().equals("hmNetSNTPTime") || element.getObjectTypeName().equals("hmSystemTime")) {
					return false;
				} else {
					return super.isReadWriteable(element);
				}
			}
		});

		JButton updateOffset = new JButton(Dialog2Utilities.getString("dialog.timeGlobal.button.updateLocalOffset"));
		updateOffset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
					@Override
					public Void doInBackground() throws Exception {
						// The client's time offset divided by 60 is stored as
						// hmNetSNTPLocalOffset. The update-time button multiplies the stored value
						// by 60 again, so both buttons use the same scale.
						int offset = ModelTime.getSystemTimeOffset() / 60;
						rc.getEntry().writeValue("hmNetSNTPLocalOffset", new Integer(offset));
						return null;
					}

					@Override
					public void done(Void v) {
						// Refreshes the editors after the offset was written straight to the
						// entry.
						rc.updateElements();
					}

					@Override
					public String getStartInfo() {
						return Dialog2Utilities.getString("dialog.timeGlobal.button.updateLocalOffset");
					}
				});
			}
		});

		JButton updateLocalTime = new JButton(Dialog2Utilities.getString("dialog.timeGlobal.button.updateTime"));
		updateLocalTime.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
					@Override
					public Void doInBackground() throws Exception {
						// Example: a client offset of 7200 and a stored local offset of 60 give
						// localOffset 3600, so getSystemTime receives 3600. The result is written
						// as hmNetSNTPTime.
						int offset = ModelTime.getSystemTimeOffset();
						MibTableEntry entry = rc.getEntry();
						// The offset is reloaded from the device rather than taken from the
						// editor, so an unsaved change in the offset field is not used.
						Integer iVal = (Integer) entry.reloadValue("hmNetSNTPLocalOffset");
						int localOffset = iVal.intValue() * 60;
						long timeTicks = ModelTime.getSystemTime(offset - localOffset);
						entry.writeValue("hmNetSNTPTime", new TimeTicks(timeTicks));

						// Only when the device keeps system time separately is hmSystemTime
						// written as well, from the same tick value shifted by the constant.
						if (setSytemTimeSeparately) {
							entry.writeValue("hmSystemTime", new TimeTicks(timeTicks - 2208988800L)); /* (70 years) */
						}

						// Reloading the entry lets done show the values the device accepted.
						entry.reload();
						return null;
					}

					@Override
					public void done(Void v) {
						rc.updateElements();
					}

					@Override
					public String getStartInfo() {
						return Dialog2Utilities.getString("dialog.timeGlobal.button.updateTime");
					}
				});
			}
		});

		// Both buttons sit in column 3 of the record's grid, at rows 1 and 3.
		rc.getLayoutManager().add(updateLocalTime, new GridBagConstraintsExt(new Point(3, 1), GridBagConstraintsExt.Fill.horizontal));
		rc.getLayoutManager().add(updateOffset, new GridBagConstraintsExt(new Point(3, 3)));

		dp.applyModel(rc);
		return dp;
	}

	public static Component createSNTPDialog(String target, String vlan) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		SNTPPanel sntp = new SNTPPanel(vlan);
		dp.applyModel(sntp);
		return dp;
	}

	/**
	 * Syslog. The admin on/off switch, element 4, sits in the operation frame. SNMP request
	 * logging, elements 0 to 3, sits in the second frame with explicit constraints: set logging on
	 * row 1, and the get/set severities in columns 3 and 5. The syslog host table is below.
	 */
	public static Component createSysLogDialog(String target, WebInterfaceMode mode) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET, mode);
		MultiDataManager md = new MultiDataManager();

		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame[] {
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0),
						GridBagConstraintsExt.Fill.both), 4),
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.syslog.frame.snmplogging"),
						new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.both), 0, 1, 2, 3) }));
		rc.setTableName("hmAgentSnmpLoggingGroup");
		rc.addClientTable("hmAgentLogSysLogConfigGroup", "0");
		rc.setInstance(new Oid(0));
		rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
		rc.setAttributeName(Dialog2Utilities.createElement("hmAgentSnmpLogGetRequest"), new RecordContainer.Element(
				"hmAgentSnmpLogSetRequest", RecordContainer.createLabelConstraints(new Point(1, 1)), RecordContainer
						.createEditorConstraints(new Point(2, 1)), Dialog2Utilities.getMibString("hmAgentSnmpLogSetRequest")),
				new RecordContainer.Element("hmAgentSnmpLogGetSeverity", RecordContainer.createLabelConstraints(new Point(3, 0)),
						RecordContainer.createEditorConstraints(new Point(5, 0)), Dialog2Utilities
								.getMibString("hmAgentSnmpLogGetSeverity")),
				new RecordContainer.Element("hmAgentSnmpLogSetSeverity", RecordContainer.createLabelConstraints(new Point(3, 1)),
						RecordContainer.createEditorConstraints(new Point(5, 1)), Dialog2Utilities
								.getMibString("hmAgentSnmpLogSetSeverity")),
				Dialog2Utilities.createElementWithoutLabel("hmAgentLogSyslogAdminStatus"));
		rc.setEditor(0, CheckBoxEditor.createStdCheckBoxEditor());
		rc.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());
		rc.setEditor(4, new RadioButtonEditor(new MibEnum(new MibEnum.Entry(1, Dialog2Utilities
				.getString("global.radiobutton.on.text")), new MibEnum.Entry(2, Dialog2Utilities
				.getString("global.radiobutton.off.text")))));
		md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

		MtTableModel tm = new MtTableModel();
		tm.setTableName("hmAgentLogSyslogHostEntry");
		tm.setAttributes(Dialog2Utilities.createElement("hmAgentLogHostTableIndex"),
				Dialog2Utilities.createElement("hmAgentLogHostTableIpAddress"),
				Dialog2Utilities.createElement("hmAgentLogHostTablePort"),
				Dialog2Utilities.createElement("hmAgentLogHostTableSeverityFilter"),
				Dialog2Utilities.createElement("hmAgentLogHostTableRowStatus"));
		// Host rows are created and removed through hmAgentLogHostTableRowStatus, which column 4
		// shows as a check box.
		tm.initEntryModel("hmAgentLogHostTableRowStatus");

		TableContainer tc = new TableContainer(tm);
		tc.getTable().getColumnModel().getColumn(4).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		tc.getTable().getColumnModel().getColumn(4).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north,
				GridBagConstraintsExt.Fill.both));

		dp.applyModel(md);
		return dp;
	}

	public static Component createPortMirrorDialog(String target, SwitchFamily family, ProductVersion version) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		PortMirrorPanel portMirrorPanel = new PortMirrorPanel(family, version);
		// The delete button is created by PortMirrorPanel and bound to dp before the model is
		// applied.
		dp.getButtonArea().addToMainButtons(PortMirrorPanel.getDeleteButton(dp));
		dp.applyModel(portMirrorPanel);
		return dp;
	}

	/**
	 * Port statistics. ifEntry rows are joined to RMON etherStatsEntry through a key expression
	 * checked against etherStatsDataSource, and to dot3StatsEntry by index. Column 1 is computed,
	 * not read.
	 */
	public static Component createPortStatisticDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
		// PortStatisticTableModel supplies the extra column as ifOutUcastPkts plus
		// ifOutNUcastPkts.
		MtTableModel tm = new PortStatisticTableModel();
		TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createVlanOtherFilter(tm);
		tm.setTableName("ifEntry");
		// The postfix key expression combines the ifIndex column's OID and value, and the result
		// is matched with etherStatsDataSource.
		tm.addClientTable("etherStatsEntry", "\"ifIndex\" getOid \".\" + \"ifIndex\" getValue +", "etherStatsDataSource");
		tm.addClientTable("dot3StatsEntry", "masterIndex");

		// OutPkts Calculation
		tm.setAttributes(Dialog2Utilities.createElement("ifIndex"), new MtTableModel.Element(
				Dialog2Utilities.getString("dialog.portStatistic.extraColumn.outPkts"), Long.class), Dialog2Utilities
				.createElement("ifOutUcastPkts"), Dialog2Utilities.createElement("ifOutNUcastPkts"), Dialog2Utilities
				.createElement("etherStatsPkts"),
				Dialog2Utilities.createElement("etherStatsOctets"), Dialog2Utilities.createElement("etherStatsFragments"),
				Dialog2Utilities.createElement("etherStatsCRCAlignErrors"), Dialog2Utilities.createElement("etherStatsCollisions"),
				Dialog2Utilities.createElement("dot3StatsLateCollisions"), Dialog2Utilities.createElement("etherStatsPkts64Octets"),
				Dialog2Utilities.createElement("etherStatsPkts65to127Octets"),
				Dialog2Utilities.createElement("etherStatsPkts128to255Octets"),
				Dialog2Utilities.createElement("etherStatsPkts256to511Octets"),
				Dialog2Utilities.createElement("etherStatsPkts512to1023Octets"),
				Dialog2Utilities.createElement("etherStatsPkts1024to1518Octets"));

		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		tc.getTable().setRowSorter(sorter);
		tc.getFixedTable().setRowSorter(sorter);

		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		tc.getTable().setPreferredHeaderHeight(50);
		dp.applyModel(tc);

		// The reset button sets hmSysGroupAction instance 1 to RESET_STATS, then reloads
		// asynchronously so the zeroed counters appear.
		JButton logFileDeleteButton = new JButton(Dialog2Utilities.getString("dialog.reboot.button.resetport.text"));
		logFileDeleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {

					@Override
					public Void doInBackground() throws Exception {
						MibTableUtilities.setInstanceVariable(dp.getAgent(), "hmSysGroupAction", new Oid(1),
								HMPRIV_MGMT_SNMP_MIB.HM_SYS_GROUP_ACTION.RESET_STATS);

						return null;
					}

					@Override
					public void done(Void v) {
						dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
					}
				});
			}
		});
		dp.getButtonArea().addToMainButtons(logFileDeleteButton);

		return dp;
	}

	/**
	 * Utilization thresholds per port. hmInterfaceEntry is joined under an instance that puts 1
	 * before the master index; for example master index 5 gives 1.5.
	 */
	public static Component createPortUtilizationDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		MtTableModel tm = new MtTableModel();
		TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createVlanOtherLagFilter(tm);
		tm.setTableName("ifEntry");
		tm.addClientTable("hmInterfaceEntry", "1 \".\" + masterIndex +");
		tm.setEntryModel(null, new MtTableModel.CellBasedWrite());
		tm.setAttributes(Dialog2Utilities.createElement("ifIndex"),
				Dialog2Utilities.createElement("hmIfaceUtilization"), Dialog2Utilities.createElement("hmIfaceUtilizationAlarmLowerThreshold"),
				Dialog2Utilities.createElement("hmIfaceUtilizationAlarmUpperThreshold"),
				Dialog2Utilities.createElement("hmIfaceUtilizationAlarmCondition"));
		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		tc.getTable().setRowSorter(sorter);
		tc.getFixedTable().setRowSorter(sorter);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());

		// Utilization and both thresholds use matching DecimalConverter and DecimalFormat
		// arguments, so text shown and text typed follow one format. Column 3 is the alarm
		// condition check box, render only.
		tc.getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer<Integer>(new Converter.DecimalConverter(100, 1, 2, 2)));
		tc.getTable().getColumnModel().getColumn(1).setCellRenderer(new TextCellRenderer<Integer>(new Converter.DecimalConverter(100, 1, 2, 2)));
		tc.getTable().getColumnModel().getColumn(1).setCellEditor(new TextCellEditor<>(new TextFieldFormat.DecimalFormat(100, 1, 2, 2)));
		tc.getTable().getColumnModel().getColumn(2).setCellRenderer(new TextCellRenderer<Integer>(new Converter.DecimalConverter(100, 1, 2, 2)));
		tc.getTable().getColumnModel().getColumn(2).setCellEditor(new TextCellEditor<>(new TextFieldFormat.DecimalFormat(100, 1, 2, 2)));
		tc.getTable().getColumnModel().getColumn(3).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		dp.applyModel(tc);

		return dp;
	}

	/**
	 * The reboot panel gets withDelay and manages its own actions; the dialog offers only load
	 * buttons.
	 */
	public static Component createRebootDialog(String target, boolean withDelay) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
		RebootPanel rebootPanel = new RebootPanel(withDelay);
		dp.applyModel(rebootPanel);
		return dp;
	}
	
	/**
	 * Overload that enables OCF upload by passing withOCFUpload as true.
	 */
	public static Component createConfigurationDialog(String target, boolean showScript, boolean showUndo, boolean withFileFilter, boolean withOcf) {
		return createConfigurationDialog(target, showScript, showUndo, withFileFilter, withOcf, true);
	}

	public static Component createConfigurationDialog(String target, boolean showScript, boolean showUndo, boolean withFileFilter, boolean withOcf, boolean withOCFUpload) {

		// Built directly, not through createDataPanel, so its icon can switch when the agent
		// reports a performed set. Each setAgent call shows the current state at once and
		// registers one more setPerformed listener. The listener defers updateIcon with
		// invokeLater, so the icon changes on the event thread whichever thread fires.
		DataPanel dp = new DataPanel(Dialog2Utilities.getString("dialog." + target + ".title"), Operation.LOAD_WRITE_BUTTON_SET) {
			@Override
			public void setAgent(AgentModel agent) {
				super.setAgent(agent);
				updateIcon();
				agent.addPropertyChangeListener("setPerformed", new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						EventQueue.invokeLater(new Runnable() {
							@Override
							public void run() {
								updateIcon();
							}
						});
					}
				});

			}

			private void updateIcon() {
				// A missing agent counts as no set performed, so the unmodified icon is shown.
				boolean isSetPerformed = getAgent() == null ? false : getAgent().isSetPerformed();
				setIcon(DataLoader.getImage(Dialog2Utilities.getString(isSetPerformed ? "dialog.configuration.modified.icon"
						: "dialog.configuration.icon")));

			}
		};
        
        dp.setHelpName(target);
		// The first icon comes from the target's own key. After setAgent, updateIcon replaces it
		// with one of the two configuration icons.
		dp.setIcon(DataLoader.getImage(Dialog2Utilities.getString("dialog." + target + ".icon")));

		ConfigurationPanel configurationPanel = new ConfigurationPanel(showScript, showUndo, withFileFilter, withOcf, withOCFUpload);
		dp.applyModel(configurationPanel);
		return dp;
	}

	public static Component createRingCouplingDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		RingCouplingPanel ringCouplingPanel = new RingCouplingPanel();
		// The delete button comes from RingCouplingPanel and is bound to dp.
		dp.getButtonArea().addToMainButtons(ringCouplingPanel.getDeleteButton(dp));
		dp.applyModel(ringCouplingPanel);
		return dp;
	}

	public static Component createRingRedundanceDialog(String target, boolean rmVisible, boolean showVlanId, boolean withRPC,
			boolean withHiperRingV1, boolean withARC) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		// All five flags go to RingRedundancePanel; its delete button is bound to dp.
		RingRedundancePanel ringRedundancePanel = new RingRedundancePanel(rmVisible, showVlanId, withRPC, withHiperRingV1, withARC);
		dp.getButtonArea().addToMainButtons(ringRedundancePanel.getDeleteButton(dp));
		dp.applyModel(ringRedundancePanel);
		return dp;
	}

	/**
	 * SFP modules, read only. The first column joins hmSfpGroupID and hmSfpID into one string and
	 * stays fixed at the left. Column 2 of the scrolling table shows temperature through
	 * SFPTemperatureConverter.
	 */
	public static Component createSFPDialog(String target) {

		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
		MtTableModel tm = new SFPTableModel();
		tm.setTableName("hmSFPEntry");
		tm.setAttributes(Dialog2Utilities.createCombinedStringElement("mibVar.hmSfpID", Arrays.asList("hmSfpGroupID", "hmSfpID")),
				Dialog2Utilities.createElement("hmSfpInfoPartId"), Dialog2Utilities.createElement("hmSfpSupported"), Dialog2Utilities
						.createElement("hmSfpTemperature"), Dialog2Utilities.createElement("hmSfpTxPower"), Dialog2Utilities
						.createElement("hmSfpRxPower"), Dialog2Utilities.createElement("hmSfpTxPowerdBm"), Dialog2Utilities
						.createElement("hmSfpRxPowerdBm"));

		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TableCellChangedRenderer(0));
		tc.getTable().getColumnModel().getColumn(1).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		tc.getTable().getColumnModel().getColumn(2).setCellRenderer(new TextCellRenderer<Integer>(new SFPTemperatureConverter()));
		tc.getTable().setPreferredHeaderHeight(40);
		dp.applyModel(tc);
		return dp;
	}

	/**
	 * Only a write button is offered; the cable tester panel does the work.
	 */
	public static Component createCableDiagnosisDialog(String target) {
		return Dialog2Utilities.createDataPanel(target, Operation.WRITE_BUTTON_SET, new CableTesterPanel());
	}

	public static Component createLLDPDialog(String target, boolean withoutHideFdbEntries, boolean withLLDPMed) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		LLDPPanel lldpPanel = new LLDPPanel(withoutHideFdbEntries, withLLDPMed);
		dp.applyModel(lldpPanel);
		return dp;
	}

	public static Component createLagDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET);
		LagPanel lagPanel = new LagPanel();
		// The add and remove port buttons are created by LagPanel and bound to dp.
		dp.getButtonArea().addToMainButtons(lagPanel.getAddPortButton(dp));
		dp.getButtonArea().addToMainButtons(lagPanel.getRemovePortButton(dp));
		dp.applyModel(lagPanel);
		return dp;
	}

	/**
	 * Sub-ring manager. On top is the read-only hmSrmMaxInstances, in the middle the ring table
	 * with row status, state images and an MRP domain column. A second record panel, linked
	 * through RecordCreateManager, creates new rings.
	 */
	public static Component createSRMDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_REMOVE_BUTTON_SET);
		MultiDataManager md = new MultiDataManager();

		RecordContainer rc = new RecordContainer();
		rc.setTableName("hmMultiHiperRing");
		rc.setInstance(new Oid(0));
		rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
		rc.setAttributeName(Dialog2Utilities.createElement("hmSrmMaxInstances"));
		// The maximum instance count is shown, but its editor is disabled.
		rc.getEditor(0).setEnabled(false);
		md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

		SRMTableModel tm = new SRMTableModel();
		tm.setTableName("hmSrmEntry");
		tm.setAttributes(Dialog2Utilities.createElement("hmSrmRingID"), Dialog2Utilities.createElement("hmSrmRowStatus"),
				Dialog2Utilities.createElement("hmSrmConfigOperState"), Dialog2Utilities.createElement("hmSrmRedundancyOperState"),
				Dialog2Utilities.createElement("hmSrmRingport1IfIndex"), Dialog2Utilities.createElement("hmSrmRingName"), Dialog2Utilities
						.createElement("hmSrmAdminState"), Dialog2Utilities.createElement("hmSrmOperState"), Dialog2Utilities
						.createElement("hmSrmRingport1OperState"), Dialog2Utilities.createElement("hmSrmVlanID"), Dialog2Utilities
						.createElement("hmSrmPartnerMAC"), Dialog2Utilities.createElement("hmSrmMRPDomainID"), Dialog2Utilities
						.createElement("hmSrmRingProtocol"));
		tm.initEntryModel("hmSrmRowStatus");
		// The ring ID column 0 is never editable.
		tm.setCellEnabledModel(new SRMIdCellEnabledModel());
		// On LOAD the port combo of column 4 is rebuilt from the ifIndex list that SRMTableModel
		// collects during its own LOAD, and this happens before the base postAction1 runs.
		TableContainer tc = new TableContainer(tm) {
			@Override
			public void postAction1(SNMPContainer.Action action) {
				if (action.getOperation().equals(Operation.LOAD)) {
					getTable().getColumnModel().getColumn(4).setCellEditor(
							EditorUtilities.createComboBoxCellEditor(createPortList(tm.getIfIndexList(), this)));
				}
				super.postAction1(action);
			}
		};
		TableColumnModel columnModel = tc.getTable().getColumnModel();
		columnModel.getColumn(1).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		columnModel.getColumn(1).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		// State images: config oper state 1 shows check, 2 warning, and 3 to 9 error. Redundancy
		// state 1 shows check and 2 error.
		ImageIcon checkImage = DataLoader.getImage("/data/image/check.png");
		ImageIcon errorImage = DataLoader.getImage("/data/image/error.png");
		List<Entry<Integer, ImageIcon>> configOperStateList = new ArrayList<Entry<Integer, ImageIcon>>();
		configOperStateList.add(new Entry<Integer, ImageIcon>(1, checkImage));
		configOperStateList.add(new Entry<Integer, ImageIcon>(2, DataLoader
				.getImage("/data/image/warning.png")));
		for (int i : new int[] { 3, 4, 5, 6, 7, 8, 9 }) {
			configOperStateList.add(new Entry<Integer, ImageIcon>(i, errorImage));
		}
		List<Entry<Integer, ImageIcon>> redundancyOperStateList = new ArrayList<Entry<Integer, ImageIcon>>();
		redundancyOperStateList.add(new Entry<Integer, ImageIcon>(1, checkImage));
		redundancyOperStateList.add(new Entry<Integer, ImageIcon>(2, errorImage));
		columnModel.getColumn(2).setCellRenderer(new ImageCellRenderer<Integer>(new ImageCellRenderer.ImageMap<>(configOperStateList)));
		columnModel.getColumn(3).setCellRenderer(new ImageCellRenderer<Integer>(new ImageCellRenderer.ImageMap<>(redundancyOperStateList)));
		columnModel.getColumn(4).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		// Column 11 shows and takes the MRP domain as 16 dotted decimals through the converter and
		// format nested below.
		columnModel.getColumn(11).setCellRenderer(new TextCellRenderer<OctetString>(new MRPDomainConverter()));
		columnModel.getColumn(11).setCellEditor(new TextCellEditor<OctetString>(new MRPDomainFormat()));

		tc.getTable().setPreferredHeaderHeight(40);
		md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north,
				GridBagConstraintsExt.Fill.both));

		dp.applyModel(md);

		// The creator panel offers only the WRITE operation.
		BitSet bs = new BitSet();
		bs.set(Operation.WRITE.getId());
		DataPanel recordPanel = new DataPanel("", bs);
		// On LOAD the creator reads all rings and proposes the ring ID after that of the last
		// entry. On WRITE it creates the row at the entered ID, sets the record's instance to it
		// and clears the entry before the base write runs.
		RecordContainer creator = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities
				.getString("dialog.srm.creator.frame.newEntry.title"), new GridBagConstraintsExt(new Point(0, 0),
				GridBagConstraintsExt.Fill.both), 0, 1, 2, 3, 4, 5))) {
			// filled on LOAD, used on WRITE
			DefaultMibTable table;
			// Proposed ring ID, computed in doAction1 on LOAD and put into editor 0 in
			// postAction1.
			int lastIndex;

			@Override
			public void doAction1(SNMPContainer.Action action) throws Exception {
				if (action.getOperation().equals(Operation.WRITE)) {
					// The entered ring ID becomes the instance; for example 6 gives Oid 6.
					Oid editorValue = new Oid(getEditor(0).getValue().toString());
					table.createEntry(editorValue);
					setInstance(editorValue);
					setEntry(null);
					super.doAction1(action);
				} else if (action.getOperation().equals(Operation.LOAD)) {
					// next RingID after the last existing entry
					table = new DefaultMibTable(getAgent(), new String[] {
							"hmSrmRowStatus", "hmSrmRingID" });
					table.refreshTable();
					// Example: entries with ring IDs 1, 2 and 5 in table order give lastIndex 6,
					// and an empty table gives 1. Only the last entry in table order counts, not
					// the largest ID.
					int entryNumber = table.getNoOfEntries() - 1;
					if (entryNumber >= 0) {
						lastIndex = table.getEntryAtIndex(entryNumber).getIntegerValue("hmSrmRingID") + 1;
					} else {
						lastIndex = 1;
					}
				}
			}

			@Override
			public void postAction1(SNMPContainer.Action action) {
				if (action.getOperation().equals(Operation.LOAD)) {
					// The port combo uses the list the main table model collected on its last
					// LOAD, which is empty before any such load. For LOAD the base postAction1 is
					// not called.
					setEditor(1, EditorUtilities.createComboBoxEditor(createPortList(tm.getIfIndexList(), this)));
					getEditor(0).setValue(lastIndex);
				} else {
					super.postAction1(action);
				}
			}
		};
		creator.setTableName("hmSrmEntry");
		creator.setAttributeName(
				new BaseElement("hmSrmRingID", Dialog2Utilities.getString("creator.hmSrmRingID.label")),
				Dialog2Utilities.createElement("hmSrmRingport1IfIndex"),
				Dialog2Utilities.createElement("hmSrmRingName"),
				Dialog2Utilities.createElement("hmSrmAdminState"),
				Dialog2Utilities.createElement("hmSrmVlanID"),
				Dialog2Utilities.createElement("hmSrmMRPDomainID")
		);
		((TextFieldEditor) creator.getEditor(0)).setColumns(20);
		// Editor 5, hmSrmMRPDomainID, takes the domain as dotted decimals.
		creator.setEditor(5, new TextFieldEditor<OctetString>(new MRPDomainFormat()));
		creator.updateElements();
		recordPanel.applyModel(creator);

		new RecordCreateManager(dp, recordPanel, RecordCreateManager.LOAD_ON_NEXT_AND_BACK_SET);
		return dp;
	}

	/**
	 * Service mode with a service VLAN. A write that enables it needs confirmation. The VLAN is
	 * checked against the range from 2 to dot1qMaxVlanId and against existing VLANs before
	 * anything is written. The outcome travels in ServiceModeUserData to postAction1, which shows
	 * messages and sets the mode on the agent.
	 */
	public static Component createServiceModeDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame[] {
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0),
						GridBagConstraintsExt.Fill.both), 0),
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration") + "/ "
						+ Dialog2Utilities.getString("global.string.information"), new GridBagConstraintsExt(new Point(0, 1),
						GridBagConstraintsExt.Fill.both), 2, 1) })) {
			// Lowest service VLAN accepted; the upper bound is dot1qMaxVlanId from the loaded
			// entry.
			private static final int LOWER_ALLOWED_VLAN_ID = 2;

			@Override
			public void preAction1(SNMPContainer.Action action) {
				if (action.getOperation().equals(Operation.WRITE)) {
					// Enabling asks for confirmation. A result of 2 switches the editor back to
					// DISABLED and cancels the write. Disabling instead clears the agent's service
					// mode flag at once.
					if (getEditor(0).getValue().equals(HMPRIV_MGMT_SNMP_MIB.HM_SYS_SWITCH_SERVICE_MODE_OPERSTATE.ENABLED)) {
						if (OptionPane.showConfirmDialog(getComponent(), Dialog2Utilities
								.getString("dialog.servicemode.errorMessage.ServiceModeIsDangerous"), Dialog2Utilities
								.getString("dialog.servicemode.title"), 2,
								2) == 2) {
							getEditor(0).setValue(HMPRIV_MGMT_SNMP_MIB.HM_SYS_SWITCH_SERVICE_MODE_OPERSTATE.DISABLED);
							action.setDoAction(false);
						}
					} else {
						getAgent().setServiceMode(false);
					}
				}
				// The base preAction1 runs for every operation, a cancelled write included.
				super.preAction1(action);
			}

			@Override
			public void doAction1(SNMPContainer.Action action) throws Exception {
				RecordContainer.RecordUserData data = (RecordContainer.RecordUserData) action.getUserData();
				if (action.getOperation().equals(Operation.LOAD)) {
					super.doAction1(action);
					// LOAD records the device's current service mode so postAction1 can copy it to
					// the agent.
					action.setUserData(new ServiceModeUserData(data, false, false, Dialog2Utilities.isServiceMode(getAgent()), 0));
				} else if (action.getOperation().equals(Operation.WRITE)) {
					// Checks run in order: range, then existing VLAN, then mode. Example with a
					// maximum of 4042: VLAN 1 or 5000 sets the invalid flag, an existing VLAN 10
					// sets the existing flag, and in both cases nothing is written. Otherwise the
					// write runs, and the mode flag is true only when editor 0 holds 1.
					Integer newVlan = (Integer) getEditor(2).getValue();
					Integer maxVlan = getMaxVLAN();
					if ((newVlan < LOWER_ALLOWED_VLAN_ID) || (newVlan > maxVlan)) {
						action.setUserData(new ServiceModeUserData(data, true, false, false, newVlan));
					} else if (isExistingVlan(newVlan)) {
						action.setUserData(new ServiceModeUserData(data, false, true, false, newVlan));
					} else if (getEditor(0).getValue().equals(1)) {
						action.setUserData(new ServiceModeUserData(data, false, false, true, newVlan));
						super.doAction1(action);
					} else {
						action.setUserData(new ServiceModeUserData(data, false, false, false, newVlan));
						super.doAction1(action);
					}
				} else {
					super.doAction1(action);
				}
			}

			@Override
			public void postAction1(SNMPContainer.Action action) {
				if (action.getOperation().equals(Operation.LOAD)) {
					// The agent's service mode follows the flag computed in doAction1.
					getAgent().setServiceMode(((ServiceModeUserData) action.getUserData()).getServiceMode());
				} else if (action.getOperation().equals(Operation.WRITE)) {
					if (((ServiceModeUserData) action.getUserData()).getInvalidVLANFlag()) {
						OptionPane.showMessageDialog(getComponent(), Dialog2Utilities.getFormattedString(
								"dialog.servicemode.errorMessage.INVALID_VLAN_ID", new Object[] {
										LOWER_ALLOWED_VLAN_ID, getMaxVLAN(), }));
					} else if (((ServiceModeUserData) action.getUserData()).getExistingVLANFlag()) {
						OptionPane.showMessageDialog(getComponent(), Dialog2Utilities.getFormattedString(
								"dialog.servicemode.errorMessage.VLAN_already_exists", new Object[] { ((ServiceModeUserData) action
										.getUserData()).getNewVLAN() }));
					}
					// After a write the agent flag is updated even when the write was refused; in
					// that case it becomes false.
					getAgent().setServiceMode(((ServiceModeUserData) action.getUserData()).getServiceMode());
				}
				super.postAction1(action);
			}

			// dot1qMaxVlanId is requested together with the record's attributes, so getMaxVLAN can
			// read it from the entry.
			@Override
			protected List<String> getAttrNames() {
				List<String> attributes = super.getAttrNames();
				attributes.add("dot1qMaxVlanId");
				return attributes;
			}

			// Reads the VLAN table fresh on each check. Any exception counts as not existing, so a
			// failed read lets the write go ahead.
			private boolean isExistingVlan(Integer vlanId) {
				ArrayList<Number> vlanEntries = new ArrayList<Number>();
				try {
					DefaultMibTable vlanTable = new DefaultMibTable(getAgent(), new String[] {
						"dot1qVlanStatus"
					});
					vlanTable.refreshTable();
					Iterator<MibTableEntry> iterator = vlanTable.getIterator();
					while (iterator.hasNext()) {
						MibTableEntry vlanEntry = iterator.next();
						// Each VLAN index is read as a Gauge and stored as an int, so contains
						// matches it against the Integer argument by value.
						vlanEntries.add(((Gauge) vlanEntry.getValue("dot1qVlanIndex")).intValue());
					}
					return vlanEntries.contains(vlanId);
				} catch (Exception e) {
					return false;
				}
			}

			private Integer getMaxVLAN() {
				return getEntry().getIntegerValue("dot1qMaxVlanId");
			}
		};
        rc.setTableName("hmSysSwitchServiceModeGroup");
		rc.setInstance(new Oid("0"));
		rc.addClientTable("dot1qBase", "0");

		// Elements: 0 the mode switch, 1 the oper state check box, 2 the service VLAN. The second
		// frame lists 2 before 1.
		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hmSysSwitchServiceMode"),
				Dialog2Utilities.createElement("hmSysSwitchServiceModeOperState"), Dialog2Utilities.createElement("hmSysSwitchServiceVlan"));
		rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry(1, Dialog2Utilities
				.getString("global.radiobutton.on.text")), new MibEnum.Entry(2, Dialog2Utilities
				.getString("global.radiobutton.off.text")))));
		rc.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());
		dp.applyModel(rc);
		return dp;
	}

	/**
	 * The Telnet console panel is set as model and added as main component directly, without SNMP
	 * operation buttons.
	 */
	public static Component createCLIDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.NO_OPERATIONS);
		TelnetPanel telnet = new TelnetPanel();
		dp.setModel(telnet);
		dp.addMainModelComponent(telnet.getComponent(), false);
		return dp;
	}

	/**
	 * Offline mode drops all operations; online uses the record button set.
	 */
	public static Component createTrapDialog(String target, String portSec, WebInterfaceMode mode) {
		BitSet buttonSet = Operation.RECORD_BUTTON_SET;
		if (mode.isOffline()) {
			buttonSet = Operation.NO_OPERATIONS;
		}
		return Dialog2Utilities.createDataPanel(target, buttonSet, new TrapPanel(portSec, mode), mode);
	}

	/**
	 * As in the CLI dialog, the panel is attached with setModel and addMainModelComponent rather
	 * than applyModel.
	 */
	public static Component createErrorDetectionDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
		ErrorDetectionPanel edp = new ErrorDetectionPanel();
		dp.setModel(edp);
		dp.addMainModelComponent(edp.getComponent(), false);

		return dp;
	}

	/**
	 * Builds the 64 DSCP choices. First come the eight class selectors in ascending order, 0, 8 to
	 * 56. Then come all other values from 0 to 63 in ascending order, labelled with their AF or EF
	 * name when known and as the bare number otherwise. Example: after "56 (cs7)" the list goes
	 * "1" to "7", "9", "10 (af11)", "11".
	 */
	private static List<Entry<Integer, String>> createQosPriorityDSCPList() {
		List<Entry<Integer, String>> l = new ArrayList<Entry<Integer, String>>();
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		HashMap<Integer, String> map2 = new HashMap<Integer, String>();
		map2.put(0, "0 (be/cs0)");
		map2.put(8, "8 (cs1)");
		map2.put(16, "16 (cs2)");
		map2.put(24, "24 (cs3)");
		map2.put(32, "32 (cs4)");
		map2.put(40, "40 (cs5)");
		map2.put(48, "48 (cs6)");
		map2.put(56, "56 (cs7)");
		for (int i = 0; i <= 63; i++) {
			if (map2.get(i) != null) {
				l.add(new Entry<Integer, String>(i, map2.get(i)));
			}
		}

		map.putAll(map2);
		map.put(10, "10 (af11)");
		map.put(12, "12 (af12)");
		map.put(14, "14 (af13)");
		map.put(18, "18 (af21)");
		map.put(20, "20 (af22)");
		map.put(22, "22 (af23)");
		map.put(26, "26 (af31)");
		map.put(28, "28 (af32)");
		map.put(30, "30 (af33)");
		map.put(34, "34 (af41)");
		map.put(36, "36 (af42)");
		map.put(38, "38 (af43)");
		map.put(46, "46 (ef)");
		for (int i = 0; i <= 63; i++) {
			// map also holds map2's entries, so the second test is what keeps the class selectors
			// from being added twice.
			if (map.containsKey(i) && !map2.containsKey(i)) {
				l.add(new Entry<Integer, String>(i, map.get(i)));
			} else if (!map2.containsKey(i)) {
				l.add(new Entry<Integer, String>(i, Integer.toString(i)));
			}
		}
		return l;
	}

	/**
	 * Turns interface indexes into combo entries showing the port IDs from the container's agent
	 * converter, so the container must already have an agent.
	 */
	private static List<Entry<Integer, String>> createPortList(List<Integer> ifIndexList, final AbstractContainer container) {
		MibEnum mibEnum = new MibEnum();
		for (Integer i : ifIndexList) {
			mibEnum.addEntry(new MibEnum.Entry(i, container.getAgent().getIfIndexConverter().getPortID(i)));
		}
		return EditorUtilities.convertMibEnumToEntryList(mibEnum);
	}

	/**
	 * Carries the service-mode outcome from doAction1 to postAction1 on the action, wrapping the
	 * record's user data passed to super.
	 */
	static class ServiceModeUserData extends RecordContainer.RecordUserData {
        private boolean invalidVLAN;
        private boolean existingVLAN;
        private boolean serviceMode;
        private int newVLAN;

        public ServiceModeUserData(UserData userData, boolean invalidVLAN, boolean existingVLAN, boolean serviceMode, int newVLAN) {
            super(userData);
            this.invalidVLAN = invalidVLAN;
            this.existingVLAN = existingVLAN;
            this.serviceMode = serviceMode;
            this.newVLAN = newVLAN;
        }

        public boolean getInvalidVLANFlag() {
            return invalidVLAN;
        }

        public boolean getExistingVLANFlag() {
            return existingVLAN;
        }

        public boolean getServiceMode() {
            return serviceMode;
        }

        public int getNewVLAN() {
            return newVLAN;
        }
    }

    /**
     * Shows an MRP domain as its decimal octets with spaces turned into dots, the form
     * MRPDomainFormat parses back.
     */
    static class MRPDomainConverter implements Converter<OctetString> {
        @Override
        public String convert(OctetString mrpDomain) throws Editor.InvalidValueException {
            return mrpDomain.toDecimalString().replace(" ", ".");
        }
    }

    static class MRPDomainFormat extends TextFieldFormat.AbstractTextFieldFormat<OctetString> {
		@Override
        public OctetString getValue(JTextField editor) throws Editor.InvalidValueException {
            StringBuffer strBuff = new StringBuffer();
            String[] values = editor.getText().split("\\.");
            // Check for 16 digit values
            if (values.length != 16) {
                showErrorMessage(editor.getParent(), Dialog2Utilities.getString("dialog.srm.errorMessage.MRPDomainInvalid"));
                return null;
            }
            for (int i = 0; i < values.length; i++) {
                int val = 0;
                try {
                    val = Integer.parseInt(values[i]);
                } catch (NumberFormatException nfe) {
                    // show a dialog instead of throwing
                    showErrorMessage(editor.getParent(), Dialog2Utilities.getString("dialog.srm.errorMessage.MRPDomainInvalid"));
                    return null;
                }
                // Check if the parsed value is out of range of 0-255
                if (val < 0 || val > 255) {
                    showErrorMessage(editor.getParent(), Dialog2Utilities.getString("dialog.srm.errorMessage.MRPDomainWrongNumber"));
                    return null;
                }
                String hexString = Integer.toHexString(val);
                // Pads a single hex digit, for example 10 gives "a" and then "0a", so every octet
                // takes two characters.
                String appendVal = (hexString.length() == 1) ? "0" + hexString : hexString;
                strBuff.append(appendVal);
            }
            return OctetString.decode(strBuff.toString());
		}

		@Override
        public void setValue(JTextField editor, OctetString value) throws Editor.InvalidValueException {
			editor.setText(new MRPDomainConverter().convert(value));
		}

        private void showErrorMessage(Component parent, String message) {
            OptionPane.showMessageDialog(parent, message, Dialog2Utilities.getString("global.string.error"), 0);
        }
	}

	/**
	 * Shows a temperature, replacing the value -1000 with "unsupported"; every other value keeps
	 * its toString. The value must be an Integer.
	 */
	static class SFPTemperatureConverter<V> implements Converter<V> {

		private static final int INVALID_TEMP_VALUE = -1000;

		@Override
		public String convert(Object value) throws Editor.InvalidValueException {
			String v = value.toString();
			Integer temp = (Integer) value;
			if (temp == INVALID_TEMP_VALUE) {
				v = "unsupported";
			}
			return v;
		}

	}

	/**
	 * Reports model column 4, hmSfpTxPower in the attribute order of createSFPDialog, as Integer
	 * so the table handles it as a number. All other columns keep the base class.
	 */
	static class SFPTableModel extends MtTableModel {

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return columnIndex == 4 ? Integer.class : super.getColumnClass(columnIndex);
		}
	}

	static class PortStatisticTableModel extends MtTableModel {

		private long getOutPkts(MibTableEntry entry) {
			return ((Counter) entry.getValue("ifOutUcastPkts")).longValue() + ((Counter) entry.getValue("ifOutNUcastPkts")).longValue();
		}

		/**
		 * Every extra column returns the same sum; columnIndex is not used. Example: 1000 unicast
		 * plus 25 non-unicast packets give 1025.
		 */
		@Override
		public Object getExtraValueAt(int rowIndex, int columnIndex) throws IllegalStateException {
			return getOutPkts(getEntryAtIndex(rowIndex));
		}
	}

	/**
	 * Keeps the interface list for the ring port combos. It is refreshed on each LOAD before the
	 * base load runs, and the getter hands out the current list itself.
	 */
	static class SRMTableModel extends MtTableModel {

		private List<Integer> ifIndexList = new ArrayList<Integer>();

		public List<Integer> getIfIndexList() {
			return ifIndexList;
		}

		@Override
		public void doAction(SNMPContainer.Action action) throws Exception {
			if (action.getOperation().equals(Operation.LOAD)) {
				// Interfaces are collected through the other/LAG/VLAN entry filter.
				ifIndexList = Dialog2Utilities.getIfIndexList(getAgent(), new BaseUPNFilter(EntryFilter.IFTYPE_OTHER_LAG_VLAN_FILTER));
			}
			super.doAction(action);
		}
	}

	/**
	 * Keeps the ring ID column locked; all other columns follow the standard SNMP rule.
	 */
	static class SRMIdCellEnabledModel extends SNMPCellEnabledModel {

		@Override
		public Boolean isCellEditable(TableModel tableModel, int rowIndex, int columnIndex) {
			boolean editable = false;
			if (columnIndex != 0) {
				editable = super.isCellEditable(tableModel, rowIndex, columnIndex);
			}
			return editable;
		}
	}

    /**
     * Input panel for a new RADIUS server: one text field formatted by the MIB definition of
     * hmAgentRadiusServerAddress.
     */
    static class RadiusEntryComponent extends EntryDialog.InputComponent {

        private JPanel panel = new JPanel();
        private TextFieldEditor<Object> ipaddressTextField = new TextFieldEditor<Object>(new TextFieldFormat.MIBFormat(
                "hmAgentRadiusServerAddress"));

        public RadiusEntryComponent() {
            panel.add(new JLabel(Dialog2Utilities.getMibString("hmAgentRadiusServerAddress")));
            panel.add(ipaddressTextField);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Object getInput() {
            // Returns the raw text; the create button passes it to InetAddress.getByName.
            return ipaddressTextField.getText();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public JComponent getComponent() {
            return panel;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public JComponent getInitialFocusComponent() {
            // Focus starts in the address field.
            return ipaddressTextField;
        }
    }

	public static Component createIOModuleDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		AbstractContainer ioModulePanel = new IOModulePanel();
		dp.applyModel(ioModulePanel);
		return dp;
	}

	public static Component createPortMonitorDialog(String target, boolean with10gbit) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		PortMonitorPanel portMonitorPanel = new PortMonitorPanel(with10gbit);
		// The reset button comes from PortMonitorPanel and is bound to dp.
		dp.getButtonArea().addToMainButtons(portMonitorPanel.getResetButton(dp));
		dp.applyModel(portMonitorPanel);
		return dp;
	}

	/**
	 * Returns the support dialog itself, not a DataPanel.
	 */
	public static Component createTechnicalSupportDialog(String target) {
		return new TechnicalSupportDialog(target);
	}

	/**
	 * DIP switch status. product selects the elements: "mice" adds four MICE objects for six in
	 * all, "rs" adds two RS objects for four, and any other value keeps only admin state and
	 * conflict. The ring port combo starts with the MS20 labels and is switched on each LOAD by
	 * the product ID read from the device.
	 */
	public static Component createDIPSwitchDialog(String target, String product) {
		String productMICE = "mice";
		String productRS = "rs";
		String productPM = "powermice";
		MibEnum ms20RingPorts = new MibEnum(new MibEnum.Entry(1, "1.1 & 2.1"), new MibEnum.Entry(2, "1.1 & 1.2"));
		MibEnum ms30RingPorts = new MibEnum(new MibEnum.Entry(1, "2.1 & 2.2"), new MibEnum.Entry(2, "1.1 & 1.2"));
		final ComboBoxEditor ringPortEditor = new ComboBoxEditor(ms20RingPorts);
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		FrameLayoutManager manager = new FrameLayoutManager(new FrameLayoutManager.Frame[] {
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0),
						GridBagConstraintsExt.Fill.both), 0),
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.dipSwitch.frame.status"), "bcPanel",
						new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.both), 1, 2, 3, 4, 5) });
		// hmSysProduct is read on LOAD after the base load and used in postAction1.
		RecordContainer rc = new RecordContainer(manager) {
			Integer hmSysProduct;

			@Override
			public void doAction1(SNMPContainer.Action action) throws Exception {
				super.doAction1(action);
				if (action.getOperation().equals(Operation.LOAD)) {
					hmSysProduct = (Integer) MibTableUtilities.getScalarVariable(getAgent(), "hmSysProduct");
				}
			}

			@Override
			public void postAction1(SNMPContainer.Action action) {
				if (action.getOperation().equals(Operation.LOAD)) {
					// MS20 devices get the MS20 ring port labels and every other product the MS30
					// labels. Both enums use the values 1 and 2.
					if (HmProduct.isMS20(hmSysProduct)) {
						ringPortEditor.setMibEnum(ms20RingPorts);
					} else {
						ringPortEditor.setMibEnum(ms30RingPorts);
					}
				}
				super.postAction1(action);
			}
		};
		rc.setTableName("hmDIPSwitchGroup");
		rc.setInstance(new Oid(0));
		rc.addClientTable("hmDIPSwitchMICEGroup", "0");
		rc.addClientTable("hmDIPSwitchRSGroup", "0");

		List<BaseElement> elements = new ArrayList<BaseElement>();
		elements.add(Dialog2Utilities.createElementWithoutLabel("hmDIPSwitchAdminState"));
		elements.add(Dialog2Utilities.createElement("hmDIPSwitchConflict"));
		if (product.equals(productMICE)) {
			elements.add(Dialog2Utilities.createElement("hmDIPSwitchMICEConfig"));
			elements.add(Dialog2Utilities.createElement("hmDIPSwitchMICERedundancyManager"));
			elements.add(Dialog2Utilities.createElement("hmDIPSwitchMICEStandby"));
			elements.add(Dialog2Utilities.createElement("hmDIPSwitchMICERingPort"));
		} else if (product.equals(productRS)) {
			elements.add(Dialog2Utilities.createElement("hmDIPSwitchRSRedundancyManager"));
			elements.add(Dialog2Utilities.createElement("hmDIPSwitchRSStandby"));
		}
		rc.setAttributeName(elements.toArray(new BaseElement[0]));

		rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry(1, Dialog2Utilities
				.getString("global.radiobutton.on.text")), new MibEnum.Entry(2, Dialog2Utilities
				.getString("global.radiobutton.off.text")))));
		rc.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());

		// Editors 2 and 3 are check boxes for every product except "powermice". Editors 4 and 5
		// are set only for "mice", where 5 is the ring port combo.
		if (!product.equals(productPM)) {
			rc.setEditor(2, CheckBoxEditor.createStdCheckBoxEditor());
			rc.setEditor(3, CheckBoxEditor.createStdCheckBoxEditor());
		}
		if (product.equals(productMICE)) {
			rc.setEditor(4, CheckBoxEditor.createStdCheckBoxEditor());
			rc.setEditor(5, ringPortEditor);
		}

		manager.addRemaingSouthPanel("bcPanel");
		dp.applyModel(rc);
		return dp;
	}

	/**
	 * MAC change notification. The global switch and interval sit above a per-interface table. One
	 * status enum supplies both the editor choices and the renderer labels of the mode column.
	 */
	public static Component createMACNotificationDialog(String target) {
		final MibEnum statusList = new MibEnum(new MibEnum.Entry(1, "add"), new MibEnum.Entry(2, "remove"), new MibEnum.Entry(3,
				"add + remove"));
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		MultiDataManager md = new MultiDataManager();

		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame[] {
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0)),
						0),
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"), new GridBagConstraintsExt(
						new Point(1, 0), GridBagConstraintsExt.Fill.vertical), 1) }));
		rc.setTableName("hmMACNotifyMibObjects");
		rc.setInstance(new Oid(0));
		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hmMACNotifyAdminState"), Dialog2Utilities
				.createElement("hmMACNotifyInterval"));
		rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
		md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

		MtTableModel tm = new MtTableModel();
		tm.setTableName("hmMACNotifyInterfaceEntry");
		List<BaseElement> elements = new ArrayList<BaseElement>();
		elements.add(Dialog2Utilities.createElement("ifIndex"));
		elements.add(Dialog2Utilities.createElement("hmMACNotifyInterfaceAdminState"));
		elements.add(Dialog2Utilities.createElement("hmMACNotifyInterfaceMode"));
		elements.add(Dialog2Utilities.createElement("hmMACNotifyInterfaceMACAddr"));
		elements.add(Dialog2Utilities.createElement("hmMACNotifyInterfaceMACStatus"));
		tm.setAttributes(elements.toArray(new BaseElement[0]));
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());

		TableContainer tc = new TableContainer(tm);
		tc.getTable().setPreferredHeaderHeight(40);
		tc.setFixedColumns(1);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		TableColumnModel columnModel = tc.getTable().getColumnModel();
		// Column 0 of the scrolling table is the interface admin state check box; column 1 shows
		// and edits values from statusList.
		columnModel.getColumn(0).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		columnModel.getColumn(0).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		columnModel.getColumn(1).setCellRenderer(
				new TextCellRenderer<Number>(new Converter.MapConverter(EditorUtilities.convertMibEnumToEntryList(statusList), true)));
		columnModel.getColumn(1).setCellEditor(new ComboBoxCellEditor<Number>(statusList));

		md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north,
				GridBagConstraintsExt.Fill.both));

		dp.applyModel(md);
		return dp;
	}

	/**
	 * Auto-disable. A per-interface table has a reset button, and above it a reason container sets
	 * which reasons are active.
	 */
	public static Component createAutoDisableDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		MultiDataManager md = new MultiDataManager();

		MtTableModel tm = new MtTableModel();
		tm.setTableName("hmAutoDisIntfEntry");
		tm.setAttributes(Dialog2Utilities.createElement("ifIndex"), Dialog2Utilities.createElement("hmAutoDisIntfTimer"), Dialog2Utilities
				.createElement("hmAutoDisIntfRemainingTime"), Dialog2Utilities.createElement("hmAutoDisIntfComponentName"), Dialog2Utilities
				.createElement("hmAutoDisIntfErrorReason"), Dialog2Utilities.createElement("hmAutoDisIntfOperState"));
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		final TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		TableColumnModel columnModel = tc.getTable().getColumnModel();
		columnModel.getColumn(4).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		columnModel.getColumn(4).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());

		md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north,
				GridBagConstraintsExt.Fill.both));
		// The reason container goes to grid row 0 and the table to row 1, even though the table
		// was added first.
		md.add(new AutoDisableContainer(), new GridBagConstraintsExt(new Point(0, 0)));

		dp.applyModel(md);

		JButton resetButton = new JButton(Dialog2Utilities.getString("dialog.autoDisable.button.reset"));
		resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Selected rows are captured on the event thread before the background work. With
				// none selected an error is shown and nothing runs.
				final int[] selected = tc.getTable().getSelectedRows();
				if (selected.length == 0) {
					OptionPane.showMessageDialog(tc.getComponent(), Dialog2Utilities
							.getString("dialog.autoDisable.message.noselected.text"), Dialog2Utilities.getString("global.string.error"),
							0);
					return;
				}

				dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(tc.getComponent()) {
					@Override
					public Void doInBackground() throws Exception {
						MtTableModel model = (MtTableModel) tc.getFixedTable().getModel();
						for (int i = 0; i < selected.length; i++) {
							// Row indexes are converted through the fixed table, whose model
							// column 0 holds the ifIndex. That ifIndex becomes the instance of
							// hmAutoDisIntfReset; each selected port gets its own set, and one
							// asynchronous reload follows.
							Integer ifIndex = (Integer) model.getValueAt(tc.getFixedTable().convertRowIndexToModel(selected[i]), 0);
							MibTableUtilities.setInstanceVariable(dp.getAgent(), "hmAutoDisIntfReset", new Oid(ifIndex.intValue()),
									SNMPv2_TC.TruthValue.TRUE);
						}
						return null;
					}

					@Override
					public void done(Void v) {
						dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
					}
				});
			}
		});
		dp.getButtonArea().addToMainButtons(resetButton);
		return dp;
	}

	/**
	 * Shows one check box per auto-disable reason and reads or writes hmAutoDisReasonOperation at
	 * each reason's index. LOAD refreshes the table, and postAction1 copies its values into the
	 * boxes; WRITE writes every box. An entry error is shown in a dialog and the loop goes on with
	 * the next reason.
	 */
	private static class AutoDisableContainer extends AbstractContainer {
		private JPanel panel = new JPanel(new GridBagLayout());
		private Map<Oid, CheckBoxEditor> checkBoxes = new HashMap<Oid, CheckBoxEditor>();
		private DefaultMibTable table = new DefaultMibTable(new String[] {
			"hmAutoDisReasonOperation"
		});
		/**
		 * Maps each reason index to its text key. The rows appear in HashMap iteration order, not
		 * in the order of the puts.
		 */
		private final static Map<Oid, String> map;
		static {
			map = new HashMap<Oid, String>();
			map.put(new Oid(HMPRIV_MGMT_SNMP_MIB.HM_AUTO_DISABLE_REASONS.LINK_FLAP.intValue()), "dialog.autoDisable.linkFlap.text");
			map.put(new Oid(HMPRIV_MGMT_SNMP_MIB.HM_AUTO_DISABLE_REASONS.CRC_ERROR.intValue()), "dialog.autoDisable.crcError.text");
			map.put(new Oid(HMPRIV_MGMT_SNMP_MIB.HM_AUTO_DISABLE_REASONS.OVERLOAD_DETECTION.intValue()), "dialog.autoDisable.overloadDetection.text");
			map.put(new Oid(HMPRIV_MGMT_SNMP_MIB.HM_AUTO_DISABLE_REASONS.SPEED_DUPLEX.intValue()), "dialog.autoDisable.speedDuplex.text");
			map.put(new Oid(HMPRIV_MGMT_SNMP_MIB.HM_AUTO_DISABLE_REASONS.PORT_SECURITY.intValue()), "dialog.autoDisable.portSecurity.text");
		}

		public AutoDisableContainer() {
			panel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("global.string.configuration")));
			int i = 0;
			for (Oid o : map.keySet()) {
				panel.add(new JLabel(Dialog2Utilities.getString(map.get(o))), new GridBagConstraintsExt(new Point(0, i),
						GridBagConstraintsExt.STANDARD_INSETS, GridBagConstraintsExt.Anchor.west));
				CheckBoxEditor checkBox = new CheckBoxEditor(1, 2);
				panel.add(checkBox, new GridBagConstraintsExt(new Point(1, i)));

				checkBoxes.put(o, checkBox);
				i++;
			}
		}

		@Override
		public void setAgent(AgentModel agent) {
			super.setAgent(agent);
			table.setAgent(agent);
		}

		@Override
		protected void preAction1(SNMPContainer.Action action) {
			// nothing to do

		}

		@Override
		protected void doAction1(SNMPContainer.Action action) throws Exception {
			if (action.getOperation().equals(Operation.LOAD)) {
				table.refreshTable();
			} else if (action.getOperation().equals(Operation.WRITE)) {
				for (Oid o : checkBoxes.keySet()) {
					try {
						table.getEntry(o).writeValue("hmAutoDisReasonOperation", checkBoxes.get(o).getValue());
					} catch (MibTableEntryException ex) {
						BaseDialogUtilities.showExceptionDialog(panel, ex);
					}
				}
			}

		}

		@Override
		protected void postAction1(SNMPContainer.Action action) {
			if (action.getOperation().equals(Operation.LOAD)) {
				for (Oid o : checkBoxes.keySet()) {
					try {
						checkBoxes.get(o).setValue(table.getEntry(o).getIntegerValue("hmAutoDisReasonOperation"));
					} catch (MibTableEntryException ex) {
						BaseDialogUtilities.showExceptionDialog(panel, ex);
					}
				}
			}
		}

		@Override
		public Container getComponent() {
			return panel;
		}

	}

	/**
	 * Login banners on two tabs, both records on hmAgentLoginGroup at instance 0. The login banner
	 * text is limited to 0 to 255 characters, the CLI banner to the maximum size in the MIB syntax
	 * of hmAgentCliBannerText.
	 */
	public static Component createLoginBannerDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		TabbedPaneManager tabs = new TabbedPaneManager();

		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame[] {
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0),
						GridBagConstraintsExt.Fill.both), 0),
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.loginBanner.frame.bannerText.title"),
						new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.both), 1) }));
		rc.setTableName("hmAgentLoginGroup");
		rc.setInstance(new Oid(0));
		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hmAgentLoginBannerAdminStatus"), Dialog2Utilities
				.createElementUnvisibleLabel("hmAgentLoginBanner"));
		rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry(1, Dialog2Utilities
				.getString("global.radiobutton.on.text")), new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")))));
		rc.setEditor(1, new TextAreaEditor(new Dimension(500, 200), 0, 255, true));

		tabs.addTab(rc, Dialog2Utilities.getString("dialog.loginBanner.tab.loginBanner.title"), null, null);

		// rc is reused for the second tab; the first container already belongs to its tab.
		rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame[] {
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0),
						GridBagConstraintsExt.Fill.both), 0),
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.loginBanner.frame.cliBannerText"),
						new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.both), 1) }));
        rc.setTableName("hmAgentLoginGroup");
		rc.setInstance(new Oid(0));

		BaseElement cliBannerText = Dialog2Utilities.createElementUnvisibleLabel("hmAgentCliBannerText");
		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hmAgentCliBannerAdminStatus"), cliBannerText);
		rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry(1, Dialog2Utilities
				.getString("global.radiobutton.on.text")), new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")))));

		// The size limit comes from the loaded MIB definition, so it follows the MIB rather than a
		// fixed number.
		Long maxSize = Mib.getMib().getObjectType(cliBannerText.getObjectTypeName()).getSyntax().getSize().getMax();
		rc.setEditor(1, new TextAreaEditor(new Dimension(500, 200), 0, maxSize.intValue(), true));
		tabs.addTab(rc, Dialog2Utilities.getString("dialog.loginBanner.tab.cliBanner.title"), null, null);

		dp.applyModel(tabs);
		return dp;
	}

	/**
	 * Module table with a remove button that is enabled only while the single selected module's
	 * status, column 7, is 2. A click sets hmSysModStatus at instance 1.<module ID> to 3 and
	 * reloads.
	 */
	public static Component createModuleManagementDialog(String target) {
		final int hmSysModStatus_columnIndex = 7;
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);

		MtTableModel tm = new MtTableModel();
		tm.setTableName("hmSysModuleEntry");
		tm.setAttributes(Dialog2Utilities.createElement("hmSysModID"), Dialog2Utilities.createElement("hmSysModAdminState"), Dialog2Utilities
				.createElement("hmSysModType"), Dialog2Utilities.createElement("hmSysModDescription"), Dialog2Utilities
				.createElement("hmSysModVersion"), Dialog2Utilities.createElement("hmSysModNumOfPorts"), Dialog2Utilities
				.createElement("hmSysModSerialNum"), Dialog2Utilities.createElement("hmSysModStatus"));
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		tm.getTable().setStartInstance(new Oid("1"));
		tm.setCellEnabledModel(new SNMPCellEnabledModel() {

			@Override
			public Boolean isCellEditable(TableModel tableModel, int rowIndex, int columnIndex) {

				// The status column 7 is never editable.
				return (columnIndex == hmSysModStatus_columnIndex) ? false : super.isCellEditable(tableModel, rowIndex, columnIndex);
			}
		});

		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		TableColumnModel columnModel = tc.getTable().getColumnModel();
		columnModel.getColumn(1).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		columnModel.getColumn(1).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());

		final JButton button = new JButton(Dialog2Utilities.getString("dialog.moduleManagement.button.removeModules.title"));
		button.setEnabled(false);

		final JTable table = tc.getTable();
		// Single selection, so the button always acts on exactly one module.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent lse) {
				int selected = table.getSelectedRow();
				if (selected != -1) {
					// The row index is converted to the model before reading, since the view may
					// be sorted.
					Integer moduleStatus = (Integer) tm.getValueAt(table.convertRowIndexToModel(selected), hmSysModStatus_columnIndex);
					button.setEnabled(2 == moduleStatus.intValue());
				} else {
					button.setEnabled(false);
				}
			}
		});

		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// The selected row is taken at click time; the module ID is then read from model
				// column 0 in the background.
				final int selected = table.getSelectedRow();

				dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {

					@Override
					public Void doInBackground() throws Exception {
						Integer moduleId = (Integer) tm.getValueAt(table.convertRowIndexToModel(selected), 0);
						MibTableUtilities.setInstanceVariable(dp.getAgent(), "hmSysModStatus", new Oid("1." + moduleId),
								3);
						return null;
					}

					@Override
					public void done(Void v) {
						dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
					}
				});
			}
		});

		dp.getButtonArea().addToMainButtons(button);
		dp.applyModel(tc);
		return dp;
	}
}
