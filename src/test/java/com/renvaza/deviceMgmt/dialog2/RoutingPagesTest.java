/*
 * Exercises the routing pages of the m100geL3P product against the stub device. Most tests open
 * one page, edit its table model or record editors, or fill its entry dialog or wizard, and then
 * read the device values through held or waitFor. Dialogs and wizards are started with
 * invokeLater, and the test thread finds their showing fields by polling in 50 ms steps. One test
 * instead starts the product's whole main program on the router interface page and reads its
 * private frame by reflection. stop exits that program before closing the remaining windows and
 * disconnecting.
 */
package com.renvaza.deviceMgmt.dialog2;

import static com.renvaza.TestUtilities.find;
import static com.renvaza.TestUtilities.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.renvaza.common.utils.SwingUtilities3;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.JTableExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.products.WebIf.Main;
import com.renvaza.deviceMgmt.products.WebIf.ProductDefaults;
import com.renvaza.deviceMgmt.wizard.AbstractWizard;
import com.renvaza.products.apps.m100geL3P.m100geL3P_Main;

import stubs.device.Device;

/**
 * The routing pages of m100geL3P from its ResourceView against the device stand-in: every page loads; routing on
 * and a router interface with its primary address and a secondary address; a static route made, a route whose
 * mask is not a mask refused with a message; RIP and VRRP settings.
 */
public class RoutingPagesTest extends PageFixture {

	/**
	 * Product key passed to connect and open in every test.
	 */
	private static final String P = "m100geL3P";

	/**
	 * Set only by the test that starts the whole program; stop exits it and then clears the field.
	 */
	private Main program;

	@Override
	public void stop() throws Exception {
		if (program != null) {
			onEdt(() -> program("exit"));
			program = null;
		}
		List<Window> open = closeAll();
		disconnect();
		assertTrue("a dialog is left open", open.isEmpty());
	}

	/**
	 * Has no assertions of its own; it passes when open returns for every page key.
	 */
	@Test(timeout = 120000)
	public void everyRoutingPageLoads() throws Exception {
		connect(P);
		for (String key : new String[] { "routingGlobal", "routingPortsConfiguration.XCAT", "secondaryAddresses", "arp",
				"routerDiscovery", "routingTableCurrent", "routingTableStatic", "routerPreferences", "ripPortConfig",
				"ripRedist", "ripPortStatistic", "vrrpConfiguration", "vrrpDomain", "vrrpStatistic", "vrrpTracking",
				"trackingConfiguration", "trackingApplication" }) {
			open(P, key);
		}
	}

	@Test(timeout = 90000)
	public void routingOnAndARouterInterfaceWithItsPrimaryAndASecondaryAddress() throws Exception {
		connect(P);
		DataPanel global = open(P, "routingGlobal");
		RecordContainer rc = global.getModel(RecordContainer.class);
		onEdt(() -> {
			// Editor 0 of the record part turns routing on, which the device holds as mode 1 under
			// instance 0.
			rc.getEditor(0).setValue(Integer.valueOf(1));
			return null;
		});
		run(global, Operation.WRITE);
		assertEquals("1", held("hmAgentSwitchIpRoutingMode", "0"));

		DataPanel ports = open(P, "routingPortsConfiguration.XCAT");
		MtTableModel tm = model(ports);
		onEdt(() -> {
			// In the row of ifIndex 2, column 3 is the address, column 4 the net mask and column 5
			// the routing mode.
			int r = row(tm, 2);
			tm.setValueAt(InetAddress.getByName("198.51.100.1"), r, 3);
			tm.setValueAt(InetAddress.getByName("255.255.255.0"), r, 4);
			tm.setValueAt(Integer.valueOf(1), r, 5);
			return null;
		});
		run(ports, Operation.WRITE);
		assertEquals("198.51.100.1", held("hmAgentSwitchIpInterfaceIpAddress", "2"));
		assertEquals("255.255.255.0", held("hmAgentSwitchIpInterfaceNetMask", "2"));
		assertEquals("1", held("hmAgentSwitchIpInterfaceRoutingMode", "2"));

		DataPanel secondary = open(P, "secondaryAddresses");
		// The entry dialog's fields are the ifIndex, the address and the mask. The device keys the
		// secondary address by ifIndex and address, so its instance is 2.198.51.100.129.
		enter(secondary, "2", "198.51.100.129", "255.255.255.128");
		waitFor("hmAgentSwitchIpSecondaryStatus", "2.198.51.100.129", "1");
		assertEquals("255.255.255.128", held("hmAgentSwitchIpSecondaryNetMask", "2.198.51.100.129"));
		run(secondary, Operation.LOAD);
		// a net mask that is not one is refused by the page
		enter(secondary, "2", "198.51.100.200", "255.0.255.0");
		// The refused entry leaves no row at 2.198.51.100.200.
		assertEquals(Dialog2Utilities.getString("dialog.secondaryAddresses.errorMessage.invalidAddress"), closeMessage());
		assertNull(held("hmAgentSwitchIpSecondaryStatus", "2.198.51.100.200"));
		run(secondary, Operation.LOAD);
		// Column 1 of the secondary address table holds the address as an InetAddress.
		remove(secondary, 1, InetAddress.getByName("198.51.100.129"));
		assertNull(held("hmAgentSwitchIpSecondaryStatus", "2.198.51.100.129"));
	}

