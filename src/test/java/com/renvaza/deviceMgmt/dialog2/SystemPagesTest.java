/*
 * Checks the system pages of several products against the device the fixture connects: each test
 * connects a product, opens pages through the inherited open, and reads or sets their named fields
 * on the event dispatch thread. A change is sent with run, which waits for the operation's
 * callback, and is then read back from the device with held. A value the page refuses opens a
 * modal message: refused starts the write without waiting, and closeDialog finds that message,
 * closes it and returns its text. Tests that loop over products call stop before the next connect,
 * and the about check swaps the static ResourceLoader.jarPath and restores it in a finally block.
 */
package com.renvaza.deviceMgmt.dialog2;

import static com.renvaza.TestUtilities.all;
import static com.renvaza.TestUtilities.onEdt;
import static com.renvaza.deviceMgmt.dialog2.PageTests.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.SwingUtilities3;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.dialog.IfMauViewPanel;
import com.renvaza.deviceMgmt.dialog.ResourceLoader;
import com.renvaza.deviceMgmt.dialog2.deviceView.Port;
import com.renvaza.deviceMgmt.products.WebIf.ProductDefaults;
import com.renvaza.deviceMgmt.utils.HTMLPanel;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.DefaultMibTable;

/**
 * The system pages (system with its device picture, network, module management, DIP switch, self test,
 * service mode, login banner, trap log, about) from the products' ResourceViews, against the device stand-in: they show the stand-in's values, a change written is held by the stand-in,
 * and a value the page checks itself is refused with the page's message.
 */
public class SystemPagesTest extends PageFixture {

	@Override
	protected String leftOpen() {
		return "a message is left open";
	}

	/** Starts the stand-in of the product and the agent as the start sets it up. */
	private void connect(String product) throws Exception {
		connect(product, false);
		// Applies the product's defaults to the agent the fixture has just connected, as the
		// program's start does.
		new ProductDefaults().setupAgent(agent, ProductDefaults.Type.get(product));
	}

	/** Runs the operation as the page's button does and waits for its success. */
	private static DataPanel run(DataPanel dp, Operation operation) throws Exception {
		// The operation's completion callback counts this latch down, so the await returns true
		// only once the operation has finished; after 20 seconds it fails with the operation's
		// name.
		CountDownLatch done = new CountDownLatch(1);
		onEdt(() -> { dp.doOperation(operation, SNMPContainer.Mode.ASYNCHRON, done::countDown); return null; });
		assertTrue(operation.toString(), done.await(20, TimeUnit.SECONDS));
		// One more pass through the event dispatch thread lets the events the finished operation
		// queued run before the caller reads the page.
		return onEdt(() -> dp);
	}

	private Object held(String name, String instance) {
		// Compared as text, so a held number 2 reads as "2"; a value that may be absent is read
		// with device.getValue directly, as the module test does, because toString needs a value.
		return device.getValue(name, instance).toString();
	}

	@Test(timeout = 60000)
	public void systemPageShowsTheDeviceAndKeepsItsName() throws Exception {
		String[] products = { "miceL2P", "m100L2P", "m4002xgL2P" };
		for (String product : products) {
			connect(product);
			// Each product shows its system page under its own key; the remaining checks use the
			// same field names on all three.
			DataPanel dp = open(product, product.equals("miceL2P") ? "system"
					: product.equals("m100L2P") ? "system.ruggedized_workgroup" : "system.mach");
			assertEquals(product, held("sysName", "0"), text(dp, "dialog.system.textField.SYSNAME"));
			assertEquals(product, held("hmTemperature", "0"), text(dp, "dialog.system.textField.TEMPERATURE1"));
			// The second half reads "not present" only for miceL2P, whose second power supply is
			// missing.
			assertEquals(product, "present / " + (product.equals("miceL2P") ? "not present" : "present"),
					text(dp, "dialog.system.textField.POWERSUPPLIES_0"));
			// the power supply 2 of the MICE is missing: the device status shows the alarm
			assertEquals(product, product.equals("miceL2P") ? "Failure of power supply 2" : "-", text(dp, "AlarmReason"));
			// the device picture: port 1.1 has a link, port 1.3 (2.8 of the MACH100, its last port: 1.3 is not drawn) none
			String speed = product.equals("m4002xgL2P") ? "1 Gbit/s FDX" : "100 Mbit/s FDX";
			// The ifIndex of the second port linkStates reads: 16 for m100L2P, otherwise 3.
			int down = product.equals("m100L2P") ? 16 : 3;
			// "1 0": the first port has a link and the second has none.
			assertEquals(product, "1 0", onEdt(() -> linkStates(dp, speed, down)));

			onEdt(() -> { text(dp, "dialog.system.textField.SYSNAME", "renamed"); return null; });
		run(dp, Operation.WRITE);
			// The rename must reach the device, not just the text field.
			assertEquals(product, "renamed", held("sysName", "0"));

			// a lower temperature limit above the upper one is refused by the page
			onEdt(() -> text(dp, "dialog.system.textField.TEMPERATURE0", "80"));
			assertEquals(Dialog2Utilities.getString("dialog.system.errorMessage.lowerTempThresholdGreater"), refused(dp));
			assertEquals("0", held("hmTempLwrLimit", "0"));
			// Stops this product's connection before the next pass of the loop connects another.
			stop();
		}
	}

