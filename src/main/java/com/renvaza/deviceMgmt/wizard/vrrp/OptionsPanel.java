/*
 * Builds the VRRP options page with a preemption check box, text fields for the preemption delay
 * and advertisement interval, an authentication type combo box and a key field. A listener on the
 * combo box keeps the key field enabled only while the second entry, simple text password, is
 * selected, and isSimpleTextPassword tests the same index. The getters hand back raw text, and
 * parsing and range checks are left to the wizard.
 */
package com.renvaza.deviceMgmt.wizard.vrrp;

import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The page of the VRRP wizard that takes the options of the virtual router:
 * preemption, advertisement interval, preemption delay and authentication.
 */
public class OptionsPanel extends JPanel {

    private final JCheckBox preemptCheckBox = new JCheckBox(Utilities.getString("label.preempt"), true);

    /**
     * Starts at 1, the lowest interval VRRPWizard accepts, while the preemption delay below starts
     * at 0.
     */
    private final JTextField advertTimerTextField = new JTextField("1", 5);

    private final JTextField preemptionDelayTextField = new JTextField("0", 5);

    /**
     * The authentication types in the order of vrrpOperAuthType.
     */
    private final JComboBox authTypeComboBox = new JComboBox(new String[] {
            Utilities.getString("authType.noAuthentication"), Utilities.getString("authType.simpleTextPassword")});

    private final JTextField authKeyTextField = new JTextField(10);

    /**
     * Creates the panel.
     */
    public OptionsPanel() {
        super(new GridBagLayout());
        // The document is replaced before any text can be entered, and it is sized by
        // MAX_AUTH_KEY_LEN, the length of a simple text password.
        authKeyTextField.setDocument(new TextFieldFormat.LengthRestrictedDocument(Utilities.MAX_AUTH_KEY_LEN));
        // Starts disabled because the combo box starts on its first entry, no authentication.
        authKeyTextField.setEnabled(false);
        authTypeComboBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Index 1 is simple text password; switching back to index 0 disables the field
                // but keeps any text already typed.
                authKeyTextField.setEnabled(authTypeComboBox.getSelectedIndex() == 1);
            }
        });
        advertTimerTextField.setName("advertTimer");
        preemptionDelayTextField.setName("preemptionDelay");
        authTypeComboBox.setName("authType");
        authKeyTextField.setName("authKey");

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 5, 5);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        add(preemptCheckBox, c);
        c.gridwidth = 1;

        c.gridy = 1;
        add(new JLabel(Utilities.getString("label.preemptionDelay")), c);
        c.gridx = 1;
        add(preemptionDelayTextField, c);

        c.gridx = 0;
        c.gridy = 2;
        add(new JLabel(Utilities.getString("label.advertTimer")), c);
        c.gridx = 1;
        add(advertTimerTextField, c);

        c.gridx = 0;
        c.gridy = 3;
        add(new JLabel(Utilities.getString("label.authType")), c);
        c.gridx = 1;
        add(authTypeComboBox, c);

        c.gridx = 0;
        c.gridy = 4;
        add(new JLabel(Utilities.getString("label.authKey")), c);
        c.gridx = 1;
        add(authKeyTextField, c);

        // the rest of the page stays empty
        c.gridy = 5;
        // The weights make this empty cell take all spare space, which keeps the rows above in the
        // top left corner.
        c.weightx = 1;
        c.weighty = 1;
        add(new JLabel(), c);
    }

    public boolean isPreempt() {
        return preemptCheckBox.isSelected();
    }

    public String getAdvertTimer() {
        return advertTimerTextField.getText().trim();
    }

    public String getPreemptionDelay() {
        return preemptionDelayTextField.getText().trim();
    }

    /**
     * @return true for a simple text password
     */
    public boolean isSimpleTextPassword() {
        return authTypeComboBox.getSelectedIndex() == 1;
    }

    public String getAuthKey() {
        // Unlike the other getters this text is not trimmed, so blanks count as part of the key;
        // VRRPWizard writes it only when simple text password is selected.
        return authKeyTextField.getText();
    }
}
