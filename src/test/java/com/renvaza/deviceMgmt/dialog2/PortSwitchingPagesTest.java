package com.renvaza.deviceMgmt.dialog2;

import static com.renvaza.TestUtilities.all;
import static com.renvaza.TestUtilities.find;
import static com.renvaza.TestUtilities.onEdt;
import static com.renvaza.deviceMgmt.dialog2.PageTests.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.SwingUtilities3;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.JTableExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;

/**
 * The port, PoE, switching, address table, limiter, QoS and multicast pages from the products' ResourceViews against the
 * device stand-in, with the agent set up as the start does.
 */
public class PortSwitchingPagesTest extends PageFixture {

	/**
	 * Each row holds the product name first, then the ResourceView keys of the pages that product
	 * should show without a message.
	 */
	private static final String[][] PAGES = {
			{ "miceL2P", "portConfig", "powerOverEthernet.without_priority", "bridgeBasic", "staticAddressTable", "broadcastLimiter.NG",
					"macNotification", "qosPriorityGlobal.SoHo", "qosPriorityPort.SoHo", "qosPriorityVlanMapping", "qosPriorityDSCP", "igmp",
					"gmrp" },
			{ "m1000geL2P", "portConfig", "powerOverEthernet", "bridgeBasic.XCAT", "staticAddressTable", "broadcastLimiter.NG",
					"macNotification", "qosPriorityGlobal", "qosPriorityPort.SoHoGE", "qosPriorityVlanMapping", "qosPriorityDSCP", "igmp", "gmrp" },
			{ "m4002xgL2P", "portConfig", "powerOverEthernet", "bridgeBasic.DX", "staticAddressTable", "broadcastLimiter", "macNotification",
					"qosPriorityGlobal", "qosPriorityPort.L2P", "qosPriorityVlanMapping", "qosPriorityDSCP", "igmp", "gmrp.DX" },
			{ "m100L2P", "portConfig", "powerOverEthernetPlusGlobal", "powerOverEthernetPlusPort", "bridgeBasic", "staticAddressTable",
					"broadcastLimiter.NG", "macNotification", "qosPriorityGlobal.SoHo", "qosPriorityPort.SoHo", "qosPriorityVlanMapping",
					"qosPriorityDSCP", "igmp", "gmrp" },
			{ "m100geL3P", "portConfig", "powerOverEthernetPlusGlobal", "powerOverEthernetPlusPort", "bridgeBasic.XCAT", "staticAddressTable",
					"broadcastLimiter.NG", "macNotification", "qosPriorityGlobal", "qosPriorityPort.L3EP", "qosPriorityQueueManagement",
					"qosPriorityVlanMapping", "qosPriorityDSCP", "igmp", "gmrp" },
			{ "miceL2E", "portConfig", "powerOverEthernet.without_priority", "bridgeBasic", "staticAddressTable", "broadcastLimiter.NG",
					"qosPriorityGlobal.SoHo", "qosPriorityPort.SoHo", "qosPriorityVlanMapping", "qosPriorityDSCP", "igmp" } };

	private String product;

	private void start(String product) throws Exception {
		this.product = product;
		connect(product, false);
		setUpAsTheStart(product);
	}

	@Test
	public void everyProductShowsItsPagesWithTheDevicesValues() throws Exception {
		for (String[] pages : PAGES) {
			// Products run one after another in a single test, so each one is stopped explicitly
			// before the next connects; the fixture's stop is written so that running it again
			// after the test does no harm.
			start(pages[0]);
			for (int i = 1; i < pages.length; i++) {
				DataPanel dp = open(pages[i]);
				// A page that loads cleanly shows no dialog; shownDialog closes any dialog it
				// finds and the message names the product and key.
				assertNull(pages[0] + " " + pages[i], shownDialog());
			}
			stop();
		}
	}

