/*
 * Builds the Swing panels that load and write PTP settings and PTP port tables over SNMP. Each
 * public factory creates a DataPanel with load and write buttons. It binds either a
 * RecordContainer (one scalar row at instance 0) or a TableContainer over an MtTableModel to a
 * list of MIB attribute names, installs editors and renderers by attribute or column position, and
 * calls applyModel last. The static helpers supply VLAN and priority choices and converters for
 * log2 intervals and 2^16-scaled time intervals. Two combo cell editors build their choices from
 * each row's hmNetPTP2PortCapability bits. Two dialogs fetch the device's VLAN list in doAction1
 * and pass it to their VLAN editor in postAction1.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxConverter;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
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
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.TableEntryList;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;

public class PTPDialogs {
	/**
	 * Position of hmNetPTPSyncLowerBound in the attribute list of createPtpGlobalDialog. The write
	 * filter there treats it both as an editor index and as a position in the writeable name list.
	 */
	private static final int LOWERBOUNDINDEX = 2;
	/**
	 * Position of hmNetPTPSyncUpperBound in the same attribute list, used in the same two ways as
	 * LOWERBOUNDINDEX.
	 */
	private static final int UPPERBOUNDINDEX = 3;
	
	/**
	 * Two-attribute panel: an on/off radio for hmNetPTPEnable (1 on, 2 off) and a radio for
	 * hmNetPTPClockMode that offers only the values 4 and 9. Frame 0 holds attribute 0 and frame 1
	 * holds attribute 1. Unlike the other record dialogs, no table name is set here.
	 */
	public static Component createPtpOnOffDialog(String target) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame[] {
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.ptpglobal.frame.func"), new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.horizontal), 0),
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.ptpglobal.frame.conf"), new Point(0, 1), 1)
		}));
		// Instance 0 addresses the single ".0" instance that SNMP uses for scalar objects. Every
		// record dialog in this class uses it.
		rc.setInstance(new Oid(0));
		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hmNetPTPEnable"), Dialog2Utilities.createElement("hmNetPTPClockMode"));
		rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
				new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
				new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")) 
		})));
		rc.setEditor(1, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
				new MibEnum.Entry(4, Dialog2Utilities.getString("dialog.ptpOnOff.string.ptp-mode-simple-ptp")),
				new MibEnum.Entry(9, Dialog2Utilities.getString("dialog.ptpOnOff.string.ptp2-mode-simple-ptp"))
		})));
		dp.applyModel(rc);
		return dp;
	}
	
	/**
	 * Six attributes in three frames: enable in "func", clock mode and both sync bounds in "conf",
	 * and the synchronized flag and max offset in "status". The container subclass changes only
	 * the order in which the two bounds are written.
	 */
	public static Component createPtpGlobalDialog(String target) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		FrameLayoutManager manager = new FrameLayoutManager(new FrameLayoutManager.Frame[] {
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.ptpglobal.frame.func"), new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.horizontal), 0),
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.ptpglobal.frame.conf"), new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.horizontal), 1, 2, 3),
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.ptpglobal.frame.status"), new GridBagConstraintsExt(new Point(0, 2), GridBagConstraintsExt.Fill.horizontal), 4, 5)
		});
		RecordContainer rc = new RecordContainer(manager) {
			@Override
			protected TableEntryList getWriteableElements() {
				// Rebuilds the write list so that both bounds come last and in an order the device
				// can accept at every step. The new lower bound must never pass the upper bound
				// still stored on the device. This requires a loaded entry that holds
				// hmNetPTPSyncUpperBound, because that Integer is unboxed in the comparison. It
				// also requires a numeric lower-bound editor value, because Integer.parseInt
				// throws NumberFormatException otherwise.
				TableEntryList entryList = super.getWriteableElements();
				if (entryList != null) {
					TableEntryList returnList = new TableEntryList();
					List<String> nameList = entryList.getNameList();
					List<Object> valueList = entryList.getValueList();
					//write without upper and lower bound
					for (int i = 0; i < nameList.size(); i++) {
						// Skips positions 2 and 3 of the writeable list. Both bounds are then
						// appended from their editors whether or not they were in the original
						// list.
						if (!(i == LOWERBOUNDINDEX || i == UPPERBOUNDINDEX)) {
							returnList.add(nameList.get(i), valueList.get(i));
						}
					}
					//check old upper bound
					Integer oldUpperVal = getEntry().getIntegerValue("hmNetPTPSyncUpperBound");
					//check new lower bound
					int newLowerBound = Integer.parseInt(getEditor(LOWERBOUNDINDEX).getValue().toString());
					// Example: the device holds 30..50 and the user enters 60..80. Since 60 > 50,
					// upper 80 is written first and lower 60 after it, so the device never sees
					// 60..50. For new values 10..20 with the same old bounds, 10 <= 50, so lower
					// 10 goes first and upper 20 after it.
					if (newLowerBound > oldUpperVal) {
						//if new lower bound > old upper bound
						//write upper bound first
						returnList.add("hmNetPTPSyncUpperBound", getEditor(UPPERBOUNDINDEX).getValue());
						returnList.add("hmNetPTPSyncLowerBound", getEditor(LOWERBOUNDINDEX).getValue());
					} else {
						//else write lower bound first
						returnList.add("hmNetPTPSyncLowerBound", getEditor(LOWERBOUNDINDEX).getValue());
						returnList.add("hmNetPTPSyncUpperBound", getEditor(UPPERBOUNDINDEX).getValue());
					}
					return returnList;
				}
				// No writeable elements in the parent means nothing is written, and the bounds are
				// not added either.
				return null;
			}
		};
		rc.setInstance(new Oid(0));
		rc.setTableName("hmNetPTPConfiguration");
		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hmNetPTPEnable"),
				Dialog2Utilities.createElement("hmNetPTPClockMode"),
				Dialog2Utilities.createElement("hmNetPTPSyncLowerBound"),
				Dialog2Utilities.createElement("hmNetPTPSyncUpperBound"),
				Dialog2Utilities.createElement("hmNetPTPIsSynchronized"),
				Dialog2Utilities.createElement("hmNetPTPAbsMaxOffset")
		);
		rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
				new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
				new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")) 
		})));
		// Attribute 4, hmNetPTPIsSynchronized, is shown as a checkbox.
		rc.setEditor(4, CheckBoxEditor.createStdCheckBoxEditor());
		dp.applyModel(rc);
		return dp;
	}
	
	/**
	 * PTPv1 panel: sync interval, subdomain name and preferred master in the "func" frame, and six
	 * read-back values in "status". An extra main button writes hmNetPTPAction in the background,
	 * separately from the normal write.
	 */
	public static Component createPtpv1Dialog(String target) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		FrameLayoutManager manager = new FrameLayoutManager(new FrameLayoutManager.Frame[] {
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.ptpv1.frame.func"), new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.horizontal), 0, 1, 2),
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.ptpv1.frame.status"), new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.horizontal), 3, 4, 5, 6, 7, 8)
		});
		RecordContainer rc = new RecordContainer(manager);
		rc.setInstance(new Oid(0));
		rc.setTableName("hmNetPTPConfiguration");
		rc.setAttributeName(Dialog2Utilities.createElement("hmNetPTPSyncInterval"),
				Dialog2Utilities.createElement("hmNetPTPSubdomainName"),
				Dialog2Utilities.createElement("hmNetPTPPreferredMaster"),
				Dialog2Utilities.createElement("hmNetPTPOffsetFromMasterNanoSecs"),
				Dialog2Utilities.createElement("hmNetPTPOneWayDelayNanoSecs"),
				Dialog2Utilities.createElement("hmNetPTPGrandmasterUUID"),
				Dialog2Utilities.createElement("hmNetPTPParentUUID"),
				Dialog2Utilities.createElement("hmNetPTPClockStratum"),
				Dialog2Utilities.createElement("hmNetPTPClockIdentifier")
		);
		// The subdomain name (attribute 1) is edited through an ASCII text format built with the
		// argument 16.
		rc.setEditor(1, new TextFieldEditor<>(new TextFieldFormat.ASCIIFormat(16)));
		final JButton downloadButton = new JButton(Dialog2Utilities.getString("dialog.ptpv1.button"));
		// The button joins the panel's main buttons before applyModel. Its listener is attached
		// afterwards, which works because it only runs on click.
		dp.getButtonArea().addToMainButtons(downloadButton);
		dp.applyModel(rc);
		downloadButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The runner's doInBackground does the SNMP set off the event thread. getStartInfo
				// reuses the button label as the progress text.
				dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {

					@Override
					public Void doInBackground() throws Exception {
						// Writes the value 3 straight to the scalar hmNetPTPAction through the
						// agent. It bypasses the container's write list, so pending edits in the
						// fields are not sent with it.
						MibTableUtilities.setScalarVariable(dp.getAgent(), "hmNetPTPAction", new Integer(3));
						return null;
					}
					
					@Override
					public String getStartInfo() {
						return Dialog2Utilities.getString("dialog.ptpv1.button");
					}	
				});
			}
		});
		return dp;
	}
	
	/**
	 * PTPv1 port table. The port ID stays in a fixed left table, and enable and burst-enable are
	 * edited as checkboxes; changes are written through a row-based entry model.
	 */
	public static Component createPtpv1PortDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hmNetPTPPortEntry");
		tm.setAttributes(Dialog2Utilities.createElement("hmNetPTPPortID"),
				Dialog2Utilities.createElement("hmNetPTPPortEnable"),
				Dialog2Utilities.createElement("hmNetPTPPortBurstEnable"),
				Dialog2Utilities.createElement("hmNetPTPPortState")
		);
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		TableContainer tc = new TableContainer(tm);
		TextCellRenderer.PortCellRenderer portCellRenderer = new TextCellRenderer.PortCellRenderer();
		// Fixing one column moves attribute 0 (port ID) into getFixedTable. Column indexes of
		// getTable() therefore start at attribute 1: column 0 is hmNetPTPPortEnable and column 1
		// is hmNetPTPPortBurstEnable.
		tc.setFixedColumns(1);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(portCellRenderer);
		int[] checkbox = new int[] {0, 1};
		for (int i : checkbox) {
			tc.getTable().getColumnModel().getColumn(i).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
			tc.getTable().getColumnModel().getColumn(i).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		}
		dp.applyModel(tc);
		return dp;
	}
	
	/**
	 * PTPv2 clock panel with 21 attributes in five frames: 0-2 "func", 3-6 "status", 7-9
	 * identities, 10-14 grandmaster and 15-20 time. The first two frames span two grid columns.
	 * The named "timeFrame" sits in column 1 and spans rows 2 and 3.
	 */
	public static Component createPtpv2Dialog(String target) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		FrameLayoutManager manager = new FrameLayoutManager(new FrameLayoutManager.Frame[] {
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.ptpv2.frame.func"), new GridBagConstraintsExt(new Point(0, 0), new Dimension(2, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Fill.horizontal), 0, 1, 2),
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.ptpv2.frame.status"), new GridBagConstraintsExt(new Point(0, 1), new Dimension(2, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Fill.horizontal), 3, 4, 5, 6),
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.ptpv2.frame.identities"), new GridBagConstraintsExt(new Point(0, 2), GridBagConstraintsExt.Fill.vertical), 7, 8, 9),
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.ptpv2.frame.gm"), new GridBagConstraintsExt(new Point(0, 3), GridBagConstraintsExt.Fill.both), 10, 11, 12, 13, 14),
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.ptpv2.frame.time"), "timeFrame", new GridBagConstraintsExt(new Point(1, 2), new Dimension(1, 2), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Fill.vertical), 15, 16, 17, 18, 19, 20)
		});
		RecordContainer rc = new RecordContainer(manager) ;
		rc.setInstance(new Oid(0));
		rc.setTableName("hmNetPTP2Configuration");
		rc.setAttributeName(Dialog2Utilities.createElement("hmNetPTP2Priority1"),
				Dialog2Utilities.createElement("hmNetPTP2Priority2"),
				Dialog2Utilities.createElement("hmNetPTP2DomainNumber"),
				Dialog2Utilities.createElement("hmNetPTP2TwoStepClock"),
				Dialog2Utilities.createElement("hmNetPTP2StepsRemoved"),
				Dialog2Utilities.createElement("hmNetPTP2OffsetFromMaster"),
				Dialog2Utilities.createElement("hmNetPTP2MeanPathDelay"),
				Dialog2Utilities.createElement("hmNetPTP2ClockIdentity"),
				Dialog2Utilities.createElement("hmNetPTP2ParentPortIdentity"),
				Dialog2Utilities.createElement("hmNetPTP2GrandmasterIdentity"),
				Dialog2Utilities.createElement("hmNetPTP2GrandmasterPriority1"),
				Dialog2Utilities.createElement("hmNetPTP2GrandmasterPriority2"),
				Dialog2Utilities.createElement("hmNetPTP2GrandmasterClockClass"),
				Dialog2Utilities.createElement("hmNetPTP2GrandmasterClockAccuracy"),
				Dialog2Utilities.createElement("hmNetPTP2GrandmasterClockVariance"),
				Dialog2Utilities.createElement("hmNetPTP2TimeSource"),
				Dialog2Utilities.createElement("hmNetPTP2CurrentUtcOffset"),
				Dialog2Utilities.createElement("hmNetPTP2CurrentUtcOffsetValid"),
				Dialog2Utilities.createElement("hmNetPTP2TimeTraceable"),
				Dialog2Utilities.createElement("hmNetPTP2FrequencyTraceable"),
				Dialog2Utilities.createElement("hmNetPTP2PtpTimescale")
		);
		// Attribute positions edited as checkboxes: 3 is hmNetPTP2TwoStepClock and 17-20 are the
		// UTC-offset-valid, time-traceable, frequency-traceable and PTP-timescale flags.
		int[] checkbox = new int[] {3, 17, 18, 19, 20};
		for (int i : checkbox) {
			rc.setEditor(i, CheckBoxEditor.createStdCheckBoxEditor());
		}
		// Offset from master (5) and mean path delay (6) use the octet-string text editor built
		// with arguments 0 and 6, which is the same pair the port dialogs use for the peer delay.
		rc.setEditor(5, TextFieldEditor.createOctetStringTextEditor(0, 6));
		rc.setEditor(6, TextFieldEditor.createOctetStringTextEditor(0, 6));
		//add remaining to timeFrame
		manager.addRemaingSouthPanel("timeFrame");
		
		dp.applyModel(rc);
		return dp;

	}
	
	/**
	 * PTPv2 port table with 14 editable columns after the fixed port ID. Renderers and combo
	 * editors turn log2 intervals, enumerations and scaled time values into readable text. The
	 * VLAN choices come from the device's static VLAN table on each action.
	 */
	public static Component createPtpv2PortDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		MtTableModel tm = new MtTableModel() {
			@Override
			protected Collection<String> getAttributeNames() {
				// Adds hmNetPTP2PortCapability to the attributes read for each row even though it
				// has no column. Both capability-based combo editors read it from the row entry.
				// The cast requires the parent to return a HashSet; any other collection type
				// throws ClassCastException.
				HashSet<String> attributes = (HashSet<String>) super.getAttributeNames();
				attributes.add("hmNetPTP2PortCapability");
				return attributes;
			}
		};
		tm.setTableName("hmNetPTP2PortEntry");
		tm.setAttributes(Dialog2Utilities.createElement("hmNetPTPPortID"),
				Dialog2Utilities.createElement("hmNetPTP2PortEnable"),
				Dialog2Utilities.createElement("hmNetPTP2PortState"),
				Dialog2Utilities.createElement("hmNetPTP2LogSyncInterval"),
				Dialog2Utilities.createElement("hmNetPTP2DelayMechanism"),
				Dialog2Utilities.createElement("hmNetPTP2PeerMeanPathDelay"),
				Dialog2Utilities.createElement("hmNetPTP2LogPdelayReqInterval"),
				Dialog2Utilities.createElement("hmNetPTP2NetworkProtocol"),
				Dialog2Utilities.createElement("hmNetPTP2LogAnnounceInterval"),
				Dialog2Utilities.createElement("hmNetPTP2AnnounceReceiptTimeout"),
				Dialog2Utilities.createElement("hmNetPTP2LogDelayReqInterval"),
				Dialog2Utilities.createElement("hmNetPTP2V1Compatibility"),
				Dialog2Utilities.createElement("hmNetPTP2DelayAsymmetry"),
				Dialog2Utilities.createElement("hmNetPTP2VlanID"),
				Dialog2Utilities.createElement("hmNetPTP2VlanPriority")
		);
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		// This one instance is both the column 12 editor and the target that postAction1 refills,
		// so both places must refer to the same object.
		final ComboBoxCellEditor<Integer> vlanEditor = new ComboBoxCellEditor<Integer>();
		TableContainer tc = new TableContainer(tm) {
			// Hand-off between doAction1, which builds the VLAN enum, and postAction1, which gives
			// it to vlanEditor. It is null until the first doAction1.
			private MibEnum vlanEnum;

			@Override
			public void doAction1(com.renvaza.deviceMgmt.basedialog.SNMPContainer.Action action) throws Exception {
				
				super.doAction1(action);
				// Takes the row indexes of dot1qVlanStaticRowStatus, whose last node is the VLAN
				// ID. This runs for every action, not just loads, after the table work in super.
				List<Oid> vlanList = MibTableUtilities.getIndexList(getAgent(), "dot1qVlanStaticRowStatus");
				vlanEnum = createVlanEnums(vlanList);
			}

			@Override 
			public void postAction1(com.renvaza.deviceMgmt.basedialog.SNMPContainer.Action action) {
				// Old items are cleared before the new enum is set, so VLANs deleted on the device
				// disappear from the choices. This happens before super.postAction1 so the editor
				// is current when the table is refreshed.
				vlanEditor.getComponent().removeAllItems();
				vlanEditor.setEnumList(vlanEnum);
				super.postAction1(action);
			}
		};
		// With port ID fixed, main-table column n is attribute n+1. For example, column 3 is
		// hmNetPTP2DelayMechanism and column 12 is hmNetPTP2VlanID.
		tc.setFixedColumns(1);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		//PTPPort Enable
		tc.getTable().getColumnModel().getColumn(0).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		tc.getTable().getColumnModel().getColumn(0).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		//Sync Interval
		tc.getTable().getColumnModel().getColumn(2).setCellRenderer(new TextCellRenderer<Integer>(new LogSyncIntervalConverter()));
		tc.getTable().getColumnModel().getColumn(2).setCellEditor(
				EditorUtilities.createComboBoxCellEditor(EditorUtilities.convertMibEnumToEntryList(
						new MibEnum(new MibEnum.Entry[] {
								new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_LOG_SYNC_INTERVAL.MSEC_250.intValue(), "0.25"),
								new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_LOG_SYNC_INTERVAL.MSEC_500.intValue(), "0.5"),
								new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_LOG_SYNC_INTERVAL.SEC_1.intValue(), "1"),
								new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_LOG_SYNC_INTERVAL.SEC_2.intValue(), "2")
						}))));
		//Delay Mechanism
		List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> l = EditorUtilities.convertMibEnumToEntryList(
				new MibEnum(new MibEnum.Entry[] {
						new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_DELAY_MECHANISM.E2E.intValue(), "e2e-delay"),
						new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_DELAY_MECHANISM.P2P.intValue(), "p2p-delay"),
						new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_DELAY_MECHANISM.DISABLED.intValue(), "disabled")
				}));
		// The renderer's map lists all three mechanisms, including "disabled". The editor below
		// offers only the ones the row's capability bits allow.
		tc.getTable().getColumnModel().getColumn(3).setCellRenderer(new TextCellRenderer<Integer>(new Converter.MapConverter(l)));
		tc.getTable().getColumnModel().getColumn(3).setCellEditor(new PTPMechansimComboBoxEditor());
		//Peer Mean Path Delay
		tc.getTable().getColumnModel().getColumn(4).setCellRenderer(new TextCellRenderer<OctetString>(new Converter.OctetStringConverter(0, 6)));
		tc.getTable().getColumnModel().getColumn(4).setCellEditor(new TextCellEditor<OctetString>(new TextFieldFormat.OctetStringFormat(0, 6)));
		//Pdelay Request Interval
		tc.getTable().getColumnModel().getColumn(5).setCellRenderer(new TextCellRenderer<Integer>(new IntervalConverter()));
		tc.getTable().getColumnModel().getColumn(5).setCellEditor(
				EditorUtilities.createComboBoxCellEditor(EditorUtilities.convertMibEnumToEntryList(
						new MibEnum(new MibEnum.Entry[] {
								new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_LOG_PDELAY_REQ_INTERVAL.SEC_1.intValue(), "1"),
								new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_LOG_PDELAY_REQ_INTERVAL.SEC_2.intValue(), "2"),
								new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_LOG_PDELAY_REQ_INTERVAL.SEC_4.intValue(), "4"),
								new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_LOG_PDELAY_REQ_INTERVAL.SEC_8.intValue(), "8"),
								new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_LOG_PDELAY_REQ_INTERVAL.SEC_16.intValue(), "16"),
								new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_LOG_PDELAY_REQ_INTERVAL.SEC_32.intValue(), "32")
						}))));
		//Network Protocol
		tc.getTable().getColumnModel().getColumn(6).setCellRenderer(
				new TextCellRenderer<Integer>(new Converter.MapConverter(EditorUtilities.convertMibEnumToEntryList(
						new MibEnum(new MibEnum.Entry[] {
								new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_NETWORK_PROTOCOL.UDP_IPv4.intValue(), "UDP/IPv4"),
								new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_NETWORK_PROTOCOL.IEEE_8023.intValue(), "IEEE 802.3")
						})))));
		tc.getTable().getColumnModel().getColumn(6).setCellEditor(new PTPProtocolComboBoxEditor());
		//Announce Interval
		tc.getTable().getColumnModel().getColumn(7).setCellRenderer(new TextCellRenderer<Integer>(new IntervalConverter()));
		tc.getTable().getColumnModel().getColumn(7).setCellEditor(
				EditorUtilities.createComboBoxCellEditor(EditorUtilities.convertMibEnumToEntryList(
						new MibEnum(new MibEnum.Entry[] {
								new MibEnum.Entry(0, "1"),
								new MibEnum.Entry(1, "2"),
								new MibEnum.Entry(2, "4"),
								new MibEnum.Entry(3, "8"),
								new MibEnum.Entry(4, "16"),
						}))));
		//Delay Request Interval
		tc.getTable().getColumnModel().getColumn(9).setCellRenderer(new TextCellRenderer<Integer>(new IntervalConverter()));
		//delay asymetry
		tc.getTable().getColumnModel().getColumn(11).setCellRenderer(new TextCellRenderer<OctetString>(new PTPTimeIntervalConverter()));
		tc.getTable().getColumnModel().getColumn(11).setCellEditor(new TextCellEditor<OctetString>(new PTPTimeIntervalFormat()));
		//VlanID
		tc.getTable().getColumnModel().getColumn(12).setCellRenderer(new TextCellRenderer<Integer>(new Converter.MapConverter(EditorUtilities.convertMibEnumToEntryList(createPTPVLANList()))));
		tc.getTable().getColumnModel().getColumn(12).setCellEditor(vlanEditor);
		//Vlan Priority
		tc.getTable().getColumnModel().getColumn(13).setCellEditor(new ComboBoxCellEditor<Integer>(createPTPPriorityList()));
		tc.getTable().setPreferredHeaderHeight(40);
		dp.applyModel(tc);
		return dp;
	}
	
	/**
	 * PTPv2 transparent-clock panel. A profile combo with its own "set profile" button is kept out
	 * of the normal write. The VLAN ID combo is editable and refilled from the device on each
	 * load. The delay-mechanism radio gains two extra choices when newDelayMechanism is true.
	 */
	public static Component createPtpv2tcDialog(String target, boolean newDelayMechanism) {
		// Position 5 in the attribute list below, which is hmNetPTP2TCSyncLocalClock. The frame
		// layout uses it, and the checkbox at position 4 turns that editor on and off.
		final int hmNetPTP2TCSyntonized_ATTRNR = 5;
		// Position of hmNetPTP2TCProfile in the attribute list. It also serves as the editor index
		// read by the profile button.
		final int hmNetPTP2TCProfile_ATTRNR = 12;
		final String hmNetPTP2TCProfile_ATTRNAME = "hmNetPTP2TCProfile";
		// Profile value 1 is the "user-defined" entry of profileEnum.
		final int hmNetPTP2TCProfile_VALUE_USER_DEFINED = 1;
		final MibEnum profileEnum = new MibEnum(new MibEnum.Entry[] {
			new MibEnum.Entry(1, Dialog2Utilities.getString("dialog.ptpv2tc.enum.hmNetPTP2TCProfile.user-defined")),
			new MibEnum.Entry(2, Dialog2Utilities.getString("dialog.ptpv2tc.enum.hmNetPTP2TCProfile.default-e2e")),
			new MibEnum.Entry(3, Dialog2Utilities.getString("dialog.ptpv2tc.enum.hmNetPTP2TCProfile.default-p2p")),
			new MibEnum.Entry(4, Dialog2Utilities.getString("dialog.ptpv2tc.enum.hmNetPTP2TCProfile.power"))
		});
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		FrameLayoutManager manager = new FrameLayoutManager(new FrameLayoutManager.Frame[] {
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.ptpv2tc.frame.profile"), new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.horizontal), hmNetPTP2TCProfile_ATTRNR),
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.ptpv2tc.frame.func"), new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.horizontal), 1, 2, 3, 4, hmNetPTP2TCSyntonized_ATTRNR, 7, 8, 9, 10, 11),
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.ptpv2tc.frame.status"), new GridBagConstraintsExt(new Point(0, 2), GridBagConstraintsExt.Fill.horizontal), 0, 6)
		});
		
		// The combo works on strings for display and on Integers for the value, converted through
		// the fixed -1..4042 list. Because it is editable, a VLAN missing from the loaded list can
		// still be typed.
		final ComboBoxEditor.ComboBoxEditor2<String, Integer> vlanEditor = new ComboBoxEditor.ComboBoxEditor2<String, Integer>(null, new ComboBoxConverter.MibEnumConverter(createPTPVLANList()));
		vlanEditor.setEditable(true);
		// Shared by the container and the button listeners. postAction1 resets its items on each
		// load.
		final ComboBoxEditor profileEditor = new ComboBoxEditor<Integer>(profileEnum);
	
		//load vlanTable and set profile
		RecordContainer rc = new RecordContainer(manager) {
			MibEnum vlanEnum;
			
			@Override 
			public void doAction1(com.renvaza.deviceMgmt.basedialog.SNMPContainer.Action action) throws Exception {
				// VLANs are fetched only for LOAD actions and before the parent's work. Writes
				// keep the list from the last load.
				if (action.getOperation().equals(Operation.LOAD)) {
					List<Oid> vlanList = MibTableUtilities.getIndexList(getAgent(), "dot1qVlanStaticRowStatus");
					vlanEnum = createVlanEnums(vlanList);
				}
				super.doAction1(action);
			}
			@Override
			public void postAction1(com.renvaza.deviceMgmt.basedialog.SNMPContainer.Action action) {
				if (action.getOperation().equals(Operation.LOAD)) {
					// Items are cleared and rebuilt from the fresh VLAN list on each load.
					vlanEditor.removeAllItems();
					vlanEditor.setEnumStrings(vlanEnum);
					// Restores all four profiles first, because an earlier load may have removed
					// "user-defined".
					profileEditor.setMibEnum(profileEnum);
					Integer curProfile = (Integer)getEntry().getValue(hmNetPTP2TCProfile_ATTRNAME);
					// When the device's current profile is not user-defined, the user-defined
					// option is removed so only predefined profiles can be picked. Example: a
					// loaded profile 3 leaves the choices 2, 3 and 4. This needs the loaded entry
					// to hold the profile, because the cast value is unboxed.
					if (curProfile.intValue() != hmNetPTP2TCProfile_VALUE_USER_DEFINED) {
						profileEditor.removeItem(hmNetPTP2TCProfile_VALUE_USER_DEFINED);
					}
				}
				super.postAction1(action);
			}
			
			@Override 
			protected TableEntryList getWriteableElements() {
				TableEntryList entryList = super.getWriteableElements();
				if (entryList != null) {
					// The profile is never sent by the normal Write button. Only the profile
					// button below writes it.
					entryList.remove(hmNetPTP2TCProfile_ATTRNAME);
				}
				return entryList;
			}
		};
		rc.setInstance(new Oid(0));
		rc.setTableName("hmNetPTP2TCConfiguration");
		rc.setAttributeName(Dialog2Utilities.createElement("hmNetPTP2TCClockIdentity"),
				Dialog2Utilities.createElement("hmNetPTP2TCDelayMechanism"),
				Dialog2Utilities.createElement("hmNetPTP2TCPrimaryDomain"),
				Dialog2Utilities.createElement("hmNetPTP2TCNetworkProtocol"),
				Dialog2Utilities.createElement("hmNetPTP2TCSyntonized"),
				Dialog2Utilities.createElement("hmNetPTP2TCSyncLocalClock"),
				Dialog2Utilities.createElement("hmNetPTP2TCCurrentMaster"),
				Dialog2Utilities.createElement("hmNetPTP2TCManagement"),
				Dialog2Utilities.createElement("hmNetPTP2TCMultiDomainMode"),
				Dialog2Utilities.createElement("hmNetPTP2TCPowerTLVCheck"),
				Dialog2Utilities.createElement("hmNetPTP2TCVlanID"),
				Dialog2Utilities.createElement("hmNetPTP2TCVlanPriority"),
				Dialog2Utilities.createElement(hmNetPTP2TCProfile_ATTRNAME)
		);
		// Sync local clock (5), management (7), multi-domain mode (8) and power TLV check (9) are
		// edited as checkboxes.
		int[] checkbox = new int[] {5,7,8,9};
		for (int i : checkbox) {
			rc.setEditor(i, CheckBoxEditor.createStdCheckBoxEditor());
		}
		// Checkbox for position 4, hmNetPTP2TCSyntonized. Clearing it disables the
		// sync-local-clock editor at position 5, and checking it enables that editor again. This
		// reacts only to item state changes.
		final CheckBoxEditor<Integer> editor = CheckBoxEditor.createStdCheckBoxEditor();
		editor.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					rc.getEditor(5).setEnabled(false);
				} else {
					rc.getEditor(5).setEnabled(true);
				}
				
			}
		});
		rc.setEditor(4, editor);
		MibEnum delayMechanismEnum = new MibEnum();
		delayMechanismEnum.addEntry(new MibEnum.Entry(1, "E2E"));
		delayMechanismEnum.addEntry(new MibEnum.Entry(2, "P2P"));
		// Older devices get E2E (1) and P2P (2) only. With the new mechanism, 3 (e2e-optimized)
		// and 254 (disabled) are also offered.
		if (newDelayMechanism) {
			delayMechanismEnum.addEntry(new MibEnum.Entry(3,
					Dialog2Utilities.getString("dialog.ptpv2tc.enum.hmNetPTP2TCDelayMechanism.e2e-optimized")));
			delayMechanismEnum.addEntry(new MibEnum.Entry(254, 
					Dialog2Utilities.getString("dialog.ptpv2tc.enum.hmNetPTP2TCDelayMechanism.disabled")));
		}
		rc.setEditor(1, new RadioButtonEditor(delayMechanismEnum));
		// Network protocol values 1 and 3 are the same codes that the PTPv2 port protocol editor
		// uses.
		rc.setEditor(3, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
				new MibEnum.Entry(1, "UDP/IPv4"),
				new MibEnum.Entry(3, "IEEE 802.3")
		})));
		
		rc.setEditor(10, vlanEditor);
		rc.setEditor(11, new ComboBoxEditor<Integer>(createPTPPriorityList()));
		
		final JButton setProfileButton = new JButton(Dialog2Utilities.getString("dialog.ptpv2tc.button.profile"));
		setProfileButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// The runner is parented on the panel's parent rather than on the panel itself.
				dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp.getParent()) {

					@Override
					public Void doInBackground() throws Exception {
						// Writes the profile currently selected in the combo straight to
						// hmNetPTP2TCProfile through the agent, apart from the container's write
						// list.
						MibTableUtilities.setScalarVariable(dp.getAgent(), "hmNetPTP2TCProfile", rc.getEditor(hmNetPTP2TCProfile_ATTRNR).getValue());
						return null;
					}

					@Override
					public void done(Void backgroundData) {
						// After the set, a full asynchronous LOAD shows the parameters the device
						// now reports for the chosen profile. postAction1 also runs again, which
						// drops "user-defined" unless the new profile is 1.
						dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
					}
				});
			}
		});
		// Placed by constraints at column 3, with the profile attribute number used as the row.
		manager.add(setProfileButton, new GridBagConstraintsExt(new Point(3, hmNetPTP2TCProfile_ATTRNR)), 0);
		rc.setEditor(hmNetPTP2TCProfile_ATTRNR, profileEditor);
		
		profileEditor.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent ie) {
				if (ie.getStateChange() == ItemEvent.SELECTED) {
					// Only SELECTED events change the button. Choosing a predefined profile such
					// as 2 enables it, and choosing 1 (user-defined) disables it. The cast Integer
					// is unboxed, so values are compared, not references.
					setProfileButton.setEnabled((Integer)ie.getItem() != hmNetPTP2TCProfile_VALUE_USER_DEFINED);
				}
			}
		});
		
		dp.applyModel(rc);
		return dp;
	}
	
	/**
	 * Fixed VLAN choices: "none" as -1, then every number from 0 through 4042 as its own label,
	 * which is 4044 entries in all. The port and TC dialogs use this list to render stored values.
	 */
	public static MibEnum createPTPVLANList() {
		MibEnum vlanList = new MibEnum();
		vlanList.addEntry(new MibEnum.Entry(-1, "none"));
		for (int i = 0; i <= 4042; i++) {
			vlanList.addEntry(new MibEnum.Entry(i, Integer.toString(i)));
		}
		return vlanList;
	}
	
	/**
	 * Device VLAN choices: "none" (-1) and 0 are always present, then one entry per index in the
	 * given list, in list order. Example: indexes ending in 1 and 10 give the choices none, 0, 1
	 * and 10. An empty list leaves just the first two.
	 */
	public static MibEnum createVlanEnums(List<Oid> vlanIndexList) {
		MibEnum vlanEnum = new MibEnum();
		vlanEnum.addEntry(new MibEnum.Entry(-1, "none"));
		vlanEnum.addEntry(new MibEnum.Entry(0, "0"));
		for (Oid oid : vlanIndexList) {
			// The last node of each row index is taken as the VLAN ID and narrowed to int.
			int vlan = (int)oid.getLastNode();
			vlanEnum.addEntry(new MibEnum.Entry(vlan, Integer.toString(vlan)));
		}
		return vlanEnum;
	}
	
	/**
	 * Returns a new list of the integers 0 through 7, one per VLAN priority.
	 */
	public static List<Integer> createPTPPriorityList() {
		final List<Integer> priorities = new ArrayList<Integer>();
		for (int i = 0; i <= 7; i++) {
			priorities.add(i);
		}
		return priorities;
	}

	/**
	 * PTPv2 transparent-clock port table. The port ID is in a fixed column, so main-table column 0
	 * is enable, 1 is the Pdelay request interval, 2 is the peer mean path delay and 3 is the
	 * delay asymmetry.
	 */
	public static Component createPtpv2tcPortDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hmNetPTP2TCPortEntry");
		tm.setAttributes(Dialog2Utilities.createElement("hmNetPTPPortID"),
				Dialog2Utilities.createElement("hmNetPTP2TCPortEnable"),
				Dialog2Utilities.createElement("hmNetPTP2TCLogPdelayReqInterval"),
				Dialog2Utilities.createElement("hmNetPTP2TCPeerMeanPathDelay"),
				Dialog2Utilities.createElement("hmNetPTP2TCDelayAsymmetry")
		);
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		//TC Port Enable
		tc.getTable().getColumnModel().getColumn(0).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		tc.getTable().getColumnModel().getColumn(0).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		//PdelayReq Interval
		tc.getTable().getColumnModel().getColumn(1).setCellRenderer(new TextCellRenderer<Integer>(new IntervalConverter()));
		tc.getTable().getColumnModel().getColumn(1).setCellEditor(
				EditorUtilities.createComboBoxCellEditor(EditorUtilities.convertMibEnumToEntryList(
						new MibEnum(new MibEnum.Entry[] {
								new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2TC_LOG_PDELAY_REQ_INTERVAL.SEC_1.intValue(), "1"),
								new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2TC_LOG_PDELAY_REQ_INTERVAL.SEC_2.intValue(), "2"),
								new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2TC_LOG_PDELAY_REQ_INTERVAL.SEC_4.intValue(), "4"),
								new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2TC_LOG_PDELAY_REQ_INTERVAL.SEC_8.intValue(), "8"),
								new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2TC_LOG_PDELAY_REQ_INTERVAL.SEC_16.intValue(), "16"),
								new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2TC_LOG_PDELAY_REQ_INTERVAL.SEC_32.intValue(), "32")
						}))));		//Peer Mean Path Delay
		tc.getTable().getColumnModel().getColumn(2).setCellRenderer(new TextCellRenderer<OctetString>(new Converter.OctetStringConverter(0, 6)));
		tc.getTable().getColumnModel().getColumn(2).setCellEditor(new TextCellEditor<OctetString>(new TextFieldFormat.OctetStringFormat(0, 6)));
		//Delay Asymmetry
		tc.getTable().getColumnModel().getColumn(3).setCellRenderer(new TextCellRenderer<OctetString>(new PTPTimeIntervalConverter()));
		tc.getTable().getColumnModel().getColumn(3).setCellEditor(new TextCellEditor<OctetString>(new PTPTimeIntervalFormat()));
		tc.getTable().setPreferredHeaderHeight(40);
		dp.applyModel(tc);
		return dp;
	}

	/**
	 * Turns a log2 exponent into a whole-number string by computing 2^value and cutting off the
	 * fraction. Example: 0 gives "1" and 4 gives "16". A negative exponent such as -1 (0.5) gives
	 * "0". A null value throws NullPointerException.
	 */
	private static class IntervalConverter implements Converter<Integer> {
		
		@Override
		public String convert(Integer value) throws Editor.InvalidValueException {
			Double d = Math.pow(2.0, value.doubleValue());
			return String.valueOf(d.intValue());
		}
		
	}
	
	/**
	 * Same as IntervalConverter, except the two sub-second sync interval constants. These are
	 * returned as "0.25" and "0.5" because the parent would cut them to "0".
	 */
	private static class LogSyncIntervalConverter extends IntervalConverter {

		@Override
		public String convert(Integer value) throws Editor.InvalidValueException {
			if (value.equals(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_LOG_SYNC_INTERVAL.MSEC_250)) {
				return "0.25";
			} else if (value.equals(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_LOG_SYNC_INTERVAL.MSEC_500)) {
				return "0.5";
			} else {
				return super.convert(value);
			}
		}
		
	}
	
	// time interval scaled by 2^16, shown as whole units
	static class PTPTimeIntervalConverter implements Converter<OctetString> {
		@Override
		public String convert(OctetString value) throws Editor.InvalidValueException {
			
			// Reads the bytes as a big-endian two's-complement number, and shiftRight(16) takes
			// the floor of value / 65536. Example: 00..01 80 00 (98304, 1.5 units) shows "1", and
			// its negative -98304 shows "-2". A zero-length byte array makes BigInteger throw
			// NumberFormatException.
			return new BigInteger(value.getBytes()).shiftRight(16).toString();
		}
		
	}
	
	/**
	 * Text field format for the same 2^16-scaled 8-byte interval. It parses a decimal whole number
	 * and writes it back as an OctetString.
	 */
	private static class PTPTimeIntervalFormat extends TextFieldFormat.AbstractTextFieldFormat<OctetString> {

		@Override
		public OctetString getValue(JTextField editor) throws Editor.InvalidValueException {
			String value = editor.getText();
			// Text that is not a plain decimal integer makes BigInteger throw
			// NumberFormatException, not an InvalidValueException.
			BigInteger bi = new BigInteger(value);
			bi = bi.shiftLeft(16);
			// Right-aligns the minimal two's-complement bytes in an 8-byte buffer. Example: "1"
			// becomes 65536, whose bytes are 01 00 00; rest is 5, so the result is 00 00 00 00 00
			// 01 00 00. More than 8 bytes make rest negative, and arraycopy then throws
			// IndexOutOfBoundsException.
			int rest = 8 - bi.toByteArray().length;
			byte[] res = new byte[8];
			// sign-extend negative values to 8 bytes
			if (value.startsWith("-")) {
				// Example: "-1" becomes -65536, whose bytes are FF 00 00. With the 0xff fill, the
				// result is FF FF FF FF FF FF 00 00, which is the same value in 8 bytes.
				Arrays.fill(res, (byte)0xff);
			}
			System.arraycopy(bi.toByteArray(), 0, res, rest, bi.toByteArray().length);
			return new OctetString(res);
		}

		@Override
		public void setValue(JTextField editor, OctetString value) throws Editor.InvalidValueException {
			// Shows the value through the converter, so any fraction below one unit is dropped
			// when the value is shown and then written back.
			editor.setText(new PTPTimeIntervalConverter().convert(value));
		}
	}

	/**
	 * Builds the network protocol choices from this row's capability bits each time editing
	 * starts. Bits 4 and 5 together offer 1 (UDP/IPv4) and 3 (IEEE 802.3), and bit 5 alone offers
	 * only 1. Any other case leaves the combo empty.
	 */
	private static class PTPProtocolComboBoxEditor extends ComboBoxCellEditor {

		@Override
		public Component getTableCellEditorComponent(JTable tab, Object value,
				boolean isSelected, int row, int column) {
			// The capability comes from the row entry loaded through the getAttributeNames
			// override. A row without it fails here.
			BitSet capability = ((MtTableModel)tab.getModel()).getEntryAtIndex(row)
					.getOctetStringValue("hmNetPTP2PortCapability").toBitSet();
			MibEnum mibEnum = new MibEnum();
			getComponent().removeAllItems();
			if (capability.get(4) && 
					capability.get(5)) {
				mibEnum.addEntry(new MibEnum.Entry(1, "UDP/IPv4"));
				mibEnum.addEntry(new MibEnum.Entry(3, "IEEE 802.3"));
				getComponent().addItem(1);
				getComponent().addItem(3);
			} else if (capability.get(5)) {
				mibEnum.addEntry(new MibEnum.Entry(1, "UDP/IPv4"));
				getComponent().addItem(1);
			}
			// The items are raw Integer codes. If the current value is not among them, the
			// non-editable JComboBox keeps its previous selection.
			getComponent().setSelectedItem(value);
	
			// The renderer maps each code to its label, using only the entries added for this row.
			getComponent().setRenderer(new MapRenderer<>(EditorUtilities.convertMibEnumToEntryList(mibEnum)));
			return editorComponent;
		}
		
	}
	
	/**
	 * Builds the delay mechanism choices from this row's capability bits each time editing starts.
	 * Bit 2 adds 1 (e2e-delay) and bit 3 adds 2 (p2p-delay), each on its own. Code 3, "disabled"
	 * in the column renderer, is never offered here.
	 */
	private static class PTPMechansimComboBoxEditor extends ComboBoxCellEditor {

		@Override
		public Component getTableCellEditorComponent(JTable tab, Object value,
				boolean isSelected, int row, int column) {
			BitSet capability = ((MtTableModel)tab.getModel()).getEntryAtIndex(row)
					.getOctetStringValue("hmNetPTP2PortCapability").toBitSet();
			MibEnum mibEnum = new MibEnum();
			getComponent().removeAllItems();
			if (capability.get(2)) {
				mibEnum.addEntry(new MibEnum.Entry(1, "e2e-delay"));
				getComponent().addItem(1);
			}
			if (capability.get(3)) {
				mibEnum.addEntry(new MibEnum.Entry(2, "p2p-delay"));
				getComponent().addItem(2);
			}
			getComponent().setSelectedItem(value);
			
			// Labels are mapped only for the codes this row's capabilities allowed.
			getComponent().setRenderer(new MapRenderer<>(EditorUtilities.convertMibEnumToEntryList(mibEnum)));
			return editorComponent;
		}
		
	}
	
}
