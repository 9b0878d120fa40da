/*
 * Edits the agent's single cable-tester record through a port selector and a status combo box. A
 * write stores the selected port's ifIndex, sets the tester status to ACTIVE, waits 15 seconds and
 * then starts an asynchronous reload. A load also refreshes a separate interface table and
 * installs the agent's IfIndexConverter, after which postAction1 rebuilds the port list from that
 * table. setAgent must run before any load, and a load must come before the first write, because
 * both the table and the editor depend on state set there.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.constants.HM_MMP4_BASICL2_MIB;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.awt.Point;
import java.util.Iterator;
import java.util.List;

public class CableTesterPanel extends RecordContainer {

    private PortSelectionEditor<String> portSelectionEditor;
    /**
     * Holds hmIfaceID and hmIfaceCapability for every interface. It is filled only by refreshTable
     * during a load and read by PortSelectionEditor.update.
     */
    private MibTable ifTable;

	/**
	 * Time in milliseconds that the writing thread sleeps after starting a test, that is 15
	 * seconds.
	 */
	private final static int RELOADING_WAITTIME = 15000;

	public CableTesterPanel() {
		super(new FrameLayoutManager(new FrameLayoutManager.Frame[] {
			new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"),new Point(0,0),Integer.valueOf(0)),
			new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.information"),
			new GridBagConstraintsExt(new Point(0,1),GridBagConstraintsExt.Fill.horizontal),Integer.valueOf(1),Integer.valueOf(2))
		}));
		portSelectionEditor = new PortSelectionEditor<String>();
		// we need all interfaces
        ifTable = new DefaultMibTable(new String[]{"hmIfaceID", "hmIfaceCapability"});
		setTableName("hmAgentCableTesterGroup");
		// Instance .0, the usual SNMP index of a scalar group's single value set.
		setInstance(new Oid(0));
		setAttributeName(
				Dialog2Utilities.createElement("hmAgentCableTesterIfIndex"),
				Dialog2Utilities.createElement("hmAgentCableTesterCableStatus"),
				Dialog2Utilities.createElement("hmAgentCableTesterCableFailureLocation"));
		// Attribute 0 (the ifIndex) uses the port selector and attribute 1 maps the four cable
		// status enum values to localized texts; attribute 2 gets no editor here.
		setEditor(0,portSelectionEditor);
		setEditor(1,EditorUtilities.createComboBoxEditor(EditorUtilities.convertMibEnumToEntryList(new MibEnum(new MibEnum.Entry[] {
				new MibEnum.Entry(HM_MMP4_BASICL2_MIB.HM_AGENT_CABLE_TESTER_CABLE_STATUS.NORMAL.intValue(),
						Dialog2Utilities.getString("dialog.cableDiagnosis.status.normal")),
				new MibEnum.Entry(HM_MMP4_BASICL2_MIB.HM_AGENT_CABLE_TESTER_CABLE_STATUS.OPEN.intValue(),
						Dialog2Utilities.getString("dialog.cableDiagnosis.status.open")),
				new MibEnum.Entry(HM_MMP4_BASICL2_MIB.HM_AGENT_CABLE_TESTER_CABLE_STATUS.SHORT.intValue(),
						Dialog2Utilities.getString("dialog.cableDiagnosis.status.short")),
				new MibEnum.Entry(HM_MMP4_BASICL2_MIB.HM_AGENT_CABLE_TESTER_CABLE_STATUS.UNKNOWN.intValue(),
						Dialog2Utilities.getString("dialog.cableDiagnosis.status.unknown"))}))));
	}

	@Override
	protected List<String> getAttrNames() {
		List<String> attributes = super.getAttrNames();
		// The tester status is added to the base list so it is handled with the record, even
		// though it has no editor.
		attributes.add("hmAgentCableTesterStatus");
		return attributes;
	}

	@Override
	public void setAgent(AgentModel agent) {
		super.setAgent(agent);
		// The interface table is given the same agent as the record, so its refresh reads the same
		// device.
		ifTable.setAgent(agent);
	}

	@Override
	public void doAction1(SNMPContainer.Action action) throws Exception {

		if (action.getOperation().equals(Operation.WRITE)) {
			// getValue throws before either write when no port is chosen, so nothing is written in
			// that case; otherwise the port is written before the status is set to ACTIVE.
			getEntry().writeValue(
					"hmAgentCableTesterIfIndex",
					(Gauge) getEditor(0).getValue()
			);
			getEntry().writeValue(
					"hmAgentCableTesterStatus",
					HM_MMP4_BASICL2_MIB.HM_AGENT_CABLE_TESTER_STATUS.ACTIVE
			);

			// Wait to ensure that device has updated the cable tester elements.
			Thread.sleep(RELOADING_WAITTIME);
		}

		else if (action.getOperation().equals(Operation.LOAD)) {
			ifTable.refreshTable();
			// The converter must be set here, before postAction1 calls update and before any later
			// getValue or setValue, because those methods dereference it.
			portSelectionEditor.setIfIndexConverter(getAgent().getIfIndexConverter());
		}

		super.doAction1(action);
	}

	@Override
	public void postAction1(SNMPContainer.Action action) {
		if (action.getOperation().equals(Operation.LOAD)) {
			try {
				// Errors are shown in a dialog instead of being rethrown, so super.postAction1
				// still runs.
				portSelectionEditor.update(ifTable);
			} catch (Exception ex) {
				BaseDialogUtilities.showExceptionDialog(getComponent(), ex);
			}
		}

		else if (action.getOperation().equals(Operation.WRITE)) {
			// Reads back the status and failure location the test produced, without blocking the
			// caller.
			getDataPanel().doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
		}

		super.postAction1(action);
	}


	/**
	 * Converts between the port IDs shown in the combo box and the ifIndex values stored in the
	 * record, using the converter installed during a load.
	 */
	static class PortSelectionEditor<String> extends ComboBoxEditor<String> {
		
		private IfIndexConverter ifIndexConverter;

		public void setIfIndexConverter(IfIndexConverter ifIndexConverter) {
			this.ifIndexConverter = ifIndexConverter;
		}
		
		@Override
		public Object getValue() throws Editor.InvalidValueException {
			int ifIndex = ifIndexConverter.getIfIndex(getSelectedItem().toString());
			// An ifIndex of 0 is treated as no port chosen and is rejected instead of written.
			if (ifIndex == 0) { // no port chosen
				throw new Editor.InvalidValueException(new NotConvertableException(null, getSelectedItem()));
			}
			return new Gauge(ifIndex);
		}

		@Override
		public void setValue(Object value) throws Editor.InvalidValueException {
			// The stored value is parsed as a decimal ifIndex, so "3" selects getPortID(3);
			// non-numeric text throws NumberFormatException rather than InvalidValueException.
			setSelectedItem(ifIndexConverter.getPortID(Integer.parseInt(value.toString())));
		}
		
		public void update(MibTable ifTable) throws Exception {
			removeAllItems();
			// The placeholder always stays first, ahead of the ports, which follow in table order.
			addItem((String) "<Nothing selected>");
			// The table lock is held for the whole iteration.
			synchronized (ifTable.getTableLock()) {
				Iterator<MibTableEntry> it = ifTable.getIterator();
				while (it.hasNext()) {
					MibTableEntry entry = it.next();
					Integer type = entry.getIntegerValue("hmIfaceCapability");
					if (type == null)
						continue; // it should never happen that hmIfaceCapability is not present
					// Only interfaces with capability bit 0 set are listed: 5 (binary 101) is
					// added and 4 (binary 100) is skipped.
					if ((type & 1) > 0) {
						addItem((String) ifIndexConverter.getPortID(entry.getIntegerValue("hmIfaceID")));
					}
				}
			}
		}
		
	}

}
