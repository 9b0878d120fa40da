package com.renvaza.deviceMgmt.dialog2;

import static com.renvaza.TestUtilities.all;
import static com.renvaza.TestUtilities.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Test;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.SwingUtilities3;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.products.WebIf.ProductDefaults;
import com.renvaza.deviceMgmt.products.WebIf.ViewResource;
import com.renvaza.deviceMgmt.utils.HTMLPanel;
import com.renvaza.network.snmp.table.MibTableUtilities;

import stubs.device.Device;
import stubs.device.TelnetService;

/**
 * The configuration, software, reboot, CLI, system information and event log pages from the products' ResourceViews
 * against the device stand-in with its HTTP pages and its telnet command line.
 */
public class MaintenancePagesTest extends PageFixture {

	private String product;
	private final List<File> files = new ArrayList<File>();

	@Before
	public void connect() throws Exception {
		connect("miceL2P");
	}

	private void connect(String product) throws Exception {
		this.product = product;
		connect(product, true, "-httpPort", "0");
		agent.setRetries(2);
		new ProductDefaults().setupAgent(agent, ProductDefaults.Type.get(product));
		agent.addProperty("config.referenceFile", "/com/renvaza/products/apps/" + product + "/ReferenceConfig");
		// the program reads the device before it shows a page: the agent knows the device's engine
		MibTableUtilities.getScalarVariable(agent, "sysName");
	}

	@Override
	protected String leftOpen() {
		return "a dialog is left open";
	}

	@Override
	public void stop() throws Exception {
		super.stop();
		files.forEach(File::delete);
	}

	@Test(timeout = 60000)
	public void configurationIsSavedToAFileLoadedBackAndSetToFactory() throws Exception {
		DataPanel dp = open(() -> view("configuration"));
		sysName("saved name");
		File cfg = file(".cfg");
		click(dp, "dialog.configuration.frame.save.button.saveBinaryToFileSystem");
		EventQueue.invokeLater(() -> click(dp, "dialog.configuration.frame.save.button.save"));
		choose(cfg);
		for (int i = 0; i < 100 && cfg.length() == 0; i++) {
			Thread.sleep(50);
		}
		assertTrue(new String(Files.readAllBytes(cfg.toPath()), StandardCharsets.UTF_8).contains("\nsysName.0 = \"saved name\"\n"));

		sysName("changed");
		click(dp, "dialog.configuration.frame.load.button.loadScriptAndBinaryFromFileSystem");
		EventQueue.invokeLater(() -> click(dp, "dialog.configuration.frame.load.button.load"));
		choose(cfg);
		assertTrue(String.valueOf(answer(JOptionPane.OK_OPTION)).contains("is loaded and saved"));
		assertEquals("saved name", device.getValue("sysName", "0").toString());

		// a file that is no configuration of the device is refused by it and changes nothing
		File wrong = file(".cfg");
		Files.write(wrong.toPath(), "noSuchObject.0 = 1\n".getBytes(StandardCharsets.UTF_8));
		EventQueue.invokeLater(() -> click(dp, "dialog.configuration.frame.load.button.load"));
		choose(wrong);
		assertTrue(String.valueOf(answer(JOptionPane.OK_OPTION)).contains("not a configuration of this device"));
		assertEquals("saved name", device.getValue("sysName", "0").toString());

		click(dp, "dialog.configuration.frame.delete.button.currentConfigurationAndFromSwitch");
		EventQueue.invokeLater(() -> click(dp, "dialog.configuration.frame.delete.button.deleteButton"));
		assertEquals(Dialog2Utilities.getString("dialog.configuration.agentSetToFactoryQuestion.text"), answer(JOptionPane.OK_OPTION));
		for (int i = 0; i < 100 && device.getValue("sysName", "0").toString().equals("saved name"); i++) {
			Thread.sleep(50);
		}
		assertEquals(log(), "miceL2P-stand-in", device.getValue("sysName", "0").toString());
	}

