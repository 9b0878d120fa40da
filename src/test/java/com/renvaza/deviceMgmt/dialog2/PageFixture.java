package com.renvaza.deviceMgmt.dialog2;

import static com.renvaza.TestUtilities.freePort;
import static com.renvaza.TestUtilities.loginV3;
import static com.renvaza.TestUtilities.onEdt;
import static com.renvaza.deviceMgmt.dialog2.PageTests.view;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.products.WebIf.ProductDefaults;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.http.URLBuilder;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.utils.CompanyHelper;
import com.renvaza.utils.RenvazaDefaults;

import stubs.device.Device;

/**
 * The fixture the page tests of this package stand on: the device stand-in of a product on a free port of 127.0.0.1,
 * the product's MIB in place of the one before, the agent to the stand-in, the product's pages shown in frames of
 * their own; after each test the frames are closed, the agent is destroyed, the stand-in stopped and the MIB before
 * set back. The company's defaults are set for the class, as the program sets them at its start.
 */
public abstract class PageFixture {

	protected Device device;

	protected AgentModel agent;

	protected Mib mibBefore;

	protected final List<JFrame> frames = new ArrayList<JFrame>();

	/**
	 * Read when the fixture is constructed, before connect() changes them, so disconnect() can set
	 * them back.
	 */
	private final String protocol = URLBuilder.getProtocol();

	private final int httpPort = URLBuilder.getPort();

	@BeforeClass
	public static void display() {
		// An assumption in @BeforeClass skips every test of the subclass when there is no display.
		assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
		System.setProperty(OptionPane.USE_ORIGINAL_PROPERTY, "false");
		// Set for the whole class; clear() does not undo it.
		CompanyDefaults.initCompanyDefaults(new RenvazaDefaults());
	}

	@AfterClass
	public static void clear() {
		System.clearProperty(OptionPane.USE_ORIGINAL_PROPERTY);
	}

	/**
	 * Closes the frames, fails when a dialog is left showing (where the class looks: {@link #leftOpen()}), destroys the
	 * agent, stops the stand-in and sets the MIB before back.
	 */
	@After
	public void stop() throws Exception {
		// Frames go first, and Window.dispose also disposes the windows they own. A dialog still
		// showing afterwards belongs to no page frame.
		EventQueue.invokeAndWait(() -> frames.forEach(JFrame::dispose));
		frames.clear();
		String leftOpen = leftOpen();
		if (leftOpen != null) {
			for (Window w : Window.getWindows()) {
				assertFalse(leftOpen, w instanceof JDialog && w.isShowing());
			}
		}
		// Runs after every test, so each test starts with no agent, no device and the MIB it had
		// before.
		disconnect();
	}

	/** The failure of a test that leaves a dialog showing once its frames are closed; null: the class does not look. */
	protected String leftOpen() {
		return null;
	}

