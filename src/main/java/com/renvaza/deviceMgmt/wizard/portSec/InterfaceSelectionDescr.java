package com.renvaza.deviceMgmt.wizard.portSec;

import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.wizard.WizardPanelDescriptor;
import com.renvaza.network.mib.constants.USERGROUP_MIB;

import java.util.List;

/**
 * This class is responsible for the interface selection panel within the port
 * security wizard. The port selection can be modified by the user.
 */
public class InterfaceSelectionDescr extends WizardPanelDescriptor {

    /**
     * The identifier used ny the wizard.
     */
    protected final static String IDENTIFIER = "InterfaceSelectionDescr";

    /**
     * The header text that describes the panel.
     */
    private static final String HEADER = "InterfaceSelectionDescrTitle";

    /**
     * The associated component.
     */
    private InterfaceSelectionPanel contentPanel;

    /**
     * The mode of the dialog.
     */
    private Integer mode;

    /**
     * Creates a new interface selection descriptor.
     * 
     * @param ifIndexList
     */
    public InterfaceSelectionDescr(Integer mode, List<Integer> ifIndexList,
            AgentModel agent) {
        // mode decides which panel follows this one.
        this.mode = mode;
        this.setPanelDescriptorIdentifier(IDENTIFIER);
        contentPanel = new InterfaceSelectionPanel(ifIndexList, agent);
        setPanelComponent(contentPanel);
    }

    /**
     * Inherited from AbstractWizardPanelDescriptor.
     */
    @Override
    public String getPanelHeader() {
        return Utilities.getString(HEADER);
    }

    /**
     * Inherited from AbstractWizardPanelDescriptor.
     */
    @Override
    public void aboutToDisplayPanel() {
        // Assumes this descriptor is registered only in a PortSecWizard.
        PortSecWizard wizard = (PortSecWizard) getWizard();
        // Restores an interface chosen on an earlier visit. When none was chosen yet, the combo
        // box keeps its default selection.
        if (wizard.getSelectedInterface() != null) {
            contentPanel.setSelectedInterface(wizard.getSelectedInterface());
        }
        getWizard().setButtonsEnabled(false, true, false);
    }

    /**
     * Inherited from AbstractWizardPanelDescriptor.
     */
    @Override
    public void aboutToHidePanel() {
        ((PortSecWizard) getWizard()).setSelectedInterface(contentPanel
                .getSelectedInterface());
    }

    /**
     * Inherited from AbstractWizardPanelDescriptor.
     */
    @Override
    public Object getNextPanelDescriptor() {
        // mode must not be null. Only the IP address based mode leads to the IP address panel;
        // every other mode goes to the MAC address panel.
        if (mode.equals(USERGROUP_MIB.HM_USER_GROUP_PORT_SECURITY_MODE.IP_ADDRESS_BASE)) {
            return IPAddressDescr.IDENTIFIER;
        }
        else {
            return MacAddressDescr.IDENTIFIER;
        }
    }
}
