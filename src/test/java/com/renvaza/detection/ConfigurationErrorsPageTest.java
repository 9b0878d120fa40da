/*
 * Starts one miceL2P Device whose values file is the stock miceL2P.values followed by three lines,
 * and for each of five products shows that product's configurationErrors page and loads it from
 * the device over SNMP. For each product a fresh Mib gets that product's mib.xml, the page is
 * built by reflection from the product's ResourceView, shown in a frame and loaded asynchronously.
 * A CountDownLatch tells the test thread when the load callback has run. The table must then hold
 * exactly the two findings, and the summary must count 0 errors, 1 warning and 1 information. The
 * global Mib is restored and the device stopped in finally.
 */
package com.renvaza.detection;

import static com.renvaza.TestUtilities.freePort;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.renvaza.common.utils.DataLoader;
import com.renvaza.common.utils.SwingUtilities3;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.products.WebIf.ViewResource;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.utils.RenvazaDefaults;

import stubs.device.Device;

/**
 * The configurationErrors page of each product that offers it shows the findings of DetectionCLI (its test has the
 * same broken values) with their levels and icons.
 */
public class ConfigurationErrorsPageTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void showsTheFindingsWithTheirLevels() throws Exception {
		// The page is shown in a real frame, so a headless JVM skips the test.
		assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
		CompanyDefaults.initCompanyDefaults(new RenvazaDefaults());
		File values = tmp.newFile("miceL2P.values");
		String text = new String(Files.readAllBytes(Paths.get("stubs/device/miceL2P.values")), StandardCharsets.UTF_8);
		Files.write(values.toPath(), (text + "sysLocation =\nhmNetSNTPClientStatus = enable\nhmNetSNTPServer = 0.0.0.0\n")
				.getBytes(StandardCharsets.UTF_8));
		int port = freePort();
		Device device = Device.start("-product", "miceL2P", "-port", Integer.toString(port), "-values", values.getPath());
		// The test replaces the global Mib for each product, so the one found here is put back at
		// the end.
		Mib mibBefore = Mib.getMib();
		try {
			for (String product : new String[] { "miceL2P", "m1000geL2P", "m4002xgL2P", "m100L2P", "m100geL3P" }) {
				// A new Mib for each product keeps one product's definitions from mixing with the
				// next one's.
				Mib.setMib(new Mib());
				Properties p = new Properties();
				p.put(MIBLoader.IGNORE_MULTIPLE_DEFINITIONS, "true");
				try (InputStream in = getClass().getResourceAsStream("/com/renvaza/products/apps/" + product + "/mib.xml")) {
					MIBLoader.loadXML(Mib.getMib(), in, p);
				}
				AgentModel agent = new AgentModel(InetAddress.getByName(Device.HOST));
				agent.setSnmpPortNo(port);
				agent.setCommunity(Device.PASSWORD);
				JFrame frame = new JFrame();
				// A one-element array lets the lambda on the EDT hand the page back, since a
				// captured local cannot be assigned there.
				DataPanel[] page = new DataPanel[1];
				CountDownLatch done = new CountDownLatch(1);
				EventQueue.invokeAndWait(() -> {
					try {
						// The class name is built from the product, e.g.
						// com.renvaza.products.apps.miceL2P.ResourceView.
						page[0] = (DataPanel) ((ViewResource) Class.forName("com.renvaza.products.apps." + product + ".ResourceView")
								.getDeclaredConstructor().newInstance()).getView("configurationErrors");
					} catch (ReflectiveOperationException e) {
						throw new RuntimeException(e);
					}
					frame.add(page[0]);
					frame.pack();
					frame.setVisible(true);
					page[0].setAgent(agent);
					// ASYNCHRON keeps the EDT free while the values are read; the callback counts
					// the latch down and the test thread waits on it up to 60 seconds.
					page[0].doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON, done::countDown);
				});
				assertTrue(product, done.await(60, TimeUnit.SECONDS));
				// The table is read on the EDT; a failed assertion here reaches the test as the
				// exception invokeAndWait throws.
				EventQueue.invokeAndWait(() -> {
					JTable table = (JTable) SwingUtilities3.getComponentOfClass(JTable.class, page[0]);
					assertEquals(product, 2, table.getRowCount());
					for (int row = 0; row < 2; row++) {
						// Column 0 holds the rule id, 1 the icon and 2 the text; the row order is
						// not fixed, so each row may be either finding.
						String id = (String) table.getModel().getValueAt(row, 0);
						boolean sntp = id.equals("sntpNoServer");
						assertTrue(id, sntp || id.equals("locationNotSet"));
						assertTrue(table.getModel().getValueAt(row, 1) instanceof ImageIcon);
						assertEquals(sntp ? "SNTP client without server" : "Device location not set", table.getModel().getValueAt(row, 2));
					}
					assertEquals("0 1 1", field(page[0], 0) + " " + field(page[0], 1) + " " + field(page[0], 2));
					// assertSame, so the page must show the very image instance DataLoader hands
					// out for that path.
					assertSame(DataLoader.getImage("/data/image/warning.png"), icon(page[0], 1));
					frame.dispose();
				});
				// Destroyed before the next product builds its own agent on the same port.
				agent.destroy();
			}
		} finally {
			device.stop();
			Mib.setMib(mibBefore);
		}
	}

	/** the n-th count field of the summary: errors, warnings, informations */
	private static String field(Container page, int n) {
		// Counts the JTextFields in tree order: index 0 is errors, 1 warnings, 2 informations.
		return ((JTextField) components(page, JTextField.class)[n]).getText();
	}

	/** the icon beside the n-th count field */
	private static Object icon(Container page, int n) {
		Component[] labels = components(components(page, JTextField.class)[n].getParent(), JLabel.class);
		// Takes the label at 2n+1 of the field's container, e.g. index 3 for the warnings, so each
		// count is expected to have two labels with the icon second.
		return ((JLabel) labels[2 * n + 1]).getIcon();
	}

	/**
	 * Collects matches in tree order, and a component that matches is not searched further down.
	 */
	private static Component[] components(Container c, Class<?> type) {
		return java.util.Arrays.stream(c.getComponents()).flatMap(child -> type.isInstance(child)
				? java.util.stream.Stream.of(child)
				: child instanceof Container ? java.util.Arrays.stream(components((Container) child, type))
						: java.util.stream.Stream.empty()).toArray(Component[]::new);
	}
}