	private String log() {
		StringBuilder b = new StringBuilder();
		device.getFileSystem().getEventLog().forEach(e -> b.append(e[1]).append('\n'));
		return b.append(shown()).toString();
	}

	@Test(timeout = 60000)
	public void offlineConfigurationFileThatCannotBeReadIsNotApplied() throws Exception {
		DataPanel dp = open(() -> view("configuration"));
		sysName("kept name");
		File ocf = file(".ocf");
		Files.write(ocf.toPath(), "<?xml version=\"1.0\"?>\n<config>\n".getBytes(StandardCharsets.UTF_8));
		click(dp, "dialog.configuration.frame.load.button.loadScriptAndBinaryFromFileSystem");
		EventQueue.invokeLater(() -> click(dp, "dialog.configuration.frame.load.button.load"));
		choose(ocf);
		answer(JOptionPane.CLOSED_OPTION);
		Thread.sleep(500);
		assertEquals("", onEdt(() -> shown()));
		assertEquals("kept name", device.getValue("sysName", "0").toString());
	}

	@Test(timeout = 60000)
	public void offlineConfigurationFileIsSavedAndAppliedBack() throws Exception {
		DataPanel dp = open(() -> view("configuration"));
		sysName("ocf name");
		File ocf = file(".ocf");
		click(dp, "dialog.configuration.frame.save.button.saveOcfToFileSystem");
		EventQueue.invokeLater(() -> click(dp, "dialog.configuration.frame.save.button.save"));
		choose(ocf);
		for (int i = 0; i < 200 && !(ocf.exists() && new String(Files.readAllBytes(ocf.toPath()), StandardCharsets.UTF_8).contains("ocf name")); i++) {
			Thread.sleep(50);
		}
		assertTrue(new String(Files.readAllBytes(ocf.toPath()), StandardCharsets.UTF_8).contains("ocf name"));

		sysName("changed");
		click(dp, "dialog.configuration.frame.load.button.loadScriptAndBinaryFromFileSystem");
		EventQueue.invokeLater(() -> click(dp, "dialog.configuration.frame.load.button.load"));
		choose(ocf);
		assertEquals(Dialog2Utilities.getString("dialog.configuration.message.clearConfig"), answer(JOptionPane.NO_OPTION));
		answer(JOptionPane.OK_OPTION);
		assertEquals("ocf name", device.getValue("sysName", "0").toString());
		for (int i = 0; i < 100 && !device.getValue("hmNetAction", "0").toString().equals("2"); i++) {
			Thread.sleep(50);
		}
		assertEquals("2", device.getValue("hmNetAction", "0").toString());
	}

	@Test(timeout = 60000)
	public void softwareFileIsSentToTheDeviceWhichReportsItsVersion() throws Exception {
		DataPanel dp = open(() -> view("software"));
		assertTrue(fieldTexts(dp).contains("L2P-05.1.00 2026-06-02 10:00"));
		JTextField fileName = onEdt(() -> (JTextField) all(dp, Component.class).stream().filter(c -> c instanceof JTextField && ((JTextField) c).getColumns() == 30).findFirst().get());

		// a missing file is refused by the page
		onEdt(() -> { fileName.setText(new File("no-such-image.bin").getAbsolutePath()); return null; });
		EventQueue.invokeLater(() -> updateButton(dp).doClick());
		assertEquals(Dialog2Utilities.getString("dialog.software.error.imageFileDoesNotExist"), answer(JOptionPane.OK_OPTION));

		File image = file(".bin");
		Files.write(image.toPath(), "L2P-06.1.00 2026-12-10 12:00\nimage\n".getBytes(StandardCharsets.UTF_8));
		onEdt(() -> { fileName.setText(image.getAbsolutePath()); return null; });
		EventQueue.invokeLater(() -> updateButton(dp).doClick());
		assertTrue(String.valueOf(((javax.swing.JLabel) answer(JOptionPane.OK_OPTION)).getText()).contains("L2P-06.1.00"));
		assertEquals("L2P-06.1.00 2026-12-10 12:00 RAM: L2P-06.0.00 2026-11-30 13:00 BAK: L2P-06.0.00 2026-11-30 13:00",
				device.getValue("hmSysGroupSwVersion", "1").toString());
		run(dp, Operation.LOAD);
		assertTrue(fieldTexts(dp).contains("L2P-06.1.00 2026-12-10 12:00 "));

		// restore: the backup software becomes the stored one again
		onEdt(() -> { button(dp, Dialog2Utilities.getString("dialog.software.button.restoreSoftware")).doClick(); return null; });
		for (int i = 0; i < 100 && !fieldTexts(dp).startsWith("L2P-06.0.00"); i++) {
			Thread.sleep(50);
		}
		assertEquals("L2P-06.0.00 2026-11-30 13:00 RAM: L2P-06.0.00 2026-11-30 13:00 BAK: L2P-06.1.00 2026-12-10 12:00",
				device.getValue("hmSysGroupSwVersion", "1").toString());
	}

