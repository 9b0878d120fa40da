package com.renvaza.deviceMgmt.wizard.vlan_routing;

import com.renvaza.deviceMgmt.wizard.WizardPanelDescriptor;

/**
 * The first page of the VLAN router wizard: the VLAN that gets a router
 * interface. Next takes the VLAN ID if the wizard accepts it.
 */
public class VlanDescr extends WizardPanelDescriptor {

    /**
     * The identifier used by the wizard.
     */
    protected final static String IDENTIFIER = "VlanDescr";

    /**
     * The header text that describes the panel.
     */
    private static final String HEADER = "VlanDescrTitle";

    /**
     * The associated component.
     */
    private VlanPanel contentPanel;

    /**
     * Creates the descriptor.
     */
    public VlanDescr() {
        setPanelDescriptorIdentifier(IDENTIFIER);
        contentPanel = new VlanPanel();
        setPanelComponent(contentPanel);
    }

    @Override
    public void aboutToDisplayPanel() {
        // Only the middle button is on, the reverse of the interface page's flags.
        getWizard().setButtonsEnabled(false, true, false);
    }

    /**
     * @return the interface page, or null (stay) if the VLAN ID is refused
     */
    @Override
    public Object getNextPanelDescriptor() {
        // This runs on every Next: setVlanId may show an error dialog, and returning null keeps
        // this page shown.
        if (((VLANRouterWizard) getWizard()).setVlanId(contentPanel.getVlanId())) {
            return InterfaceDescr.IDENTIFIER;
        }
        return null;
    }

    @Override
    public String getPanelHeader() {
        return Utilities.getString(HEADER);
    }
}
