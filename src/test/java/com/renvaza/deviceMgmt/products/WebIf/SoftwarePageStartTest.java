/*
 * Starts miceL2E in-process with only the software page shown and polls the text fields until the
 * versions the device holds appear, in order, in the flattened text built by texts. tearDown ends
 * the program only when idle finds no showing disabled button, waits at most 5 s for that, then
 * exits anyway and stops the device.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import static com.renvaza.TestUtilities.freePort;
import static com.renvaza.TestUtilities.onEdt;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import com.renvaza.products.apps.miceL2E.miceL2E_Main;

import stubs.device.Device;

/** The software page opened alone (-XcontentTargetName) by a product: it shows the versions the stand-in holds. */
public class SoftwarePageStartTest {

	private Device device;

	private Main main;

	@After
	public void tearDown() throws Exception {
		// Each round checks idle and, only when it holds, exits inside the same event-thread call,
		// so no operation can start between the check and the exit.
		if (main != null) {
			// the program ends when no operation of the page runs (a page at work would fail on the stopped stand-in)
			final Main m = main;
			boolean ended = false;
			for (int i = 0; i < 100 && !ended; i++) {
				Thread.sleep(50);
				// The && skips exit while the page is busy; exit returns true so the call also
				// ends the loop.
				ended = onEdt(() -> idle(m.frame.getContentPane()) && exit(m));
			}
			if (!ended) {
				EventQueue.invokeAndWait(() -> m.exit(0));
			}
		}
		if (device != null) {
			device.stop();
		}
	}

	@Test(timeout = 60000)
	public void softwarePageOpensAloneWithTheVersionsOfTheDevice() throws Exception {
		assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
		int port = freePort();
		device = Device.start("miceL2E", port);
		main = new miceL2E_Main();
		main.init(new String[] { "-a", Device.HOST, "-Xport", Integer.toString(port), "-user", Device.USER, "-c",
				Device.PASSWORD, "-XignoreIniFile", "-XrunMultiMode", "-XnoWatchdog", "-Xtimeout", "10", "-Xretries", "1",
				"-XcontentTargetName", "software.withoutToggle" });
		String shown = "";
		// Waits up to 10 s for the last expected version, then checks the exact order of the three
		// fields, each followed by '|'.
		for (int i = 0; i < 200 && !shown.contains("L2P-05.1.00 2026-06-02 10:00"); i++) {
			Thread.sleep(50);
			shown = onEdt(() -> main.frame == null ? "" : texts(main.frame.getContentPane()));
		}
		assertTrue(shown, shown.contains("L2P-06.0.00 2026-11-30 13:00 |L2P-06.0.00 2026-11-30 13:00 |L2P-05.1.00 2026-06-02 10:00|"));
	}

	/**
	 * Wraps the exit so it can be used inside the boolean expression of tearDown.
	 */
	private static boolean exit(Main m) {
		m.exit(0);
		return true;
	}

	/** No button of the page is disabled by an operation at work. */
	private static boolean idle(Container c) {
		// Recursive: a showing, disabled JButton anywhere below c makes it busy, while hidden
		// buttons are ignored; && binds tighter than ||.
		for (Component child : c.getComponents()) {
			if (child instanceof javax.swing.JButton && child.isShowing() && !child.isEnabled()
					|| child instanceof Container && !idle((Container) child)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Depth-first in component order; a JTextField is also a Container but only its text is taken,
	 * so two fields holding a and b give "a|b|".
	 */
	private static String texts(Container c) {
		StringBuilder b = new StringBuilder();
		for (Component child : c.getComponents()) {
			if (child instanceof JTextField) {
				b.append(((JTextField) child).getText()).append('|');
			} else if (child instanceof Container) {
				b.append(texts((Container) child));
			}
		}
		return b.toString();
	}
}