	@Test
	public void qosGlobalPageShowsTheNumberOfTrafficClassesOfTheDevice() throws Exception {
		for (String[] pages : PAGES) {
			start(pages[0]);
			for (int i = 1; i < pages.length; i++) {
				// Only keys starting with qosPriorityGlobal are checked, including the ".SoHo"
				// variant.
				if (pages[i].startsWith("qosPriorityGlobal")) {
					RecordContainer rc = open(pages[i]).getModel(RecordContainer.class);
					assertEquals(pages[0], device.getValue("dot1dPortNumTrafficClasses", "1").toString(),
							String.valueOf(onEdt(() -> rc.getEditor(2).getValue())));
				}
			}
			stop();
		}
	}

	@Test
	public void changesAPortsSpeedAndDuplexAndAPoePriority() throws Exception {
		start("m1000geL2P");
		DataPanel ports = open("portConfig");
		MtTableModel tm = model(ports);
		// Row of port 5 in the port table, found by its first column.
		int r = row(tm, 5);
		// the manual configuration offers the port's speeds (its MAU types) once automatic configuration is off
		JTableExt table = onEdt(() -> find(ports, JTableExt.class, t -> t.getColumnCount() > 1));
		String speeds = onEdt(() -> {
			tm.setValueAt(Integer.valueOf(2), r, 4);
			// Model indices are converted to view indices because the table's view order may
			// differ from the model's.
			table.editCellAt(table.convertRowIndexToView(r), table.convertColumnIndexToView(5));
			javax.swing.JComboBox<?> list = (javax.swing.JComboBox<?>) table.getEditorComponent();
			List<Object> offered = new ArrayList<Object>();
			for (int i = 0; i < list.getItemCount(); i++) {
				offered.add(list.getItemAt(i));
			}
			// Index 3 is the fourth offered entry, "100 Mbit/s FDX" in the asserted list; after
			// the write it arrives as ifMauDefaultType of instance 5.1.
			list.setSelectedIndex(3); // the choice ends the editing
			return offered.toString();
		});
		assertEquals("[10 Mbit/s HDX, 10 Mbit/s FDX, 100 Mbit/s HDX, 100 Mbit/s FDX, 1000 Mbit/s HDX, 1000 Mbit/s FDX]", speeds);
		run(ports, Operation.WRITE);
		assertEquals("2", device.getValue("hmAgentPortAutoNegAdminStatus", "5").toString());
		assertEquals("1.3.6.1.2.1.26.4.16", device.getValue("ifMauDefaultType", "5.1").toString());

		DataPanel poe = open("powerOverEthernet");
		MtTableModel pm = model(poe);
		assertEquals(4, pm.getRowCount());
		int p = row(pm, 2);
		onEdt(() -> {
			pm.setValueAt(Integer.valueOf(2), p, 3);
			return null;
		});
		run(poe, Operation.WRITE);
		assertEquals("2", device.getValue("pethPsePortPowerPriority", "1.2").toString());
	}

	@Test
	public void changesTheAgingTimeAndALimiterAndRefusesAnAgingTimeOutOfRange() throws Exception {
		start("m100L2P");
		DataPanel bridge = open("bridgeBasic");
		RecordContainer rc = bridge.getModel(RecordContainer.class);
		assertEquals(300, ((Number) rc.getEditor(1).getValue()).intValue());
		onEdt(() -> {
			rc.getEditor(1).setValue(Integer.valueOf(600));
			return null;
		});
		run(bridge, Operation.WRITE);
		assertEquals("600", device.getValue("hmAgentSwitchAddressAgingTimeout", "1").toString());
		onEdt(() -> {
			rc.getEditor(1).setValue(Integer.valueOf(5));
			return null;
		});
		// The value 5 lies outside 10..1000000, so the page refuses it with a message box; the
		// write is posted with invokeLater so that awaitDialog can close the box.
		EventQueue.invokeLater(() -> bridge.write());
		assertEquals(MessageFormat.format(ResourceBundle.getBundle("com.renvaza.deviceMgmt.basedialog.Resources")
				.getString("errorDialog.invalidInput.outOfRange.text"), Dialog2Utilities.getMibString("hmAgentSwitchAddressAgingTimeout"),
				"10..1000000"), awaitDialog());
		// Closing the refusal must leave no second dialog, and the device keeps the 600 written
		// before.
		assertNull(shownDialog());
		assertEquals("600", device.getValue("hmAgentSwitchAddressAgingTimeout", "1").toString());

		DataPanel limiter = open("broadcastLimiter.NG");
		MtTableModel lm = model(limiter);
		assertEquals(16, lm.getRowCount());
		// Port 3's rate in column 2 is set to 1000, read back from hmIfaceIngressLimiterRate of
		// instance 1.3.
		int r = row(lm, 3);
		onEdt(() -> {
			lm.setValueAt(Integer.valueOf(1000), r, 2);
			return null;
		});
		run(limiter, Operation.WRITE);
		assertEquals("1000", device.getValue("hmIfaceIngressLimiterRate", "1.3").toString());
	}