	@Test(timeout = 60000)
	public void vlanRouterInterfaceIsMadeWithThePagesWizardAndRemovedFromThePage() throws Exception {
		connect(P);
		DataPanel ports = open(P, "routingPortsConfiguration.XCAT");
		// The wizard is queued so the test thread can fill in its first page and press Next.
		EventQueue.invokeLater(ports::showWizard);
		wizardPage(AbstractWizard.NEXT_BUTTON_ACTION_COMMAND, "vlanId", "1");
		// a subnet that a router interface is in already (port 1: 192.0.2.2) is refused with the wizard's message
		wizardPage(AbstractWizard.FINISH_BUTTON_ACTION_COMMAND, "ipAddress", "192.0.2.9", "netMask", "255.255.255.0");
		assertEquals(com.renvaza.deviceMgmt.wizard.vlan_routing.Utilities.getFormattedString("message.subnetInUse",
				new Object[] { "192.0.2.2" }), closeMessage());
		// After the refusal, VLAN 1 has no routing status.
		assertNull(held("hmAgentSwitchIpVlanRoutingStatus", "1"));
		wizardPage(AbstractWizard.FINISH_BUTTON_ACTION_COMMAND, "ipAddress", "198.51.100.1", "netMask", "255.255.255.0");
		// the stand-in makes the router interface 65 for the VLAN
		waitFor("hmAgentSwitchIpInterfaceNetMask", "65", "255.255.255.0");
		assertEquals("1", held("hmAgentSwitchIpVlanRoutingStatus", "1"));
		assertEquals("198.51.100.1", held("hmAgentSwitchIpInterfaceIpAddress", "65"));
		assertEquals("1", held("hmAgentSwitchIpInterfaceRoutingMode", "65"));
		// Removing router interface 65 from the page also removes the VLAN's routing status and
		// the interface's address.
		remove(ports, 0, Integer.valueOf(65));
		assertNull(held("hmAgentSwitchIpVlanRoutingStatus", "1"));
		assertNull(held("hmAgentSwitchIpInterfaceIpAddress", "65"));
	}

