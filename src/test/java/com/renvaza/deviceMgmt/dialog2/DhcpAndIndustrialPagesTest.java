/*
 * Opens DHCP and industrial protocol pages of several products through PageFixture, runs their
 * operations against the connected device and reads back with device.getValue what the device
 * holds. Each test connects one product and opens pages with open. It drives them either with run,
 * which waits for doOperation's completion callback, or by clicking buttons queued with
 * invokeLater. Then idle, closeMessage and choose wait for the page to finish, close its message
 * dialog or answer its file chooser. These polling helpers allow about ten seconds, 200 polls of
 * 50 ms each, for asynchronous work.
 */
package com.renvaza.deviceMgmt.dialog2;

import static com.renvaza.TestUtilities.find;
import static com.renvaza.TestUtilities.onEdt;
import static com.renvaza.deviceMgmt.dialog2.PageTests.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.SwingUtilities3;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.JTableExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.products.WebIf.ProductDefaults;
import com.renvaza.network.http.URLBuilder;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.profinet.Generator;

/**
 * The DHCP relay and server pages and the industrial protocol pages (EtherNet/IP, PROFINET IO, IEC 61850) from the
 * products' ResourceViews against the device stand-in: every product loads the pages it offers; a pool with an address
 * range is created and deleted, one whose end lies before its start is refused; a relay server is created until there
 * is no room for one more; the pages' switches are written; the downloads write the EDS file with its icon, the GSDML
 * file of a fixed order number with its bitmap (the current device's: ProfinetPageStartTest) and the device's ICD file.
 */
public class DhcpAndIndustrialPagesTest extends PageFixture {

	/**
	 * Page keys asked of every product's view; a key whose view isn't a DataPanel counts as not
	 * offered by that product.
	 */
	private static final String[] PAGES = { "dhcpRelayAgentConfig", "dhcpRelayAgentServer", "dhcpServerGlobal",
			"dhcpServerPool", "dhcpServerPool.withOutVlan", "dhcpLeaseTable", "ethernetIPProtocol", "profinetIO", "IEC61850" };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Starts the stand-in of the product and the agent as the start sets it up (SNMPv3: the downloads name its user). */
	private void connect(String product) throws Exception {
		// With HTTP port 0 the device's HTTP port is only known at run time, so the ICD test reads
		// it back through getHttpService.
		connect(product, true, "-httpPort", "0");
		new ProductDefaults().setupAgent(agent, ProductDefaults.Type.get(product));
		// the program reads the device before it shows a page: the agent knows the device's engine
		MibTableUtilities.getScalarVariable(agent, "sysName");
	}

	@Override
	protected String leftOpen() {
		return "a dialog is left open";
	}

	@Test(timeout = 120000)
	public void everyProductLoadsTheDhcpAndIndustrialPagesItOffers() throws Exception {
		String[] products = { "miceL2P", "m1000geL2P", "m4002xgL2P", "m100L2P", "m100geL3P", "miceL2E" };
		// Expected number of offered pages, index for index with products.
		int[] offered = { 7, 8, 7, 7, 7, 4 };
		for (int i = 0; i < products.length; i++) {
			String product = products[i];
			connect(product);
			Map<String, DataPanel> pages = new HashMap<String, DataPanel>();
			for (String key : PAGES) {
				if (onEdt(() -> view(product, key)) instanceof DataPanel) {
					pages.put(key, open(product, key));
				}
			}
			assertEquals(product + ": " + pages.keySet(), offered[i], pages.size());
			// Expected rows on the relay config page: 9 for the third product, 16 for the fourth,
			// 8 for all others.
			int ports = product.equals("m4002xgL2P") ? 9 : product.equals("m100L2P") ? 16 : 8;
			DataPanel config = pages.get("dhcpRelayAgentConfig");
			assertEquals(product, ports, model(config).getRowCount());
			// the relay is on: the stand-in has an active server with an address
			assertEquals(product, Dialog2Utilities.getString("dialog.dhcpRelayAgent_config.frame.state.enabled"),
					onEdt(() -> ((JLabel) named(config, "dhcpStatusActionLabel")).getText()));
			assertEquals(product, "192.0.2.10", address(model(pages.get("dhcpRelayAgentServer")).getValueAt(0, 1)));
			// The last product offers only four of the pages, so its pool and lease values aren't
			// checked.
			if (!product.equals("miceL2E")) {
				// A product offers one of the two pool page variants, and whichever it has is
				// checked.
				DataPanel pool = pages.containsKey("dhcpServerPool") ? pages.get("dhcpServerPool") : pages.get("dhcpServerPool.withOutVlan");
				assertEquals(product, "192.0.2.100", address(model(pool).getValueAt(0, 2)));
				assertEquals(product, "192.0.2.100", address(model(pages.get("dhcpLeaseTable")).getValueAt(0, 1)));
			}
			// Stopped before the next product connects, so each product starts with a fresh device
			// and agent.
			stop();
		}
	}

