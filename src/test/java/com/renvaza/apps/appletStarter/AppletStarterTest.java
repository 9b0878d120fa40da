package com.renvaza.apps.appletStarter;

import static com.renvaza.TestUtilities.find;
import static com.renvaza.TestUtilities.freePort;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvaza.common.utils.lwappstarter.AppletClassLoader;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.dialog2.SwitchDumpPanel2;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.http.URLBuilder;
import com.renvaza.utils.RenvazaDefaults;

import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.BitSet;
import java.util.jar.JarFile;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import sun.awt.AppContext;
import sun.awt.SunToolkit;

import stubs.device.AppletPages;
import stubs.device.Device;

/**
 * The applet starter against the device stand-in's login page: AppletInspector finds the jars and the report
 * page's "download jar" saves the main jar unpacked, AppletManager runs the product's applet from the Pack200 jars in its own AppContext and
 * frame (its first page shown), and a page without an applet ends in the starter's error.
 */
public class AppletStarterTest {

	private static Device device;
	private static String base;
	private File dir;

	@BeforeClass
	public static void start() throws Exception {
		// The SNMP port; HTTP uses port 0 and the chosen port is read back below.
		int port = freePort();
		EventQueue.invokeAndWait(() -> { }); // the host's own AWT context, as a Swing program has it
		device = Device.start("-product", "miceL2P", "-port", "" + port, "-httpPort", "0");
		base = "http://" + Device.HOST + ":" + device.getHttpService().getHttpPort();
	}

	@AfterClass
	public static void stop() throws Exception {
		device.stop();
	}

	@Before
	public void makeDir() throws IOException {
		dir = Files.createTempDirectory("applet").toFile();
	}

	@After
	public void deleteDir() {
		// Only files directly in dir are removed; a subdirectory would leave dir in place.
		for (File f : dir.listFiles()) {
			f.delete();
		}
		dir.delete();
	}

	/* the report page's "download jar": the main jar the device's login page names, saved unpacked */
	@Test
	public void downloadJarSavesTheUnpackedMainJarOfTheLoginPage() throws Exception {
		AppletInspector inspector = new AppletInspector(new URL(base + "/index.html"));
		assertEquals(new URL(base + "/applet/start.jar"), inspector.getStartJar());
		assertEquals(new URL(base + "/applet/renvaza.jar.pack.gz"), inspector.getMainJar());
		assertEquals(AppletPages.APPLET, inspector.getCode());
		assertEquals("com.renvaza.products.apps.miceL2P.miceL2P_Main", inspector.getAppletStub().getParameter("main"));

		CompanyDefaults.initCompanyDefaults(new RenvazaDefaults());
		DataPanel report = new DataPanel("report", new BitSet());
		report.setAgent(new AgentModel(InetAddress.getByName(Device.HOST)));
		// Kept so the static URLBuilder port is put back for later tests even if the download
		// fails.
		int port = URLBuilder.getPort();
		URLBuilder.setProtocol("http"); // as the program's start sets them for a device without HTTPS
		URLBuilder.setPort(device.getHttpService().getHttpPort());
		try {
			// Called directly on the test thread, so the download is finished before the asserts.
			new SwitchDumpPanel2(report, dir, report).doInBackground();
		} finally {
			URLBuilder.setPort(port);
		}
		try (JarFile unpacked = new JarFile(new File(dir, "renvaza.jar"))) {
			String mib = "com/renvaza/products/apps/miceL2P/mib.xml";
			try (InputStream in = unpacked.getInputStream(unpacked.getJarEntry(mib));
					InputStream original = getClass().getResourceAsStream("/" + mib)) {
				// The mib.xml in the saved jar must equal the test class path copy byte for byte.
				assertArrayEquals(original.readAllBytes(), in.readAllBytes());
			}
			assertTrue(unpacked.getJarEntry("com/renvaza/apps/appletStarter/AppletManager.class").getSize() > 0);
		}
	}

	@Test
	public void pageWithoutAppletEndsInTheStartersError() throws Exception {
		File page = new File(dir, "login.html");
		// A page with no applet in it.
		Files.write(page.toPath(), "<html><body>Login</body></html>".getBytes(StandardCharsets.UTF_8));
		try {
			new AppletManager().createApplet(page.toURI().toURL(), dir);
			fail();
		} catch (RuntimeException e) {
			// The starter reports the read failure as a RuntimeException whose cause is the
			// IOException.
			assertTrue(e.getCause() instanceof IOException);
		}
	}

	/* the product's applet from the stand-in's login page, in its frame; closing the frame ends it */
	@Test
	public void productAppletShowsItsPageTreeOverHttp() throws Exception {
		AppletManager manager = new AppletManager();
		JApplet applet = manager.createApplet(new URL(base + "/index.html"), dir);
		assertEquals(AppletPages.APPLET, applet.getClass().getName());
		assertTrue(applet.getClass().getClassLoader() instanceof AppletClassLoader);

		JFrame frame = manager.createVisibleAppletFrame("miceL2P", "miceL2P", null, 1000, 700, true);
		assertTrue(frame.isShowing());
		JTree tree = find(applet, JTree.class); // only there when the start read the device over HTTP
		assertTrue(tree.isShowing());
		assertTrue(tree.getModel().getChildCount(tree.getModel().getRoot()) > 1);
		// the first page, the system page, shown at once with the device's name
		String name = device.getValue("sysName", "0").toString();
		JTextComponent shown = null;
		// Up to 200 × 50 ms, 10 seconds, for the system page to show the name. The field is looked
		// up again each round because it may not exist yet.
		for (int i = 0; i < 200 && (shown == null || !name.equals(shown.getText())); i++) {
			Thread.sleep(50);
			shown = find(applet, JTextComponent.class, t -> t.isShowing() && "dialog.system.textField.SYSNAME".equals(t.getName()));
		}
		assertEquals(name, shown.getText());

		// The frame belongs to the applet's own AppContext, so the close event is posted to that
		// context's queue.
		AppContext context = SunToolkit.targetToAppContext(frame);
		SunToolkit.postEvent(context, new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		// Up to 100 × 50 ms, 5 seconds, for the context to be disposed and the frame released.
		for (int i = 0; i < 100 && (!context.isDisposed() || frame.isDisplayable()); i++) {
			Thread.sleep(50);
		}
		assertTrue(context.isDisposed());
		assertFalse(frame.isDisplayable());
	}
}
