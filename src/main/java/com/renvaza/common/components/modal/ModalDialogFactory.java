package com.renvaza.common.components.modal;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Creates the modal dialogs of the program. The system property
 * <code>com.renvaza.components.modal</code> set to <code>glued</code> makes the dialogs
 * follow their owner window.
 */
public class ModalDialogFactory {

	public static final String MODE_PROPERTY = "com.renvaza.components.modal";

	private ModalDialogFactory() {
	}

	/**
	 * @param owner the owner window, may be <code>null</code>
	 */
	public static ModalDialog createDialog(Window owner) {
		// The property is read on every call, so a change affects later dialogs. Any other value,
		// or none, gives a dialog that stays put.
		return new ModalDialog(owner, "glued".equals(System.getProperty(MODE_PROPERTY)));
	}

	/**
	 * @param owner any component; the dialog belongs to its window. May be <code>null</code>.
	 */
	public static ModalDialog createJDialog(Component owner) {
		Window window = null;
		if (owner instanceof Window) {
			window = (Window) owner;
		} else if (owner != null) {
			// A component outside any window gives null here, and the dialog then has no owner.
			window = SwingUtilities.getWindowAncestor(owner);
		}
		return createDialog(window);
	}
}
