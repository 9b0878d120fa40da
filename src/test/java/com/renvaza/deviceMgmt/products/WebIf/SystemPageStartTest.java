/*
 * Starts miceL2P in-process through start, either with the full page tree or with only the system
 * page, and polls named components on the event thread until they show the device's values. One
 * test opens the system page and then the self-test page from the tree, checking the sysName text
 * field and the RAM test checkbox; the other opens the system page alone and waits for the sysName
 * and then the power-supply alarm reason. named and text look components up by their Swing name.
 * tearDown exits the program on the event thread and then stops the device.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import static com.renvaza.TestUtilities.find;
import static com.renvaza.TestUtilities.freePort;
import static com.renvaza.TestUtilities.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

import com.renvaza.common.utils.SwingUtilities3;
import com.renvaza.products.apps.miceL2P.miceL2P_Main;

import stubs.device.Device;

/** The system pages of a product against the device stand-in, opened from the tree and alone (-XcontentTargetName). */
public class SystemPageStartTest {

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

	/** Starts miceL2P against the stand-in, with the options given. */
	private void start(String... options) throws Exception {
		assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
		int port = freePort();
		device = Device.start("miceL2P", port);
		main = new miceL2P_Main();
		List<String> args = new ArrayList<String>(Arrays.asList("-a", Device.HOST, "-Xport", Integer.toString(port),
				"-user", Device.USER, "-c", Device.PASSWORD, "-XignoreIniFile", "-XrunMultiMode", "-XnoWatchdog",
				"-Xtimeout", "10", "-Xretries", "1"));
		args.addAll(Arrays.asList(options));
		main.init(args.toArray(new String[0]));
	}

	@Test(timeout = 60000)
	public void systemAndSelfTestPagesOpenFromTheTree() throws Exception {
		start();
		IdaTreeBook book = null;
		// Polls for up to 10 s until the frame holds the tree book.
		for (int i = 0; i < 200 && book == null; i++) {
			Thread.sleep(50);
			book = onEdt(() -> main.frame == null ? null
					: (IdaTreeBook) SwingUtilities3.getComponentOfClass(IdaTreeBook.class, main.frame.getContentPane()));
		}
		IdaTreeBook tree = book;
		// the system page first, loaded to its end: it shows the device's name
		onEdt(() -> { tree.showPage("system"); return null; });
		String name = device.getValue("sysName", "0").toString();
		String shown = null;
		// text yields null while the page or field is missing, so the loop runs until the field
		// shows sysName or 10 s pass.
		for (int i = 0; i < 200 && !name.equals(shown); i++) {
			Thread.sleep(50);
			shown = onEdt(() -> text((Container) tree.getCurrentPage(), "dialog.system.textField.SYSNAME"));
		}
		assertEquals(name, shown);
		onEdt(() -> { tree.showPage("selftest"); return null; });
		// the RAM test is on in the device: the page shows it once loaded
		boolean on = false;
		// The page loads after it is shown, so the checkbox is polled until it is selected.
		for (int i = 0; i < 200 && !on; i++) {
			Thread.sleep(50);
			on = onEdt(() -> {
				Component ram = named((Container) tree.getCurrentPage(), "editor0_hmSysSelftestRAM");
				return ram instanceof AbstractButton && ((AbstractButton) ram).isSelected();
			});
		}
		// The device's own value is checked as well, so a false result points at the page and not
		// the device.
		assertEquals("1", device.getValue("hmSysSelftestRAM", "0").toString());
		assertTrue(on);
	}

	@Test(timeout = 60000)
	public void systemPageOpensAloneWithTheValuesOfTheDevice() throws Exception {
		start("-XcontentTargetName", "system");
		String name = device.getValue("sysName", "0").toString();
		String shown = null;
		for (int i = 0; i < 200 && !name.equals(shown); i++) {
			Thread.sleep(50);
			shown = onEdt(() -> main.frame == null ? null : text(main.frame.getContentPane(), "dialog.system.textField.SYSNAME"));
		}
		assertEquals(name, shown);
		// the page loaded to its end (nothing left running when the program ends): the device status shows the
		// alarm of the missing power supply
		for (int i = 0; i < 200 && !"Failure of power supply 2".equals(shown); i++) {
			Thread.sleep(50);
			shown = onEdt(() -> text(main.frame.getContentPane(), "AlarmReason"));
		}
		assertEquals("Failure of power supply 2", shown);
	}

	/**
	 * The first component below c whose Swing name equals name, as TestUtilities.find returns it.
	 */
	private static Component named(Container c, String name) {
		return find(c, Component.class, x -> name.equals(x.getName()));
	}

	/**
	 * Returns null when the component is missing or not a text component.
	 */
	private static String text(Container c, String name) {
		Component t = named(c, name);
		return t instanceof JTextComponent ? ((JTextComponent) t).getText() : null;
	}
}