	@Test(timeout = 60000)
	public void routerInterfacePageOpensAloneWithTheAddressesOfTheDevice() throws Exception {
		connect(P);
		program = new m100geL3P_Main();
		// Starts the product's main program against the device's host and port with the test
		// credentials. The content target names the router interface page, so that page opens on
		// its own.
		program.init(new String[] { "-a", Device.HOST, "-Xport", Integer.toString(device.getPort()), "-user", Device.USER,
				"-c", Device.PASSWORD, "-XignoreIniFile", "-XrunMultiMode", "-XnoWatchdog", "-Xtimeout", "10", "-Xretries", "1",
				"-XcontentTargetName", "routingPortsConfiguration.XCAT" });
		// The expected address of port 1 is read from the device, so the test does not rely on a
		// fixed value.
		InetAddress port1 = InetAddress.getByName(held("hmAgentSwitchIpInterfaceIpAddress", "1"));
		// Returns false while the frame or its table is missing. It returns true once a row with
		// ifIndex 1 shows that address in column 3.
		Callable<Boolean> shown = () -> {
			JFrame frame = (JFrame) program("frame");
			JTableExt t = frame == null ? null : find(frame.getContentPane(), JTableExt.class);
			for (int r = 0; t != null && r < t.getModel().getRowCount(); r++) {
				if (Integer.valueOf(1).equals(t.getModel().getValueAt(r, 0)) && port1.equals(t.getModel().getValueAt(r, 3))) {
					return true;
				}
			}
			return false;
		};
		for (int i = 0; i < 200 && !onEdt(shown); i++) {
			Thread.sleep(50);
		}
		assertTrue("the page shows the address of port 1", onEdt(shown));
	}

	@Test(timeout = 60000)
	public void staticArpEntryIsMadeWithThePagesWizardAndRemovedFromThePage() throws Exception {
		connect(P);
		DataPanel arp = open(P, "arp");
		EventQueue.invokeLater(arp::showWizard);
		// The wizard's single page takes the address and the MAC, and Finish creates the entry
		// keyed by the address.
		wizardPage(AbstractWizard.FINISH_BUTTON_ACTION_COMMAND, "ipAddress", "192.0.2.7", "macAddress", "02:00:00:00:02:07");
		waitFor("hmAgentSwitchArpStatus", "192.0.2.7", "1");
		assertEquals("02:00:00:00:02:07", held("hmAgentSwitchArpMacAddress", "192.0.2.7"));
		// a static entry on the router interface of its net (port 1), counted
		assertEquals("1 4 1", held("hmAgentSwitchArpInterface", "192.0.2.7") + " " + held("hmAgentSwitchArpType", "192.0.2.7") + " "
				+ held("hmAgentSwitchArpStaticEntryCountCurrent", "0"));
		remove(arp, 1, InetAddress.getByName("192.0.2.7"));
		assertNull(held("hmAgentSwitchArpStatus", "192.0.2.7"));
	}

	@Test(timeout = 60000)
	public void resetArpTableSetsTheDevicesAction() throws Exception {
		connect(P);
		DataPanel arp = open(P, "arp");
		AbstractButton reset = onEdt(() -> button(arp, Dialog2Utilities.getString("dialog.arp.resetButton.title")));
		EventQueue.invokeLater(reset::doClick);
		// waitFor polls the device because the click was queued and its write arrives later.
		waitFor("hmAction", "0", "5"); // resetArp
	}

	@Test(timeout = 90000)
	public void staticRouteIsMadeAndARouteWhoseMaskIsNotAMaskIsRefused() throws Exception {
		connect(P);
		DataPanel routes = open(P, "routingTableStatic");
		enter(routes, "203.0.113.5", "255.255.255.0", "192.0.2.1", "");
		String route = "203.0.113.0.255.255.255.0.192.0.2.1";
		waitFor("hmAgentSwitchIpRouteStaticStatus", route, "1");
		run(routes, Operation.LOAD);

		enter(routes, "203.0.113.5", "255.0.255.0", "192.0.2.1", "");
		// The message text is not compared, only that a message appeared.
		assertTrue(closeMessage() != null);
		assertNull(held("hmAgentSwitchIpRouteStaticStatus", "203.0.113.5.255.0.255.0.192.0.2.1"));
		assertNull(held("hmAgentSwitchIpRouteStaticStatus", "203.0.0.5.255.0.255.0.192.0.2.1"));
		run(routes, Operation.LOAD);
		// Column 0 of the route table holds the network address.
		remove(routes, 0, InetAddress.getByName("203.0.113.0"));
		assertNull(held("hmAgentSwitchIpRouteStaticStatus", route));
	}

