/*
 * Drives the Swing offline editor of the product programs from the test thread. All component
 * access runs on the event dispatch thread through onEdt or EventQueue, while the test thread
 * polls in 100 ms steps, mostly up to 300 tries (about 30 seconds), for trees, the file chooser
 * and message dialogs. The online tests start a device with Device.start on a free port and launch
 * the program against it with -XonOfflineMode, then switch with the Online and Offline radio
 * buttons. Each switch shows a new IdaTreeBook, found by leaving out the one already known. Tests
 * leave main, device and dir set so tearDown can exit the program, dispose every window, stop the
 * device and delete the files.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import static com.renvaza.TestUtilities.all;
import static com.renvaza.TestUtilities.find;
import static com.renvaza.TestUtilities.freePort;
import static com.renvaza.TestUtilities.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;
import com.renvaza.products.apps.m100geL3P.m100geL3P_Main;
import com.renvaza.products.apps.miceL2P.miceL2P_Main;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

import stubs.device.Device;

/**
 * The offline configuration editor of miceL2P: the default configuration, a change saved with Save config as and
 * opened again with -XscriptPath, a file that is no configuration; and the Online/Offline switch against the
 * device stand-in, also after a Write online and used a second time (there m100geL3P).
 */
public class OfflineEditorTest {

	/**
	 * Program under test. It is null once stop has exited it, so stop may run mid-test and again
	 * in tearDown.
	 */
	private Main main;
	private Device device;
	/**
	 * Temporary directory of a test. tearDown deletes the files directly inside it, then the
	 * directory itself.
	 */
	private File dir;