	@Test(timeout = 60000)
	public void restartReachesTheDeviceAtOnceOrAfterTheDelay() throws Exception {
		DataPanel dp = open(() -> view("reboot"));
		String coldStart = Dialog2Utilities.getString("dialog.reboot.button.coldstart.text");

		// a delay the page cannot take is refused with its message, then the restart is cancelled
		EventQueue.invokeLater(() -> button(dp, coldStart).doClick());
		delay("1:75:00");
		answer(JOptionPane.OK_OPTION);
		Object invalid = answer(JOptionPane.OK_OPTION, String.class);
		assertTrue(String.valueOf(invalid), String.valueOf(invalid).startsWith("The delay must lie between 00:00:00 and 168:00:00"));
		answer(JOptionPane.CANCEL_OPTION, javax.swing.JPanel.class);

		EventQueue.invokeLater(() -> button(dp, coldStart).doClick());
		delay("0:10:00");
		answer(JOptionPane.OK_OPTION);
		for (int i = 0; i < 100 && device.getValue("hmSysGroupActionDelayCurrent", "1").toString().equals("0"); i++) {
			Thread.sleep(50);
		}
		run(dp, Operation.LOAD);
		assertTrue(fieldTexts(dp), fieldTexts(dp).matches("00:(10:00|09:5\\d)"));
		onEdt(() -> { button(dp, Dialog2Utilities.getString("dialog.reboot.button.interrupt.text")).doClick(); return null; });
		for (int i = 0; i < 100 && !device.getValue("hmSysGroupActionDelayCurrent", "1").toString().equals("0"); i++) {
			Thread.sleep(50);
		}
		run(dp, Operation.LOAD);
		assertEquals("-", fieldTexts(dp));

		// a cold start at once: the stand-in restarts with its saved configuration
		sysName("not saved");
		EventQueue.invokeLater(() -> button(dp, coldStart).doClick());
		answer(JOptionPane.OK_OPTION);
		for (int i = 0; i < 100 && device.getFileSystem().getRestarts() == 0; i++) {
			Thread.sleep(50);
		}
		assertEquals(1, device.getFileSystem().getRestarts());
		assertEquals("miceL2P-stand-in", device.getValue("sysName", "0").toString());
	}