	@Test(timeout = 90000)
	public void ripAndVrrpSettingsAreWritten() throws Exception {
		connect(P);
		DataPanel rip = open(P, "ripPortConfig");
		MtTableModel tm = model(rip);
		onEdt(() -> {
			rip.getModel(RecordContainer.class).getEditor(0).setValue(Integer.valueOf(1));
			// Turns RIP on through the record editor, and sets column 2 of the row of ifIndex 1 to
			// 1. That value is held by the interface's RIP2 admin state under instance 1.
			tm.setValueAt(Integer.valueOf(1), row(tm, 1), 2);
			return null;
		});
		run(rip, Operation.WRITE);
		assertEquals("1", held("hmAgentRouterRipAdminState", "0"));
		assertEquals("1", held("hmAgentRip2InterfaceAdminState", "1"));

		DataPanel vrrp = open(P, "vrrpConfiguration");
		MtTableModel vm = model(vrrp);
		onEdt(() -> {
			vrrp.getModel(RecordContainer.class).getEditor(0).setValue(Integer.valueOf(1));
			// Turns VRRP on, and sets column 4 of row 0 to priority 200. The device holds the
			// priority under instance 1.1.
			vm.setValueAt(Integer.valueOf(200), 0, 4);
			return null;
		});
		run(vrrp, Operation.WRITE);
		assertEquals("1", held("hmAgentSwitchIpVRRPMode", "0"));
		assertEquals("200", held("vrrpOperPriority", "1.1"));
	}

	@Test(timeout = 60000)
	public void vrrpInstanceIsMadeWithThePagesWizardAndRemovedFromThePage() throws Exception {
		connect(P);
		DataPanel vrrp = open(P, "vrrpConfiguration");
		EventQueue.invokeLater(vrrp::showWizard);
		// the first interface offered is port 1
		wizardPage(AbstractWizard.NEXT_BUTTON_ACTION_COMMAND, "vrId", "7", "priority", "150");
		wizardPage(AbstractWizard.FINISH_BUTTON_ACTION_COMMAND, "advertTimer", "3");
		// The instance 1.7 joins interface 1 with router ID 7.
		waitFor("vrrpOperAdminState", "1.7", "1");
		assertEquals("1", held("vrrpOperRowStatus", "1.7"));
		assertEquals("150", held("vrrpOperPriority", "1.7"));
		assertEquals("3", held("hmVrrpExtAdvertTimer", "1.7"));
		// Column 1 holds the router ID.
		remove(vrrp, 1, Integer.valueOf(7));
		assertNull(held("vrrpOperRowStatus", "1.7"));
		assertNull(held("hmVrrpExtAdvertTimer", "1.7"));
	}

	@Test(timeout = 60000)
	public void trackingObjectIsMadeSetUpAndRemovedFromThePage() throws Exception {
		connect(P);
		DataPanel tracking = open(P, "trackingConfiguration");
		run(tracking, Operation.CREATE);
		// the next free track ID, not in service until it is set up
		assertEquals("2", held("hmTrackRowStatus", "2"));
		MtTableModel tm = model(tracking);
		onEdt(() -> {
			// In the row of track ID 2, column 2 is set to type 2 and column 4 to the ping
			// address. Column 1, set last, is 1, and the device then holds row status 1.
			int r = row(tm, 2);
			tm.setValueAt(Integer.valueOf(2), r, 2);
			tm.setValueAt(InetAddress.getByName("192.0.2.9"), r, 4);
			tm.setValueAt(Integer.valueOf(1), r, 1);
			return null;
		});
		run(tracking, Operation.WRITE);
		assertEquals("2", held("hmTrackType", "2"));
		assertEquals("192.0.2.9", held("hmTrackPingIpAddress", "2"));
		assertEquals("1", held("hmTrackRowStatus", "2"));
		remove(tracking, 0, Integer.valueOf(2));
		assertNull(held("hmTrackRowStatus", "2"));
	}

