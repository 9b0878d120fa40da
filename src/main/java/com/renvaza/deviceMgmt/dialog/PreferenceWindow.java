package com.renvaza.deviceMgmt.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Modal dialog for the connection preferences: device address, password or community,
 * SNMPv3 login name and language. The owner listens to the two buttons and reads the fields.
 */
public class PreferenceWindow extends JDialog {

	private static final long serialVersionUID = 1L;

	public final JTextField hostName = new JTextField(15);

	/**
	 * A JPasswordField held as a JTextField: the entry is hidden but is read like the other
	 * fields.
	 */
	public final JTextField community = new JPasswordField(15);

	/** null when SNMPv3 is off */
	public final JComboBox loginNameComboBox;

	public final JComboBox languageComboBox = new JComboBox();

	public final JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));

	public final JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));

	public PreferenceWindow(JFrame owner, boolean snmpV3) {
		super(owner, Utilities.getString("preferenceWindow.header"), true);
		// Two columns, label then field, with as many rows as get added.
		JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		fields.add(new JLabel(Utilities.getString("labelIpAddress")));
		fields.add(hostName);
		fields.add(new JLabel(Utilities.getString("preferenceWindow.password")));
		fields.add(community);
		if (snmpV3) {
			loginNameComboBox = new JComboBox(new String[] { "user", "admin" });
			// Editable, so login names other than user and admin can be entered.
			loginNameComboBox.setEditable(true);
			fields.add(new JLabel(Utilities.getString("preferenceWindow.loginName")));
			fields.add(loginNameComboBox);
		}
		else loginNameComboBox = null;
		fields.add(new JLabel(Utilities.getString("preferenceWindow.languageText")));
		fields.add(languageComboBox);
		showLanguages();
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// pack comes first so the window is centred using its final size.
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Fills the fields with the current connection values and the language of the program.
	 */
	public void showCurrentValues(String community, String host, String userName) {
		this.community.setText(community);
		hostName.setText(host);
		// Without SNMPv3 the user name is ignored.
		if (loginNameComboBox != null) loginNameComboBox.setSelectedItem(userName);
		// Refills the language list, so it follows the default locale at the time the dialog is
		// shown.
		showLanguages();
	}

	/**
	 * Offers English and German, each named in the language of the program, the current one selected.
	 */
	private void showLanguages() {
		Locale locale = JPanel.getDefaultLocale();
		// Cleared first so that repeated calls do not add the languages twice.
		languageComboBox.removeAllItems();
		languageComboBox.addItem(Locale.ENGLISH.getDisplayLanguage(locale));
		languageComboBox.addItem(Locale.GERMAN.getDisplayLanguage(locale));
		// Index 1 is German, following the addItem order above; any other language selects
		// English.
		languageComboBox.setSelectedIndex(Locale.GERMAN.getLanguage().equals(locale.getLanguage()) ? 1 : 0);
	}
}
