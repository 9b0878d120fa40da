/*
 * Lets the user set new passwords for the two login types, ReadOnly and ReadWrite, each entered
 * twice in its own titled box. Before a write, preAction1 checks every filled pair and hands the
 * accepted passwords to doAction1 as PasswdUserData, or cancels the whole write with an error
 * message. doAction1 writes them through the ModelPassword, leaving the password of the login in
 * use for last. The fields are cleared after each load or write, and the ModelPassword receives
 * the same agent as the panel.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.UserData;
import com.renvaza.deviceMgmt.dialog.ModelPassword;
import com.renvaza.deviceMgmt.dialog.PasswordCheck;
import com.renvaza.deviceMgmt.dialog.PasswordType;
import com.renvaza.deviceMgmt.utils.AgentModel;

import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;

/**
 * Panel to change the passwords of the logins "user" (read only) and "admin" (read write).
 * A password is written when it is given twice alike and passes the checks of the password
 * model; an empty pair leaves that password as it is. When the password of the login in use
 * changes, the program goes on with the new one.
 */
public class PasswdPanel extends AbstractContainer {

    /**
     * Order of the login types; index i of passwordFields, confirmFields and
     * PasswdUserData.passwords always refers to TYPES[i].
     */
    private static final PasswordType[] TYPES = { PasswordType.ReadOnly, PasswordType.ReadWrite };

    private ModelPassword passwd;

    /**
     * Passed negated as the second argument of checkPassword, so the printable-character check
     * applies only when the device does not take the password encrypted.
     */
    private boolean encryption;

    private JPanel mainPanel;

    private JPasswordField[] passwordFields = new JPasswordField[TYPES.length];

    private JPasswordField[] confirmFields = new JPasswordField[TYPES.length];

    /**
     * @param passwd the password model of the device
     * @param encryption whether the device takes the password encrypted; a password written
     *          as it is must consist of printable characters
     */
    public PasswdPanel(ModelPassword passwd, boolean encryption) {
        this.passwd = passwd;
        this.encryption = encryption;
        initGui();
    }

    private void initGui() {
        mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));

        for (int i = 0; i < TYPES.length; i++) {
            String type = TYPES[i].name();
            JPanel p = new JPanel(new GridBagLayout());
            p.setBorder(new TitledBorder(Dialog2Utilities.getString("dialog.password." + type + ".title")));
            p.add(new JLabel(Dialog2Utilities.getString("dialog.password.password.text")),
                    new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Anchor.line_start));
            // Field names are the type name plus ".password" or ".confirm", e.g.
            // "ReadOnly.password".
            p.add(passwordFields[i] = createField(type + ".password"),
                    new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Anchor.line_start));
            p.add(new JLabel(Dialog2Utilities.getString("dialog.password.confirm.text")),
                    new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Anchor.line_start));
            p.add(confirmFields[i] = createField(type + ".confirm"),
                    new GridBagConstraintsExt(new Point(1, 1), GridBagConstraintsExt.Anchor.line_start));
            // Each type's box takes row i of the main panel, so ReadOnly sits above ReadWrite.
            mainPanel.add(p, GridBagConstraintsExt.create(new Point(0, i), GridBagConstraintsExt.WEIGHT_NONE,
                    GridBagConstraintsExt.Anchor.center, GridBagConstraintsExt.Fill.both));
        }
    }

    private static JPasswordField createField(String name) {
        JPasswordField field = new JPasswordField(20);
        field.setName(name);
        return field;
    }

    /** The passwords to write, one per type; <code>null</code> leaves a password as it is. */
    static class PasswdUserData implements UserData {
        /**
         * A null at index i means TYPES[i] is not written; only preAction1 fills the array.
         */
        private String[] passwords = new String[TYPES.length];
    }

    @Override
    public void setAgent(AgentModel agent) {
        super.setAgent(agent);
        // The password model works on the same agent, so its load and write go to the device this
        // panel shows.
        passwd.setAgent(agent);
    }

    @Override
    protected void preAction1(SNMPContainer.Action action) {
        switch (action.getOperation()) {
        case WRITE:
            PasswdUserData data = new PasswdUserData();
            for (int i = 0; i < TYPES.length; i++) {
                String password = new String(passwordFields[i].getPassword());
                String confirm = new String(confirmFields[i].getPassword());
                // A pair left fully empty skips that type; a half-filled pair counts as not equal
                // and fails below.
                if (password.length() == 0 && confirm.length() == 0) {
                    continue;
                }
                String error = null;
                // The error name picks the message key: "notEqual" for differing entries,
                // otherwise the name of the failed PasswordCheck; the message gets the user name
                // and the length limits as arguments.
                if (!password.equals(confirm)) {
                    error = "notEqual";
                } else {
                    PasswordCheck check = passwd.checkPassword(password, !encryption);
                    if (check != PasswordCheck.OK) {
                        error = check.name();
                    }
                }
                if (error != null) {
                    OptionPane.showMessageDialog(getComponent(), Dialog2Utilities.getFormattedString(
                            "dialog.password.errorMessage." + error, new Object[] { ModelPassword.getUserName(TYPES[i]),
                                    ModelPassword.MIN_PASSWORD_LENGTH, ModelPassword.MAX_PASSWORD_LENGTH }),
                            Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
                    // One bad pair cancels the write for both types, so nothing is written and no
                    // user data is set.
                    action.setDoAction(false);
                    return;
                }
                data.passwords[i] = password;
            }
            // Reached only when every non-empty pair has passed.
            action.setUserData(data);
            break;
        default:
            // nothing to do
        }
    }

    @Override
    protected void doAction1(SNMPContainer.Action action) throws Exception {
        switch (action.getOperation()) {
        case LOAD:
            passwd.load();
            break;
        case WRITE:
            String[] passwords = ((PasswdUserData) action.getUserData()).passwords;
            // the password of the login in use is written last: the device takes the next request with it
            String loginName = getAgent().getSnmpConfig().getUsername();
            // Other types are put at the front and the login's type at the end: if the login
            // matches TYPES[0], the order goes [0] then [1,0]; if it matches TYPES[1], it goes [0]
            // then [0,1].
            List<Integer> order = new ArrayList<Integer>();
            for (int i = 0; i < TYPES.length; i++) {
                if (ModelPassword.getUserName(TYPES[i]).equals(loginName)) {
                    order.add(i);
                } else {
                    order.add(0, i);
                }
            }
            for (int i : order) {
                if (passwords[i] != null) {
                    passwd.write(TYPES[i], passwords[i]);
                    if (ModelPassword.getUserName(TYPES[i]).equals(loginName)) {
                        // Once the device has the new password of the login in use, the program's
                        // own copy is updated too, so its later requests use it.
                        passwd.writeInternPasswd(passwords[i]);
                    }
                }
            }
            break;
        default:
            // nothing to do
        }
    }

    @Override
    protected void postAction1(SNMPContainer.Action action) {
        switch (action.getOperation()) {
        case LOAD:
        case WRITE:
            for (int i = 0; i < TYPES.length; i++) {
                // Both fields of every type are emptied after a load or write.
                passwordFields[i].setText("");
                confirmFields[i].setText("");
            }
            break;
        default:
            // nothing to do
        }
    }

    @Override
    public Container getComponent() {
        return mainPanel;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the input fields follow the enabled state; labels and borders stay as they are.
        for (int i = 0; i < TYPES.length; i++) {
            passwordFields[i].setEnabled(enabled);
            confirmFields[i].setEnabled(enabled);
        }
    }
}