	@After
	public void tearDown() throws Exception {
		// The program is exited first, before its windows are disposed and the device it talks to
		// is stopped.
		stop();
		EventQueue.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) w.dispose(); // nothing left open for the next test
		});
		// The offline-only test starts no device, so device stays null there.
		if (device != null) device.stop();
		if (dir != null) {
			for (File f : dir.listFiles()) f.delete();
			dir.delete();
		}
	}

	private void stop() throws Exception {
		// main is cleared before exit, so a second call returns at once.
		if (main == null) return;
		final Main m = main;
		main = null;
		// The first test passes no -XrunMultiMode, so the private multiMode field is set by
		// reflection instead.
		java.lang.reflect.Field multi = Main.class.getDeclaredField("multiMode");
		multi.setAccessible(true);
		multi.set(m, true); // no System.exit at the end
		// invokeAndWait blocks the test thread until exit has run on the event dispatch thread.
		EventQueue.invokeAndWait(() -> m.exit(0));
	}

	/**
	 * Polls the content pane of main.frame for an IdaTreeBook other than other. Passing the known
	 * tree finds the one shown after an Online or Offline switch. main.frame is null while the
	 * program is still building its window.
	 */
	private IdaTreeBook waitForBook(IdaTreeBook other) throws Exception {
		for (int i = 0; i < 300; i++) {
			IdaTreeBook b = onEdt(() -> main.frame == null ? null
					: all(main.frame.getContentPane(), IdaTreeBook.class).stream()
							.filter(t -> t != other).findFirst().orElse(null));
			if (b != null) return b;
			Thread.sleep(100);
		}
		throw new AssertionError("no page tree");
	}

	/** The text field of the system page holding the value, after showing the page. */
	private JTextComponent systemField(IdaTreeBook book, String value) throws Exception {
		return onEdt(() -> {
			book.showPage("system");
			// Takes the first text component whose text equals value exactly, or null if none
			// does. Callers either assert non-null or keep polling.
			for (JTextComponent t : all(book.getCurrentPage(), JTextComponent.class)) {
				if (t.getText().equals(value)) return t;
			}
			return null;
		});
	}

	/** Waits for the file chooser of Save config as. */
	private static JFileChooser waitForChooser() throws Exception {
		for (int i = 0; i < 300; i++) {
			JFileChooser c = onEdt(() -> {
				for (Window d : Window.getWindows()) {
					// Only a visible dialog that holds a JFileChooser counts, so hidden or
					// disposed windows are passed over.
					if (d instanceof Dialog && d.isVisible()) {
						List<JFileChooser> l = all(d, JFileChooser.class);
						if (!l.isEmpty()) return l.get(0);
					}
				}
				return null;
			});
			if (c != null) return c;
			Thread.sleep(100);
		}
		throw new AssertionError("no file chooser");
	}

	@Test
	public void editsTheDefaultConfigurationSavesItAndOpensTheFileAgain() throws Exception {
		dir = Files.createTempDirectory("ocf").toFile();
		main = new miceL2P_Main();
		// With -Xoffline and no -XscriptPath the editor opens the default configuration, as the
		// title then says.
		main.init(new String[] { "-Xoffline", "-XignoreIniFile", "-XnoWatchdog" });
		IdaTreeBook book = waitForBook(null);
		assertEquals("MICE <default configuration> - Offline Management", onEdt(() -> main.frame.getTitle()));
		JTextComponent location = systemField(book, "127.0.0.1"); // sysLocation of EmptyConfig.ocf
		assertNotNull("the system page shows the default configuration", location);
		onEdt(() -> {
			location.setText("Hall 7");
			return null;
		});

		// File > Save config as: the file chooser, then the file holds the change
		JMenuItem saveAs = onEdt(() -> main.frame.getJMenuBar().getMenu(0).getItem(1));
		// invokeLater rather than invokeAndWait: the click opens a modal chooser, and
		// invokeAndWait would not return while that chooser is open.
		EventQueue.invokeLater(saveAs::doClick);
		File file = new File(dir, "hall7.ocf");
		JFileChooser chooser = waitForChooser();
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
		// Saving finishes after approveSelection returns, so this waits up to 10 seconds for the
		// title to name the file.
		for (int i = 0; i < 100 && !onEdt(() -> main.frame.getTitle()).contains("hall7"); i++) Thread.sleep(100);
		assertEquals("MICE File: hall7.ocf - Offline Management", onEdt(() -> main.frame.getTitle()));
		String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(saved, saved.contains("<Attribute name=\"sysLocation\" value=\"Hall 7\""));
		// The first program is exited before a second one is started on the saved file.
		stop();

		// started again on that file
		main = new miceL2P_Main();
		// -XscriptPath makes the editor open the saved file instead of the default configuration.
		main.init(new String[] { "-Xoffline", "-XscriptPath", file.getPath(), "-XignoreIniFile", "-XnoWatchdog" });
		assertNotNull("the saved change", systemField(waitForBook(null), "Hall 7"));

		// a file that is no configuration is refused
		try {
			// Text that is no .ocf document must be refused with IOException.
			main.getOfflinePanel().setConfig("sysLocation = Hall 7", "not.ocf");
			fail("refused");
		} catch (IOException expected) {
		}
	}

	@Test
	public void offlineTakesTheDeviceConfigurationAndOnlineWritesTheChangeBack() throws Exception {
		dir = Files.createTempDirectory("values").toFile();
		File values = new File(dir, "miceL2P.values");
		String v = new String(Files.readAllBytes(new File("stubs/device/miceL2P.values").toPath()), StandardCharsets.UTF_8);
		Files.write(values.toPath(), v.replace("sysLocation = 127.0.0.1", "sysLocation = Rack 3").getBytes(StandardCharsets.UTF_8));
		changeOffline(online(new miceL2P_Main(), "miceL2P", values.getPath()), "Rack 3", "Hall 7");
	}

	@Test
	public void aChangeOfflineAfterAWriteOnlineReachesTheDevice() throws Exception {
		IdaTreeBook online = online(new miceL2P_Main(), "miceL2P", "stubs/device/miceL2P.values");
		JTextComponent location = null;
		// The online page can fill in after its tree appears, so this polls until a field holds
		// 127.0.0.1.
		for (int i = 0; i < 300 && (location = systemField(online, "127.0.0.1")) == null; i++) Thread.sleep(100);
		// A final copy is needed because the lambda below cannot capture the reassigned location.
		final JTextComponent field = location;
		AbstractButton write = onEdt(() -> {
			field.setText("Rack 3");
			// Only a Write button that is showing on the current page is taken.
			return find(online.getCurrentPage(), AbstractButton.class, b -> b.isShowing() && b.getText().equals("Write"));
		});
		EventQueue.invokeLater(write::doClick);
		// Waits for the device to report Rack 3 before going offline, so the offline page must
		// show the written value.
		for (int i = 0; i < 300 && !device.getValue("sysLocation", "0").toString().equals("Rack 3"); i++) Thread.sleep(100);
		changeOffline(online, "Rack 3", "Hall 7");
	}

	@Test
	public void offlineAgainShowsTheValueAnotherManagerSet() throws Exception {
		// After the first change to Hall 7, a second SNMP session alters sysLocation behind the
		// program's back.
		IdaTreeBook online = changeOffline(online(new m100geL3P_Main(), "m100geL3P", "stubs/device/m100geL3P.values"), "127.0.0.1", "Hall 7");
		SNMPAgent other = new SNMPAgent(InetAddress.getByName(Device.HOST));
		other.setSnmpPortNo(device.getPort());
		// This session uses Device.PASSWORD as a community string, with no SNMPv3 login.
		other.setCommunity(Device.PASSWORD);
		MibTableUtilities.setScalarVariable(other, "sysLocation", new OctetString("Yard"));

		click("Offline");
		// waitForBook(online) skips the online tree and waits for the new offline one, which must
		// show Yard.
		assertNotNull("the offline page shows the device's new value", systemField(waitForBook(online), "Yard"));
		click("Online");
		String report = waitForMessage();
		// Switching back with no edit finds nothing to upload, so the device keeps Yard.
		assertTrue(report, report.endsWith("No differences found to current Configuration\n"));
		assertEquals("Yard", device.getValue("sysLocation", "0").toString());
	}

	/** Starts the product's program with the Online/Offline switch against its stand-in; returns its online pages. */
	private IdaTreeBook online(Main program, String product, String values) throws Exception {
		// Every device gets a free port and the values file given by the caller.
		device = Device.start("-product", product, "-port", Integer.toString(freePort()), "-values", values);
		main = program;
		// -XrunMultiMode keeps exit from ending the JVM, and -XonOfflineMode adds the Online and
		// Offline buttons that click uses.
		main.init(new String[] { "-a", Device.HOST, "-Xport", Integer.toString(device.getPort()), "-user", Device.USER,
				"-c", Device.PASSWORD, "-XignoreIniFile", "-XrunMultiMode", "-XnoWatchdog", "-XonOfflineMode" });
		return waitForBook(null);
	}

	/** Offline shows the device's value on the system page, Online writes the change of it; returns the online pages. */
	private IdaTreeBook changeOffline(IdaTreeBook online, String value, String change) throws Exception {
		click("Offline");
		// Leaving out the online tree makes the wait end only when the offline tree has appeared.
		IdaTreeBook offline = waitForBook(online);
		JTextComponent location = systemField(offline, value);
		assertNotNull("the offline page shows the device's value", location);
		onEdt(() -> {
			location.setText(change);
			return null;
		});

		click("Online");
		String report = waitForMessage();
		// The report must start with the success line and name the sysLocation.0 change with the
		// new value.
		assertTrue(report, report.startsWith("Upload of MIB-Based Configfile ok") && report.contains("Change sysLocation.0 to <" + change + ">"));
		assertEquals(change, device.getValue("sysLocation", "0").toString());
		// Going online shows another tree again, so the result excludes the offline one just used.
		return waitForBook(offline);
	}

	/** Waits for the message that ends the upload (the progress bar shows no text), closes it, returns its text. */
	private static String waitForMessage() throws Exception {
		for (int i = 0; i < 300; i++) {
			String text = onEdt(() -> {
				for (Window w : Window.getWindows()) {
					// Text is gathered per window. A window that is not a visible dialog, or whose
					// labels have no text, yields nothing and is passed over.
					StringBuilder sb = new StringBuilder();
					if (w instanceof Dialog && w.isVisible()) {
						for (JLabel l : all(w, JLabel.class)) {
							if (l.getText() != null) sb.append(l.getText()).append('\n');
						}
					}
					if (sb.length() > 0) {
						// The first dialog with label text is disposed before returning, so the
						// next call does not find it again.
						w.dispose();
						return sb.toString();
					}
				}
				return null;
			});
			if (text != null) return text;
			Thread.sleep(100);
		}
		throw new AssertionError("no message");
	}

	private void click(String mode) throws Exception {
		// findFirst().get() throws NoSuchElementException when no radio button carries the text,
		// as happens when the program starts without -XonOfflineMode.
		AbstractButton b = onEdt(() -> all(main.frame.getContentPane(), JRadioButton.class)
				.stream().filter(r -> r.getText().equals(mode)).findFirst().get());
		// invokeLater because the switch can open a modal message dialog, which would block an
		// invokeAndWait call.
		EventQueue.invokeLater(b::doClick);
	}
}
