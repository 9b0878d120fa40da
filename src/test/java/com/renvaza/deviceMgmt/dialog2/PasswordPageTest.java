package com.renvaza.deviceMgmt.dialog2;

import static com.renvaza.TestUtilities.freePort;
import static com.renvaza.TestUtilities.loginV3;
import static com.renvaza.TestUtilities.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.renvaza.common.utils.SwingUtilities3;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.dialog.ModelPasswordPlatform;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.utils.WebIfEncryption;
import com.renvaza.utils.RenvazaDefaults;

import stubs.device.Device;

/**
 * The password page of the products (L2Dialogs.createPasswordDialog with ModelPasswordPlatform) against the
 * device stand-in: a new password of the login in use is written to the device, encrypted, and the program goes
 * on with it, while a new login with the old password is refused; a password the page refuses is not written and the
 * page says why.
 */
public class PasswordPageTest {

	/**
	 * Instance of hmAgentUserPassword that the ReadWrite row must leave untouched; the first test
	 * expects it to stay empty.
	 */
	private static final String USER = "117.115.101.114";

	/**
	 * Instance of hmAgentUserPassword that a ReadWrite write fills with the encrypted password.
	 */
	private static final String ADMIN = "97.100.109.105.110";

	private static Device device;

	private static JFrame frame;

	private static AgentModel agent;

	private static DataPanel dp;

	@BeforeClass
	public static void start() throws Exception {
		assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
		CompanyDefaults.initCompanyDefaults(new RenvazaDefaults());
		Properties p = new Properties();
		// The product's definitions go into the Mib already in place, with repeated definitions
		// ignored.
		p.put("ignoreMultipleDefinitions", "true");
		try (InputStream in = PasswordPageTest.class.getResourceAsStream("/com/renvaza/products/apps/miceL2P/mib.xml")) {
			MIBLoader.loadXML(Mib.getMib(), in, p);
		}
		int port = freePort();
		device = Device.start("-product", "miceL2P", "-port", Integer.toString(port), "-user", "admin");
		agent = login(port, Device.PASSWORD);
		dp = onEdt(() -> {
			// The page is built, shown and given the agent on the event dispatch thread, and dp is
			// handed back to the test thread.
			DataPanel panel = (DataPanel) L2Dialogs.createPasswordDialog("password", new ModelPasswordPlatform(), true);
			frame = new JFrame();
			frame.add(panel);
			frame.pack();
			frame.setVisible(true);
			panel.setAgent(agent);
			return panel;
		});
	}

	/** The program's SNMPv3 login "admin" (MD5 and DES, both with the password), as the start sets it up. */
	private static AgentModel login(int port, String password) throws Exception {
		AgentModel a = new AgentModel(InetAddress.getByName("127.0.0.1"));
		a.setSnmpPortNo(port);
		// Both the community and the SNMPv3 credentials take the same password, so one argument
		// gives a login for either protocol.
		a.setCommunity(password);
		a.setRetries(1);
		a.setTimeout(10);
		loginV3(a, "admin", password);
		return a;
	}

	@AfterClass
	public static void stop() throws Exception {
		if (frame != null) {
			EventQueue.invokeAndWait(() -> frame.dispose());
		}
		if (device != null) {
			device.stop();
		}
	}

	@Test
	public void writesTheNewPasswordOfTheLoginInUseAndGoesOnWithIt() throws Exception {
		type("ReadWrite", "secret12", "secret12");
		// A write with valid input shows no message box, so it can run synchronously on the event
		// dispatch thread.
		onEdt(() -> { dp.write(); return null; });
		waitForButtons();
		assertEquals(WebIfEncryption.encrypt("secret12".toCharArray()), device.getValue("hmAgentUserPassword", ADMIN).toString());
		assertEquals("", device.getValue("hmAgentUserPassword", USER).toString());
		// The page updates the agent in use as well, so its SNMPv3 privacy and authentication
		// passwords now both hold the new value.
		assertEquals("secret12", agent.getSnmpConfig().getPrivacyPassword());
		assertEquals("secret12", agent.getSnmpConfig().getAuthenticationPassword());
		// The password field is emptied once the write has succeeded.
		assertEquals("", onEdt(() -> new String(field("ReadWrite.password").getPassword())));
		// the program reads on with the new password; a new login needs it
		assertEquals(device.getValue("sysName", "0").toString(), MibTableUtilities.getScalarVariable(agent, "sysName").toString());
		assertEquals(device.getValue("sysName", "0").toString(),
				MibTableUtilities.getScalarVariable(login(device.getPort(), "secret12"), "sysName").toString());
		try {
			MibTableUtilities.getScalarVariable(login(device.getPort(), Device.PASSWORD), "sysName");
			fail("the old password is still taken");
		} catch (SnmpException e) {
			// refused
		}
	}

