/*
 * Lets the user edit the allowed IP addresses of one port as a fixed set of slots, where
 * InetAddressUtility.NULL_ADDRESS marks a free slot. fillList adopts the caller's list, so the add
 * and remove handlers change that same list in place and only show the non-free entries in the
 * JList. Adding fills the first free slot and appends to the view, removing deletes the chosen
 * address and appends a free slot, so the list keeps its length. The descriptor is used only to
 * find a parent for message dialogs.
 */
package com.renvaza.deviceMgmt.wizard.portSec;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.InetAddressUtility;

import java.awt.Component;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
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

public class IPAddressPanel extends JPanel {

    /**
     * Replaced by fillList with the caller's list; until then it is an empty list with no free
     * slots.
     */
    private List<InetAddress> addresses = new ArrayList<InetAddress>();

    private IPAddressDescr descr;

    /**
     * Holds the ammount of maximum allowed ip addresses.
     */
    private static final int ALLOWED_IP_ADDRESSES = 10;

    /** Creates new form IPAddressPanel */
    public IPAddressPanel(IPAddressDescr descr) {
        // Kept so that error dialogs can be parented to the container that holds this panel.
        this.descr = descr;
        initComponents();
        // The model holds InetAddress objects, so the renderer shows their dotted host address
        // text instead of InetAddress.toString; any other value type would fail the cast.
        ipAddressList.setCellRenderer(new DefaultListCellRenderer() {

            @Override
            public Component getListCellRendererComponent(JList list,
                    Object value, int index, boolean isSelected, boolean cellHasFocus) {

                return super.getListCellRendererComponent(list, ((InetAddress) value)
                        .getHostAddress(), index, isSelected, cellHasFocus);
            }
        });
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        ipAddressList = new JList();
        removeButton = new JButton();
        addressesLabel = new JLabel();
        ipAddressTextField = new JTextField();
        addButton = new JButton();
        addressLabel = new JLabel();

        // Single selection matters because removal works on exactly one selected index.
        ipAddressList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(ipAddressList);

        removeButton.setText(Utilities.getString("button.remove"));
        removeButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeButtonActionPerformed(evt);
            }
        });

        addressesLabel.setText(Utilities.getString("label.allowedIpAddresses"));

        addButton.setText(Utilities.getString("button.add"));
        addButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        addressLabel.setText(Utilities.getString("label.ipAddress"));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout
                .createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        layout.createSequentialGroup().addContainerGap().addGroup(
                                layout.createParallelGroup(
                                        GroupLayout.Alignment.LEADING).addGroup(
                                        layout.createSequentialGroup().addGroup(
                                                layout.createParallelGroup(
                                                        GroupLayout.Alignment.TRAILING).addComponent(
                                                        removeButton,
                                                        GroupLayout.Alignment.LEADING,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        111, Short.MAX_VALUE).addComponent(
                                                        jScrollPane1,
                                                        GroupLayout.Alignment.LEADING,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        111, Short.MAX_VALUE)).addPreferredGap(
                                                LayoutStyle.ComponentPlacement.RELATED)).addGroup(
                                        layout.createSequentialGroup().addComponent(
                                                addressesLabel).addGap(51, 51, 51))).addGroup(
                                layout.createParallelGroup(
                                        GroupLayout.Alignment.LEADING).addComponent(
                                        addressLabel).addGroup(
                                        layout.createSequentialGroup().addComponent(
                                                ipAddressTextField,
                                                GroupLayout.PREFERRED_SIZE, 122,
                                                GroupLayout.PREFERRED_SIZE).addPreferredGap(
                                                LayoutStyle.ComponentPlacement.RELATED).addComponent(
                                                addButton))).addContainerGap(46,
                        Short.MAX_VALUE)));
        layout.setVerticalGroup(layout
                .createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        GroupLayout.Alignment.TRAILING,
                        layout.createSequentialGroup().addContainerGap().addGroup(
                                layout.createParallelGroup(
                                        GroupLayout.Alignment.BASELINE).addComponent(
                                        addressesLabel).addComponent(addressLabel)).addPreferredGap(
                                LayoutStyle.ComponentPlacement.RELATED,
                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(
                                layout.createParallelGroup(
                                        GroupLayout.Alignment.LEADING).addGroup(
                                        layout.createParallelGroup(
                                                GroupLayout.Alignment.BASELINE).addComponent(
                                                ipAddressTextField,
                                                GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE).addComponent(
                                                addButton)).addGroup(
                                        layout.createSequentialGroup().addComponent(
                                                jScrollPane1,
                                                GroupLayout.PREFERRED_SIZE, 231,
                                                GroupLayout.PREFERRED_SIZE).addGap(
                                                7, 7, 7).addComponent(
                                                removeButton))).addContainerGap()));
    }

    /**
     * Removes the selected address from the list and the view while keeping the slot count
     * constant.
     */
    private void removeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // nothing to remove without a selection
        if (ipAddressList.getSelectedIndex() < 0) {
            return;
        }
        // List.remove(Object) drops the first entry equal to the selected address; adding a free
        // slot at the end keeps the size, so a list of 10 slots stays at 10.
        addresses.remove((InetAddress) ipAddressList.getSelectedValue());
        addresses.add(InetAddressUtility.NULL_ADDRESS);
        DefaultListModel model = (DefaultListModel) ipAddressList.getModel();
        // The selected index is read before the model changes, so it still points at the entry
        // just removed from the slot list.
        model.removeElementAt(ipAddressList.getSelectedIndex());
    }// GEN-LAST:event_removeButtonActionPerformed

    /**
     * Parses the text field and stores the address in the first free slot, or reports that no slot
     * is left.
     */
    private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_addButtonActionPerformed
        InetAddress address = null;

        try {
            address = InetAddressUtility.getFromHostAddress(ipAddressTextField
                    .getText());

            // first check the list if there is a free entry
            int index = 0;
            // After the loop, index is the position of the first free slot, or the list size when
            // none is free.
            for (InetAddress a : addresses) {
                if (a.equals(InetAddressUtility.NULL_ADDRESS)) {
                    break;
                }
                index++;
            }

            // With slots [A, B, C, free x7] index is 3, so slot 3 is replaced; with ten real
            // addresses index is 10, which exceeds 9, and the limit message is shown instead.
            if (index <= (ALLOWED_IP_ADDRESSES - 1)) {
                addresses.remove(index);
                addresses.add(index, address);

                // append the value to the list
                DefaultListModel model = (DefaultListModel) ipAddressList
                        .getModel();
                // Appending keeps the view in slot order, since free slots always follow the used
                // ones in the list.
                model.addElement(address);
            }
            else {
                // no more space for more entries
                OptionPane.showMessageDialog(this.descr.getPanelComponent()
                        .getParent(), Utilities.getFormattedString(
                        "message.noMoreEntriesAllowed", new Object[] {
                                ALLOWED_IP_ADDRESSES }));
            }
        }
        catch (UnknownHostException ex) {
            // Reached when getFromHostAddress rejects the text; the entered text is shown with the
            // message and the slots stay unchanged.
            OptionPane.showMessageDialog(this.descr.getPanelComponent().getParent(),
                    Utilities.getString("message.invalidIpAddress") + " "
                            + ipAddressTextField.getText(), Utilities
                            .getString("message.title.error"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }// GEN-LAST:event_addButtonActionPerformed

    /**
     * Fills the table from the map
     * 
     */
    public void fillList(List<InetAddress> addresses) {
        // Adopts the caller's list itself, so later edits here are visible to whoever owns that
        // list.
        this.addresses = addresses;
        DefaultListModel model = new DefaultListModel();

        for (InetAddress address : addresses) {
            // Free slots are skipped, so the view lists only real addresses in slot order.
            if (!address.equals(InetAddressUtility.NULL_ADDRESS)) {
                model.addElement(address);
            }
        }

        ipAddressList.setModel(model);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton addButton;

    private JLabel addressLabel;

    private JLabel addressesLabel;

    private JList ipAddressList;

    private JTextField ipAddressTextField;

    private JScrollPane jScrollPane1;

    private JButton removeButton;
    // End of variables declaration//GEN-END:variables

}