	@Test(timeout = 60000)
	public void closingTheRestartQuestionRestartsNothing() throws Exception {
		DataPanel dp = open(() -> view("reboot"));
		EventQueue.invokeLater(() -> button(dp, Dialog2Utilities.getString("dialog.reboot.button.coldstart.text")).doClick());
		JDialog d = dialog(JOptionPane.class, javax.swing.JPanel.class);
		EventQueue.invokeAndWait(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
		closed(d);
		for (int i = 0; i < 40 && device.getFileSystem().getRestarts() == 0; i++) {
			Thread.sleep(50);
		}
		assertEquals(0, device.getFileSystem().getRestarts());
	}

	@Test(timeout = 60000)
	public void eventLogShowsTheDeviceEntriesAndClearEmptiesIt() throws Exception {
		DataPanel log = open(() -> view("eventLog"));
		assertTrue(html(log).contains("System started (miceL2P)"));
		onEdt(() -> { button(log, Dialog2Utilities.getString("dialog.reboot.button.deletelog.text")).doClick(); return null; });
		for (int i = 0; i < 100 && html(log).contains("System started"); i++) {
			Thread.sleep(50);
		}
		assertTrue(device.getFileSystem().getEventLog().isEmpty());
		assertTrue(html(log).contains("Event"));
		assertFalse(html(log).contains("System started"));

		// system information: the page the device serves, downloaded into a file
		DataPanel info = open(() -> view("systemInformation"));
		assertTrue(html(info).contains("miceL2P-stand-in"));
		File saved = file(".html");
		EventQueue.invokeLater(() -> button(info, "Save").doClick());
		choose(saved);
		onEdt(() -> null);
		assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("L2P-06.0.00"));
	}

	@Test(timeout = 60000)
	public void commandTypedOnTheCliPageShowsTheDeviceAnswer() throws Exception {
		try (RandomAccessFile lock = telnetPortLock()) {
			TelnetService telnet = new TelnetService(device.getFileSystem(), 23);
			try {
				JTextArea terminal = cliTerminal();
				waitFor(terminal, "(miceL2P-stand-in) >");
				type(terminal, "enable\n");
				waitFor(terminal, "(miceL2P-stand-in) #");
				type(terminal, "show running-config\n");
				waitFor(terminal, "sysName.0 = \"miceL2P-stand-in\"");
			} finally {
				telnet.stop();
			}
		}
	}

	@Test(timeout = 60000)
	public void cliPageShowsThePromptSentWithOptionRequests() throws Exception {
		// IAC DO terminal-type, IAC WILL echo
		cliShows("\u00ff\u00fd\u0018\u00ff\u00fb\u0001\r\nUser:".getBytes(StandardCharsets.ISO_8859_1), "User:");
	}

	@Test(timeout = 60000)
	public void cliPageShowsTheTextAfterAColourChange() throws Exception {
		cliShows("\r\nUser: \033[1mname\033[0m?".getBytes(StandardCharsets.US_ASCII), "User: name?");
	}

	/** The CLI page against a telnet server on port 23 that sends the bytes and then only reads: the terminal shows the text. */
	private void cliShows(byte[] bytes, String text) throws Exception {
		try (RandomAccessFile lock = telnetPortLock();
				ServerSocket server = new ServerSocket(23, 5, InetAddress.getByName(Device.HOST))) {
			Thread session = new Thread(() -> {
				try (Socket s = server.accept()) {
					s.getOutputStream().write(bytes);
					while (s.getInputStream().read() != -1) {
					}
				} catch (IOException e) {
					// the client went away
				}
			});
			session.setDaemon(true);
			session.start();
			waitFor(cliTerminal(), text);
		}
	}

	/** The CLI page in a frame; returns its terminal. */
	private JTextArea cliTerminal() throws Exception {
		DataPanel dp = onEdt(() -> inFrame((DataPanel) view("cli")));
		return onEdt(() -> (JTextArea) all(dp, Component.class).stream().filter(c -> c instanceof JTextArea).findFirst().get());
	}