	@Test(timeout = 120000)
	public void everyProductLoadsTheSystemPagesItOffers() throws Exception {
		String[] keys = { "system", "system.ruggedized_workgroup", "system.mach", "network", "moduleManagement",
				"dipSwitch.mice", "systemInfo", "selftest", "servicemode", "loginBanner" };
		for (String product : new String[] { "miceL2P", "m1000geL2P", "m4002xgL2P", "m100L2P", "m100geL3P", "miceL2E" }) {
			connect(product);
			int pages = 0;
			for (String key : keys) {
				// view returns a DataPanel only for pages the product offers; any other result is
				// skipped and not counted.
				if (onEdt(() -> view(product, key)) instanceof DataPanel) {
					open(product, key);
					pages++;
				}
			}
			// The count is in the message, so a failure shows how many pages opened, e.g.
			// "miceL2E: 4".
			assertTrue(product + ": " + pages, pages >= 5);
			stop();
		}
	}

	/** "1 0": the link states of ifIndex 1 and down (1: a link, 0: none) in the device picture. */
	private static String linkStates(Container dp, String speed, int down) {
		// Slot 0 holds ifIndex 1 and slot 1 the second port; a port never found leaves "null",
		// e.g. "1 null".
		String[] states = new String[2];
		for (Component c : all(dp, Component.class)) {
			// The picture holds either Port components, which report their link state as a number,
			// or IfMauViewPanels, which are read from their tooltip.
			if (c instanceof Port && ((Port) c).getPortModel() != null) {
				int ifIndex = ((Port) c).getPortModel().getPort();
				if (ifIndex == 1 || ifIndex == down) {
					states[ifIndex == 1 ? 0 : 1] = Integer.toString(((Port) c).getPortModel().getLinkState());
				}
			} else if (c instanceof IfMauViewPanel) {
				((IfMauViewPanel) c).createToolTip();
				// The tooltip text is read after the tooltip is built.
				String tip = ((IfMauViewPanel) c).getToolTipText();
				// The newline after the port name keeps "Port: 1.10" and similar from matching
				// "Port: 1.1".
				if (tip.startsWith("Port: 1.1\n") || tip.startsWith("Port: 1.3\n")) {
					// A link shows the expected speed and no link shows "-"; any other tooltip is
					// kept whole so the failed assertion prints it.
					states[tip.startsWith("Port: 1.1") ? 0 : 1] = tip.contains(": " + speed + "\n") ? "1"
							: tip.contains(": -\n") ? "0" : tip;
				}
			}
		}
		return states[0] + " " + states[1];
	}

