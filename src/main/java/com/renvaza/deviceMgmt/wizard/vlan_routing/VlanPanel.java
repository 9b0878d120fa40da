package com.renvaza.deviceMgmt.wizard.vlan_routing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The page of the VLAN router wizard that takes the VLAN to route.
 */
public class VlanPanel extends JPanel {

    /**
     * Five columns fit the longest VLAN ID, 4094.
     */
    private final JTextField vlanIdTextField = new JTextField(5);

    /**
     * Creates the panel.
     */
    public VlanPanel() {
        super(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 5, 5);
        c.anchor = GridBagConstraints.WEST;

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        add(new JLabel(Utilities.getString("label.vlan")), c);
        c.gridwidth = 1;

        c.gridy = 1;
        add(new JLabel(Utilities.getString("label.vlanId")), c);
        c.gridx = 1;
        add(vlanIdTextField, c);
        vlanIdTextField.setName("vlanId");

        // the rest of the page stays empty
        c.gridy = 2;
        // The filler takes all spare space, which keeps the rows packed at the top left.
        c.weightx = 1;
        c.weighty = 1;
        add(new JLabel(), c);
    }

    /**
     * @return the VLAN ID as entered
     */
    public String getVlanId() {
        // The text is trimmed because Integer.valueOf refuses surrounding blanks, as in " 10 ".
        return vlanIdTextField.getText().trim();
    }
}
