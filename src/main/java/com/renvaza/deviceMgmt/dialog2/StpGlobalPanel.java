/*
 * Builds an SNMP record panel that shows and edits a device's global spanning-tree settings. It
 * reads them from the MST entry table plus several client tables joined on masterIndex. The
 * numbers passed to setEditor, the frames and the attribute constants line up with the order of
 * elements given to setAttributeName: 0 is hmSysStpEnable and 19 is the MRP config error bridge.
 * Before a load, preAction1 clears the conflict text, and before a write it cancels the action
 * when max age breaks its timing bounds. After each action, postAction1 shows the information
 * frame only while MRP mode is ticked. After a load it also sets the is-root box and rebuilds the
 * version choices, and getWriteableElements puts max age first in each write.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.TableEntryList;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class StpGlobalPanel extends RecordContainer
{
	/**
	 * Name given to the information frame so that initGUI and postAction1 can look up its panel
	 * and toggle its visibility.
	 */
	private static final String INFORMATIONPANEL_NAME = "informationPanel";

	private static final int STP_FORCE_VERSION_ATTR_NR = 1;
	/**
	 * Value 1 gets special handling after a load: STP is offered in the version combo only while
	 * the device is already in STP mode.
	 */
	private static final int FORCE_VERSION_STP_VALUE = 1;  //hmAgentStpForceVersion 1 for stp mode, 2 for rstp mode, 3 for mstp mode.
	
	/**
	 * The bridge id and root id editors are compared by text after a load to decide the is-root
	 * box.
	 */
	private static final int STP_BRIDGE_ID_ATTR_NR = 2;
	private static final int STP_ROOT_ID_ATTR_NR = 8;
	
	/**
	 * Attributes 4, 5 and 6 are read in preAction1 to check the max age bounds before a write.
	 */
	private static final int STP_HELLO_TIME_ATTR_NR = 4;
	private static final int STP_FORWARD_DELAY_ATTR_NR = 5;
	private static final int STP_MAX_AGE_ATTR_NR = 6; 
	
	/**
	 * Attribute shown in the information frame; its editor displays text only when the MRP
	 * conflict bridge value is non-empty.
	 */
	private static final int STP_INFORMATION_ATTR_NR = 19;
	
	/**
	 * Read-only indicator, set only in postAction1 after a load and disabled in initGUI so the
	 * user cannot toggle it.
	 */
	private JCheckBox isRootBox = new JCheckBox();
	
	
	/**
	 * When true, MSTP (value 3) is left out of the force-version choices.
	 */
	private boolean noMSTP = false;

	/**
	 * The flag must be stored before initGUI runs, because initGUI reads it while building the
	 * version enum.
	 */
	public StpGlobalPanel(boolean noMSTP)
	{
		super();
		this.noMSTP = noMSTP;
		initGUI();
	}

	/**
	 * Yields 16 priorities in steps of 4096, from 0 up to 15 * 4096 = 61440, used as the choices
	 * of the bridge priority combo.
	 */
	public static List<Gauge> createPriorityList()
	{
		List<Gauge> priorities = new ArrayList<Gauge>();
		for (int i = 0; i < 16; i++)
		{
			priorities.add(new Gauge(i * 4096));
		}

		return priorities;
	}
	
	/**
	 * Like the usual label constraints but with a 25-pixel left inset, which separates the
	 * topology column (x = 4) from the root column beside it.
	 */
	public static GridBagConstraintsExt createLabelConstraints2(Point p)
	{
		return new GridBagConstraintsExt(p,
				new Insets(3, 25, 3, 0),
				GridBagConstraintsExt.WEIGHTX_ALL,
				GridBagConstraintsExt.Anchor.line_start,
				GridBagConstraintsExt.Fill.horizontal);
	}

	void initGUI()
	{
		// Spans four columns on row 3 and holds only attribute 19, the MRP conflict text.
		FrameLayoutManager.Frame informationFrame = new FrameLayoutManager.Frame(
				Dialog2Utilities.getString("dialog.stp.global.frame.information.text"),
				new GridBagConstraintsExt(
						new Point(0, 3),
						new Dimension(4, 1),
						GridBagConstraintsExt.WEIGHTX_ALL,
						GridBagConstraintsExt.Fill.horizontal),
				STP_INFORMATION_ATTR_NR);
		informationFrame.setPanelName(INFORMATIONPANEL_NAME);
		
		// Frame order matters: the configuration frame is at array position 3, which the gb.index
		// = 3 labels below refer to. The two frames without a title or attributes take the spare
		// horizontal width.
		FrameLayoutManager flm = new FrameLayoutManager(new FrameLayoutManager.Frame[] {
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0)), 0),
				
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.stp.global.frame.version.text"), new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.WEIGHT_NONE, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both), STP_FORCE_VERSION_ATTR_NR),
				
				new FrameLayoutManager.Frame(new GridBagConstraintsExt(new Point(3, 0), GridBagConstraintsExt.WEIGHTX_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.horizontal)),
				
				new FrameLayoutManager.Frame(
						Dialog2Utilities.getString("dialog.stp.global.frame.configuration.text"), 
						new GridBagConstraintsExt(new Point(0, 1), new Dimension(4, 1), GridBagConstraintsExt.WEIGHT_NONE), 
						2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18),
				
				new FrameLayoutManager.Frame(new GridBagConstraintsExt(new Point(5, 1), GridBagConstraintsExt.WEIGHTX_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.horizontal)),
				
				informationFrame});
		
		// Stays hidden until postAction1 finds the MRP mode checkbox set to 1.
		flm.getPanelforName(INFORMATIONPANEL_NAME).setVisible(false); //Default is not visible
		
		setLayoutManager(flm);

		// The entry table is the master, and each client table is joined to it through
		// masterIndex.
		setTableName("hmAgentStpMstEntry");
		addClientTable("hmAgentStpCstConfigGroup","masterIndex");
		addClientTable("hmSystemTable","masterIndex");
		
		//For RSTP mrp mode and bpdu guard mode config
		addClientTable("hmAgentStpSwitchConfigGroup","masterIndex");
		addClientTable("hmSysSwitchRedundancyGroup","masterIndex");
		
		// The position of each element here is its attribute number. hmAgentStpMstDesignatedRootId
		// is listed twice (8 and 9) so the root column can show it once with the bridge id editor
		// and once with the bridge priority editor. Elements with null labels sit in the root
		// column (x = 3), next to the labelled bridge values of the same row.
		setAttributeName(new Element(
				"hmSysStpEnable",
				null,
				createEditorConstraints(new Point(2, 0)),
				null), 
				new Element(
					"hmAgentStpForceVersion", 
					null, 
					createEditorConstraints(new Point(3, 0)),	
					null), 		 
				new Element(
						"hmAgentStpMstBridgeIdentifier", 
						createLabelConstraints(new Point(1, 1)), 
						createEditorConstraints(new Point(2, 1)), 
						Dialog2Utilities.getMibString("hmAgentStpMstBridgeIdentifier")),
				new Element(
						"hmAgentStpCstBridgePriority", 
						createLabelConstraints(new Point(1, 2)), 
						createEditorConstraints(new Point(2, 2)), 
						Dialog2Utilities.getMibString("hmAgentStpCstBridgePriority")),
				new Element(
						"hmAgentStpCstBridgeHelloTime",
						createLabelConstraints(new Point(1, 3)),
						createEditorConstraints(new Point(2, 3)),
						Dialog2Utilities.getMibString("hmAgentStpCstBridgeHelloTime")),
				new Element(
						"hmAgentStpCstBridgeFwdDelay",
						createLabelConstraints(new Point(1, 4)),
						createEditorConstraints(new Point(2, 4)),
						Dialog2Utilities.getMibString("hmAgentStpCstBridgeFwdDelay")),
				new Element(
						"hmAgentStpCstBridgeMaxAge",
						createLabelConstraints(new Point(1, 5)),
						createEditorConstraints(new Point(2, 5)),
						Dialog2Utilities.getMibString("hmAgentStpCstBridgeMaxAge")),
				new Element(
						"hmAgentStpCstBridgeHoldCount", 
						createLabelConstraints(new Point(1, 6)), 
						createEditorConstraints(new Point(2, 6)), 
						Dialog2Utilities.getMibString("hmAgentStpCstBridgeHoldCount")),
				
				
				new Element(
						"hmAgentStpMstDesignatedRootId",
						null,
						createEditorConstraints(new Point(3, 1)),
						null),
								
				new Element(
						"hmAgentStpMstDesignatedRootId",
						null,
						createEditorConstraints(new Point(3, 2)),
						null),
				new Element(
						"hmAgentStpCstHelloTime",
						null,
						createEditorConstraints(new Point(3, 3)),
						null),
				new Element(
						"hmAgentStpCstRootFwdDelay",
						null,
						createEditorConstraints(new Point(3, 4)),
						null),
				new Element(
						"hmAgentStpCstMaxAge",
						null,
						createEditorConstraints(new Point(3, 5)),
						null),
					
				new Element(
						"hmAgentStpMstRootPortId",
						createLabelConstraints2(new Point(4, 2)),
						createEditorConstraints(new Point(5, 2)),
						Dialog2Utilities.getMibString("hmAgentStpMstRootPortId")),
				new Element(
						"hmAgentStpMstRootPathCost", 
						createLabelConstraints2(new Point(4, 3)), 
						createEditorConstraints(new Point(5, 3)), 
						Dialog2Utilities.getMibString("hmAgentStpMstRootPathCost")),
				new Element(
						"hmAgentStpMstTopologyChangeCount",
						createLabelConstraints2(new Point(4, 4)),
						createEditorConstraints(new Point(5, 4)),
						Dialog2Utilities.getMibString("hmAgentStpMstTopologyChangeCount")),
				new Element(
						"hmAgentStpMstTimeSinceTopologyChange", 
						createLabelConstraints2(new Point(4, 5)),
						createEditorConstraints(new Point(5, 5)),
						Dialog2Utilities.getMibString("hmAgentStpMstTimeSinceTopologyChange")),
				
				new Element(
						"hmSysSwitchRedundancyRstpMrpMode", 
						createLabelConstraints(new Point(1, 7)), 
						new GridBagConstraintsExt(new Point(2, 7), GridBagConstraintsExt.Anchor.center), 
						Dialog2Utilities.getString("dialog.stp.global.checkbox.mrpcompatibility.text")),
				new Element(
						"hmAgentStpBpduGuardMode", 
						createLabelConstraints(new Point(1, 8)), 
						new GridBagConstraintsExt(new Point(2, 8), GridBagConstraintsExt.Anchor.center), 
						Dialog2Utilities.getString("dialog.stp.global.checkbox.bpduguard.text")),
				
				new Element(
						"hmSysSwitchRedundancyRstpMrpConfigErrorBridge", 
						null, 
						createEditorConstraints(new Point(2, 9)), 
						null));
		
		// Every attribute is addressed with instance 0.
		setInstance(new Oid(0));

		
		// Operation on maps to 1 and off to 2.
		setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
				new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
				new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")) })));
		
		MibEnum mibEnum = new MibEnum();
		mibEnum.addEntry(new MibEnum.Entry(1, Dialog2Utilities.getString("dialog.stp.global.frame.version.enum.stp")));
		mibEnum.addEntry(new MibEnum.Entry(2, Dialog2Utilities.getString("dialog.stp.global.frame.version.enum.rstp")));
		if (!noMSTP)
		{
			mibEnum.addEntry(new MibEnum.Entry(3, Dialog2Utilities.getString("dialog.stp.global.frame.version.enum.mstp")));
		}
		
		ComboBoxEditor<Integer> versionEditor = new ComboBoxEditor<Integer>(mibEnum);
		// A fixed prototype string sizes the combo rather than its items, which postAction1
		// removes and re-adds.
		versionEditor.setPrototypeDisplayValue("---------------");
		setEditor(STP_FORCE_VERSION_ATTR_NR, versionEditor);
		
		// Attribute 3, bridge priority, is chosen from the 0 to 61440 list.
		setEditor(3, new ComboBoxEditor<Gauge>(createPriorityList()));
		setEditor(STP_BRIDGE_ID_ATTR_NR, TextFieldEditor.createBridgeIdTextEditor());
		setEditor(STP_ROOT_ID_ATTR_NR, TextFieldEditor.createBridgeIdTextEditor());
		// Attribute 9 is the second designated-root element.
		setEditor(9, TextFieldEditor.createBridgePriorityTextEditor());
		setEditor(13, TextFieldEditor.createPortIdFormatTextEditor(this));
		setEditor(16, TextFieldEditor.createTimeTicksEditor());
		// Attribute 17, MRP mode, also drives the information frame's visibility; attribute 18 is
		// BPDU guard.
		setEditor(17, CheckBoxEditor.createStdCheckBoxEditor());
		setEditor(18, CheckBoxEditor.createStdCheckBoxEditor());
		
		setEditor(STP_INFORMATION_ATTR_NR, new TextFieldEditor<OctetString>(
				new TextFieldFormat.AbstractTextFieldFormat<OctetString>()
				{

					@Override
					public void setValue(JTextField editor, OctetString value) throws Editor.InvalidValueException
					{
						// A null or empty value leaves the field untouched, which is why
						// preAction1 clears the text before each load.
						if (value != null && value.getLength() > 0)
						{
							// Shows the localized conflict prefix followed by the value rendered
							// through the bridge id converter.
							editor.setText(
									Dialog2Utilities.getString("dialog.stp.global.text.mrpconflict") + Converter.BRIDGE_ID_CONVERTER.convert(value));
						}
					}
					
				}));
		
		// Column headings for the configuration frame (index 3): bridge at x = 2 and root at x = 3
		// on row 0, topology at x = 4. The is-root label and box come on row 1.
		GridBagConstraintsExt gb = new GridBagConstraintsExt(new Point(2, 0), GridBagConstraintsExt.STANDARD_INSETS, GridBagConstraintsExt.Anchor.west);
		gb.index = 3;
		getLayoutManager().add(new JLabel(Dialog2Utilities.getString("dialog.stp.global.frame.configuarion.label.bridge")), gb);
		
		gb = new GridBagConstraintsExt(new Point(3, 0), GridBagConstraintsExt.STANDARD_INSETS, GridBagConstraintsExt.Anchor.west);
		gb.index = 3;
		getLayoutManager().add(new JLabel(Dialog2Utilities.getString("dialog.stp.global.frame.configuarion.label.root")), gb);

		gb = new GridBagConstraintsExt(new Point(4, 0), new Insets(3, 25, 3, 3), GridBagConstraintsExt.Anchor.west);
		gb.index = 3;
		getLayoutManager().add(new JLabel(Dialog2Utilities.getString("dialog.stp.global.frame.configuarion.label.topology")), gb);
		
		gb = new GridBagConstraintsExt(new Point(4, 1), new Insets(3, 25, 3, 3), GridBagConstraintsExt.Anchor.west);
		gb.index = 3;
		getLayoutManager().add(new JLabel(Dialog2Utilities.getString("dialog.stp.global.frame.configuarion.label.isroot")), gb);
		
		gb = new GridBagConstraintsExt(new Point(5, 1), GridBagConstraintsExt.Anchor.center);
		gb.index = 3;
		// Disabled because the box only reports the state computed after a load.
		isRootBox.setEnabled(false);
		getLayoutManager().add(isRootBox, gb);
	}
	
	@Override
	protected TableEntryList getWriteableElements()
	{
		// A null list from the base class is passed on as null.
		TableEntryList entryList = super.getWriteableElements();
		if (entryList == null)
			return null;
		
		TableEntryList returnList = new TableEntryList();
		
		//make sure entry with name "hmAgentStpCstBridgeMaxAge" at the start of the list.
		List<String> nameList = entryList.getNameList();
		List<Object> valueList = entryList.getValueList();
		
		// Moves max age to the front so that it is written ahead of the other attributes in the
		// same request.
		MibTableUtilities.moveToStart(nameList, valueList, "hmAgentStpCstBridgeMaxAge");
		
		// Rebuilds the entry list pair by pair, so the name and value lists must have the same
		// length.
		for (int i = 0; i < nameList.size(); i++)
		{
			returnList.add(nameList.get(i), valueList.get(i));
		}
		
		return returnList;
	}
	
	@Override
	public void preAction1(SNMPContainer.Action action)
	{
		super.preAction1(action);
		
		switch (action.getOperation())
		{
			case LOAD:
				//Clear the information text
				((JTextField)getEditor(STP_INFORMATION_ATTR_NR).getComponent()).setText("");
				
				break;
			case WRITE:
				// Checks only writes still set to go ahead, so an action already cancelled earlier
				// is left alone.
				if (action.isDoAction())
				{
					
					int maxage = ((Number)getEditor(STP_MAX_AGE_ATTR_NR).getValue()).intValue();
					int fwddelay = ((Number)getEditor(STP_FORWARD_DELAY_ATTR_NR).getValue()).intValue();
					int hellotime = ((Number)getEditor(STP_HELLO_TIME_ATTR_NR).getValue()).intValue();
							
					// Max age must satisfy 2 * (hello + 1) <= maxage <= 2 * (fwddelay - 1). For
					// hello 2 and fwddelay 15 the range is 6 to 28: 20 passes, while 30 and 5
					// cancel the write.
					if(maxage > 2 * (fwddelay - 1) || maxage < 2 * (hellotime + 1) )
					{
						action.setDoAction(false);
						OptionPane.showMessageDialog(this.getComponent(), Dialog2Utilities.getString("dialog.stp.global.error.maxage.text"));
					}
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void postAction1(SNMPContainer.Action action)
	{
		super.postAction1(action);
		
		//Set the correct visible for informationPanel according to the rstp mrp mode
		((FrameLayoutManager)getLayoutManager()).getPanelforName(INFORMATIONPANEL_NAME).setVisible(((Integer) ((CheckBoxEditor) getEditor(17)).getValue()).intValue() ==1);
		
		switch (action.getOperation())
		{
			case LOAD:
			{
				// The node counts as root when its bridge id text equals the designated root id
				// text.
				isRootBox.setSelected(
						((TextFieldEditor<?>) getEditor(STP_BRIDGE_ID_ATTR_NR)).getText()
								.equals(((TextFieldEditor<?>) getEditor(STP_ROOT_ID_ATTR_NR)).getText()));

				Integer curVersion = (Integer) getEntry().getValue("hmAgentStpForceVersion");
				ComboBoxEditor<Integer> versionEditor = (ComboBoxEditor<Integer>) getEditor(STP_FORCE_VERSION_ATTR_NR);
				// STP is dropped and then appended again only when the current version is STP. For
				// example, with MSTP allowed and the device in RSTP, the choices become RSTP and
				// MSTP.
				versionEditor.removeItem(FORCE_VERSION_STP_VALUE);
				
				if (curVersion == FORCE_VERSION_STP_VALUE)
				{
					versionEditor.addItem(FORCE_VERSION_STP_VALUE);
				}
				
				versionEditor.setSelectedItem(curVersion);
				
				// A single remaining choice disables the combo. For example, with noMSTP set and
				// the device in RSTP, only RSTP remains, whereas in STP mode both RSTP and STP
				// stay selectable.
				if (versionEditor.getItemCount() == 1)
				{
					versionEditor.setEnabled(false);
				}
				else
				{
					versionEditor.setEnabled(true);
				}
				break;
			}
		}
	}
}
