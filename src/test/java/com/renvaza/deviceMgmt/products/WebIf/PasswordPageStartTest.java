/*
 * Starts a miceL2P program in-process against a stub Device whose SNMPv3 user is admin, with only
 * the password page shown, then types a new password into the password and confirm fields and
 * clicks write. It polls the device's hmAgentUserPassword value until it equals the
 * WebIfEncryption form of the new password, and waits until the page has emptied the field and
 * enabled it again. Two fresh logins built by login then check that the new password reads sysName
 * and the old one raises SnmpException. tearDown exits the program on the event thread before
 * stopping the device.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import static com.renvaza.TestUtilities.find;
import static com.renvaza.TestUtilities.freePort;
import static com.renvaza.TestUtilities.loginV3;
import static com.renvaza.TestUtilities.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeFalse;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.net.InetAddress;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;

import org.junit.After;
import org.junit.Test;

import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;
import com.renvaza.network.utils.WebIfEncryption;
import com.renvaza.products.apps.miceL2P.miceL2P_Main;

import stubs.device.Device;

/**
 * The password page opened alone (-XcontentTargetName) by a product logged in over SNMPv3 as "admin": the new
 * password is held by the device stand-in, and a login with the old one is refused.
 */
public class PasswordPageStartTest {

	/**
	 * Set by the test and stopped in tearDown; stays null when the display assumption skips the
	 * test.
	 */
	private Device device;

	/**
	 * The program under test; tearDown exits it only when it was created.
	 */
	private Main main;

	@After
	public void tearDown() throws Exception {
		// invokeAndWait makes tearDown wait until exit has run on the event thread, and only then
		// is the device stopped.
		if (main != null) {
			final Main m = main;
			EventQueue.invokeAndWait(() -> m.exit(0));
		}
		if (device != null) {
			device.stop();
		}
	}

	@Test(timeout = 60000)
	public void changesThePasswordOfTheLoginInUse() throws Exception {
		// With no display the test is skipped rather than failed, and both fields stay null.
		assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
		int port = freePort();
		// The device is started before the program, so the program's first connection finds an
		// agent on the port.
		device = Device.start("-product", "miceL2P", "-port", Integer.toString(port), "-user", "admin");
		main = new miceL2P_Main();
		main.init(new String[] { "-a", Device.HOST, "-Xport", Integer.toString(port), "-user", "admin", "-c",
				Device.PASSWORD, "-XignoreIniFile", "-XrunMultiMode", "-XnoWatchdog", "-Xtimeout", "10", "-Xretries", "1",
				"-XcontentTargetName", "password" });
		JPasswordField password = null;
		// Polls for up to 200 × 50 ms = 10 s, each look running on the event thread; while init
		// has not yet built the frame the lambda yields null and the loop goes on.
		for (int i = 0; i < 200 && password == null; i++) {
			Thread.sleep(50);
			password = onEdt(() -> main.frame == null ? null : find(main.frame.getContentPane(), JPasswordField.class, x -> "ReadWrite.password".equals(x.getName())));
		}
		assertNotNull("the password page is shown", password);
		// An effectively final copy, so the lambdas below can use the field that was found.
		JPasswordField newPassword = password;
		// The three Swing calls run together on the event thread; doClick starts the write with
		// both fields filled.
		onEdt(() -> {
			newPassword.setText("secret12");
			find(main.frame.getContentPane(), JPasswordField.class, x -> "ReadWrite.confirm".equals(x.getName())).setText("secret12");
			find(main.frame.getContentPane(), AbstractButton.class, x -> "button.write.text".equals(x.getName())).doClick();
			return null;
		});
		String encrypted = WebIfEncryption.encrypt("secret12".toCharArray());
		// Up to 10 s of polling; String.valueOf turns a null value into "null", so the comparison
		// is false rather than throwing.
		for (int i = 0; i < 200 && !encrypted.equals(String.valueOf(device.getValue("hmAgentUserPassword", "97.100.109.105.110"))); i++) {
			Thread.sleep(50);
		}
		assertEquals(encrypted, device.getValue("hmAgentUserPassword", "97.100.109.105.110").toString());
		// the write has ended: the page empties the fields and gives them back
		for (int i = 0; i < 200 && !onEdt(() -> newPassword.isEnabled() && newPassword.getPassword().length == 0); i++) {
			Thread.sleep(50);
		}
		assertEquals("", onEdt(() -> new String(newPassword.getPassword())));
		// The new password works: an SNMPv3 login with it reads the same sysName the device holds.
		assertEquals(device.getValue("sysName", "0").toString(),
				MibTableUtilities.getScalarVariable(login(port, "secret12"), "sysName").toString());
		// The old password must be refused; if getScalarVariable returns normally, fail ends the
		// test.
		try {
			MibTableUtilities.getScalarVariable(login(port, Device.PASSWORD), "sysName");
			fail("the old password is still taken");
		} catch (SnmpException e) {
			// refused
		}
	}

	/**
	 * Builds an agent for Device.HOST on the test port with one retry and a timeout of 10, then
	 * logs in over SNMPv3 as admin with the given password; each call returns a new agent.
	 */
	private static SNMPAgent login(int port, String password) throws Exception {
		SNMPAgent agent = new SNMPAgent(InetAddress.getByName(Device.HOST));
		agent.setSnmpPortNo(port);
		agent.setRetries(1);
		agent.setTimeout(10);
		loginV3(agent, "admin", password);
		return agent;
	}
}
