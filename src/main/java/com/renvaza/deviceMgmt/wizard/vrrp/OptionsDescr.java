package com.renvaza.deviceMgmt.wizard.vrrp;

import com.renvaza.deviceMgmt.wizard.WizardPanelDescriptor;

/**
 * The second page of the VRRP wizard: the options of the virtual router. They
 * are handed to the wizard when it is finished.
 */
public class OptionsDescr extends WizardPanelDescriptor {

    /**
     * The identifier used by the wizard.
     */
    protected final static String IDENTIFIER = "OptionsDescr";

    /**
     * The header text that describes the panel.
     */
    private static final String HEADER = "OptionsDescrTitle";

    /**
     * The associated component.
     */
    private OptionsPanel contentPanel;

    /**
     * Creates the descriptor.
     */
    public OptionsDescr() {
        setPanelDescriptorIdentifier(IDENTIFIER);
        contentPanel = new OptionsPanel();
        setPanelComponent(contentPanel);
    }

    @Override
    public void aboutToDisplayPanel() {
        // The first and last buttons are on and the middle one is off; RouterDescr uses the
        // reverse.
        getWizard().setButtonsEnabled(true, false, true);
    }

    /**
     * The timer and the delay go over as raw text; VRRPWizard.performPreWrite parses them.
     */
    @Override
    public void aboutFinishWizard() {
        ((VRRPWizard) getWizard()).setOptions(contentPanel.isPreempt(), contentPanel.getAdvertTimer(),
                contentPanel.getPreemptionDelay(), contentPanel.isSimpleTextPassword(), contentPanel.getAuthKey());
    }

    @Override
    public Object getBackPanelDescriptor() {
        // Going back and pressing Next runs setRouter again, which checks the virtual router once
        // more.
        return RouterDescr.IDENTIFIER;
    }

    @Override
    public String getPanelHeader() {
        return Utilities.getString(HEADER);
    }
}