	@Test(timeout = 60000)
	public void miceL2EPagesWithoutOcfUploadToggleAndDelay() throws Exception {
		stop();
		connect("miceL2E");
		DataPanel config = open(() -> view("configuration.without_ocfupload"));
		File ocf = file(".ocf");
		Files.write(ocf.toPath(), "<?xml version=\"1.0\"?>\n<config/>\n".getBytes(StandardCharsets.UTF_8));
		click(config, "dialog.configuration.frame.load.button.loadBinaryFromFileSystem");
		EventQueue.invokeLater(() -> click(config, "dialog.configuration.frame.load.button.load"));
		choose(ocf);
		assertEquals(Dialog2Utilities.getString("dialog.configuration.ocfNotAllowed"), answer(JOptionPane.OK_OPTION));

		DataPanel software = open(() -> view("software.withoutToggle"));
		assertTrue(fieldTexts(software).contains("L2P-05.1.00"));
		assertTrue(onEdt(() -> button(software, Dialog2Utilities.getString("dialog.software.button.restoreSoftware")) == null));

		DataPanel reboot = open(() -> view("reboot.withoutDelay"));
		EventQueue.invokeLater(() -> button(reboot, Dialog2Utilities.getString("dialog.reboot.button.warmstart.text")).doClick());
		answer(JOptionPane.OK_OPTION);
		for (int i = 0; i < 100 && device.getFileSystem().getRestarts() == 0; i++) {
			Thread.sleep(50);
		}
		assertEquals(1, device.getFileSystem().getRestarts());
	}

	@Test(timeout = 60000)
	public void everyProductLoadsTheMaintenancePagesItOffers() throws Exception {
		for (String other : new String[] { "m1000geL2P", "m4002xgL2P", "m100L2P", "m100geL3P" }) {
			stop();
			connect(other);
			assertTrue(other, fieldTexts(open(() -> view("software"))).contains("L2P-05.1.00"));
			open(() -> view("configuration"));
			open(() -> view("reboot"));
			assertTrue(other, html(open(() -> view("eventLog"))).contains("System started (" + other + ")"));
			assertTrue(other, html(open(() -> view("systemInformation"))).contains(other + "-stand-in"));
		}
	}

	// ---------------------------------------------------------------- helpers

	/** The page of the key from the product's ResourceView, as the program makes it. */
	private Component view(String key) throws Exception {
		return ((ViewResource) Class.forName("com.renvaza.products.apps." + product + ".ResourceView").getDeclaredConstructor()
				.newInstance()).getView(key);
	}

	private DataPanel open(Callable<Component> factory) throws Exception {
		return run(onEdt(() -> inFrame((DataPanel) factory.call())), Operation.LOAD);
	}

