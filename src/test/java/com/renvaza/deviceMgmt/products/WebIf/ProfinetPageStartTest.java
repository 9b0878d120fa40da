/*
 * Starts miceL2P in-process with only the PROFINET IO page shown, loads that page explicitly and
 * waits for the load callback, then clicks its download button. The file chooser that opens is
 * found by waitForDialog and pointed at a temporary folder, and the test polls until the GSDML
 * file and the bitmap there are both non-empty. tearDown exits the program on the event thread and
 * then stops the device.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import static com.renvaza.TestUtilities.find;
import static com.renvaza.TestUtilities.freePort;
import static com.renvaza.TestUtilities.onEdt;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.products.apps.miceL2P.miceL2P_Main;
import com.renvaza.profinet.Generator;

import stubs.device.Device;

/**
 * The PROFINET IO page opened alone (-XcontentTargetName profinetIO): its download writes the GSDML file and the
 * bitmap of the device's order number (hmPNIOOrderID of the device stand-in).
 */
public class ProfinetPageStartTest {

	/**
	 * JUnit creates this folder for each test and deletes it afterwards; the download is written
	 * into a new subfolder of it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Device device;

	private Main main;

	@After
	public void tearDown() throws Exception {
		if (main != null) {
			final Main m = main;
			EventQueue.invokeAndWait(() -> m.exit(0));
		}
		if (device != null) {
			device.stop();
		}
	}

	@Test(timeout = 60000)
	public void downloadsTheGsdmlFileOfTheDevice() throws Exception {
		assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
		int port = freePort();
		// Neither the device nor the program is given a user here; the program gets only the
		// password after -c.
		device = Device.start("-product", "miceL2P", "-port", Integer.toString(port));
		main = new miceL2P_Main();
		main.init(new String[] { "-a", Device.HOST, "-Xport", Integer.toString(port), "-c", Device.PASSWORD,
				"-XignoreIniFile", "-XrunMultiMode", "-XnoWatchdog", "-Xtimeout", "10", "-Xretries", "1",
				"-XcontentTargetName", "profinetIO" });
		DataPanel page = null;
		// Polls for up to 10 s until the frame holds a DataPanel, the page shown alone.
		for (int i = 0; i < 200 && page == null; i++) {
			Thread.sleep(50);
			page = onEdt(() -> main.frame == null ? null : find(main.frame.getContentPane(), DataPanel.class));
		}
		assertNotNull("the PROFINET IO page is shown", page);
		DataPanel dp = page;
		// The load runs asynchronously and counts down the latch from its callback; the test waits
		// up to 20 s so the page holds the device's values before the download.
		CountDownLatch loaded = new CountDownLatch(1);
		EventQueue.invokeAndWait(() -> dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON, loaded::countDown));
		assertTrue(loaded.await(20, TimeUnit.SECONDS));

		File dir = tmp.newFolder();
		AbstractButton download = onEdt(() -> find(dp, AbstractButton.class, x -> "generateButton".equals(x.getName())));
		// invokeLater rather than invokeAndWait: the click opens a modal file chooser, and a
		// blocking call would not return until the dialog closed, so the test thread looks for the
		// dialog instead.
		EventQueue.invokeLater(download::doClick);
		JDialog chooser = waitForDialog();
		EventQueue.invokeAndWait(() -> {
			JFileChooser fc = find(chooser, JFileChooser.class);
			// Selects the temporary folder and approves, which closes the chooser and starts
			// writing.
			fc.setSelectedFile(dir);
			fc.approveSelection();
		});
		// The GSDML name ends with the build date from Generator, so it matches the file the page
		// writes in the same run.
		File gsdml = new File(dir, "GSDML-V2.3-Renvaza-MS20-0800SAAEHC-V90-" + new Generator().getBuildDate() + ".xml");
		File bitmap = new File(dir, "GSDML-0130-0520-MICE_m.bmp");
		// File.length is 0 for a file that does not exist yet, so the loop waits up to 10 s for
		// both files to exist and hold data.
		for (int i = 0; i < 200 && !(gsdml.length() > 0 && bitmap.length() > 0); i++) {
			Thread.sleep(50);
		}
		// On failure the message lists the folder's contents.
		assertTrue(Arrays.toString(dir.list()), gsdml.length() > 0 && bitmap.length() > 0);
	}

	/**
	 * Returns the first showing JDialog among all windows, whichever dialog that is, polling for
	 * up to 10 s before failing with an AssertionError.
	 */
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