	@Test
	public void changesThePortPriorityAndThePriorityMappings() throws Exception {
		start("miceL2P");
		DataPanel port = open("qosPriorityPort.SoHo");
		MtTableModel tm = model(port);
		int r = row(tm, 2);
		onEdt(() -> {
			tm.setValueAt(Integer.valueOf(5), r, 1);
			return null;
		});
		run(port, Operation.WRITE);
		assertEquals("5", device.getValue("dot1dPortDefaultUserPriority", "2").toString());

		DataPanel vlan = open("qosPriorityVlanMapping");
		MtTableModel vm = model(vlan);
		int v = row(vm, 4);
		onEdt(() -> {
			vm.setValueAt(Integer.valueOf(3), v, 1);
			return null;
		});
		run(vlan, Operation.WRITE);
		assertEquals("3", device.getValue("dot1dTrafficClass", "1.4").toString());

		DataPanel dscp = open("qosPriorityDSCP");
		MtTableModel dm = model(dscp);
		// row looks up the DSCP value 46 in the first column, written as
		// hmAgentCosMapIpDscpTrafficClass of instance 0.46.
		int d = row(dm, 46);
		onEdt(() -> {
			dm.setValueAt(Integer.valueOf(3), d, 1);
			return null;
		});
		run(dscp, Operation.WRITE);
		assertEquals("3", device.getValue("hmAgentCosMapIpDscpTrafficClass", "0.46").toString());
	}

	@Test
	public void switchesIgmpSnoopingOnAndRefusesGmrpWithIt() throws Exception {
		start("m100geL3P");
		DataPanel igmp = open("igmp");
		RecordContainer rc = igmp.getModel(RecordContainer.class);
		onEdt(() -> {
			// Editor 0 set to 1 turns IGMP snooping on; the GMRP page then refuses to turn GMRP on
			// as well, and dot1dGmrpStatus stays 2.
			rc.getEditor(0).setValue(Integer.valueOf(1));
			return null;
		});
		run(igmp, Operation.WRITE);
		assertEquals("1", device.getValue("hmAgentSwitchIGMPSnoopingAdminMode", "0").toString());

		DataPanel gmrp = open("gmrp");
		RecordContainer gc = gmrp.getModel(RecordContainer.class);
		onEdt(() -> {
			gc.getEditor(0).setValue(Integer.valueOf(1));
			return null;
		});
		EventQueue.invokeLater(() -> gmrp.write());
		assertEquals(Dialog2Utilities.getString("dialog.gmrp.errorMessage.igmpEnabled"), awaitDialog());
		assertEquals("2", device.getValue("dot1dGmrpStatus", "0").toString());
	}

