/*
 * Blocks the caller of setVisible(true) because it is application modal. When glued, it shifts
 * itself by the same distance as its owner each time the owner moves. ownerLocation keeps the last
 * known owner position, and setVisible refreshes it so that moves made while hidden do not make
 * the dialog jump.
 */
package com.renvaza.common.components.modal;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JDialog;

/**
 * A modal dialog: <code>setVisible(true)</code> blocks until the dialog is hidden.<p>
 * A "glued" dialog follows its owner window when the owner is moved.
 */
public class ModalDialog extends JDialog {

	private ComponentListener ownerMover;

	private Point ownerLocation;

	ModalDialog(Window owner, boolean glued) {
		super(owner, ModalityType.APPLICATION_MODAL);
		if (glued && owner != null) {
			ownerLocation = owner.getLocation();
			ownerMover = new ComponentAdapter() {
				public void componentMoved(ComponentEvent e) {
					Point p = e.getComponent().getLocation();
					Point l = getLocation();
					// Example: the owner moves from (100,100) to (130,90), so a dialog at
					// (200,200) goes to (230,190); ownerLocation then takes the new point, so the
					// next move is measured from there.
					setLocation(l.x + p.x - ownerLocation.x, l.y + p.y - ownerLocation.y);
					ownerLocation = p;
				}
			};
			owner.addComponentListener(ownerMover);
		}
	}

	public void setVisible(boolean visible) {
		if (visible && getOwner() != null) {
			ownerLocation = getOwner().getLocation();
		}
		super.setVisible(visible);
	}

	public void dispose() {
		if (ownerMover != null) {
			// ownerMover is only set when an owner was given, so getOwner() is non-null here;
			// removing the listener stops the owner from moving a disposed dialog.
			getOwner().removeComponentListener(ownerMover);
			ownerMover = null;
		}
		super.dispose();
	}
}
