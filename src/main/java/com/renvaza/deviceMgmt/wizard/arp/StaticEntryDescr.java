package com.renvaza.deviceMgmt.wizard.arp;

import com.renvaza.deviceMgmt.wizard.WizardPanelDescriptor;

/**
 * The page of the ARP wizard that takes a static ARP entry. The entry is
 * handed to the wizard when the wizard is finished.
 */
public class StaticEntryDescr extends WizardPanelDescriptor {

    /**
     * The identifier used by the wizard.
     */
    protected final static String IDENTIFIER = "StaticEntryDescr";

    /**
     * The header text that describes the panel.
     */
    private static final String HEADER = "StaticEntryDescrTitle";

    /**
     * The associated component.
     */
    private StaticEntryPanel contentPanel;

    /**
     * Creates the descriptor.
     */
    public StaticEntryDescr() {
        // Set before registration, as the wizard registers the page under IDENTIFIER.
        setPanelDescriptorIdentifier(IDENTIFIER);
        contentPanel = new StaticEntryPanel();
        setPanelComponent(contentPanel);
    }

    @Override
    public void aboutToDisplayPanel() {
        // Set the same way each time the page is shown.
        getWizard().setButtonsEnabled(false, false, true);
    }

    /**
     * Hands the typed text to the wizard when finish is pressed; the cast requires this page to be
     * registered in an ARPWizard.
     */
    @Override
    public void aboutFinishWizard() {
        ((ARPWizard) getWizard()).setStaticEntry(contentPanel.getIpAddress(), contentPanel.getMacAddress());
    }

    @Override
    public String getPanelHeader() {
        // The header is a resource key resolved through Utilities.
        return Utilities.getString(HEADER);
    }
}
