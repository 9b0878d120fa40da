package com.renvaza.deviceMgmt.wizard.portSec;

import com.renvaza.deviceMgmt.wizard.WizardPanelDescriptor;
import com.renvaza.network.mib.constants.USERGROUP_MIB;

/**
 * This class is responsible for the action panel within the port security
 * wizard. When it is displayed the selection of the port action is read out
 * from the agent. The selection can be modified by the user and is set in the
 * map when finishing the wizard.
 */
public class ActionDescr extends WizardPanelDescriptor {

    /**
     * The identifier used ny the wizard.
     */
    protected final static String IDENTIFIER = "ActionDescr";

    /**
     * The header text that describes the panel.
     */
    private static final String HEADER = "ActionDescrTitle";

    /**
     * The associated component.
     */
    private ActionPanel contentPanel;

    /**
     * The map associated with this wizard.
     */
    private PortSecWizard.PortSecurityMap map;
    
    /**
     * The mode of the dialog.
     */
    private Integer mode;

    /**
     * Creates a new action descriptor.
     * 
     */
    public ActionDescr(Integer mode) {
        // The port security mode decides which address page Back returns to.
        this.mode = mode;
        contentPanel = new ActionPanel();
        setPanelComponent(contentPanel);
    }

    /**
     * Inherited from AbstractWizardPanelDescriptor.
     */
    @Override
    public void aboutToDisplayPanel() {
        PortSecWizard wizard = (PortSecWizard) getWizard();
        // The address pages pass true as the second flag. This page passes false and defines no
        // next page, so it is the last page.
        wizard.setButtonsEnabled(true, false, true);
        // The entry is looked up on every display because the selected interface can change
        // between displays. The port needs an entry in the map.
        map = wizard.getMap().get(wizard.getSelectedInterface());
        this.contentPanel.setActionMode(map.getActionMode());
    }

    /**
     * Inherited from AbstractWizardPanelDescriptor.
     */
    @Override
    public void aboutFinishWizard() {
        // The choice goes only into the map entry and reaches the agent when the wizard writes. A
        // null is stored if no button is selected.
        map.setActionMode(this.contentPanel.getActionMode());
    }

    /**
     * Inherited from AbstractWizardPanelDescriptor.
     */
    @Override
    public Object getBackPanelDescriptor() {
        // Back leads to the address page of the security mode: the IP page for IP-based mode and
        // the MAC page for any other mode.
        if (mode.equals(USERGROUP_MIB.HM_USER_GROUP_PORT_SECURITY_MODE.IP_ADDRESS_BASE)) {
            return IPAddressDescr.IDENTIFIER;
        }
        else {
            return MacAddressDescr.IDENTIFIER;
        }
    }

    /**
     * Inherited from the super class. Returns the panel header.
     */
    @Override
    public String getPanelHeader() {
        return Utilities.getString(HEADER);
    }
}