	@Test
	public void createsAndDeletesAStaticAddressAndRefusesAnAddressThatIsNotOne() throws Exception {
		start("miceL2P");
		DataPanel page = open("staticAddressTable");
		MtTableModel tm = model(page);
		int rows = tm.getRowCount();
		assertEquals("[4]", ports("hmAgentSwitchStaticMacFilteringDestPortMask", "1.0.128.99.1.2.3"));
		enterAddress(page, "00:80:63:aa:bb:cc");
		// Instance of the new entry: VLAN 1, then the address 00:80:63:aa:bb:cc as the decimal
		// octets 0, 128, 99, 170, 187, 204.
		String row = "1.0.128.99.170.187.204";
		// The page creates the entry asynchronously after the dialog closes, so the status is
		// polled for up to 100 × 50 ms.
		for (int i = 0; i < 100 && device.getValue("hmAgentSwitchStaticMacFilteringStatus", row) == null; i++) {
			Thread.sleep(50);
		}
		assertEquals("1", device.getValue("hmAgentSwitchStaticMacFilteringStatus", row).toString());
		assertEquals("[3]", ports("hmAgentSwitchStaticMacFilteringDestPortMask", row));
		run(page, Operation.LOAD);
		assertEquals(rows + 1, tm.getRowCount());
		int r = -1;
		for (int i = 0; i < tm.getRowCount(); i++) {
			// The table shows the address with spaces between its octets, compared without regard
			// to case; the loop keeps the last matching row.
			if (tm.getValueAt(i, 0).toString().equalsIgnoreCase("00 80 63 aa bb cc")) {
				r = i;
			}
		}
		int created = r;
		// On failure the message lists the first column, so the shown addresses can be seen.
		assertTrue(column(tm, 0), created >= 0);
		onEdt(() -> {
			tm.setValueAt(AddressFilterTable.Type.INVALID_SA, created, 1);
			return null;
		});
		run(page, Operation.WRITE);
		assertNull(device.getValue("hmAgentSwitchStaticMacFilteringStatus", row));

		// "zz" is no hex octet, so the page refuses the address, and after a reload the row count
		// is back at its starting value.
		enterAddress(page, "00:80:63:zz");
		Object message = awaitDialog();
		assertEquals(ResourceBundle.getBundle("com.renvaza.deviceMgmt.basedialog.Resources").getString("errorDialog.invalidInput.text"),
				message);
		run(page, Operation.LOAD);
		assertEquals(rows, tm.getRowCount());
	}

	@Test
	public void setsAnIgmpLearnedAddressToInvalidWithoutAnError() throws Exception {
		start("miceL2P");
		DataPanel page = open("staticAddressTable");
		MtTableModel tm = model(page);
		int rows = tm.getRowCount();
		int r = -1;
		for (int i = 0; i < tm.getRowCount(); i++) {
			// Types are compared by identity, as enum constants; the last IGMP row wins.
			if (tm.getValueAt(i, 1) == AddressFilterTable.Type.IGMP) {
				r = i;
			}
		}
		int igmp = r;
		assertTrue(column(tm, 0), igmp >= 0);
		onEdt(() -> {
			tm.setValueAt(AddressFilterTable.Type.INVALID_SA, igmp, 1);
			return null;
		});
		run(page, Operation.WRITE);
		assertNull(shownDialog());
		run(page, Operation.LOAD);
		// Setting an IGMP-learned entry to invalid shows no dialog and leaves the row count
		// unchanged after reload.
		assertEquals(rows, tm.getRowCount());
	}

	@Test
	public void writesTheForwardAllPortsWithoutTheLearnedOnesAsStatic() throws Exception {
		// Set directly because this test connects itself, with its own values file, rather than
		// through start.
		product = "m100L2P";
		Path values = Files.createTempFile("m100L2P", ".values");
		try {
			// port 2 learned forward-all dynamically, no static port
			String all = new String(Files.readAllBytes(Paths.get("stubs/device/m100L2P.values")), StandardCharsets.UTF_8);
			Files.write(values, all.replace("dot1qForwardAllPorts.1 = 0x0000", "dot1qForwardAllPorts.1 = 0x4000")
					.getBytes(StandardCharsets.UTF_8));
			connect(product, false, "-values", values.toString());
			setUpAsTheStart(product);
			DataPanel gmrp = open("gmrp");
			MtTableModel tm = model(gmrp);
			int p = row(tm, 3);
			onEdt(() -> {
				// Port 3 is made a forward-all port in column 2; the static mask written must name
				// only port 3, not the learned port 2.
				tm.setValueAt(Integer.valueOf(2), p, 2);
				return null;
			});
			run(gmrp, Operation.WRITE);
			assertEquals("[3]", ports("dot1qForwardAllStaticPorts", "1"));
		} finally {
			// The temporary values file is deleted whether the test passes or fails.
			Files.delete(values);
		}
	}