	/** The frame of the program, or the program ended (exit) in the test's JVM: members it keeps to itself. */
	private Object program(String member) throws Exception {
		// The "frame" member returns the private frame field. Any other name calls the private
		// exit(int) with 0 and returns what invoke returns, which is null for a void method.
		if (member.equals("frame")) {
			Field frame = Main.class.getDeclaredField("frame");
			frame.setAccessible(true);
			return frame.get(program);
		}
		Method exit = Main.class.getDeclaredMethod("exit", int.class);
		exit.setAccessible(true);
		return exit.invoke(program, 0);
	}

	private static int row(MtTableModel tm, int ifIndex) {
		// Scans column 0 in model order for the ifIndex and fails if no row has it.
		for (int r = 0; r < tm.getRowCount(); r++) {
			if (Integer.valueOf(ifIndex).equals(tm.getValueAt(r, 0))) {
				return r;
			}
		}
		throw new AssertionError("no row of ifIndex " + ifIndex);
	}

	/**
	 * Waits for the page to show the row whose column holds the value (a reload of the page may still run), selects
	 * it and removes it as the page's remove button does.
	 */
	private static void remove(DataPanel dp, int column, Object value) throws Exception {
		// The table is reached through the page's TableContainer rather than by searching the
		// component tree.
		JTableExt t = onEdt(() -> dp.getModel(TableContainer.class).getTable());
		Callable<Boolean> select = () -> {
			// While the first main button is disabled, the page is still busy, so this poll
			// returns false and tries again.
			if (!dp.getButtonArea().getMainButtons().getComponent(0).isEnabled()) {
				return false;
			}
			for (int r = 0; r < t.getModel().getRowCount(); r++) {
				if (value.equals(t.getModel().getValueAt(r, column))) {
					// The model row is converted to a view index because selection works in view
					// coordinates, which can differ when the table is sorted.
					int v = t.convertRowIndexToView(r);
					t.setRowSelectionInterval(v, v);
					return true;
				}
			}
			return false;
		};
		// Polls for up to 200 x 50 ms = 10 s; REMOVE then acts on the row selected here.
		for (int i = 0; i < 200 && !onEdt(select); i++) {
			Thread.sleep(50);
		}
		assertTrue("the page shows " + value, onEdt(select));
		run(dp, Operation.REMOVE);
	}

	/** Enters the texts into the wizard's fields (name, text, ...) once they are shown and presses its button. */
	private static void wizardPage(String command, String... namesAndTexts) throws Exception {
		// The arguments come in name and text pairs, so an odd count throws
		// ArrayIndexOutOfBoundsException on the last name.
		for (int n = 0; n < namesAndTexts.length; n += 2) {
			String name = namesAndTexts[n], text = namesAndTexts[n + 1];
			JTextField field = shown(JTextField.class, c -> name.equals(c.getName()));
			onEdt(() -> {
				field.setText(text);
				return null;
			});
		}
		// Only an enabled button with that action command counts. The click is queued so the next
		// wizard page or message can be awaited from this thread.
		AbstractButton button = shown(AbstractButton.class, b -> command.equals(b.getActionCommand()) && b.isEnabled());
		EventQueue.invokeLater(button::doClick);
	}