	@Test(timeout = 60000)
	public void aPoolWithARangeIsCreatedAndDeletedOneEndingBeforeItsStartRefused() throws Exception {
		connect("miceL2P");
		DataPanel dp = open("miceL2P", "dhcpServerPool");
		MtTableModel tm = model(dp);
		assertEquals(1, tm.getRowCount());
		// CREATE adds a second row, held as row status 2 (notInService) until the write makes it
		// active.
		run(dp, Operation.CREATE);
		assertEquals(2, tm.getRowCount());
		assertEquals("2", held("hmDHCPServerPoolRowStatus", "2"));
		onEdt(() -> {
			// Columns 2 and 3 hold the pool's start and end address; column 1 set to 1 leads to
			// row status 1 on the device after the write.
			tm.setValueAt(InetAddress.getByName("192.0.2.160"), 1, 2);
			tm.setValueAt(InetAddress.getByName("192.0.2.170"), 1, 3);
			tm.setValueAt(Integer.valueOf(1), 1, 1);
			return null;
		});
		run(dp, Operation.WRITE);
		assertEquals("192.0.2.160", held("hmDHCPServerPoolStartIpAddress", "2"));
		assertEquals("192.0.2.170", held("hmDHCPServerPoolEndIpAddress", "2"));
		assertEquals("1", held("hmDHCPServerPoolRowStatus", "2"));

		onEdt(() -> {
			tm.setValueAt(InetAddress.getByName("192.0.2.155"), 1, 3);
			return null;
		});
		// Queued with invokeLater because the refused write shows a message that would block an
		// invokeAndWait until closeMessage closes it.
		EventQueue.invokeLater(() -> dp.write());
		// The expected text is the wrong-value message filled with the refused value and the
		// object's name, and the held end address must stay 192.0.2.170.
		assertEquals(MessageFormat.format(ResourceBundle.getBundle("com.renvaza.deviceMgmt.dialog2.ExtMibVar")
				.getString("mibVar.hmMgmtSESWrongValueReturn"), "192.0.2.155", "hmDHCPServerPoolEndIpAddress"), closeMessage());
		idle(dp);
		assertEquals("192.0.2.170", held("hmDHCPServerPoolEndIpAddress", "2"));

		// Reloaded so the table matches the device again before row 2 is selected and removed.
		run(dp, Operation.LOAD);
		onEdt(() -> {
			table(dp).setRowSelectionInterval(1, 1);
			return null;
		});
		run(dp, Operation.REMOVE);
		// Removing the row deletes the instance, so the device returns no value for it.
		assertEquals(null, device.getValue("hmDHCPServerPoolRowStatus", "2"));
		assertEquals(1, tm.getRowCount());
	}

