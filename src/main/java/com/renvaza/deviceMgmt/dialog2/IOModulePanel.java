/*
 * Builds a two-tab panel for the digital input and output settings of an I/O module, with each
 * setting bound to a MIB object by name. Each tab is a MultiDataManager that stacks a
 * RecordContainer of scalar settings above a TableContainer of per-channel rows. Each table joins
 * a config table with a value table through the "masterIndex" client link. The output tab's source
 * ID combo box is filled from the size limits of the input ID objects, which are read from the MIB
 * each time an output tab is built.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.table.editable.TableCellChangedRenderer;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.TabbedPaneManager;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.ComboBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.network.mib.Mib;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.table.TableColumnModel;

public class IOModulePanel extends TabbedPaneManager
{
	private static final String ATTR_hmIOModConfigDigInputModID = "hmIOModConfigDigInputModID";
	private static final String ATTR_hmIOModConfigDigInputID = "hmIOModConfigDigInputID";
	/**
	 * Column index of the combined source ID in the output table, following the attribute order: 0
	 * combined ID, 1 value, 2 source IP, 3 source ID, 4 log event, 5 trap. It must change if that
	 * order changes.
	 */
	private final static int SOURCEID_ATTRNR = 3;
	/**
	 * One shared static instance serves the refresh interval editors of both tabs, so a change
	 * here affects both; init only sets the field width to 5 columns.
	 */
	private static TextFieldFormat.DecimalFormat refreshIntervalFormat = new TextFieldFormat.DecimalFormat(1000, 1, 0, 2)
	{
		@Override
		public void init(JTextField editor)
		{
			editor.setColumns(5);
		}
	};

	public IOModulePanel()
	{
		initGUI();
	}

	private void initGUI()
	{
		// The input tab is added first, so it is the first tab shown.
		AbstractContainer IOInputTab = createIOInputContainer();
		AbstractContainer IOOutputTab = createIOOutputContainer();

		// Add panels and finish ui creation
		addTab(IOInputTab, Dialog2Utilities.getString("dialog.digitalIOModule.tab.ioinput.title"), null, null);
		addTab(IOOutputTab, Dialog2Utilities.getString("dialog.digitalIOModule.tab.iooutput.title"), null, null);
	}

	/**
	 * Create the panel for the <b>IO Input</b> tab.
	 *
	 * @return The panel.
	 */
	private static AbstractContainer createIOInputContainer()
	{
		MultiDataManager multiDataManager = new MultiDataManager();

		// Build record container
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.both), 0),
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"), new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.both), 1)));

		// Model
		rc.setAttributeName(Dialog2Utilities.createElementWithoutLabel("hmIOModConfigDigInputAdminState"), Dialog2Utilities.createElement("hmIOModConfigDigInputRefreshInterval"));
		// Both record attributes are read and written at the single instance 0.
		rc.setInstance(new Oid(0));
		// Editors
		rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
		// Editor indices follow the attribute order passed to setAttributeName: 0 is the admin
		// state, 1 is the refresh interval.
		rc.setEditor(1, new TextFieldEditor<>(refreshIntervalFormat));

		// Build table container
		TableContainer tc = new TableContainer();
		// Model
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hmIOModConfigDigInputEntry");
		// Rows of the value table are matched to config rows through "masterIndex", so the value
		// column can sit beside the config columns.
		tm.addClientTable("hmIOModValueDigInputEntry", "masterIndex");
		// Attributes
		tm.setAttributes(
				Dialog2Utilities.createCombinedStringElement(
						"mibVar.hmIOModConfigDigInputID", Arrays.asList(ATTR_hmIOModConfigDigInputModID, ATTR_hmIOModConfigDigInputID)
						),
				Dialog2Utilities.createElement("hmIOModValueDigInputValue"),
				Dialog2Utilities.createElement("hmIOModConfigDigInputLogEvent"),
				Dialog2Utilities.createElement("hmIOModConfigDigInputSnmpTrap")
				);
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());

		// Renderers and editors
		tc.setModel(tm);
		// Columns 2 and 3 are the log event and trap flags, so both get the enabled-status check
		// box renderer and editor.
		TableColumnModel columnModel = tc.getTable().getColumnModel();
		columnModel.getColumn(2).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		columnModel.getColumn(2).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		columnModel.getColumn(3).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		columnModel.getColumn(3).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		// Column 0, the combined module.channel ID, is moved to the fixed table, so its renderer
		// is set on getFixedTable() and only after setFixedColumns.
		tc.setFixedColumns(1);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TableCellChangedRenderer(0));

		// Add everything to the main panel
		multiDataManager.add(rc, new GridBagConstraintsExt(new Point(0, 0)));
		// The table sits in row 1, below the record container, and takes all the spare space so
		// that it grows with the dialog.
		multiDataManager.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));

		return multiDataManager;
	}

	/**
	 * Create the panel for the <b>IO Output</b> tab.
	 *
	 * @return The panel.
	 */
	private static AbstractContainer createIOOutputContainer()
	{
		MultiDataManager multiDataManager = new MultiDataManager();

		// Build record container
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.both), 0),
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"), new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.both), 1, 2)));

		// Model
		rc.setAttributeName(
				Dialog2Utilities.createElementWithoutLabel("hmIOModConfigDigOutputAdminState"),
				Dialog2Utilities.createElement("hmIOModConfigDigOutputRefreshInterval"),
				Dialog2Utilities.createElement("hmIOModConfigDigOutputRetryCount")
				);
		// Frame indices refer to the attribute order below: the operation frame shows attribute 0,
		// and the configuration frame shows attributes 1 and 2 (refresh interval and retry count).
		// The retry count gets no explicit editor, so it keeps the container's default.
		rc.setInstance(new Oid(0));
		// Editors
		rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
		rc.setEditor(1, new TextFieldEditor<>(refreshIntervalFormat));

		// Build table container
		TableContainer tc = new TableContainer();
		// Model
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hmIOModConfigDigOutputEntry");
		tm.addClientTable("hmIOModValueDigOutputEntry", "masterIndex");
		// Attributes
		tm.setAttributes(
				Dialog2Utilities.createCombinedStringElement(
						"mibVar.hmIOModConfigDigOutputID", Arrays.asList("hmIOModConfigDigOutputModID", "hmIOModConfigDigOutputID")
						),
				Dialog2Utilities.createElement("hmIOModValueDigOutputValue"),
				Dialog2Utilities.createElement("hmIOModConfigDigOutputSourceIP"),
				Dialog2Utilities.createCombinedStringElement(
						"mibVar.hmIOModConfigDigOutputSourceID",
						Arrays.asList("hmIOModConfigDigOutputSourceModID", "hmIOModConfigDigOutputSourceID")
						),
				Dialog2Utilities.createElement("hmIOModConfigDigOutputLogEvent"),
				Dialog2Utilities.createElement("hmIOModConfigDigOutputSnmpTrap")
				);
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		tc.setModel(tm);
		// The cell model is set after tc.setModel(tm). Column 3 is built from two MIB objects
		// rather than one attribute, so the base class checks it through
		// isCellEditableForNonAttribute; the override makes it editable in every row, while every
		// other such column, including the combined ID in column 0, keeps the base rule.
		tm.setCellEnabledModel(new SNMPCellEnabledModel()
		{
			@Override
			protected boolean isCellEditableForNonAttribute(int rowIndex, int colIndex)
			{
				// The combined source ID column is always editable.
				if (colIndex == SOURCEID_ATTRNR)
					return true;

				return super.isCellEditableForNonAttribute(rowIndex, colIndex);
			}
		});

		// Renderers and editors
		TableColumnModel columnModel = tc.getTable().getColumnModel();
		// The source IP column is edited as an internet address instead of free text.
		columnModel.getColumn(2).setCellEditor(new TextCellEditor<>(new TextFieldFormat.InetAddressFormat(false)));
		// The choices are computed once, when the tab is built, so they reflect the MIB limits at
		// that time.
		columnModel.getColumn(3).setCellEditor(new ComboBoxCellEditor<String>(createInputIDList()));
		columnModel.getColumn(4).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		columnModel.getColumn(4).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		columnModel.getColumn(5).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		columnModel.getColumn(5).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		tc.setFixedColumns(1);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TableCellChangedRenderer(0));

		// Add everything to the main panel
		multiDataManager.add(rc, new GridBagConstraintsExt(new Point(0, 0)));
		multiDataManager.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));

		return multiDataManager;
	}

	/**
	 * Builds every "module.channel" string for the input IDs, with both numbers starting at 1 and
	 * the module number in the outer loop. The upper bounds are the maximum sizes of the two input
	 * ID objects in the MIB. For example, with maxModId 2 and maxId 3 the list is 1.1, 1.2, 1.3,
	 * 2.1, 2.2, 2.3, so its length is maxModId times maxId. If either bound is below 1, the list
	 * is empty.
	 */
	private static List<String> createInputIDList()
	{
		List<String> idList = new ArrayList<String>();
		int maxModId = Mib.getMib().getObjectType(ATTR_hmIOModConfigDigInputModID).getSyntax().getSize().getMax().intValue();
		int maxId = Mib.getMib().getObjectType(ATTR_hmIOModConfigDigInputID).getSyntax().getSize().getMax().intValue();

		for (int i=1 ; i<=maxModId ; ++i)
			for (int j=1 ; j<=maxId ; ++j)
				idList.add(Integer.toString(i) + '.' + Integer.toString(j));

		return idList;
	}
}
