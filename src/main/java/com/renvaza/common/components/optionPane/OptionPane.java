/*
 * Shows JOptionPane-style message, confirm and option boxes. When the property is true, it hands
 * the call to the stock JOptionPane method. Otherwise it builds an OptionPane inside a dialog from
 * ModalDialogFactory. The shorter overloads fill in defaults and end in showMessageDialog or
 * showOptionDialog, which both call the private show. show blocks until the pane's value changes
 * or the window is closed and returns that value; showOptionDialog turns it into an option index
 * or a result code.
 */
package com.renvaza.common.components.optionPane;

import com.renvaza.common.components.modal.ModalDialog;
import com.renvaza.common.components.modal.ModalDialogFactory;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * The message boxes of the program. They take the same arguments and return the same codes as
 * those of {@link JOptionPane}, but are shown in a dialog of the {@link ModalDialogFactory}.<p>
 * The system property <code>com.renvaza.components.optionPane.useOriginal</code> set to
 * <code>true</code> shows the stock <code>JOptionPane</code> dialogs instead.
 */
public class OptionPane extends JOptionPane {

	public static final String USE_ORIGINAL_PROPERTY = "com.renvaza.components.optionPane.useOriginal";

	public OptionPane(Object message, int messageType, int optionType, Icon icon, Object[] options, Object initialValue) {
		super(message, messageType, optionType, icon, options, initialValue);
	}

	private static boolean useOriginal() {
		// Boolean.getBoolean reads the system property on each call, so a change applies to the
		// next dialog; it is true only when the property equals "true", ignoring case.
		return Boolean.getBoolean(USE_ORIGINAL_PROPERTY);
	}

	public static void showMessageDialog(Component parentComponent, Object message) {
		// The title comes from the look and feel defaults.
		showMessageDialog(parentComponent, message, UIManager.getString("OptionPane.messageDialogTitle"), INFORMATION_MESSAGE);
	}

	public static void showMessageDialog(Component parentComponent, Object message, String title, int messageType) {
		if (useOriginal()) {
			JOptionPane.showMessageDialog(parentComponent, message, title, messageType);
		} else {
			// A message dialog has only one outcome, so the value returned by show is dropped.
			show(parentComponent, message, title, DEFAULT_OPTION, messageType, null, null, null);
		}
	}

	public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType) {
		return showConfirmDialog(parentComponent, message, title, optionType, QUESTION_MESSAGE);
	}

	public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType, int messageType) {
		return showConfirmDialog(parentComponent, message, title, optionType, messageType, null);
	}

	public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon) {
		if (useOriginal()) {
			return JOptionPane.showConfirmDialog(parentComponent, message, title, optionType, messageType, icon);
		}
		// With options null the pane shows the stock buttons for optionType, and their Integer
		// code comes back unchanged from showOptionDialog.
		return showOptionDialog(parentComponent, message, title, optionType, messageType, icon, null, null);
	}

	public static int showOptionDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue) {
		if (useOriginal()) {
			return JOptionPane.showOptionDialog(parentComponent, message, title, optionType, messageType, icon, options, initialValue);
		}
		Object selectedValue = show(parentComponent, message, title, optionType, messageType, icon, options, initialValue);
		// Closing the window sets the value to null in windowClosing, which gives CLOSED_OPTION.
		if (selectedValue == null) {
			return CLOSED_OPTION;
		}
		if (options == null) {
			// Stock buttons set an Integer value such as YES_OPTION, which is returned as is; any
			// other value type counts as closed.
			return (selectedValue instanceof Integer) ? ((Integer) selectedValue).intValue() : CLOSED_OPTION;
		}
		// With custom options the index of the first equal option is returned. Example: for
		// options {"Save","Discard"}, choosing "Discard" gives 1, and a value equal to no option
		// gives CLOSED_OPTION.
		for (int i = 0; i < options.length; i++) {
			if (options[i].equals(selectedValue)) {
				return i;
			}
		}
		return CLOSED_OPTION;
	}

	/**
	 * Shows the pane in a modal dialog and returns the value the user chose.
	 */
	private static Object show(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue) {
		final OptionPane pane = new OptionPane(message, messageType, optionType, icon, options, initialValue);
		pane.setInitialValue(initialValue);
		final ModalDialog dialog = ModalDialogFactory.createJDialog(parentComponent);
		dialog.setTitle(title);
		dialog.setContentPane(pane);
		// The close button must not hide the dialog directly: windowClosing sets the value to
		// null, and the property listener then hides the dialog, so both ways out go through the
		// pane's value.
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent we) {
				// Runs once the window is open, so the initial value can take the focus.
				pane.selectInitialValue();
			}

			public void windowClosing(WindowEvent we) {
				pane.setValue(null);
			}
		});
		pane.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				// A value that is UNINITIALIZED_VALUE does not close the dialog, and events while
				// it is hidden are ignored; any chosen value, including null, hides it.
				if (dialog.isVisible() && event.getSource() == pane
						&& VALUE_PROPERTY.equals(event.getPropertyName())
						&& event.getNewValue() != UNINITIALIZED_VALUE) {
					dialog.setVisible(false);
				}
			}
		});
		dialog.pack();
		dialog.setResizable(false);
		dialog.setLocationRelativeTo(parentComponent);
		// The call blocks here because the dialog is modal. dispose afterwards frees the window
		// and detaches a glued dialog from its owner.
		dialog.setVisible(true);
		dialog.dispose();
		return pane.getValue();
	}
}