	@Test(timeout = 60000)
	public void settingPagesKeepTheirChanges() throws Exception {
		connect("miceL2P");
		DataPanel selftest = open("miceL2P", "selftest");
		// The editor holds the device's RAM self test setting 1; it is changed to 2 and must read
		// "2" on the device after the write.
		assertEquals(1, onEdt(() -> editor(selftest, "editor0_hmSysSelftestRAM").getValue()));
		onEdt(() -> { editor(selftest, "editor0_hmSysSelftestRAM").setValue(2); return null; });
		run(selftest, Operation.WRITE);
		assertEquals("2", held("hmSysSelftestRAM", "0"));

		DataPanel banner = open("miceL2P", "loginBanner");
		assertEquals(held("hmAgentLoginBanner", "0"), text(banner, "editor1_hmAgentLoginBanner"));
		onEdt(() -> {
			text(banner, "editor1_hmAgentLoginBanner", "Maintenance on Friday");
			editor(banner, "editor0_hmAgentLoginBannerAdminStatus").setValue(1);
			return null;
		});
		run(banner, Operation.WRITE);
		assertEquals("Maintenance on Friday", held("hmAgentLoginBanner", "0"));
		assertEquals("1", held("hmAgentLoginBannerAdminStatus", "0"));

		DataPanel dip = open("miceL2P", "dipSwitch.mice");
		// The DIP switch page shows the device's configuration value 2 before its admin state is
		// changed.
		assertEquals(2, onEdt(() -> editor(dip, "editor2_hmDIPSwitchMICEConfig").getValue()));
		onEdt(() -> { editor(dip, "editor0_hmDIPSwitchAdminState").setValue(1); return null; });
		run(dip, Operation.WRITE);
		assertEquals("1", held("hmDIPSwitchAdminState", "0"));

		// the service VLAN must lie between 2 and the device's largest VLAN ID, and be no VLAN of its own
		DataPanel service = open("miceL2P", "servicemode");
		assertEquals(held("hmSysSwitchServiceVlan", "0"), text(service, "editor2_hmSysSwitchServiceVlan"));
		onEdt(() -> { text(service, "editor2_hmSysSwitchServiceVlan", "4000"); return null; });
		run(service, Operation.WRITE);
		assertEquals("4000", held("hmSysSwitchServiceVlan", "0"));
		onEdt(() -> text(service, "editor2_hmSysSwitchServiceVlan", "1"));
		// The allowed range in the message is 2 to 4042, the largest VLAN ID this device reports.
		assertEquals(Dialog2Utilities.getFormattedString("dialog.servicemode.errorMessage.INVALID_VLAN_ID", new Object[] { 2, 4042 }),
				refused(service));
		// After a refusal the device keeps the last written value 4000.
		assertEquals("4000", held("hmSysSwitchServiceVlan", "0"));
		// VLAN 3, made on the device, is one of its own
		new DefaultMibTable(agent, new String[] { "dot1qVlanStaticRowStatus" }).createEntry(new Oid(3))
				.writeValue("dot1qVlanStaticRowStatus", SNMPv2_TC.RowStatus.CREATE_AND_GO);
		// VLAN 3 is inside the range but was just created on the device, so the page refuses it as
		// an existing VLAN.
		onEdt(() -> text(service, "editor2_hmSysSwitchServiceVlan", "3"));
		assertEquals(Dialog2Utilities.getFormattedString("dialog.servicemode.errorMessage.VLAN_already_exists", new Object[] { 3 }),
				refused(service));
		assertEquals("4000", held("hmSysSwitchServiceVlan", "0"));
	}

	@Test(timeout = 60000)
	public void moduleManagementRemovesAPulledModule() throws Exception {
		connect("m4002xgL2P");
		DataPanel dp = open("m4002xgL2P", "moduleManagement");
		// The button is found by its text from the resources, so a changed label still matches.
		AbstractButton remove = onEdt(() -> button(dp, Dialog2Utilities.getString("dialog.moduleManagement.button.removeModules.title")));
		JTable table = onEdt(() -> {
			for (Component c : all(dp, Component.class)) {
				// Only the page's own table class is taken, found by its simple name; null if
				// there is none.
				if (c instanceof JTable && c.getClass().getSimpleName().equals("JTableExt")) {
					return (JTable) c;
				}
			}
			return null;
		});
		assertEquals(3, onEdt(() -> table.getRowCount()).intValue());
		onEdt(() -> { table.setRowSelectionInterval(0, 0); return null; });
		// Row 0 is a plugged module, so removing it stays disabled.
		assertFalse(onEdt(() -> remove.isEnabled())); // plugged: not to be removed
		onEdt(() -> { table.setRowSelectionInterval(2, 2); return null; });
		assertTrue(onEdt(() -> remove.isEnabled())); // pulled, still configured
		onEdt(() -> { remove.doClick(); return null; });
		// the page loads again: the module has left the configuration
		for (int i = 0; i < 100 && onEdt(() -> table.getRowCount()) != 2; i++) {
			Thread.sleep(50);
		}
		assertEquals(2, onEdt(() -> table.getRowCount()).intValue());
		// The pulled module at instance 1.3 is gone from the device as well.
		assertEquals(null, device.getValue("hmSysModStatus", "1.3"));
	}

