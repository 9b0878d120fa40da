/*
 * Builds the Swing panels that read and write Power over Ethernet settings over SNMP. Each public
 * factory creates a DataPanel with load and write buttons. It fills a MultiDataManager with a
 * global record container, a per-port table container or a per-module table, then applies that
 * manager to the panel. The global record reads a notification control entry and joins the main
 * PSE entry and a global group as client tables. The port table reads the PSE port entry and joins
 * a port extension table. After each load, the manager counts the port instances in doAction1, and
 * postAction1 then locks or unlocks the panel from that count.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.table.editable.TableCellChangedRenderer;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.ComboBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.POWER_ETHERNET_MIB;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class PoEDialogs
{
	/**
	 * The withPriority string is passed on as the priority selector of the port table, which is
	 * always built in its non-plus form here.
	 */
	public static JComponent createPoEDialog(String target, String withPriority, boolean withFastStartUp)
	{
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		// Uses the locking manager so the whole dialog, global part included, is locked when the
		// device reports no PoE ports.
		MultiDataManager mm = createLockingMultiDataManager();
		AbstractContainer rc = createPoEGlobalContainer(withFastStartUp);
		AbstractContainer tc = createPoEPortContainer(withPriority, false);
		// The global record sits in the top cell with default constraints, and the port table
		// below takes all extra space and fills it.
		mm.add(rc, new GridBagConstraintsExt(new Point(0, 0)));
		mm.add
		(
			tc,
			new GridBagConstraintsExt
			(
				new Point(0, 1), 
				GridBagConstraintsExt.WEIGHT_ALL,
				GridBagConstraintsExt.Anchor.north, 
				GridBagConstraintsExt.Fill.both
			)
		);
		dp.applyModel(mm);
		return dp;
	}

	/**
	 * The trailing numbers of each frame match positions in the element array built below: 0 is
	 * the status, 1, 2 and 6 are configuration, and 3 to 5 are power values.
	 */
	private static AbstractContainer createPoEGlobalContainer(boolean withFastStartUp)
	{
		RecordContainer rc = new RecordContainer
		(
			new FrameLayoutManager
			(
				new FrameLayoutManager.Frame
				(
					Dialog2Utilities.getString("global.string.operation"), 
					new GridBagConstraintsExt(new Point(0, 0), new Dimension(1, 2), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Fill.both),
					0
				), 
				new FrameLayoutManager.Frame
				(
					Dialog2Utilities.getString("dialog.powerOverEthernet.frame.configuration"),
					new GridBagConstraintsExt(new Point(1, 0),  GridBagConstraintsExt.Fill.both), 					
					1, 2, 6
				),
				new FrameLayoutManager.Frame
				(
					Dialog2Utilities.getString("dialog.powerOverEthernet.frame.systemPower"),
					new GridBagConstraintsExt(new Point(1, 1),  GridBagConstraintsExt.Fill.both), 										
					3, 4, 5
				)
			)
		);
		rc.setTableName("pethNotificationControlEntry");
		// Only instance 1 of the notification control entry is read and written.
		rc.setInstance(new Oid(1));
		rc.addClientTable("pethMainPseEntry", "masterIndex");
		rc.addClientTable("hmPOEGlobalGroup", "0");
		
		List<BaseElement> elements = new ArrayList<BaseElement>();
		// Position matters here, since the frames above and the setEditor calls below refer to
		// elements by index; reordering this list means renumbering both.
		elements.add(Dialog2Utilities.createElementUnvisibleLabel("hmPOEStatus"));
		elements.add(Dialog2Utilities.createElement("pethNotificationControlEnable"));
		elements.add(Dialog2Utilities.createElement("pethMainPseUsageThreshold"));
		elements.add(Dialog2Utilities.createElement("pethMainPsePower"));
		elements.add(Dialog2Utilities.createElement("hmPOEReservedPower"));
		elements.add(Dialog2Utilities.createElement("pethMainPseConsumptionPower"));

		// Fast startup is appended last, so it lands at position 6 only when requested.
		if (withFastStartUp)
			elements.add(Dialog2Utilities.createElement("hmPOEFastStartup"));
		
		BaseElement[] elementsArray = new BaseElement[elements.size()];
		elements.toArray(elementsArray);
		
		rc.setAttributeName(elementsArray);
		rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
		// Position 0 shows as on/off radio buttons mapped to the values 1 and 2; position 1 gets
		// the same values labelled yes/no.
		rc.setEditor
		(
			0, 
			new RadioButtonEditor
			(
				new MibEnum
				(
		          new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")), 
		          new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text"))
				)
			)
		);
		
		rc.setEditor
		(
			1, 
			new RadioButtonEditor
			(
				new MibEnum
				(
			      new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.yes.text")), 
			      new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.no.text"))
		        )
		    )
		);
		
		// Guarded because position 6 exists only when fast startup was added.
		if (withFastStartUp)
			rc.setEditor(6, CheckBoxEditor.createStdCheckBoxEditor());

		return rc;
	}

	/**
	 * Column order without priority is: index, admin enable, detection status, classification,
	 * consumption power, then the power limit and maximum consumption in plus mode, and finally
	 * port type. The priority column is inserted at 3, which shifts every later column by offSet.
	 */
	private static AbstractContainer createPoEPortContainer(String priority, boolean isPlus)
	{
		MtTableModel tm = new MtTableModel();
		tm.setTableName("pethPsePortEntry");
		tm.addClientTable("hmPOEPortEntry", "masterIndex1");
		List<BaseElement> elements = new ArrayList<BaseElement>();
		elements.add(new BaseElement("pethPsePortIndex", Dialog2Utilities.getMibString("pethPsePortIndex")));
		elements.add(new BaseElement("pethPsePortAdminEnable", Dialog2Utilities.getMibString("pethPsePortAdminEnable")));
		elements.add(new BaseElement("pethPsePortDetectionStatus", Dialog2Utilities.getMibString("pethPsePortDetectionStatus")));
		elements.add(new BaseElement("pethPsePortPowerClassifications", Dialog2Utilities.getMibString("pethPsePortPowerClassifications")));
		elements.add(new BaseElement("hmPOEPortConsumptionPower", Dialog2Utilities.getMibString("hmPOEPortConsumptionPower")));
		if(isPlus) {
			elements.add(new BaseElement("hmPOEPortPowerLimit", Dialog2Utilities.getMibString("hmPOEPortPowerLimit")));
			elements.add(new BaseElement("hmPOEPortMaxConsumptionPower", Dialog2Utilities.getMibString("hmPOEPortMaxConsumptionPower")));
		}
		elements.add(new BaseElement("pethPsePortType", Dialog2Utilities.getMibString("pethPsePortType")));

		int offSet = 0;

		// The priority argument must be non-null, since contains is called on it; any string
		// containing withPriority enables the column.
		if (priority.contains("withPriority"))
		{
			elements.add(3, new BaseElement("pethPsePortPowerPriority", Dialog2Utilities.getMibString("pethPsePortPowerPriority")));
			offSet = 1;
		}

		BaseElement[] elementsArray = new BaseElement[elements.size()];
		elements.toArray(elementsArray);

		tm.setAttributes(elementsArray);
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		TableContainer tc = new TableContainer(tm);
		TextCellRenderer.PortCellRenderer portCell = new TextCellRenderer.PortCellRenderer();

		// Columns 0 and 1 sit before the insertion point, so they need no offSet.
		tc.getTable().getColumnModel().getColumn(0).setCellRenderer(portCell);
		tc.getTable().getColumnModel().getColumn(1).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		tc.getTable().getColumnModel().getColumn(1).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		
		// In plus mode column 5 plus offSet is the power limit. Its editor uses the same scaling
		// arguments as the renderer set further down, so typed and shown values agree.
		if(isPlus)
			tc.getTable().getColumnModel().getColumn(5 + offSet).setCellEditor(new TextCellEditor<Integer>(new TextFieldFormat.DecimalFormat(1000, 1, 1, 1)));

		// createPriorityColumn addresses column 3 directly, which is the priority column only
		// because of the insertion done above.
		if (priority.contains("withPriority"))
			createPriorityColumn(tc);

		// Shows the classification only while the port's detection status, read from column 2 of
		// the same row, equals delivering power; otherwise it shows a dash. Raw values 1 to 4 map
		// to class0 to class3, and any other value maps to class4. For example, 3 renders as
		// class2. A non-Integer value on a delivering row would fail the cast.
		TableCellChangedRenderer classificationRenderer = new TableCellChangedRenderer()
		{
			@Override
			public Component getTableCellRendererComponent
			(
				JTable table, 
				Object value, 
				boolean isSelected, 
				boolean hasFocus, 
				int row, 
				int column
			)
			{
				Object newValue = null;
				Object pethPsePortDetectionStatusValue = table.getValueAt(row, 2);
				if (!POWER_ETHERNET_MIB.PethPsePortDetectionStatus.DELIVERING_POWER.equals(pethPsePortDetectionStatusValue)) 
					newValue = "-";
				else
					newValue = ((Integer)value).intValue() == 1 
						? "class0" 
						: ((Integer)value).intValue() == 2
							? "class1"
							: ((Integer)value).intValue() == 3
								? "class2"
								: ((Integer)value).intValue() == 4
									? "class3"
									: "class4";

				return super.getTableCellRendererComponent(table, newValue, isSelected, hasFocus, row, column);
			}			
		};
		// 3 plus offSet is the classification column, or 4 when priority is shown.
		tc.getTable().getColumnModel().getColumn(3 + offSet).setCellRenderer(classificationRenderer);
		
		if(isPlus) {
			// With offSet 0 these are consumption power, power limit and maximum consumption; with
			// priority they move to 5, 6 and 7.
			int[] cellToDecimalConvert = {
				4, 5, 6
			};
			// show the power values as decimals
			for(int i : cellToDecimalConvert) {
				tc.getTable().getColumnModel()
				.getColumn(i + offSet).setCellRenderer(new TextCellRenderer<Integer>(new Converter.DecimalConverter(1000, 1, 1, 1)));
			}
		}
		else {
			// show the power value as a decimal
			tc.getTable().getColumnModel()
			.getColumn(4 + offSet).setCellRenderer(new TextCellRenderer<Integer>(new Converter.DecimalConverter(1000, 1, 1, 1)));
		}
		return tc;
	}

	/**
	 * Combines the global record, without fast startup, with a table of per-module power values
	 * below it.
	 */
	public static JComponent createPoEPGlobalDialog(String target)
	{
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		MultiDataManager mm = createLockingMultiDataManager();
		AbstractContainer rc = createPoEGlobalContainer(false);
		mm.add(rc, new GridBagConstraintsExt(new Point(0, 0)));
		MtTableModel tm = new MtTableModel
		(
			Dialog2Utilities.createElement("hmPOEModuleIndex"),
			Dialog2Utilities.createElement("hmPOEModulePower"),
			Dialog2Utilities.createElement("hmPOEModuleMaximumPower"),
			Dialog2Utilities.createElement("hmPOEModuleReservedPower"),
			Dialog2Utilities.createElement("hmPOEModuleDeliveredPower"),
			Dialog2Utilities.createElement("hmPOEModuleUsageThreshold"),
			Dialog2Utilities.createElement("hmPOEModuleNotificationControlEnable")
		);
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		TableContainer tc = new TableContainer(tm);
		// The tall header leaves room for long column titles, and the first column, the module
		// index, is kept fixed.
		tc.getTable().setPreferredHeaderHeight(45);
		tc.setFixedColumns(1);
		// Column 6 is the module notification control enable, shown and edited as an enabled
		// checkbox.
		tc.getTable().getColumnModel().getColumn(6).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		tc.getTable().getColumnModel().getColumn(6).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		mm.add
		(
			tc,
			new GridBagConstraintsExt
			(
				new Point(0, 1), 
				GridBagConstraintsExt.WEIGHT_ALL,
				GridBagConstraintsExt.Anchor.north, 
				GridBagConstraintsExt.Fill.both
			)
		);
		dp.applyModel(mm);
		
		return dp;
	}
		
	/**
	 * Differs from createPoEPortDialogPlus only in building the port table without the power limit
	 * and maximum consumption columns.
	 */
	public static JComponent createPoEPortDialog(String target, String priority)
	{
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		MultiDataManager mm = createLockingMultiDataManager();
		mm.add
		(
			createPoEPortContainer(priority, false), 
			new GridBagConstraintsExt
			(
				new Point(0, 0), 
				GridBagConstraintsExt.WEIGHT_ALL,
				GridBagConstraintsExt.Anchor.north, 
				GridBagConstraintsExt.Fill.both
			)
		);
		dp.applyModel(mm);
		
		return dp;
	}
	
	public static JComponent createPoEPortDialogPlus(String target, String priority)
	{
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		MultiDataManager mm = createLockingMultiDataManager();
		mm.add
		(
			createPoEPortContainer(priority, true), 
			new GridBagConstraintsExt
			(
				new Point(0, 0), 
				GridBagConstraintsExt.WEIGHT_ALL,
				GridBagConstraintsExt.Anchor.north, 
				GridBagConstraintsExt.Fill.both
			)
		);
		dp.applyModel(mm);
		
		return dp;
	}

	/**
	 * One entry list, built from the three MIB priority values with localized labels, drives both
	 * the combo editor and the map renderer, so each stored value shows the same label it is
	 * edited with.
	 */
	private static void createPriorityColumn(TableContainer tc)
	{
		String critical = Dialog2Utilities.getString("dialog.powerOverEthernet.psePortPriority.critical");
		String high = Dialog2Utilities.getString("dialog.powerOverEthernet.psePortPriority.high");
		String low = Dialog2Utilities.getString("dialog.powerOverEthernet.psePortPriority.low");
		List<Entry<Integer, String>> l = EditorUtilities.convertMibEnumToEntryList
		(
			new MibEnum
			(
				new MibEnum.Entry(POWER_ETHERNET_MIB.PethPsePortPowerPriority.CRITICAL.intValue(), critical),
				new MibEnum.Entry(POWER_ETHERNET_MIB.PethPsePortPowerPriority.HIGH.intValue(), high),
				new MibEnum.Entry(POWER_ETHERNET_MIB.PethPsePortPowerPriority.LOW.intValue(), low)
			)
		);
		TableColumn column = tc.getTable().getColumnModel().getColumn(3);
		ComboBoxCellEditor editor = EditorUtilities.createComboBoxCellEditor(l);
		column.setCellEditor(editor);
		column.setCellRenderer(new TextCellRenderer<Integer>(new Converter.MapConverter<Integer>(l)));
	}
	
    /**
     * The returned manager keeps a per-instance port count, so each dialog needs its own manager.
     */
    private static MultiDataManager createLockingMultiDataManager()
    {
    	MultiDataManager mm = new MultiDataManager() 
		{
    		// Set by doAction1 during a load and read by postAction1 afterwards; it holds the
    		// count from the most recent load.
    		private int poeRows = 0;
    		
			@Override
			public void doAction1(SNMPContainer.Action action) throws Exception
			{
				// The normal action runs first; only then are the port instances queried from the
				// agent.
				super.doAction1(action);
				
				if (action.getOperation() == Operation.LOAD)
				{
					List<Oid> pethPsePortInstances = MibTableUtilities.getIndexList(getAgent(), "pethPsePortAdminEnable");
					
					// A null index list is treated as no ports, which later locks the panel.
					if (pethPsePortInstances == null) 
						poeRows = 0;
					else
						poeRows = pethPsePortInstances.size();
				}
			}

			@Override
			public void postAction1(SNMPContainer.Action action)
			{
				super.postAction1(action);
				
				// Only a load changes the lock state; a write leaves the panel as the last load
				// set it.
				if (action.getOperation() == Operation.LOAD)
				{
					if (poeRows == 0)
						getDataPanel().setLocked(true, Dialog2Utilities.getString("dialog.poe.infoMessage.noPOEPortsAvailable"));
					else
						getDataPanel().setLocked(false, null);
				}
			}
		};
		
		return mm;
    }	
}
