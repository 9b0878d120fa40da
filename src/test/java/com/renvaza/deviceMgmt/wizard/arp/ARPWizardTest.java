package com.renvaza.deviceMgmt.wizard.arp;

import static com.renvaza.TestUtilities.freePort;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assume.assumeFalse;

import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.wizard.AbstractWizard;
import com.renvaza.deviceMgmt.wizard.WizardEvent;
import com.renvaza.deviceMgmt.wizard.WizardListener;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import stubs.device.Device;

/**
 * The ARP wizard of m100geL3P against the device stand-in: an address that
 * already has an entry is refused with the wizard's message, a new static
 * entry is then held by the stand-in.
 */
public class ARPWizardTest {

	private Device device;

	@After
	public void stop() throws Exception {
		// There is no frame field here, so every window is disposed without a check; device is
		// null when the assumption skipped the test.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
		if (device != null) {
			device.stop();
		}
	}

	@Test
	public void makesAStaticEntry() throws Exception {
		// The assumption sits inside the test, so a skip leaves stop with only the window disposal
		// to do.
		assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
		Properties p = new Properties();
		p.put("ignoreMultipleDefinitions", "true");
		try (InputStream in = getClass().getResourceAsStream("/com/renvaza/products/apps/m100geL3P/mib.xml")) {
			MIBLoader.loadXML(Mib.getMib(), in, p);
		}
		int port = freePort();
		device = Device.start("m100geL3P", port);
		AgentModel agent = new AgentModel(InetAddress.getByName("127.0.0.1"));
		agent.setSnmpPortNo(port);
		agent.setCommunity(Device.PASSWORD);
		agent.setRetries(1);
		agent.setTimeout(5);

		// Set by the listener on the event thread, read on the test thread.
		AtomicBoolean finished = new AtomicBoolean();
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame("owner");
			JPanel owner = new JPanel();
			frame.add(owner);
			frame.pack();
			frame.setVisible(true);
			ARPWizard wizard = new ARPWizard(owner);
			wizard.addWizardListener(new WizardListener() {
				public void finished(WizardEvent e) {
					finished.set(true);
				}

				public void canceled(WizardEvent e) {
				}
			});
			wizard.run(owner, agent);
		});
		// The field named ipAddress showing marks the first page as up.
		waitFor(() -> field("ipAddress") != null);

		// the stand-in holds a learned entry for 192.0.2.1
		finish("192.0.2.1", "02:00:00:00:02:05");
		JDialog message = waitFor(() -> messageDialog());
		// The message is modal, so it must be disposed before the next Finish can be handled.
		SwingUtilities.invokeAndWait(message::dispose);
		assertFalse(finished.get());
		// Nothing is stored yet for the address used next, so the later assertions can only pass
		// through the second Finish.
		assertNull(device.getValue("hmAgentSwitchArpStatus", "192.0.2.5"));

		finish("192.0.2.5", "02:00:00:00:02:05");
		// Mapping false to null makes waitFor keep polling until the event has fired.
		waitFor(() -> finished.get() ? Boolean.TRUE : null);
		assertEquals("1", device.getValue("hmAgentSwitchArpStatus", "192.0.2.5").toString());
		assertEquals("02:00:00:00:02:05", device.getValue("hmAgentSwitchArpMacAddress", "192.0.2.5").toString());
	}

	/**
	 * Texts are set and waited for, but the click is only posted: a modal message opened by Finish
	 * would otherwise block the test thread that has to dismiss it.
	 */
	private void finish(String ip, String mac) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			field("ipAddress").setText(ip);
			field("macAddress").setText(mac);
		});
		SwingUtilities.invokeLater(() -> find(AbstractWizard.FINISH_BUTTON_ACTION_COMMAND).doClick());
	}

	/**
	 * The wizard's own window holds the Finish button and is skipped; the first other showing
	 * JDialog is taken as the message.
	 */
	private static JDialog messageDialog() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && find(w, null, AbstractWizard.FINISH_BUTTON_ACTION_COMMAND) == null) {
				return (JDialog) w;
			}
		}
		return null;
	}

	/**
	 * Casts whatever component carries that name, so a name on a component that is not a
	 * JTextField throws ClassCastException.
	 */
	private static JTextField field(String name) {
		return (JTextField) findAll(name, null);
	}

	private static JButton find(String command) {
		return (JButton) findAll(null, command);
	}

	/**
	 * Callers pass exactly one of name and command; the other stays null and never matches.
	 */
	private static Component findAll(String name, String command) {
		for (Window w : Window.getWindows()) {
			if (w.isShowing()) {
				Component c = find(w, name, command);
				if (c != null) {
					return c;
				}
			}
		}
		return null;
	}

	private static Component find(Container c, String name, String command) {
		for (Component child : c.getComponents()) {
			// Because && binds tighter than ||, this is two alternatives: a matching component
			// name, or a JButton with a matching action command.
			if (name != null && name.equals(child.getName())
					|| command != null && child instanceof JButton && command.equals(((JButton) child).getActionCommand())) {
				return child;
			}
			if (child instanceof Container) {
				Component f = find((Container) child, name, command);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first usable value the condition yields, so the same loop serves a Boolean
	 * condition and one that returns the dialog it found.
	 */
	private static <T> T waitFor(Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			Object[] r = new Object[1];
			// The array carries the result out of the lambda, and a checked exception from the
			// condition is rethrown wrapped in a RuntimeException.
			SwingUtilities.invokeAndWait(() -> {
				try {
					r[0] = condition.call();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			// Both null and FALSE mean "not yet"; for example messageDialog yields null until the
			// dialog shows and then the JDialog itself.
			if (r[0] != null && !Boolean.FALSE.equals(r[0])) {
				return (T) r[0];
			}
			assertFalse("timed out", System.currentTimeMillis() > end);
			Thread.sleep(50);
		}
	}
}