	@Test
	public void refusesTooShortAndUnequalPasswordsWithThePagesMessage() throws Exception {
		// Values before the refused writes, compared at the end to show that nothing reached the
		// device.
		String userBefore = device.getValue("hmAgentUserPassword", USER).toString();
		String adminBefore = device.getValue("hmAgentUserPassword", ADMIN).toString();

		type("ReadOnly", "abc", "abc");
		// "abc" is refused as too short; the expected text comes from the same resource key with
		// the login name, 5 and 32 as arguments.
		assertEquals(Dialog2Utilities.getFormattedString("dialog.password.errorMessage.TooShort", new Object[] { "user", 5, 32 }),
				writeAndCloseMessage());

		// Empties the ReadOnly pair so that the refusal seen next comes from the ReadWrite pair,
		// whose entries differ.
		type("ReadOnly", "", "");
		type("ReadWrite", "secret12", "secret21");
		assertEquals(Dialog2Utilities.getFormattedString("dialog.password.errorMessage.notEqual", new Object[] { "admin", 5, 32 }),
				writeAndCloseMessage());

		assertEquals(userBefore, device.getValue("hmAgentUserPassword", USER).toString());
		assertEquals(adminBefore, device.getValue("hmAgentUserPassword", ADMIN).toString());
	}

	private static void type(String login, String password, String confirm) throws Exception {
		onEdt(() -> {
			field(login + ".password").setText(password);
			field(login + ".confirm").setText(confirm);
			return null;
		});
	}

	/** Writes, expects the page's message box and closes it; returns its message. */
	private static Object writeAndCloseMessage() throws Exception {
		// invokeLater rather than invokeAndWait: the modal message box would otherwise block the
		// test thread until it closed.
		EventQueue.invokeLater(() -> dp.write());
		JDialog dialog = waitForDialog();
		final JOptionPane pane = (JOptionPane) SwingUtilities3.getComponentOfClass(JOptionPane.class, dialog.getRootPane());
		Object message = onEdt(() -> pane.getMessage());
		// Setting the value on the JOptionPane closes its dialog.
		EventQueue.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
		// Waits at most 100 × 50 ms for the box to disappear, then for the page to become enabled
		// again.
		for (int i = 0; i < 100 && dialog.isShowing(); i++) {
			Thread.sleep(50);
		}
		waitForButtons();
		return message;
	}

	private static JPasswordField field(String name) {
		JPasswordField f = find(dp, name);
		assertNotNull(name, f);
		return f;
	}

	/**
	 * Depth-first search through nested containers that returns the first JPasswordField with that
	 * name, or null.
	 */
	private static JPasswordField find(Container c, String name) {
		for (Component child : c.getComponents()) {
			if (child instanceof JPasswordField && name.equals(child.getName())) {
				return (JPasswordField) child;
			}
			if (child instanceof Container) {
				JPasswordField f = find((Container) child, name);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Waits until the operation has ended: the fields are enabled again. */
	private static void waitForButtons() throws Exception {
		for (int i = 0; i < 200; i++) {
			if (onEdt(() -> field("ReadWrite.password").isEnabled())) {
				// One more round trip to the event dispatch thread, so events queued when the
				// operation ended have run before the test goes on.
				onEdt(() -> null);
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the page stays disabled");
	}

	/**
	 * Returns the first showing JDialog, polling for up to 200 × 50 ms, about 10 s.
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
