package com.renvaza.deviceMgmt.wizard.arc;

import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.ProgressSwingWorker;
import com.renvaza.deviceMgmt.wizard.WizardPanelDescriptor;
import com.renvaza.network.mib.constants.HMRINGARC_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;

/**
 * Wizard step that asks the device's ARC manager to check the ring topology, then leads to the ARC
 * result panel.
 */
class ARCCheckDescriptor extends WizardPanelDescriptor {

	/** The wizard panel's unique identifier. */
	public static final String IDENTIFIER = "ARCCheck";

	/** The wizard panel's header text. */
	public static final String HEADER = "ARCCheckHeader";

	/** The ARC check JPanel */
	private ARCCheckPanel arcPanel;

	/** The Mib table of the ArcManagerConfig */
	private DefaultMibTable arcManagerConfigTable;

	/** The Mib table of the ArcManagerStatus */
	private DefaultMibTable arcManagerStatusTable;

	/**
	 * Creates an ARCCheckDescriptor object.
	 *
	 * @param arcManagerConfigTable the default mib table of the hmArcManagerConfig
	 * @param arcManagerStatusTable the default mib table of the hmArcManagerStatus
	 */
	public ARCCheckDescriptor(DefaultMibTable arcManagerConfigTable,
								DefaultMibTable arcManagerStatusTable) {
		this.arcManagerConfigTable = arcManagerConfigTable;
		this.arcManagerStatusTable = arcManagerStatusTable;
		setPanelDescriptorIdentifier(IDENTIFIER);
		arcPanel = new ARCCheckPanel(this);
		setPanelComponent(arcPanel);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getPanelHeader() {
		return ARCUtilities.getString(HEADER);
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getNextPanelDescriptor() {

		try {
			checkRingTopology();
		} catch (Exception ex) {
			BaseDialogUtilities.showExceptionDialog(arcPanel, ex,
					ARCUtilities.getString("topologyCheckError"));
		}

		// The wizard moves to the result panel even when starting the check threw; the exception
		// is only shown in a dialog.
		return ARCResultDescriptor.IDENTIFIER;
	}

	/**
	 * Sets the state of the wizard buttons
	 */
	public void aboutToDisplayPanel() {
		getWizard().setButtonsEnabled(false, true, false);
	}

	/**
	 * checks the ring topology
	 * 
	 * @throws InterruptedException the InterruptedException
	 * @throws SnmpException the SnmpException
	 * @throws AttributeNotDefinedException the AttributeNotDefinedException
	 */
	private void checkRingTopology() throws InterruptedException, AttributeNotDefinedException, SnmpException {
		// The check runs on a background thread, so the Swing event thread is not blocked while
		// the device is polled.
		ProgressSwingWorker<Void, Void> checker = new ProgressSwingWorker<Void, Void>(arcPanel) {
			protected Void doInBackground() throws Exception {
				MibTableEntry entry = arcManagerConfigTable.getEntryAtIndex(0);
				entry.writeValue("hmArcManagerAction", HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ACTION.CHECK_TOPOLOGY);
				// Starting from PENDING forces at least one read of the result; the loop re-reads
				// it every 500 ms until the device reports any other value.
				Integer wait = HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ACTION_RESULT.PENDING;
				while (wait.equals(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ACTION_RESULT.PENDING)) {
					wait = (Integer) entry.reloadValue("hmArcManagerActionResult");
					Thread.sleep(500);
				}
				// Both tables are reloaded so the result panel shows the values after the finished
				// check, not those cached before it.
				arcManagerConfigTable.refreshTable();
				arcManagerStatusTable.refreshTable();
				return null;
			}
		};
		// execute() returns at once, so getNextPanelDescriptor does not wait for the check to
		// finish.
		checker.execute();
	}
}
