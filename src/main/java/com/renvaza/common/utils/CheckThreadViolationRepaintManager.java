package com.renvaza.common.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * A debug aid: a repaint manager that logs Swing calls made outside the event dispatch thread.<p>
 * With <code>completeCheck</code> false only components that are already showing are checked.
 * Calls that come from <code>repaint()</code> (which is thread safe) are not reported.
 */
public class CheckThreadViolationRepaintManager extends RepaintManager {

	private static final Logger LOGGER = LogHelper.getMyLogger(CheckThreadViolationRepaintManager.class);

	private final boolean completeCheck;

	public CheckThreadViolationRepaintManager(boolean completeCheck) {
		this.completeCheck = completeCheck;
	}

	public synchronized void addInvalidComponent(JComponent component) {
		checkThreadViolations(component);
		super.addInvalidComponent(component);
	}

	public void addDirtyRegion(JComponent component, int x, int y, int w, int h) {
		checkThreadViolations(component);
		super.addDirtyRegion(component, x, y, w, h);
	}

	private void checkThreadViolations(JComponent c) {
		// Calls on the event dispatch thread are never reported. Without completeCheck, components
		// not yet showing are skipped.
		if (SwingUtilities.isEventDispatchThread() || (!completeCheck && !c.isShowing())) {
			return;
		}
		// Created only to capture the current stack and attach it to the log entry. It is never
		// thrown.
		Exception exception = new Exception("EDT violation");
		boolean repaint = false;
		boolean fromSwing = false;
		// Frames run from the innermost call outward. Only the outermost repaint frame counts, and
		// a javax.swing caller above it means Swing itself called repaint.
		for (StackTraceElement st : exception.getStackTrace()) {
			if (repaint && st.getClassName().startsWith("javax.swing.")) {
				fromSwing = true;
			}
			if ("repaint".equals(st.getMethodName())) {
				repaint = true;
				fromSwing = false;
			}
		}
		if (repaint && !fromSwing) {
			// repaint() itself is thread safe
			return;
		}
		LOGGER.log(Level.WARNING, "Swing component used outside the event dispatch thread: " + c, exception);
	}
}
