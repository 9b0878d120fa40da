package com.renvaza.deviceMgmt.wizard.arp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The page of the ARP wizard that takes the IP address and the MAC address of
 * a static ARP entry.
 */
public class StaticEntryPanel extends JPanel {

    /**
     * Fifteen columns fit the longest dotted IPv4 address, 255.255.255.255.
     */
    private final JTextField ipAddressTextField = new JTextField(15);

    /**
     * Seventeen columns fit six colon-separated byte pairs, as in 00:11:22:33:44:55.
     */
    private final JTextField macAddressTextField = new JTextField(17);

    /**
     * Creates the panel.
     */
    public StaticEntryPanel() {
        super(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 5, 5);
        c.anchor = GridBagConstraints.WEST;

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        add(new JLabel(Utilities.getString("label.staticEntry")), c);
        c.gridwidth = 1;

        c.gridy = 1;
        add(new JLabel(Utilities.getString("label.ipAddress")), c);
        c.gridx = 1;
        add(ipAddressTextField, c);
        ipAddressTextField.setName("ipAddress");

        c.gridx = 0;
        c.gridy = 2;
        add(new JLabel(Utilities.getString("label.macAddress")), c);
        c.gridx = 1;
        add(macAddressTextField, c);
        macAddressTextField.setName("macAddress");

        // the rest of the page stays empty
        c.gridy = 3;
        // The empty label on the last row takes all spare width and height, which keeps the rows
        // above packed at the top left.
        c.weightx = 1;
        c.weighty = 1;
        add(new JLabel(), c);
    }

    /**
     * @return the IP address as entered
     */
    public String getIpAddress() {
        // Surrounding whitespace is dropped, so an empty field yields an empty string.
        return ipAddressTextField.getText().trim();
    }

    /**
     * @return the MAC address as entered
     */
    public String getMacAddress() {
        return macAddressTextField.getText().trim();
    }
}
