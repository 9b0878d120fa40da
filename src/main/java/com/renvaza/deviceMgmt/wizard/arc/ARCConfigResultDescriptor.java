package com.renvaza.deviceMgmt.wizard.arc;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.wizard.WizardPanelDescriptor;
import com.renvaza.network.mib.constants.HMRINGARC_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;

import javax.swing.text.BadLocationException;

/**
 * Final wizard step that shows whether the ring configuration succeeded, with details from the
 * status table on failure.
 */
class ARCConfigResultDescriptor extends WizardPanelDescriptor {

	/** The wizard panel's unique identifier. */
	public static final String IDENTIFIER = "ARCConfigResult";

	/** The wizard panel's header text. */
	public static final String HEADER = "ARCConfigResultHeader";

	/** The ARC Config Result JPanel */
	private ARCConfigResultPanel arcConfigResultPanel;

	/** The default mib table of the hmArcManagerConfig */
	private DefaultMibTable arcManagerConfigTable;

	/** The default mib table of the hmArcManagerStatus */
	private DefaultMibTable arcManagerStatusTable;

	/**
	 * Creates an ARCConfigResultDescriptor object.
	 *
	 * @param arcManagerConfigTable the default mib table of the hmArcManagerConfig
	 * @param arcManagerStatusTable the default mib table of the hmArcManagerStatus
	 */
	public ARCConfigResultDescriptor(DefaultMibTable arcManagerConfigTable,
								DefaultMibTable arcManagerStatusTable) {
		this.arcManagerConfigTable = arcManagerConfigTable;
		this.arcManagerStatusTable = arcManagerStatusTable;
		arcConfigResultPanel = new ARCConfigResultPanel(arcManagerConfigTable);
		setPanelDescriptorIdentifier(IDENTIFIER);
		setPanelComponent(arcConfigResultPanel);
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
	public Object getBackPanelDescriptor() {
		return ARCConfigDescriptor.IDENTIFIER;
	}

	/**
	 * Activate the proper buttons and displays the result
	 */
	public void aboutToDisplayPanel() {
		// Earlier output is cleared first, because Back and Next can bring the wizard to this
		// panel more than once.
		arcConfigResultPanel.cleanResults();
		getWizard().setButtonsEnabled(true, false, true);

		try {
			checkResults();
		} catch (Exception ex) {
			BaseDialogUtilities.showExceptionDialog(arcConfigResultPanel,
					ex, ARCUtilities.getString("resultError"));
		}
	}

	/**
	 * Reads the ARC configuration result
	 * and displays it
	 * @throws InterruptedException 
	 * @throws SnmpException 
	 * @throws MibTableEntryException 
	 * @throws BadLocationException 
	 */
	public void checkResults() throws MibTableEntryException, SnmpException, InterruptedException, BadLocationException {
		String output = "";
		String errorLevel = "";
		// Reads the cached entry; it shows the device's result only after the configuration step
		// has refreshed the table.
		MibTableEntry entry = arcManagerConfigTable.getEntry(new Oid("0"));
		Integer result = entry.getIntegerValue("hmArcManagerActionResult");

		// Only CONFIG_FAILED and CONFIG_SUCCESSFUL write output; any other result, such as
		// PENDING, leaves the pane empty.
		if (result.equals(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ACTION_RESULT.CONFIG_FAILED)) {
			output = ARCUtilities.getString("message.configFailed");
			// On failure the status table is also passed so the detailed ring state can be
			// printed.
			ARCUtilities.printDetailedResults(result, output, errorLevel, arcManagerStatusTable, arcConfigResultPanel.getTextPane());
		} else if (result.equals(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ACTION_RESULT.CONFIG_SUCCESSFUL)) {
			output = ARCUtilities.getString("message.configSuccessful");
			ARCUtilities.addResults(output, errorLevel, arcConfigResultPanel.getTextPane());
		}
	}
}
