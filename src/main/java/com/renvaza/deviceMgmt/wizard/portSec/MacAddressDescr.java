package com.renvaza.deviceMgmt.wizard.portSec;

import com.renvaza.deviceMgmt.wizard.WizardPanelDescriptor;

/**
 * This class is responsible for the MAC address panel within the port security
 * wizard. When it is displayed the list of interfacesettings is read out from
 * the agent. The list can be modified by the user and is set in the map at the
 * end of this panel.
 */
public class MacAddressDescr extends WizardPanelDescriptor {

    /**
     * The identifier used ny the wizard.
     */
    protected final static String IDENTIFIER = "MacAddrDescr";

    /**
     * The header text that describes the panel.
     */
    private static final String HEADER = "MacAddrDescrTitle";

    /**
     * The associated component.
     */
    private MacAddressPanel contentPanel;

    /**
     * Creates a new MAC address descriptor.
     */
    public MacAddressDescr() {
        contentPanel = new MacAddressPanel(this);
        setPanelComponent(contentPanel);
    }

    /**
     * Inherited from AbstractWizardPanelDescriptor.
     */
    @Override
    public void aboutToDisplayPanel() {
        PortSecWizard wizard = (PortSecWizard) getWizard();
        wizard.setButtonsEnabled(true, true, true);
        // The entry is looked up on every display because the selected interface can differ from
        // last time. The port needs an entry in the map.
        PortSecWizard.PortSecurityMap map = wizard.getMap()
                .get(wizard.getSelectedInterface());
        // fillList keeps this list object and Add and Remove write into it, so the edits land in
        // the map entry without a separate save step.
        contentPanel.fillList(map.getMacAddresses());
        // The connected address fills the entry field for adding. A null or null address clears
        // the field.
        contentPanel.setActualMacAddress(map.getActualMacAddress());
    }

    /**
     * Inherited from the super class. Returns the panel header.
     */
    @Override
    public String getPanelHeader() {
        return Utilities.getString(HEADER);
    }

    /**
     * Inherited from AbstractWizardPanelDescriptor.
     */
    @Override
    public Object getNextPanelDescriptor() {
        // Both address pages lead to the action page.
        return ActionDescr.IDENTIFIER;
    }

    /**
     * Inherited from AbstractWizardPanelDescriptor.
     */
    @Override
    public Object getBackPanelDescriptor() {
        // Back always returns to the interface selection page, even when the wizard started on
        // this page.
        return InterfaceSelectionDescr.IDENTIFIER;
    }
}
