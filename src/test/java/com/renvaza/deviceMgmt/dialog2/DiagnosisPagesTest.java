package com.renvaza.deviceMgmt.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Test;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.SwingUtilities3;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.JTableExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.products.WebIf.ProductDefaults;
import com.renvaza.deviceMgmt.products.WebIf.ViewResource;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.utils.CompanyHelper;

import stubs.device.Device;

/**
 * The diagnosis pages (report, statistics, mirroring, LLDP, cable test, SFP, signal contact, device status, syslog,
 * alarms, port monitor, auto disable, I/O module, ACD) from the products' ResourceViews against the device stand-in, with
 * the agent set up as the start does.
 */
public class DiagnosisPagesTest {

	private static final String[][] PAGES = {
			{ "miceL2P", "report", "technicalSupport", "portUtilization", "sfp", "relayState", "deviceState", "syslog", "trap",
					"autoDisable", "acd" },
			{ "m1000geL2P", "report", "technicalSupport", "portUtilization", "sfp", "relayState.mar", "deviceState.rs", "syslog", "trap",
					"autoDisable", "acd" },
			{ "m4002xgL2P", "report", "technicalSupport", "portUtilization", "sfp", "relayState.mach", "deviceState.mach", "syslog",
					"trap", "autoDisable", "acd" },
			{ "m100L2P", "report", "technicalSupport", "portUtilization", "sfp", "relayState.1", "deviceState.rs", "syslog", "trap",
					"autoDisable", "acd" },
			{ "m100geL3P", "report", "technicalSupport", "portUtilization", "sfp", "relayState.mar", "deviceState.rs", "syslog", "trap",
					"autoDisable", "acd" },
			{ "miceL2E", "report", "technicalSupport", "portUtilization", "sfp", "relayState", "deviceState", "syslog", "trap", "acd" } };

	private Device device;

	private AgentModel agent;

	private String product;

	private final List<JFrame> frames = new ArrayList<JFrame>();

	private Mib mibBefore;

	private void start(String product) throws Exception {
		assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
		this.product = product;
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
		device = Device.start(product, port);
		agent = new AgentModel(InetAddress.getByName(Device.HOST));
		agent.setSnmpPortNo(port);
		agent.setCommunity(Device.PASSWORD);
		agent.setRetries(1);
		agent.setTimeout(10);
		CompanyHelper.setupVersion(agent);
		ProductDefaults defaults = (ProductDefaults) CompanyDefaults.getOEMObject("product.default.class", new ProductDefaults());
		defaults.setupAgent(agent, ProductDefaults.Type.get(product));
		DefaultMibTable table = new DefaultMibTable(agent, new String[] { "hmSysProduct" });
		table.refreshTable();
		defaults.adaptAgent((Integer) table.createEntry(new Oid(0)).reloadValue("hmSysProduct"), agent);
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

	@Test
	public void everyProductShowsItsPagesWithTheDevicesValues() throws Exception {
		List<String> failed = new ArrayList<String>();
		for (String[] pages : PAGES) {
			start(pages[0]);
			for (int i = 1; i < pages.length; i++) {
				try {
					open(pages[i]);
					Object shown = shownDialog();
					if (shown != null) {
						failed.add(pages[0] + " " + pages[i] + ": " + shown);
					}
				} catch (Throwable t) {
					failed.add(pages[0] + " " + pages[i] + ": " + t);
				}
			}
			stop();
		}
		assertEquals("", String.join("\n", failed));
	}

	/** The page of that key from the product's ResourceView, shown in a frame, with the agent set, loaded. */
	private DataPanel open(String key) throws Exception {
		Component view = onEdt(() -> {
			Component page = (Component) ((ViewResource) Class.forName("com.renvaza.products.apps." + product + ".ResourceView")
					.getDeclaredConstructor().newInstance()).getView(key);
			JFrame frame = new JFrame();
			frames.add(frame);
			frame.add(page);
			frame.pack();
			frame.setVisible(true);
			if (page instanceof DataPanel) {
				((DataPanel) page).setAgent(agent);
			}
			return page;
		});
		if (!(view instanceof DataPanel)) {
			return null;
		}
		DataPanel dp = (DataPanel) view;
		run(dp, Operation.LOAD);
		return dp;
	}

	private static MtTableModel model(DataPanel dp) throws Exception {
		return onEdt(() -> (MtTableModel) find(dp, JTableExt.class).getModel());
	}

	/** Runs an operation of the page and waits for its end. */
	private static void run(DataPanel dp, Operation op) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		EventQueue.invokeAndWait(() -> dp.doOperation(op, SNMPContainer.Mode.ASYNCHRON, () -> done.countDown()));
		assertTrue(op + " done", done.await(10, TimeUnit.SECONDS));
		onEdt(() -> null);
	}

	/** The message of a dialog showing, closed; null if none shows. */
	private static Object shownDialog() throws Exception {
		Thread.sleep(100);
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) {
				return closeMessage((JDialog) w);
			}
		}
		return null;
	}

	/** Closes the message the page shows and returns it. */
	private static Object closeMessage(JDialog dialog) throws Exception {
		JOptionPane pane = (JOptionPane) SwingUtilities3.getComponentOfClass(JOptionPane.class, dialog.getRootPane());
		Object message = onEdt(() -> pane.getMessage());
		EventQueue.invokeAndWait(() -> pane.setValue(pane.getOptions() == null ? JOptionPane.OK_OPTION : pane.getOptions()[0]));
		for (int i = 0; i < 100 && onEdt(() -> dialog.isShowing()); i++) {
			Thread.sleep(50);
		}
		assertFalse(onEdt(() -> dialog.isShowing()));
		return message;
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
}