	@Test(timeout = 60000)
	public void trapLogClearedNetworkAndAbout() throws Exception {
		connect("miceL2E");
		String jarPath = ResourceLoader.jarPath;
		// The about page loads its HTML from this static path, so it is set for this page only and
		// restored in the finally block for other tests.
		ResourceLoader.jarPath = "/com/renvaza/products/apps/miceL2E/htmlFiles"; // as the start sets it
		try {
			Container about = onEdt(() -> (Container) view("miceL2E", "about"));
			HTMLPanel html = onEdt(() -> (HTMLPanel) SwingUtilities3.getComponentOfClass(HTMLPanel.class, about));
			// Reads the whole document text, from offset 0 to its length, and looks for the title
			// there.
			assertTrue(onEdt(() -> html.getDocument().getText(0, html.getDocument().getLength()))
					.contains(Dialog2Utilities.getString("dialog.about.title")));
		} finally {
			ResourceLoader.jarPath = jarPath;
		}

		DataPanel log = open("miceL2E", "systemInfo");
		JTable table = onEdt(() -> (JTable) SwingUtilities3.getComponentOfClass(JTable.class, log));
		// Row 1, column 2 of the trap log holds the message text.
		assertEquals("Link up on port 1.1", onEdt(() -> table.getModel().getValueAt(1, 2).toString()));
		onEdt(() -> { button(log, Dialog2Utilities.getString("dialog.systemInfo.button.clear.text")).doClick(); return null; });
		// Clearing empties the table asynchronously, so the test polls for up to 5 s.
		for (int i = 0; i < 100 && onEdt(() -> table.getRowCount()) != 0; i++) {
			Thread.sleep(50);
		}
		assertEquals(0, onEdt(() -> table.getRowCount()).intValue());
		// The clear button sets the device's clear object to 2.
		assertEquals("2", held("hmAgentClearTrapLog", "0"));

		DataPanel network = open("miceL2E", "network");
		assertEquals(held("hmNetLocalIPAddr", "0"), text(network, "editor1_hmNetLocalIPAddr"));
		onEdt(() -> { text(network, "editor1_hmNetLocalIPAddr", "192.0.2.77"); return null; });
		run(network, Operation.WRITE);
		assertEquals("192.0.2.77", held("hmNetLocalIPAddr", "0"));
		// Octet 300 is above 255, so the address is refused and the device keeps the previous one.
		onEdt(() -> text(network, "editor1_hmNetLocalIPAddr", "192.0.2.300"));
		assertEquals(Dialog2Utilities.getFormattedString("dialog.network.errorMessage.invalidHost", new Object[] { "192.0.2.300" }),
				refused(network));
		assertEquals("192.0.2.77", held("hmNetLocalIPAddr", "0"));
	}

	/** Writes; the page refuses and shows a message: returns it. */
	private static String refused(DataPanel dp) throws Exception {
		// invokeLater, not invokeAndWait: write blocks in its modal message, and waiting for it
		// here would stop this thread before it could close the message.
		EventQueue.invokeLater(() -> dp.write());
		return closeDialog();
	}

	private static String closeDialog() throws Exception {
		// Polls for up to 200 × 50 ms = 10 s for a showing dialog and takes the first one found.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					JOptionPane pane = (JOptionPane) SwingUtilities3.getComponentOfClass(JOptionPane.class, ((JDialog) w).getRootPane());
					String message = pane.getMessage().toString();
					// Setting the pane's value closes its modal dialog and lets the blocked write
					// go on.
					EventQueue.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
					// Lets the rest of the refused write run on the event dispatch thread before
					// the message is returned.
					onEdt(() -> null);
					return message;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no message shown");
	}

	private static Component named(Container c, String name) {
		// Returns the first component with this name; tests rely on field names being unique
		// within a page.
		for (Component child : all(c, Component.class)) {
			if (name.equals(child.getName())) {
				return child;
			}
		}
		throw new AssertionError("no " + name);
	}

	private static Editor editor(Container c, String name) {
		return (Editor) named(c, name);
	}

	private static String text(Container c, String name) throws Exception {
		// Reads on the event dispatch thread, so it may be called from the test thread.
		return onEdt(() -> ((JTextComponent) named(c, name)).getText());
	}

	/**
	 * Writes on the caller's thread, so callers run it inside onEdt; returning Void lets it be the
	 * whole body of such a lambda.
	 */
	private static Void text(Container c, String name, String text) {
		((JTextComponent) named(c, name)).setText(text);
		return null;
	}

	private static AbstractButton button(Container c, String text) {
		for (Component child : all(c, Component.class)) {
			// The text must match exactly, so a button whose label differs in case or spacing is
			// not found.
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
		}
		throw new AssertionError("no button " + text);
	}

}