	/** Create: the page asks for VLAN 1, the address and port 3. */
	private void enterAddress(DataPanel page, String address) throws Exception {
		JButton create = onEdt(() -> {
			// Finds the create button by its localized text.
			for (JButton b : all(page, JButton.class)) {
				if (Dialog2Utilities.getString("global.button.createEntry.text").equals(b.getText())) {
					return b;
				}
			}
			return null;
		});
		// Posted with invokeLater because the click opens a modal dialog that would block the test
		// thread.
		EventQueue.invokeLater(() -> create.doClick());
		JDialog dialog = null;
		// Polls up to 100 × 50 ms; within each pass the last showing dialog found is kept.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					dialog = (JDialog) w;
				}
			}
		}
		JOptionPane pane = (JOptionPane) SwingUtilities3.getComponentOfClass(JOptionPane.class, dialog.getRootPane());
		EventQueue.invokeAndWait(() -> {
			List<JTextField> fields = all(pane, JTextField.class);
			// The dialog's first text field takes the VLAN and the second the address; port 3 is
			// chosen in its list, and OK closes the dialog.
			fields.get(0).setText("1");
			fields.get(1).setText(address);
			find(pane, JList.class).setSelectedValue(Integer.valueOf(3), false);
			pane.setValue(JOptionPane.OK_OPTION);
		});
		// Gives the page time to act on the dialog's input before the caller goes on.
		Thread.sleep(200);
	}

	/**
	 * Turns a port mask into 1-based port numbers, taking the most significant bit of each octet
	 * first: a first octet of 0x20 sets bit 2, giving "[3]".
	 */
	private String ports(String name, String instance) {
		byte[] b = ((org.snmp4j.smi.OctetString) device.getValue(name, instance)).getValue();
		List<Integer> l = new ArrayList<Integer>();
		for (int i = 0; i < b.length * 8; i++) {
			// Parsed as b[i/8] & (0x80 >> (i % 8)), since % binds tighter than >>, which binds
			// tighter than &.
			if ((b[i / 8] & 0x80 >> i % 8) != 0) {
				l.add(i + 1);
			}
		}
		return l.toString();
	}

	/**
	 * Values of one column, used as an assertion message.
	 */
	private static String column(MtTableModel tm, int c) {
		List<Object> l = new ArrayList<Object>();
		for (int r = 0; r < tm.getRowCount(); r++) {
			l.add(tm.getValueAt(r, c));
		}
		return l.toString();
	}

	@Test
	public void changesAPoePlusPriorityAndRefusesQueueBandwidthsAboveAHundredPercent() throws Exception {
		start("m100geL3P");
		DataPanel poe = open("powerOverEthernetPlusPort");
		MtTableModel pm = model(poe);
		int p = row(pm, 3);
		onEdt(() -> {
			pm.setValueAt(Integer.valueOf(1), p, 3);
			return null;
		});
		run(poe, Operation.WRITE);
		assertEquals("1", device.getValue("pethPsePortPowerPriority", "1.3").toString());

		DataPanel queues = open("qosPriorityQueueManagement");
		MtTableModel qm = model(queues);
		assertEquals(8, qm.getRowCount());
		onEdt(() -> {
			qm.setValueAt(new Gauge(60L), 0, 2);
			qm.setValueAt(new Gauge(60L), 1, 2);
			return null;
		});
		EventQueue.invokeLater(() -> queues.write());
		assertEquals(Dialog2Utilities.getString("dialog.qosPriorityQueueManagement.errorMessage.errorSumBandwith"), awaitDialog());
		assertEquals("0", device.getValue("hmAgentCosQueueMinBandwidth", "0.0").toString());
		onEdt(() -> {
			qm.setValueAt(new Gauge(30L), 1, 2);
			return null;
		});
		run(queues, Operation.WRITE);
		assertEquals("60", device.getValue("hmAgentCosQueueMinBandwidth", "0.0").toString());
		assertEquals("30", device.getValue("hmAgentCosQueueMinBandwidth", "0.1").toString());
	}

	/** The page's message for a value the device refused (the device names it). */
	private static String refused(String value, String object) {
		return MessageFormat.format(ResourceBundle.getBundle("com.renvaza.deviceMgmt.dialog2.ExtMibVar")
				.getString("mibVar.hmMgmtSESWrongValueReturn"), value, object);
	}

	/** The row of the port (first column). */
	private static int row(MtTableModel tm, int id) {
		// Compares the first column as a Number; throws an AssertionError when no row has that id.
		for (int r = 0; r < tm.getRowCount(); r++) {
			if (((Number) tm.getValueAt(r, 0)).intValue() == id) {
				return r;
			}
		}
		throw new AssertionError("no row " + id);
	}

	/** The page of that key from the product's ResourceView, shown in a frame, with the agent set, loaded. */
	private DataPanel open(String key) throws Exception {
		DataPanel dp = onEdt(() -> inFrame((DataPanel) view(product, key)));
		// Waits at most 10 s for the load through run.
		run(dp, Operation.LOAD);
		return dp;
	}

	private static MtTableModel model(DataPanel dp) throws Exception {
		return onEdt(() -> (MtTableModel) find(dp, JTableExt.class).getModel());
	}

	/** Runs an operation of the page and waits for its end. */
	private static void run(DataPanel dp, Operation op) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// doOperation is started on the event dispatch thread; its callback counts the latch down
		// when the operation ends, and the test thread waits up to 10 s.
		EventQueue.invokeAndWait(() -> dp.doOperation(op, SNMPContainer.Mode.ASYNCHRON, () -> done.countDown()));
		assertTrue(op + " done", done.await(10, TimeUnit.SECONDS));
		// A further round trip to the event dispatch thread, so that work queued by the end of the
		// operation has run before the test reads the page.
		onEdt(() -> null);
	}

	/** The message of a dialog showing, closed; null if none shows. */
	private static Object shownDialog() throws Exception {
		// The 100 ms pause gives a dialog time to appear; only the first showing dialog is closed.
		Thread.sleep(100);
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) {
				return closeMessage((JDialog) w);
			}
		}
		return null;
	}

	/** Waits for the message the page shows, closes it and returns it. */
	private static Object awaitDialog() throws Exception {
		// Up to 100 calls to shownDialog, each pausing at least 100 ms: about 10 s in all.
		for (int i = 0; i < 100; i++) {
			Object message = shownDialog();
			if (message != null) {
				return message;
			}
		}
		throw new AssertionError("no dialog shown");
	}

	/** Closes the message the page shows and returns it. */
	private static Object closeMessage(JDialog dialog) throws Exception {
		JOptionPane pane = (JOptionPane) SwingUtilities3.getComponentOfClass(JOptionPane.class, dialog.getRootPane());
		// A message that is a component is turned into the texts it shows, so it can be compared
		// with a string.
		Object message = onEdt(() -> pane.getMessage() instanceof Component ? text((Component) pane.getMessage()) : pane.getMessage());
		// With no custom options, OK closes the box; otherwise the second option is chosen.
		EventQueue.invokeAndWait(() -> pane.setValue(pane.getOptions() == null ? JOptionPane.OK_OPTION : pane.getOptions()[1]));
		// Polls up to 100 × 50 ms for the dialog to close, then asserts it has.
		for (int i = 0; i < 100 && onEdt(() -> dialog.isShowing()); i++) {
			Thread.sleep(50);
		}
		assertFalse(onEdt(() -> dialog.isShowing()));
		return message;
	}

	/** The texts a message component shows. */
	private static String text(Component c) {
		StringBuilder b = new StringBuilder();
		// A text component or label contributes its text, and a JTable each cell followed by a
		// space; because these are containers too, their children are then searched as well.
		if (c instanceof javax.swing.text.JTextComponent) {
			b.append(((javax.swing.text.JTextComponent) c).getText());
		} else if (c instanceof javax.swing.JLabel) {
			b.append(((javax.swing.JLabel) c).getText());
		} else if (c instanceof javax.swing.JTable) {
			javax.swing.JTable t = (javax.swing.JTable) c;
			for (int r = 0; r < t.getRowCount(); r++) {
				for (int col = 0; col < t.getColumnCount(); col++) {
					b.append(t.getValueAt(r, col)).append(' ');
				}
			}
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				b.append(text(child));
			}
		}
		return b.toString();
	}
}
