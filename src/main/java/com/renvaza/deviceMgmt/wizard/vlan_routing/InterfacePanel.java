/*
 * Builds the wizard page that takes a router interface's IP address, netmask and three on/off
 * modes, laid out in a GridBagLayout grid under a heading label for the VLAN. setVlanId fills the
 * heading after construction. Each getter reads the current field or check box state when called,
 * without checking or converting it.
 */
package com.renvaza.deviceMgmt.wizard.vlan_routing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The page of the VLAN router wizard that takes the settings of the router
 * interface: IP address, netmask, routing, proxy ARP and net directed
 * broadcasts.
 */
public class InterfacePanel extends JPanel {

    /**
     * Stays empty until setVlanId is called, so the heading row shows nothing before that.
     */
    private final JLabel vlanLabel = new JLabel();

    private final JTextField ipAddressTextField = new JTextField(15);

    private final JTextField netMaskTextField = new JTextField(15);

    /**
     * Routing starts selected, while proxy ARP and net directed broadcasts start cleared.
     */
    private final JCheckBox routingCheckBox = new JCheckBox(Utilities.getString("label.routing"), true);

    private final JCheckBox proxyArpCheckBox = new JCheckBox(Utilities.getString("label.proxyArp"));

    private final JCheckBox netDirectedBCCheckBox = new JCheckBox(Utilities.getString("label.netDirectedBC"));

    /**
     * Creates the panel.
     */
    public InterfacePanel() {
        super(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 5, 5);
        c.anchor = GridBagConstraints.WEST;

        c.gridx = 0;
        c.gridy = 0;
        // The heading spans both columns, so gridwidth goes back to 1 for the label and field rows
        // below.
        c.gridwidth = 2;
        add(vlanLabel, c);
        c.gridwidth = 1;

        c.gridy = 1;
        add(new JLabel(Utilities.getString("label.ipAddress")), c);
        c.gridx = 1;
        add(ipAddressTextField, c);
        ipAddressTextField.setName("ipAddress");

        c.gridx = 0;
        c.gridy = 2;
        add(new JLabel(Utilities.getString("label.netMask")), c);
        c.gridx = 1;
        add(netMaskTextField, c);
        netMaskTextField.setName("netMask");

        c.gridx = 0;
        c.gridwidth = 2;
        c.gridy = 3;
        add(routingCheckBox, c);
        c.gridy = 4;
        add(proxyArpCheckBox, c);
        c.gridy = 5;
        add(netDirectedBCCheckBox, c);

        // the rest of the page stays empty
        c.gridy = 6;
        // The weights make this empty last cell take all spare space, which keeps the rows above
        // packed into the top left corner.
        c.weightx = 1;
        c.weighty = 1;
        add(new JLabel(), c);
    }

    /**
     * Shows the VLAN the interface is made for.
     *
     * @param vlanId
     *            the VLAN ID
     */
    public void setVlanId(Integer vlanId) {
        // Fills the localized heading pattern with the VLAN ID as its only argument.
        vlanLabel.setText(Utilities.getFormattedString("label.interfaceOfVlan", new Object[] {vlanId}));
    }

    public String getIpAddress() {
        // Blanks around the entry are dropped, but nothing else is checked here, so the text may
        // still be empty or malformed.
        return ipAddressTextField.getText().trim();
    }

    public String getNetMask() {
        return netMaskTextField.getText().trim();
    }

    public boolean isRouting() {
        return routingCheckBox.isSelected();
    }

    public boolean isProxyArp() {
        return proxyArpCheckBox.isSelected();
    }

    public boolean isNetDirectedBC() {
        return netDirectedBCCheckBox.isSelected();
    }
}
