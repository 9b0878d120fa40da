/*
 * Edits the allowed MAC addresses of a port inside the wizard's own list, which keeps its length.
 * fillList takes that list and shows its non-null entries. The add button parses the text field
 * and writes the address into the first null slot within the first ten. The remove button puts the
 * null mask back into the slot of the selected address. setActualMacAddress shows the connected
 * address and fills it into the text field, so one press of add takes it over. fillList has to run
 * before add can find any slot.
 */
package com.renvaza.deviceMgmt.wizard.portSec;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.MaskBasedMacAddress;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * The page of the port security wizard that edits the allowed MAC addresses of
 * the port. The list of the wizard is edited in place: it keeps its slots, a
 * removed address becomes the null address, an added one takes the first null
 * slot.
 */
public class MacAddressPanel extends JPanel {

    /**
     * Starts empty, so until fillList replaces it, add finds no slot and shows the no-more-entries
     * message with a count of zero.
     */
    private List<MaskBasedMacAddress> addresses = new ArrayList<MaskBasedMacAddress>();

    /**
     * Used only to find the parent window for the dialogs.
     */
    private MacAddressDescr descr;

    /**
     * Holds the ammount of maximum allowed mac addresses.
     */
    private static final int ALLOWED_MAC_ADDRESSES = 10;

    /** Creates new form MacAddressPanel */
    public MacAddressPanel(MacAddressDescr descr) {
        this.descr = descr;
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        macAddressList = new JList();
        removeButton = new JButton();
        addressesLabel = new JLabel();
        macAddressTextField = new JTextField();
        addButton = new JButton();
        addressLabel = new JLabel();
        actualAddressLabel = new JLabel();
        actualAddressValueLabel = new JLabel();

        // Single selection, so remove always acts on exactly one address.
        macAddressList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(macAddressList);

        removeButton.setText(Utilities.getString("button.remove"));
        removeButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeButtonActionPerformed(evt);
            }
        });

        addressesLabel.setText(Utilities.getString("label.allowedMacAddresses"));

        addButton.setText(Utilities.getString("button.add"));
        addButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        addressLabel.setText(Utilities.getString("label.macAddress"));
        actualAddressLabel.setText(Utilities.getString("label.actualMacAddress"));

        // Left column: the shown list with the remove button below it. Right column: the entry
        // field with the add button, then the connected address.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(addressesLabel)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                        .addComponent(removeButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(addressLabel)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(macAddressTextField, GroupLayout.PREFERRED_SIZE, 150,
                                        GroupLayout.PREFERRED_SIZE)
                                .addComponent(addButton))
                        .addComponent(actualAddressLabel)
                        .addComponent(actualAddressValueLabel)));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(addressesLabel)
                        .addComponent(addressLabel))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 231, GroupLayout.PREFERRED_SIZE)
                        .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(macAddressTextField, GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(addButton))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(actualAddressLabel)
                                .addComponent(actualAddressValueLabel)))
                .addComponent(removeButton));
    }

    private void removeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // nothing to remove without a selection
        if (macAddressList.getSelectedIndex() < 0) {
            return;
        }
        // the slot of the removed address becomes free
        int index = addresses.indexOf(macAddressList.getSelectedValue());
        // indexOf returns the first equal slot, so if the same address is in two slots, only the
        // first is freed.
        addresses.set(index, MaskBasedMacAddress.NULL_ADDRESS_MASK);
        DefaultListModel model = (DefaultListModel) macAddressList.getModel();
        // The model index differs from the slot index because null slots are not shown. For slots
        // [A, null, B] the list shows [A, B], and selecting B gives model index 1 but slot 2.
        model.removeElementAt(macAddressList.getSelectedIndex());
    }

    private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {
        MaskBasedMacAddress address = null;

        try {
            // An unparsable text throws a RuntimeException before anything is changed; the catch
            // turns it into an error dialog.
            address = new MaskBasedMacAddress(macAddressTextField.getText().trim());

            // first check the list if there is a free entry
            int index = 0;
            // Leaves index at the first null slot, or at addresses.size() when there is none. For
            // slots [A, B, null, null] it stops at 2.
            for (MaskBasedMacAddress a : addresses) {
                if (MaskBasedMacAddress.checkNullAddress(a)) {
                    break;
                }
                index++;
            }

            // Both bounds apply. With 12 slots whose only null is slot 11, index 11 fails the
            // first bound. With 4 slots all used, index 4 fails the second, and the message then
            // reports min(10, 4) = 4.
            if (index <= (ALLOWED_MAC_ADDRESSES - 1) && index < addresses.size()) {
                addresses.set(index, address);

                // append the value to the list
                DefaultListModel model = (DefaultListModel) macAddressList.getModel();
                // Appended at the end, so the shown order can drift from the slot order. For slots
                // [A, B, C], removing A shows [B, C]; adding D fills slot 0 but shows [B, C, D].
                model.addElement(address);
            }
            else {
                // no more space for more entries
                OptionPane.showMessageDialog(this.descr.getPanelComponent().getParent(),
                        Utilities.getFormattedString("message.noMoreEntriesAllowed",
                                new Object[] { Math.min(ALLOWED_MAC_ADDRESSES, addresses.size()) }));
            }
        }
        catch (RuntimeException ex) {
            OptionPane.showMessageDialog(this.descr.getPanelComponent().getParent(),
                    Utilities.getString("message.invalidMacAddress") + " "
                            + macAddressTextField.getText(), Utilities
                            .getString("message.title.error"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Fills the table from the map
     *
     */
    public void fillList(List<MaskBasedMacAddress> addresses) {
        // Kept by reference, so each add and remove changes the caller's list directly rather than
        // a copy.
        this.addresses = addresses;
        DefaultListModel model = new DefaultListModel();

        for (MaskBasedMacAddress address : addresses) {
            // Null slots stay in the list but are hidden, so removing and re-adding never shifts
            // the other slots.
            if (!MaskBasedMacAddress.checkNullAddress(address)) {
                model.addElement(address);
            }
        }

        // The add and remove handlers cast the model to DefaultListModel. That holds only once
        // this line has run; before it the list is empty, so neither cast is reached.
        macAddressList.setModel(model);
    }

    /**
     * Shows the MAC address connected to the port (hmPortSecConnectedUserID)
     * and offers it for adding.
     *
     * @param address
     *            the connected address, the null address if none
     */
    public void setActualMacAddress(MacAddress address) {
        // With no connected address, "-" is shown and the field is cleared, so no stale text
        // remains to be added.
        if (address == null || address.isNullAddress()) {
            actualAddressValueLabel.setText("-");
            macAddressTextField.setText("");
        } else {
            // Both use the formatted form, so the field holds text the add button can parse back
            // into an address.
            actualAddressValueLabel.setText(address.toFormattedString());
            macAddressTextField.setText(address.toFormattedString());
        }
    }

    // Variables declaration
    private JButton addButton;

    private JLabel addressLabel;

    private JLabel addressesLabel;

    private JLabel actualAddressLabel;

    private JLabel actualAddressValueLabel;

    private JList macAddressList;

    private JTextField macAddressTextField;

    private JScrollPane jScrollPane1;

    private JButton removeButton;
    // End of variables declaration

}
