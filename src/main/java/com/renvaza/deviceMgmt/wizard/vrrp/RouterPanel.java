package com.renvaza.deviceMgmt.wizard.vrrp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The page of the VRRP wizard that takes the virtual router: the router
 * interface, the virtual router ID, the priority and whether it is switched
 * on.
 */
public class RouterPanel extends JPanel {

    private final List<Integer> ifIndexList;

    private final JComboBox interfaceComboBox;

    private final JTextField vrIdTextField = new JTextField(5);

    /**
     * 100 lies inside the 1..254 range that VRRPWizard accepts.
     */
    private final JTextField priorityTextField = new JTextField("100", 5);

    private final JCheckBox adminStateCheckBox = new JCheckBox(Utilities.getString("label.adminState"), true);

    /**
     * Creates the panel.
     *
     * @param ifIndexList
     *            the interfaces offered
     * @param ports
     *            the port names of the interfaces
     */
    public RouterPanel(List<Integer> ifIndexList, List<String> ports) {
        super(new GridBagLayout());
        this.ifIndexList = ifIndexList;
        // The items are the port names, and their positions match ifIndexList.
        interfaceComboBox = new JComboBox(ports.toArray());
        interfaceComboBox.setName("interface");
        vrIdTextField.setName("vrId");
        priorityTextField.setName("priority");

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 5, 5);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;
        add(new JLabel(Utilities.getString("label.interface")), c);
        c.gridx = 1;
        add(interfaceComboBox, c);

        c.gridx = 0;
        c.gridy = 1;
        add(new JLabel(Utilities.getString("label.vrId")), c);
        c.gridx = 1;
        add(vrIdTextField, c);

        c.gridx = 0;
        c.gridy = 2;
        add(new JLabel(Utilities.getString("label.priority")), c);
        c.gridx = 1;
        add(priorityTextField, c);

        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 2;
        add(adminStateCheckBox, c);

        // the rest of the page stays empty
        c.gridy = 4;
        c.weightx = 1;
        c.weighty = 1;
        add(new JLabel(), c);
    }

    /**
     * @return the ifIndex of the selected interface, null if none
     */
    public Integer getIfIndex() {
        int i = interfaceComboBox.getSelectedIndex();
        // An empty list leaves the selection at -1, so null reaches setRouter, which shows the
        // noInterface message.
        return i < 0 ? null : ifIndexList.get(i);
    }

    public String getVrId() {
        // The text is only trimmed here; parse in VRRPWizard refuses non-numbers.
        return vrIdTextField.getText().trim();
    }

    public String getPriority() {
        return priorityTextField.getText().trim();
    }

    public boolean isAdminStateUp() {
        return adminStateCheckBox.isSelected();
    }
}