	@Test(timeout = 60000)
	public void aRelayServerIsCreatedUntilThereIsNoRoomAndThePagesSwitchesAreWritten() throws Exception {
		connect("m1000geL2P");
		DataPanel servers = open("m1000geL2P", "dhcpRelayAgentServer");
		MtTableModel tm = model(servers);
		AbstractButton create = onEdt(() -> button(servers, Dialog2Utilities.getString("global.button.createEntry.text")));
		// Queued with invokeLater since create may show a blocking message; the loop then waits up
		// to 10 s for the new row to appear.
		EventQueue.invokeLater(create::doClick);
		for (int i = 0; i < 200 && onEdt(() -> tm.getRowCount()) < 2; i++) {
			Thread.sleep(50);
		}
		idle(servers);
		assertEquals("2", held("hmRelayServerRowStatus", "2"));
		onEdt(() -> {
			tm.setValueAt(InetAddress.getByName("192.0.2.11"), 1, 1);
			tm.setValueAt(Integer.valueOf(1), 1, 3);
			return null;
		});
		run(servers, Operation.WRITE);
		assertEquals("192.0.2.11", held("hmRelayServerAddr", "2"));
		assertEquals("1", held("hmRelayServerRowStatus", "2"));
		// the device takes four servers: with rows 3 and 4 there is no room for one more
		for (int row = 3; row <= 4; row++) {
			MibTableUtilities.setInstanceVariable(agent, "hmRelayServerRowStatus", new Oid(row), SNMPv2_TC.RowStatus.CREATE_AND_WAIT);
		}
		EventQueue.invokeLater(create::doClick);
		// With rows 1 to 4 present, the click shows the limit message and the device gets no row
		// 5.
		assertEquals(Dialog2Utilities.getString("dialog.dhcpRelayAgentServer.errorMessage.maxServersReached"), closeMessage());
		idle(servers);
		assertEquals(null, device.getValue("hmRelayServerRowStatus", "5"));

		// Each pair is a page and the object behind its first editor: the editor must read 1, is
		// set to 2, and after the write instance 0 must hold 2.
		for (String[] setting : new String[][] { { "dhcpRelayAgentConfig", "hmRelayOption82Status" },
				{ "dhcpServerGlobal", "hmDHCPServerMode" }, { "ethernetIPProtocol", "hmEtherNetIPAdminStatus" },
				{ "profinetIO", "hmPNIOAdminStatus" }, { "IEC61850", "hmIEC61850MMSServerAdminStatus" } }) {
			DataPanel dp = open("m1000geL2P", setting[0]);
			RecordContainer rc = dp.getModel(RecordContainer.class);
			assertEquals(setting[1], 1, ((Number) onEdt(() -> rc.getEditor(0).getValue())).intValue());
			onEdt(() -> {
				rc.getEditor(0).setValue(Integer.valueOf(2));
				return null;
			});
			run(dp, Operation.WRITE);
			assertEquals(setting[1], "2", held(setting[1], "0"));
		}
	}

	@Test(timeout = 60000)
	public void theDownloadsWriteTheEdsFileAndTheGsdmlFileOfAFixedOrderNumber() throws Exception {
		connect("m4002xgL2P");
		DataPanel eip = open("m4002xgL2P", "ethernetIPProtocol");
		File dir = tmp.newFolder();
		choose(eip, "generateEthernetIP", dir);
		idle(eip);
		String text = new String(Files.readAllBytes(new File(dir, "MACH4002-24G+3X-L2P.eds").toPath()), StandardCharsets.ISO_8859_1);
		// (?s) lets .* span the lines of the EDS file, so the key may appear anywhere in it.
		assertTrue(text, text.matches("(?s).*ProdCode\\s*=\\s*60;.*"));
		assertTrue(text, text.matches("(?s).*MajRev\\s*=\\s*1;.*"));
		assertTrue(text, text.contains("\"MACH4002-24G-3X\""));
		assertTrue(text, text.contains("\"MACH4002-24G+3X-L2P\""));
		assertTrue(new File(dir, "mach4000.ico").length() > 0);

		DataPanel pnio = open("m4002xgL2P", "profinetIO");
		File fixed = tmp.newFolder();
		String orderNo = onEdt(() -> {
			JComboBox<?> box = (JComboBox<?>) named(pnio, "orderNumberComboBox");
			box.setSelectedIndex(2); // the first order number of the OCTOPUS family
			return box.getSelectedItem().toString();
		});
		choose(pnio, "generateButton", fixed);
		idle(pnio);
		// The expected name joins the selected order number, with spaces turned into underscores,
		// and the generator's build date.
		String gsdml = "GSDML-V2.3-Renvaza-" + orderNo.replace(' ', '_') + "-V90-" + new Generator().getBuildDate() + ".xml";
		String[] files = fixed.list();
		// Sorted so that the assertions below can expect the bitmap first and the XML file second,
		// and exactly those two files.
		Arrays.sort(files);
		assertEquals(2, files.length);
		assertEquals(Arrays.toString(files), gsdml, files[1]);
		assertTrue(files[0], files[0].startsWith("GSDML-") && files[0].endsWith(".bmp") && new File(fixed, files[0]).length() > 0);
	}

	@Test(timeout = 60000)
	public void theIec61850PageSavesTheDevicesIcdFileOrSaysItCannot() throws Exception {
		connect("m1000geL2P");
		DataPanel dp = open("m1000geL2P", "IEC61850");
		File file = new File(tmp.newFolder(), "bridge_ied.icd");
		// The socket is opened and closed at once, so URLBuilder points at a free port where
		// nothing listens; the download then fails with the error message and no file is written.
		try (ServerSocket closed = new ServerSocket(0)) {
			URLBuilder.setPort(closed.getLocalPort());
		}
		choose(dp, "dialog.IEC61850.download.button", file);
		assertEquals(Dialog2Utilities.getString("dialog.configuration.downloadError.text"), closeMessage());
		assertFalse(file.exists());

		// Pointing URLBuilder back at the device's HTTP port lets the second download succeed.
		URLBuilder.setPort(device.getHttpService().getHttpPort());
		choose(dp, "dialog.IEC61850.download.button", file);
		// Waits up to 10 s until the file has content and no dialog is showing.
		for (int i = 0; i < 200 && (file.length() == 0 || dialogShown()); i++) {
			Thread.sleep(50);
		}
		String icd = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(icd, icd.contains("<IED name=\"" + device.getValue("sysName", "0") + "\""));
	}

