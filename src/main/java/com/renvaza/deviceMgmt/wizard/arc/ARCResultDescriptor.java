package com.renvaza.deviceMgmt.wizard.arc;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.wizard.WizardPanelDescriptor;
import com.renvaza.network.mib.constants.HMRINGARC_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;

import javax.swing.text.BadLocationException;

/**
 * The result page of the topology check. Next leads to the configuration page or ends the wizard,
 * and back returns to the check page.
 */
class ARCResultDescriptor extends WizardPanelDescriptor {

	/** The wizard panel's unique identifier. */
	public static final String IDENTIFIER = "ARCResult";

	/** The wizard panel's header text. */
	public static final String HEADER = "ARCResultHeader";

	/** The ARC result JPanel */
	private ARCResultPanel arcPanel;

	/** The arc manager config table */
	private DefaultMibTable arcManagerConfigTable;

	/** The arc manager status table */
	private DefaultMibTable arcManagerStatusTable;

	/** flag whether the configure options should be shown */
	private boolean withConfig;

	/** 
	 * Creates a ARCResultDescriptor object.
	 * 
	 * @param arcManagerConfigTable the default mib table of the hmArcManagerConfig
	 * @param arcManagerStatusTable the default mib table of the hmArcManagerStatus
	 * @param withConfig "true" if the configure options should be shown, else "false"
	 */
	public ARCResultDescriptor(DefaultMibTable arcManagerConfigTable,
								DefaultMibTable arcManagerStatusTable, boolean withConfig) {
		this.arcManagerConfigTable = arcManagerConfigTable;
		this.arcManagerStatusTable = arcManagerStatusTable;
		// Created before setPanelComponent so that the descriptor shows this panel and not the
		// default empty one.
		arcPanel = new ARCResultPanel();
		setPanelDescriptorIdentifier(IDENTIFIER);
		setPanelComponent(arcPanel);
		// Fixed when the descriptor is built; it decides where next leads.
		this.withConfig = withConfig;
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
		// Without the configuration step, next ends the wizard on this page.
		if (withConfig) {
			return ARCConfigDescriptor.IDENTIFIER;
		} else {
			return FINISH;
		}
	}

	/** 
	 * {@inheritDoc}
	 */
	public Object getBackPanelDescriptor() {
		// needed to delete old result
		arcPanel.cleanResults();
		return ARCCheckDescriptor.IDENTIFIER;
	}

	/**
	 * Activate the proper button for the wizard
	 */
	public void aboutToDisplayPanel() {
		// Cleared each time the page is shown, so a repeated visit does not add its result to the
		// old one.
		arcPanel.cleanResults();
		try {
			// These buttons hold while the result is read; printResult sets them again once the
			// result is known.
			getWizard().setButtonsEnabled(true, true, false);
			printResult();
		} catch (Exception e) {
			// On any failure the middle flag is cleared and an error dialog is shown over this
			// page.
			getWizard().setButtonsEnabled(true, false, true);
			BaseDialogUtilities.showExceptionDialog(arcPanel,
					e, ARCUtilities.getString("resultError"));
		}
	}

	/**
	 * displays the result for the topology check
	 * 
	 * @throws InterruptedException the InterruptedException
	 * @throws SnmpException the SnmpException
	 * @throws AttributeNotDefinedException the AttributeNotDefinedException
	 * @throws MibTableEntryException the MibTableEntryException
	 * @throws BadLocationException the BadLocationException
	 */
	private void printResult() throws AttributeNotDefinedException, InterruptedException, SnmpException, MibTableEntryException, BadLocationException {
		String output = "";
		String errorLevel = "";
		// The result is held in the entry at index "0" of the manager config table.
		MibTableEntry entry = arcManagerConfigTable.getEntry(new Oid("0"));
		Integer result = (Integer) entry.reloadValue("hmArcManagerActionResult");

		// False only for an open ring or an invalid topology.
		boolean buttonState = !(result.equals(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ACTION_RESULT.OPEN_RING)
								|| result.equals(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ACTION_RESULT.INVALID_TOPOLOGY));
		getWizard().setButtonsEnabled(true, buttonState, true);

		// A result outside these four leaves the overview empty; the detailed lines are still
		// printed.
		if (result.equals(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ACTION_RESULT.CLOSED_RING)) {
			output = ARCUtilities.getString("message.closedRing");
		} else if (result.equals(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ACTION_RESULT.CONFIGURED_RING)) {
			output = ARCUtilities.getString("message.configuredRing");
		} else if (result.equals(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ACTION_RESULT.OPEN_RING)) {
			output = ARCUtilities.getString("message.openRing");
		} else if (result.equals(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ACTION_RESULT.INVALID_TOPOLOGY)) {
			output = ARCUtilities.getString("message.invalidTopology");
		}
		ARCUtilities.printDetailedResults(result, output, errorLevel, arcManagerStatusTable, arcPanel.getTextPane());
	}
}