	private static DataPanel run(DataPanel dp, Operation operation) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		onEdt(() -> { dp.doOperation(operation, SNMPContainer.Mode.ASYNCHRON, done::countDown); return null; });
		boolean ok = done.await(20, TimeUnit.SECONDS);
		Thread.sleep(500);
		assertTrue(operation + " " + shown(), ok);
		return onEdt(() -> dp);
	}

	private void sysName(String name) throws Exception {
		MibTableUtilities.setScalarVariable(agent, "sysName", new OctetString(name));
	}

	private File file(String suffix) throws Exception {
		File f = File.createTempFile("page", suffix);
		f.delete();
		files.add(f);
		return f;
	}

	/** Selects the radio button or clicks the button with the text of the key. */
	private static void click(Container dp, String key) {
		button(dp, Dialog2Utilities.getString(key)).doClick();
	}

	private static AbstractButton button(Container c, String text) {
		for (Component b : all(c, Component.class)) {
			if (b instanceof AbstractButton && text.equals(((AbstractButton) b).getText())) {
				return (AbstractButton) b;
			}
		}
		return null;
	}

	/** The HTTP update button of the software page: the last "Update". */
	private static AbstractButton updateButton(Container c) {
		AbstractButton last = null;
		for (Component b : all(c, Component.class)) {
			if (b instanceof AbstractButton && "Update".equals(((AbstractButton) b).getText())) {
				last = (AbstractButton) b;
			}
		}
		return last;
	}

	private static String fieldTexts(Container c) throws Exception {
		return onEdt(() -> {
			StringBuilder b = new StringBuilder();
			for (Component t : all(c, Component.class)) {
				if (t instanceof JTextField && !((JTextField) t).getText().isEmpty()) {
					b.append(((JTextField) t).getText()).append('|');
				}
			}
			return b.toString().replaceAll("\\|$", "");
		});
	}

	private static String html(DataPanel dp) throws Exception {
		return onEdt(() -> ((JTextComponent) all(dp, Component.class).stream().filter(c -> c instanceof HTMLPanel).findFirst().get()).getText());
	}

	/** The messages of the dialogs shown. */
	private static String shown() {
		StringBuilder b = new StringBuilder();
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) {
				JOptionPane pane = (JOptionPane) SwingUtilities3.getComponentOfClass(JOptionPane.class, ((JDialog) w).getRootPane());
				b.append(pane == null ? w : pane.getMessage()).append('\n');
			}
		}
		return b.toString();
	}

	/** The newest dialog shown that holds a component of the class (a message, a file chooser). */
	private static JDialog dialog(Class<?> content) throws Exception {
		return dialog(content, null);
	}

	/** The newest dialog shown that holds a component of the class and, if given, a message of that type. */
	private static JDialog dialog(Class<?> content, Class<?> messageType) throws Exception {
		for (int i = 0; i < 300; i++) {
			JDialog found = null;
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					Component c = SwingUtilities3.getComponentOfClass(content, ((JDialog) w).getRootPane());
					if (c != null && (messageType == null || messageType.isInstance(((JOptionPane) c).getMessage()))) {
						found = (JDialog) w;
					}
				}
			}
			if (found != null) {
				return found;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog shown");
	}

	private static void closed(JDialog d) throws Exception {
		for (int i = 0; i < 100 && d.isShowing(); i++) {
			Thread.sleep(50);
		}
	}

	/** Answers the message or question shown; returns its message. */
	private static Object answer(int option) throws Exception {
		return answer(option, null);
	}

	/** Answers the message or question shown whose message is of the type; returns its message. */
	private static Object answer(int option, Class<?> messageType) throws Exception {
		JDialog d = dialog(JOptionPane.class, messageType);
		JOptionPane pane = (JOptionPane) SwingUtilities3.getComponentOfClass(JOptionPane.class, d.getRootPane());
		Object message = onEdt(() -> pane.getMessage());
		EventQueue.invokeAndWait(() -> pane.setValue(option));
		closed(d);
		return message;
	}

	/** Types the delay into the restart question of the reboot page. */
	private static void delay(String text) throws Exception {
		JDialog d = dialog(JOptionPane.class, javax.swing.JPanel.class);
		Thread.sleep(200);
		onEdt(() -> {
			for (Component c : all(d.getContentPane(), Component.class)) {
				if (c instanceof JTextField) {
					((JTextField) c).setText(text);
				}
			}
			return null;
		});
	}

	/** Chooses the file in the file dialog shown. */
	private static void choose(File file) throws Exception {
		JDialog d = dialog(JFileChooser.class);
		JFileChooser chooser = (JFileChooser) SwingUtilities3.getComponentOfClass(JFileChooser.class, d.getRootPane());
		EventQueue.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		closed(d);
	}

	private static void type(JTextArea terminal, String text) throws Exception {
		for (char c : text.toCharArray()) {
			EventQueue.invokeAndWait(() -> terminal.dispatchEvent(new KeyEvent(terminal, KeyEvent.KEY_PRESSED,
					System.currentTimeMillis(), 0, c == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(c), c)));
		}
	}

	private static void waitFor(JTextArea terminal, String text) throws Exception {
		for (int i = 0; i < 600 && !onEdt(() -> terminal.getText()).contains(text); i++) {
			Thread.sleep(50);
		}
		assertTrue(onEdt(() -> terminal.getText()), onEdt(() -> terminal.getText()).contains(text));
	}
}