	/** Waits for a shown component of that kind in any window. */
	private static <T> T shown(Class<T> type, Predicate<T> which) throws Exception {
		// Each poll searches every showing window on the event thread for a showing match, and
		// gives up after 10 s.
		for (int i = 0; i < 200; i++) {
			T t = onEdt(() -> {
				for (Window w : Window.getWindows()) {
					T f = w.isShowing() ? find(w, type, c -> which.test(c) && ((Component) c).isShowing()) : null;
					if (f != null) {
						return f;
					}
				}
				return null;
			});
			if (t != null) {
				return t;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " is shown");
	}

	/** Fills the page's entry dialog (its create button) with these texts and confirms it. */
	private static void enter(DataPanel dp, String... texts) throws Exception {
		// the button answers once the page's reload after an earlier entry is done
		AbstractButton create = onEdt(() -> button(dp, Dialog2Utilities.getString("global.button.createEntry.text")));
		JDialog dialog = null;
		// Clicks create again every 40 polls (2 s) until a dialog shows, for up to 10 s. Of the
		// showing dialogs, the last one in window order is taken, because the inner loop does not
		// stop at the first.
		for (int i = 0; i < 200 && dialog == null; i++) {
			if (i % 40 == 0) {
				EventQueue.invokeLater(() -> create.doClick());
			}
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					dialog = (JDialog) w;
				}
			}
		}
		assertTrue("the entry dialog is shown", dialog != null);
		JDialog d = dialog;
		onEdt(() -> {
			List<JTextField> fields = new ArrayList<JTextField>();
			collect(d.getRootPane(), fields);
			// Texts go into the text fields in depth-first component order. Extra fields stay as
			// they are, and more texts than fields throws IndexOutOfBoundsException.
			for (int i = 0; i < texts.length; i++) {
				fields.get(i).setText(texts[i]);
			}
			((JOptionPane) SwingUtilities3.getComponentOfClass(JOptionPane.class, d.getRootPane())).setValue(JOptionPane.OK_OPTION);
			return null;
		});
		// Waits for up to 5 s for the dialog to close but does not fail if it stays open.
		for (int i = 0; i < 100 && onEdt(() -> d.isShowing()); i++) {
			Thread.sleep(50);
		}
	}

	private static void collect(Component c, List<JTextField> fields) {
		// A text field is collected but not searched further; any other container is searched
		// recursively.
		if (c instanceof JTextField) {
			fields.add((JTextField) c);
		} else if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(child, fields);
			}
		}
	}

	private void waitFor(String name, String instance, String value) throws Exception {
		// Polls for up to 5 s until the value matches, then asserts it with name.instance as the
		// message.
		for (int i = 0; i < 100 && !value.equals(held(name, instance)); i++) {
			Thread.sleep(50);
		}
		assertEquals(name + "." + instance, value, held(name, instance));
	}

	/** Starts the stand-in of the product and the agent as the start sets it up. */
	private void connect(String product) throws Exception {
		// Unlike the redundancy tests, passes false to the fixture and leaves the community as the
		// fixture sets it.
		connect(product, false);
		new ProductDefaults().setupAgent(agent, ProductDefaults.Type.get(product));
	}

	/** Runs the operation as the page's button does and waits for its success. */
	private static DataPanel run(DataPanel dp, Operation operation) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// The latch counts down only when doOperation calls back, and a missing callback fails
		// after 20 s with the operation's name.
		onEdt(() -> {
			dp.doOperation(operation, SNMPContainer.Mode.ASYNCHRON, done::countDown);
			return null;
		});
		assertTrue(operation.toString(), done.await(20, TimeUnit.SECONDS));
		return onEdt(() -> dp);
	}

	private String held(String name, String instance) {
		Object v = device.getValue(name, instance);
		return v == null ? null : v.toString();
	}

	private static MtTableModel model(DataPanel dp) throws Exception {
		// The first JTableExt found in the page is cast to MtTableModel, so a page whose table has
		// another model throws ClassCastException.
		return onEdt(() -> (MtTableModel) find(dp, JTableExt.class).getModel());
	}

	private static AbstractButton button(DataPanel dp, String text) {
		// Visibility is not checked here, so the first main button with that text is returned even
		// if it is hidden.
		for (Component c : dp.getButtonArea().getMainButtons().getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
				return (AbstractButton) c;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Closes the message the page (or its wizard) shows and returns it. */
	private static Object closeMessage() throws Exception {
		// Accepts a showing JOptionPane in any window, so a message from a wizard's own dialog is
		// found as well as one from the page. The dialog to wait for is the pane's window
		// ancestor.
		JOptionPane pane = shown(JOptionPane.class, p -> true);
		Object message = onEdt(() -> pane.getMessage());
		EventQueue.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
		Window d = SwingUtilities.getWindowAncestor(pane);
		for (int i = 0; i < 100 && onEdt(() -> d.isShowing()); i++) {
			Thread.sleep(50);
		}
		assertFalse(onEdt(() -> d.isShowing()));
		return message;
	}
}
