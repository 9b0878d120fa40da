package com.renvaza.apps.appletStarter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvaza.common.utils.jar.PackUtilities;
import com.renvaza.network.http.HTTPSUtilities;

import java.awt.BorderLayout;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.apache.commons.compress.java.util.jar.Pack200;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.device.AppletPages;
import stubs.device.Device;

/**
 * The applet starter against the device stand-in's login page: AppletInspector finds the jars ("download jar" of
 * the report page), AppletManager runs an applet from a Pack200 jar in its own AppContext and frame, and a page
 * without an applet ends in the starter's error.
 */
public class AppletStarterTest {

	private static Device device;
	private static String base;
	private File dir;

	@BeforeClass
	public static void start() throws Exception {
		int port;
		try (DatagramSocket s = new DatagramSocket(0, InetAddress.getByName(Device.HOST))) {
			port = s.getLocalPort();
		}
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
		for (File f : dir.listFiles()) {
			f.delete();
		}
		dir.delete();
	}

	/* what the report page's "download jar" does: the main jar the login page names, unpacked */
	@Test
	public void inspectorFindsTheJarsAndTheMainJarUnpacks() throws Exception {
		AppletInspector inspector = new AppletInspector(new URL(base + "/index.html"));
		assertEquals(new URL(base + "/applet/start.jar"), inspector.getStartJar());
		assertEquals(new URL(base + "/applet/renvaza.jar.pack.gz"), inspector.getMainJar());
		assertEquals("renvaza.jar", inspector.getMainJarFileName());
		assertEquals(AppletPages.APPLET, inspector.getCode());
		assertEquals("com.renvaza.products.apps.miceL2P.miceL2P_Main", inspector.getAppletStub().getParameter("main"));

		File jar = new File(dir, inspector.getMainJarFileName());
		try (InputStream in = HTTPSUtilities.openConnection(inspector.getMainJar()).getInputStream()) {
			PackUtilities.extract(Pack200.newUnpacker(), in, jar);
		}
		try (JarFile unpacked = new JarFile(jar)) {
			String mib = "com/renvaza/products/apps/miceL2P/mib.xml";
			try (InputStream in = unpacked.getInputStream(unpacked.getJarEntry(mib));
					InputStream original = getClass().getResourceAsStream("/" + mib)) {
				assertArrayEquals(original.readAllBytes(), in.readAllBytes());
			}
			assertTrue(unpacked.getJarEntry("com/renvaza/apps/appletStarter/AppletManager.class").getSize() > 0);
		}
	}

	@Test
	public void pageWithoutAppletEndsInTheStartersError() throws Exception {
		File page = new File(dir, "login.html");
		Files.write(page.toPath(), "<html><body>Login</body></html>".getBytes(StandardCharsets.UTF_8));
		try {
			new AppletManager().createApplet(page.toURI().toURL(), dir);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof IOException);
		}
	}

	/** The applet of tinyAppletRunsInItsFrame: shows its parameter "text" and what was called last. */
	public static class Tiny extends JApplet {
		private JLabel label = new JLabel();

		public void init() {
			label.setName(getParameter("text") + " " + getDocumentBase());
			getContentPane().add(label, BorderLayout.CENTER);
			label.setText("init");
		}

		public void start() {
			label.setText("start");
		}

		public void stop() {
			label.setText("stop");
		}

		public void destroy() {
			label.setText("destroy");
		}
	}

	@Test
	public void tinyAppletRunsInItsFrame() throws Exception {
		String name = Tiny.class.getName().replace('.', '/') + ".class";
		File tinyJar = new File(dir, "tiny.jar");
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(tinyJar.toPath()));
				InputStream in = getClass().getResourceAsStream("/" + name)) {
			out.putNextEntry(new JarEntry(name));
			in.transferTo(out);
		}
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, "tiny.jar.pack.gz");
		ByteArrayOutputStream startJar = new ByteArrayOutputStream();
		new JarOutputStream(startJar, manifest).close();
		serve("/tiny/start.jar", startJar.toByteArray());
		try (JarFile jar = new JarFile(tinyJar)) {
			serve("/tiny/tiny.jar.pack.gz", AppletPages.pack(jar));
		}
		serve("/tiny.html", ("<html><body><applet code=\"" + Tiny.class.getName() + ".class\" codebase=\"/tiny\""
				+ " archive=\"start.jar\" width=\"200\" height=\"100\"><param name=\"text\" value=\"hello\"></applet>"
				+ "</body></html>").getBytes(StandardCharsets.UTF_8));

		AppletManager manager = new AppletManager();
		JApplet applet = manager.createApplet(new URL(base + "/tiny.html"), dir);
		assertEquals(Tiny.class.getName(), applet.getClass().getName());
		assertNotSame(Tiny.class, applet.getClass()); // from the unpacked jar, not from the class path
		JLabel label = (JLabel) applet.getContentPane().getComponent(0);
		assertEquals("hello " + base, label.getName());
		assertEquals("start", label.getText());

		JFrame frame = manager.createVisibleAppletFrame("Tiny", "tiny", null, 200, 100, true);
		assertTrue(frame.isShowing());
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		for (int i = 0; i < 100 && (frame.isDisplayable() || !label.getText().equals("destroy")); i++) {
			Thread.sleep(50);
		}
		assertFalse(frame.isDisplayable());
		assertEquals("destroy", label.getText());
	}

	private static void serve(String path, final byte[] body) {
		device.getHttpService().createContext(path, exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}
}