	/** Runs the operation as the page's button does and waits for its success. */
	private static void run(DataPanel dp, Operation op) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		EventQueue.invokeAndWait(() -> dp.doOperation(op, SNMPContainer.Mode.ASYNCHRON, done::countDown));
		assertTrue(op + " done", done.await(20, TimeUnit.SECONDS));
		// The empty dispatch-thread call lets tasks queued as the operation ended, such as
		// re-enabling buttons, run before the test goes on.
		onEdt(() -> null);
	}

	/** Waits until the page's work has ended: its buttons are enabled again. */
	private static void idle(DataPanel dp) throws Exception {
		// The load button's enabled flag marks the page as idle; it is looked up once, then polled
		// every 50 ms for up to 10 s.
		Component load = onEdt(() -> named(dp, "button.load.text"));
		for (int i = 0; i < 200 && !onEdt(() -> load.isEnabled()); i++) {
			Thread.sleep(50);
		}
		assertTrue("the page's work has ended", onEdt(() -> load.isEnabled()));
	}

	private String held(String name, String instance) {
		// A missing instance comes back as the text null, which the tests compare against.
		return String.valueOf(device.getValue(name, instance));
	}

	private static String address(Object value) {
		// Address cells may hold an InetAddress or some other value; both become text compared
		// with the expected dotted address.
		return value instanceof InetAddress ? ((InetAddress) value).getHostAddress() : String.valueOf(value);
	}

	private static JTableExt table(DataPanel dp) {
		return (JTableExt) SwingUtilities3.getComponentOfClass(JTableExt.class, dp);
	}

	private static MtTableModel model(DataPanel dp) throws Exception {
		return onEdt(() -> (MtTableModel) table(dp).getModel());
	}

	/** Clicks the page's button and picks the file or directory in the file chooser it shows. */
	private static void choose(DataPanel dp, String button, File choice) throws Exception {
		AbstractButton b = onEdt(() -> (AbstractButton) named(dp, button));
		// The chooser the click opens blocks its event, so the click is queued and the loop polls
		// up to 10 s for a showing chooser.
		EventQueue.invokeLater(b::doClick);
		JFileChooser chooser = null;
		for (int i = 0; i < 200 && chooser == null; i++) {
			Thread.sleep(50);
			chooser = onEdt(() -> (JFileChooser) shown(JFileChooser.class));
		}
		JFileChooser fc = chooser;
		EventQueue.invokeAndWait(() -> {
			// Selecting and approving on the dispatch thread closes the chooser as if the user had
			// picked the file.
			fc.setSelectedFile(choice);
			fc.approveSelection();
		});
		onEdt(() -> null);
	}

	/** Closes the message the page shows and returns it. */
	private static Object closeMessage() throws Exception {
		JOptionPane pane = null;
		for (int i = 0; i < 200 && pane == null; i++) {
			Thread.sleep(50);
			pane = onEdt(() -> (JOptionPane) shown(JOptionPane.class));
		}
		JOptionPane p = pane;
		Object message = onEdt(() -> p.getMessage());
		// Setting OK as the pane's value closes its dialog; the empty call after it waits for that
		// to be processed.
		EventQueue.invokeAndWait(() -> p.setValue(JOptionPane.OK_OPTION));
		onEdt(() -> null);
		return message;
	}

	/** The component of that class in a dialog shown, or null. */
	private static Component shown(Class<?> type) {
		// Only showing JDialogs are searched, so components of the page's own frame are never
		// matched.
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) {
				Component c = SwingUtilities3.getComponentOfClass(type, ((JDialog) w).getRootPane());
				if (c != null) {
					return c;
				}
			}
		}
		return null;
	}

	private static boolean dialogShown() throws Exception {
		return onEdt(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing()));
	}

	private static AbstractButton button(Component c, String text) {
		return find(c, AbstractButton.class, x -> text.equals(x.getText()));
	}

	private static Component named(Component c, String name) {
		return find(c, Component.class, x -> name.equals(x.getName()));
	}
}
