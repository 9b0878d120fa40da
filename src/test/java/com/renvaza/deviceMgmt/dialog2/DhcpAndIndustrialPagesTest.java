package com.renvaza.deviceMgmt.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.renvaza.common.utils.SwingUtilities3;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.JTableExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.products.WebIf.ProductDefaults;
import com.renvaza.deviceMgmt.products.WebIf.ViewResource;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.http.URLBuilder;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.profinet.Generator;
import com.renvaza.utils.CompanyHelper;

import stubs.device.Device;

/**
 * The DHCP relay and server pages and the industrial protocol pages (EtherNet/IP, PROFINET IO, IEC 61850) from the
 * products' ResourceViews against the device stand-in: a pool with an address range is created, written and deleted,
 * a pool whose end lies before its start is refused with the page's message; a relay server is created and written,
 * the server and protocol switches are written; the download buttons write the EDS file and its icon, the GSDML file
 * and its bitmap (current device and a fixed order number) and the device's ICD file.
 */
public class DhcpAndIndustrialPagesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Device device;

	private AgentModel agent;

	private final List<JFrame> frames = new ArrayList<JFrame>();

	private Mib mibBefore;

	private void start(String product, String... http) throws Exception {
		assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
		mibBefore = Mib.getMib();
		Mib mib = new Mib();
		Mib.setMib(mib);
		Properties p = new Properties();
		p.put("ignoreMultipleDefinitions", "true");
		try (InputStream in = getClass().getResourceAsStream("/com/renvaza/products/apps/" + product + "/mib.xml")) {
			MIBLoader.loadXML(mib, in, p);
		}
		int port;
		try (DatagramSocket s = new DatagramSocket(0, InetAddress.getByName(Device.HOST))) {
			port = s.getLocalPort();
		}
		List<String> settings = new ArrayList<String>(Arrays.asList("-product", product, "-port", Integer.toString(port)));
		settings.addAll(Arrays.asList(http));
		device = Device.start(settings.toArray(new String[0]));
		agent = new AgentModel(InetAddress.getByName(Device.HOST));
		agent.setSnmpPortNo(port);
		if (http.length == 0) {
			agent.setCommunity(Device.PASSWORD);
		} else {
			// the downloads over HTTP name the SNMPv3 user of the agent, as the program logged in
			SnmpConfigurationEntry c = agent.getSnmpConfig();
			c.setVersion("3");
			c.setUsername(Device.USER);
			c.setAuthentication("MD5");
			c.setAuthenticationPassword(Device.PASSWORD);
			c.setPrivacy("DES");
			c.setPrivacyPassword(Device.PASSWORD);
		}
		agent.setRetries(1);
		agent.setTimeout(10);
		CompanyHelper.setupVersion(agent);
		new ProductDefaults().setupAgent(agent, ProductDefaults.Type.get(product));
		MibTableUtilities.getScalarVariable(agent, "sysName");
	}

	@After
	public void stop() throws Exception {
		EventQueue.invokeAndWait(() -> frames.forEach(JFrame::dispose));
		frames.clear();
		if (agent != null) {
			agent.destroy();
			agent = null;
		}
		if (device != null) {
			device.stop();
			device = null;
		}
		if (mibBefore != null) {
			Mib.setMib(mibBefore);
			mibBefore = null;
		}
	}

	@Test(timeout = 90000)
	public void createsAPoolWithARangeRefusesAnEndBeforeItsStartAndDeletesIt() throws Exception {
		for (String[] variant : new String[][] { { "miceL2P", "dhcpServerPool" }, { "m4002xgL2P", "dhcpServerPool.withOutVlan" } }) {
			start(variant[0]);
			DataPanel dp = open(variant[0], variant[1]);
			MtTableModel tm = model(dp);
			assertEquals(1, tm.getRowCount());
			assertEquals("192.0.2.100", address(tm.getValueAt(0, 2)));
			assertEquals(variant[0].equals("miceL2P") ? 20 : 19, tm.getColumnCount());
			run(dp, Operation.CREATE);
			assertEquals(2, tm.getRowCount());
			assertEquals("2", device.getValue("hmDHCPServerPoolRowStatus", "2").toString());
			onEdt(() -> {
				tm.setValueAt(InetAddress.getByName("192.0.2.160"), 1, 2);
				tm.setValueAt(InetAddress.getByName("192.0.2.170"), 1, 3);
				tm.setValueAt(Integer.valueOf(1), 1, 1);
				return null;
			});
			run(dp, Operation.WRITE);
			assertEquals("192.0.2.160", device.getValue("hmDHCPServerPoolStartIpAddress", "2").toString());
			assertEquals("192.0.2.170", device.getValue("hmDHCPServerPoolEndIpAddress", "2").toString());
			assertEquals("1", device.getValue("hmDHCPServerPoolRowStatus", "2").toString());

			onEdt(() -> {
				tm.setValueAt(InetAddress.getByName("192.0.2.155"), 1, 3);
				return null;
			});
			EventQueue.invokeLater(() -> dp.write());
			assertEquals(MessageFormat.format(ResourceBundle.getBundle("com.renvaza.deviceMgmt.dialog2.ExtMibVar")
					.getString("mibVar.hmMgmtSESWrongValueReturn"), "192.0.2.155", "hmDHCPServerPoolEndIpAddress"), closeMessage());
			assertEquals("192.0.2.170", device.getValue("hmDHCPServerPoolEndIpAddress", "2").toString());

			run(dp, Operation.LOAD);
			onEdt(() -> {
				table(dp).setRowSelectionInterval(1, 1);
				return null;
			});
			run(dp, Operation.REMOVE);
			assertNull(device.getValue("hmDHCPServerPoolRowStatus", "2"));
			assertEquals(1, tm.getRowCount());
			stop();
		}
	}

	@Test(timeout = 90000)
	public void everyProductShowsItsDhcpPages() throws Exception {
		for (String product : new String[] { "miceL2P", "m1000geL2P", "m4002xgL2P", "m100L2P", "m100geL3P", "miceL2E" }) {
			start(product);
			int ports = product.equals("m4002xgL2P") || product.equals("m100L2P") ? 9 : 8;
			DataPanel config = open(product, "dhcpRelayAgentConfig");
			assertEquals(product, ports, model(config).getRowCount());
			assertEquals(product, Dialog2Utilities.getString("dialog.dhcpRelayAgent_config.frame.state.enabled"),
					onEdt(() -> ((javax.swing.JLabel) named(config, "dhcpStatusActionLabel")).getText()));
			DataPanel servers = open(product, "dhcpRelayAgentServer");
			assertEquals(product, "192.0.2.10", address(model(servers).getValueAt(0, 1)));
			if (!product.equals("miceL2E")) {
				assertEquals(product, ports, model(open(product, "dhcpServerGlobal")).getRowCount());
				MtTableModel leases = model(open(product, "dhcpLeaseTable"));
				assertEquals(product, 1, leases.getRowCount());
				assertEquals(product, "192.0.2.100", address(leases.getValueAt(0, 1)));
			}
			stop();
		}
	}

	@Test(timeout = 90000)
	public void theDownloadButtonsWriteTheEdsAndGsdmlFilesWithTheirImages() throws Exception {
		start("m4002xgL2P");
		DataPanel eip = open("m4002xgL2P", "ethernetIPProtocol");
		File dir = tmp.newFolder();
		click(eip, "generateEthernetIP", dir);
		File eds = new File(dir, "MACH4002-24G+3X-L2P.eds");
		waitFor(eds);
		String text = new String(Files.readAllBytes(eds.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(text, text.matches("(?s).*ProdCode\\s*=\\s*60;.*"));
		assertTrue(text, text.matches("(?s).*MajRev\\s*=\\s*1;.*"));
		assertTrue(text, text.contains("\"MACH4002-24G-3X\""));
		assertTrue(text, text.contains("\"MACH4002-24G+3X-L2P\""));
		waitFor(new File(dir, "mach4000.ico"));

		DataPanel pnio = open("m4002xgL2P", "profinetIO");
		File current = tmp.newFolder();
		click(pnio, "generateButton", current);
		String build = new Generator().getBuildDate();
		waitFor(new File(current, "GSDML-V2.3-Renvaza-MACH4002_24G+3X-L2P-V90-" + build + ".xml"));
		waitFor(new File(current, "GSDML-0130-0921-MACH4002.bmp"));
		assertNotNull(ImageIO.read(new File(current, "GSDML-0130-0921-MACH4002.bmp")));

		File fixed = tmp.newFolder();
		String orderNo = onEdt(() -> {
			JComboBox<?> box = (JComboBox<?>) named(pnio, "orderNumberComboBox");
			box.setSelectedIndex(2); // the first order number of the OCTOPUS family
			return box.getSelectedItem().toString();
		});
		click(pnio, "generateButton", fixed);
		waitFor(new File(fixed, "GSDML-V2.3-Renvaza-" + orderNo.replace(' ', '_') + "-V90-" + build + ".xml"));
		for (int i = 0; i < 100 && fixed.list().length < 2; i++) {
			Thread.sleep(50);
		}
		assertEquals(Arrays.toString(fixed.list()), 2, fixed.list().length);
	}

	@Test(timeout = 60000)
	public void theIec61850PageSavesTheDevicesIcdFile() throws Exception {
		start("m1000geL2P", "-httpPort", "0");
		URLBuilder.setProtocol("http");
		URLBuilder.setPort(device.getHttpService().getHttpPort());
		DataPanel dp = open("m1000geL2P", "IEC61850");
		File file = new File(tmp.newFolder(), "bridge_ied.icd");
		click(dp, "dialog.IEC61850.download.button", file);
		waitFor(file);
		String icd = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(icd, icd.contains("<IED name=\"" + device.getValue("sysName", "0") + "\""));
	}

	@Test(timeout = 60000)
	public void writesARelayServerTheServerModeAndTheProtocolSettings() throws Exception {
		start("m1000geL2P");
		DataPanel servers = open("m1000geL2P", "dhcpRelayAgentServer");
		MtTableModel tm = model(servers);
		javax.swing.JButton create = onEdt(() -> {
			for (Component c : servers.getButtonArea().getMainButtons().getComponents()) {
				if (c instanceof javax.swing.JButton
						&& Dialog2Utilities.getString("global.button.createEntry.text").equals(((javax.swing.JButton) c).getText())) {
					return (javax.swing.JButton) c;
				}
			}
			return null;
		});
		EventQueue.invokeLater(create::doClick);
		for (int i = 0; i < 200 && onEdt(() -> tm.getRowCount()) < 2; i++) {
			Thread.sleep(50);
		}
		assertEquals("2", device.getValue("hmRelayServerRowStatus", "2").toString());
		run(servers, Operation.LOAD);
		onEdt(() -> {
			tm.setValueAt(InetAddress.getByName("192.0.2.11"), 1, 1);
			tm.setValueAt(Integer.valueOf(1), 1, 3);
			return null;
		});
		run(servers, Operation.WRITE);
		assertEquals("192.0.2.11", device.getValue("hmRelayServerAddr", "2").toString());
		assertEquals("1", device.getValue("hmRelayServerRowStatus", "2").toString());

		for (String[] setting : new String[][] { { "dhcpServerGlobal", "hmDHCPServerMode" },
				{ "ethernetIPProtocol", "hmEtherNetIPAdminStatus" }, { "profinetIO", "hmPNIOAdminStatus" },
				{ "IEC61850", "hmIEC61850MMSServerAdminStatus" } }) {
			DataPanel dp = open("m1000geL2P", setting[0]);
			com.renvaza.deviceMgmt.basedialog.RecordContainer rc = dp.getModel(com.renvaza.deviceMgmt.basedialog.RecordContainer.class);
			assertEquals(setting[1], 1, ((Number) onEdt(() -> rc.getEditor(0).getValue())).intValue());
			onEdt(() -> {
				rc.getEditor(0).setValue(Integer.valueOf(2));
				return null;
			});
			run(dp, Operation.WRITE);
			assertEquals(setting[1], "2", device.getValue(setting[1], "0").toString());
		}
	}

	/** Clicks the page's button and picks the file or directory in the file chooser it shows. */
	private static void click(DataPanel dp, String button, File choice) throws Exception {
		AbstractButton b = onEdt(() -> (AbstractButton) named(dp, button));
		EventQueue.invokeLater(b::doClick);
		JDialog dialog = waitForDialog();
		JFileChooser chooser = find(dialog, JFileChooser.class);
		EventQueue.invokeAndWait(() -> {
			chooser.setSelectedFile(choice);
			chooser.approveSelection();
		});
		waitUntilClosed(dialog);
	}

	private static void waitFor(File f) throws InterruptedException {
		for (int i = 0; i < 200 && !(f.exists() && f.length() > 0); i++) {
			Thread.sleep(50);
		}
		Thread.sleep(100);
		assertTrue(f + " in " + Arrays.toString(f.getParentFile().list()), f.exists() && f.length() > 0);
	}

	private static String address(Object value) {
		return value instanceof InetAddress ? ((InetAddress) value).getHostAddress() : String.valueOf(value);
	}

	/** The page of that key from the product's ResourceView, shown in a frame, with the agent, loaded. */
	private DataPanel open(String product, String key) throws Exception {
		DataPanel page = onEdt(() -> {
			DataPanel dp = (DataPanel) ((ViewResource) Class.forName("com.renvaza.products.apps." + product + ".ResourceView")
					.getDeclaredConstructor().newInstance()).getView(key);
			JFrame frame = new JFrame();
			frames.add(frame);
			frame.add(dp);
			frame.pack();
			frame.setVisible(true);
			dp.setAgent(agent);
			return dp;
		});
		run(page, Operation.LOAD);
		return page;
	}

	private static JTableExt table(DataPanel dp) {
		return find(dp, JTableExt.class);
	}

	private static MtTableModel model(DataPanel dp) throws Exception {
		return onEdt(() -> (MtTableModel) table(dp).getModel());
	}

	/** Runs an operation of the page and waits for its end. */
	private static void run(DataPanel dp, Operation op) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		EventQueue.invokeAndWait(() -> dp.doOperation(op, SNMPContainer.Mode.ASYNCHRON, () -> done.countDown()));
		assertTrue(op + " done", done.await(20, TimeUnit.SECONDS));
		onEdt(() -> null);
	}

	/** Closes the message the page shows and returns it. */
	private static Object closeMessage() throws Exception {
		JDialog dialog = waitForDialog();
		JOptionPane pane = (JOptionPane) SwingUtilities3.getComponentOfClass(JOptionPane.class, dialog.getRootPane());
		Object message = onEdt(() -> pane.getMessage());
		EventQueue.invokeAndWait(() -> pane.setValue(pane.getOptions() == null ? JOptionPane.OK_OPTION : pane.getOptions()[1]));
		waitUntilClosed(dialog);
		return message;
	}

	private static void waitUntilClosed(JDialog dialog) throws Exception {
		for (int i = 0; i < 100 && onEdt(() -> dialog.isShowing()); i++) {
			Thread.sleep(50);
		}
		assertFalse(onEdt(() -> dialog.isShowing()));
		Thread.sleep(100);
		onEdt(() -> null);
	}

	private static Component named(Component c, String name) {
		if (name.equals(c.getName())) {
			return c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				Component found = named(child, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T t = find(child, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private static <T> T onEdt(Callable<T> c) throws Exception {
		FutureTask<T> task = new FutureTask<T>(c);
		EventQueue.invokeAndWait(task);
		return task.get();
	}

	private static JDialog waitForDialog() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					return (JDialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog shown");
	}
}