	/** Disposes the dialogs showing and the frames; returns the dialogs. */
	protected List<Window> closeAll() throws Exception {
		List<Window> open = new ArrayList<Window>();
		// The list is filled inside invokeAndWait, so it is complete when it is returned.
		EventQueue.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					open.add(w);
					w.dispose();
				}
			}
			frames.forEach(JFrame::dispose);
		});
		frames.clear();
		return open;
	}

	/** Destroys the agent, stops the stand-in, sets the MIB and URLBuilder's HTTP settings before back. */
	protected void disconnect() throws Exception {
		// Each step checks its field and sets it to null. A second call, such as one from a test
		// and then from stop(), does nothing twice.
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
		// protocol is null when URLBuilder had none, and then it is left as it is; the port is
		// always set back.
		if (protocol != null) {
			URLBuilder.setProtocol(protocol);
		}
		URLBuilder.setPort(httpPort);
	}

	/**
	 * Starts the stand-in of the product on a free port (more: further settings of its command line, such as
	 * "-httpPort" "0") and points URLBuilder at its HTTP pages when it serves them; loads the product's MIB into a new
	 * Mib; makes the agent to the stand-in with one retry and a timeout of 10: with v3, the stand-in's SNMPv3 user (MD5
	 * and DES, both with its password), else its community.
	 */
	protected void connect(String product, boolean v3, String... more) throws Exception {
		int port = freePort();
		List<String> settings = new ArrayList<String>(Arrays.asList("-product", product, "-port", Integer.toString(port)));
		// The extra settings come after product and port on the device's command line.
		settings.addAll(Arrays.asList(more));
		device = Device.start(settings.toArray(new String[0]));
		// URLBuilder is only redirected when the device serves HTTP pages.
		if (device.getHttpService() != null) {
			URLBuilder.setProtocol("http");
			URLBuilder.setPort(device.getHttpService().getHttpPort());
		}
		mibBefore = Mib.getMib();
		// A new Mib, so this product's definitions do not mix with those loaded before; the old
		// one is kept to set back.
		Mib.setMib(new Mib());
		Properties p = new Properties();
		p.put(MIBLoader.IGNORE_MULTIPLE_DEFINITIONS, "true");
		try (InputStream in = getClass().getResourceAsStream("/com/renvaza/products/apps/" + product + "/mib.xml")) {
			MIBLoader.loadXML(Mib.getMib(), in, p);
		}
		agent = new AgentModel(InetAddress.getByName(Device.HOST));
		agent.setSnmpPortNo(port);
		if (v3) {
			loginV3(agent, Device.USER, Device.PASSWORD);
		} else {
			agent.setCommunity(Device.PASSWORD);
		}
		agent.setRetries(1);
		agent.setTimeout(10);
	}

	/**
	 * Sets the agent up as the program's start does: the company's version read from the device, the product's defaults
	 * of the company, adapted to the device's hmSysProduct.
	 */
	protected void setUpAsTheStart(String product) throws Exception {
		CompanyHelper.setupVersion(agent);
		// Whatever class the company names must extend ProductDefaults, or the cast fails.
		ProductDefaults defaults = (ProductDefaults) CompanyDefaults.getOEMObject("product.default.class", new ProductDefaults());
		defaults.setupAgent(agent, ProductDefaults.Type.get(product));
		// A one-column table read for hmSysProduct; the entry at Oid(0) is its instance 0.
		DefaultMibTable table = new DefaultMibTable(agent, new String[] { "hmSysProduct" });
		table.refreshTable();
		// The value must be an Integer, else this throws ClassCastException.
		defaults.adaptAgent((Integer) table.createEntry(new Oid(0)).reloadValue("hmSysProduct"), agent);
	}

	/** TelnetClient connects to port 23 only: one test at a time on this machine holds it, until the file is closed. */
	protected static RandomAccessFile telnetPortLock() throws IOException {
		// A fixed name in the temp directory, so every JVM on the machine locks the same file.
		RandomAccessFile lockFile = new RandomAccessFile(new File(System.getProperty("java.io.tmpdir"), "renvaza-telnet-23.lock"), "rw");
		// Blocks until no other process holds the lock; closing the returned file releases it.
		lockFile.getChannel().lock();
		return lockFile;
	}

	/** The page shown in a frame of its own, with the agent set. On the event dispatch thread. */
	protected DataPanel inFrame(DataPanel page) {
		JFrame frame = new JFrame();
		// Kept in frames so stop() or closeAll() disposes it.
		frames.add(frame);
		frame.add(page);
		frame.pack();
		frame.setVisible(true);
		page.setAgent(agent);
		return page;
	}

	/** The page of that key from the product's ResourceView, shown in a frame, with the agent, loaded. */
	protected DataPanel open(String product, String key) throws Exception {
		DataPanel page = onEdt(() -> inFrame((DataPanel) view(product, key)));
		CountDownLatch done = new CountDownLatch(1);
		// The load starts on the event dispatch thread; its callback counts the latch down when it
		// has ended.
		EventQueue.invokeAndWait(() -> page.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON, done::countDown));
		// Fails after 20 s; the message names the operation.
		assertTrue(Operation.LOAD.toString(), done.await(20, TimeUnit.SECONDS));
		// One more pass through the event queue, so events queued at the end of the load have run.
		return onEdt(() -> page);
	}
}
