/*
 * Starts miceL2E in-process with only the SNTP page shown and polls, for up to 10 s, until the
 * text field named editor3_hmNetSNTPServer shows the server value the device holds. tearDown exits
 * the program on the event thread and then stops the device.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import static com.renvaza.TestUtilities.freePort;
import static com.renvaza.TestUtilities.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;

import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

import com.renvaza.products.apps.miceL2E.miceL2E_Main;

import stubs.device.Device;

/** The SNTP page opened alone (-XcontentTargetName) by a product against the device stand-in. */
public class TimePageStartTest {

	private Device device;

	private Main main;

	@After
	public void tearDown() throws Exception {
		if (main != null) {
			final Main m = main;
			EventQueue.invokeAndWait(() -> m.exit(0));
		}
		if (device != null) {
			device.stop();
		}
	}

	@Test(timeout = 60000)
	public void sntpPageOpensAloneWithTheServerOfTheDevice() throws Exception {
		assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
		int port = freePort();
		device = Device.start("miceL2E", port);
		main = new miceL2E_Main();
		main.init(new String[] { "-a", Device.HOST, "-Xport", Integer.toString(port), "-user", Device.USER, "-c",
				Device.PASSWORD, "-XignoreIniFile", "-XrunMultiMode", "-XnoWatchdog", "-Xtimeout", "10", "-Xretries", "1",
				"-XcontentTargetName", "sntp" });
		// The expected server is read from the device itself, so the assertion compares with
		// whatever value the device starts with.
		String server = device.getValue("hmNetSNTPServer", "0").toString();
		String shown = null;
		for (int i = 0; i < 200 && !server.equals(shown); i++) {
			Thread.sleep(50);
			// Until init has built the frame the lambda yields null and polling goes on.
			shown = onEdt(() -> main.frame == null ? null : text(main.frame.getContentPane(), "editor3_hmNetSNTPServer"));
		}
		assertEquals(server, shown);
	}

	/**
	 * Depth-first in component order; a text component whose name does not match is itself a
	 * Container, so its children are searched too; returns null when no match exists.
	 */
	private static String text(Container c, String name) {
		for (Component child : c.getComponents()) {
			if (name.equals(child.getName()) && child instanceof JTextComponent) {
				return ((JTextComponent) child).getText();
			}
			if (child instanceof Container) {
				String t = text((Container) child, name);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
