package com.renvaza.deviceMgmt.wizard.vlan_routing;

import com.renvaza.deviceMgmt.wizard.WizardPanelDescriptor;

/**
 * The second page of the VLAN router wizard: the settings of the router
 * interface of the VLAN. They are handed to the wizard when it is finished.
 */
public class InterfaceDescr extends WizardPanelDescriptor {

    /**
     * The identifier used by the wizard.
     */
    protected final static String IDENTIFIER = "InterfaceDescr";

    /**
     * The header text that describes the panel.
     */
    private static final String HEADER = "InterfaceDescrTitle";

    /**
     * The associated component.
     */
    private InterfacePanel contentPanel;

    /**
     * Creates the descriptor.
     */
    public InterfaceDescr() {
        setPanelDescriptorIdentifier(IDENTIFIER);
        contentPanel = new InterfacePanel();
        setPanelComponent(contentPanel);
    }

    @Override
    public void aboutToDisplayPanel() {
        // This runs each time the page is shown, so the label follows a VLAN ID changed by going
        // back to the first page.
        VLANRouterWizard wizard = (VLANRouterWizard) getWizard();
        contentPanel.setVlanId(wizard.getVlanId());
        // These flags are the reverse of the first page's setButtonsEnabled(false, true, false).
        wizard.setButtonsEnabled(true, false, true);
    }

    /**
     * Only the raw field text is handed over; the wizard parses and checks it in performPreWrite.
     */
    @Override
    public void aboutFinishWizard() {
        ((VLANRouterWizard) getWizard()).setInterface(contentPanel.getIpAddress(), contentPanel.getNetMask(),
                contentPanel.isRouting(), contentPanel.isProxyArp(), contentPanel.isNetDirectedBC());
    }

    @Override
    public Object getBackPanelDescriptor() {
        // Going back and pressing Next again runs the VLAN check of VlanDescr once more.
        return VlanDescr.IDENTIFIER;
    }

    @Override
    public String getPanelHeader() {
        return Utilities.getString(HEADER);
    }
}
