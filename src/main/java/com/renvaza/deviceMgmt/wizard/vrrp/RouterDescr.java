package com.renvaza.deviceMgmt.wizard.vrrp;

import com.renvaza.deviceMgmt.wizard.WizardPanelDescriptor;

import java.util.List;

/**
 * The first page of the VRRP wizard: the virtual router. Next takes it if the
 * wizard accepts it.
 */
public class RouterDescr extends WizardPanelDescriptor {

    /**
     * The identifier used by the wizard.
     */
    protected final static String IDENTIFIER = "RouterDescr";

    /**
     * The header text that describes the panel.
     */
    private static final String HEADER = "RouterDescrTitle";

    /**
     * The associated component.
     */
    private RouterPanel contentPanel;

    /**
     * Creates the descriptor.
     *
     * @param ifIndexList
     *            the interfaces offered
     * @param ports
     *            the port names of the interfaces
     */
    public RouterDescr(List<Integer> ifIndexList, List<String> ports) {
        setPanelDescriptorIdentifier(IDENTIFIER);
        // Both lists must be in the same order and of equal length, because RouterPanel maps a
        // combo box index to ifIndexList by position.
        contentPanel = new RouterPanel(ifIndexList, ports);
        setPanelComponent(contentPanel);
    }

    @Override
    public void aboutToDisplayPanel() {
        // Only the middle button is on; OptionsDescr uses the reverse.
        getWizard().setButtonsEnabled(false, true, false);
    }

    /**
     * @return the options page, or null (stay) if the virtual router is
     *         refused
     */
    @Override
    public Object getNextPanelDescriptor() {
        // This runs on every Next: setRouter may show an error dialog, and returning null keeps
        // this page shown.
        if (((VRRPWizard) getWizard()).setRouter(contentPanel.getIfIndex(), contentPanel.getVrId(),
                contentPanel.getPriority(), contentPanel.isAdminStateUp())) {
            return OptionsDescr.IDENTIFIER;
        }
        return null;
    }

    @Override
    public String getPanelHeader() {
        return Utilities.getString(HEADER);
    }
}
