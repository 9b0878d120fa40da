/*
 * Drives the ARC wizard end to end over SNMP against a device started locally on a free port. It
 * clicks the wizard's buttons and after each step checks which page is current, which buttons are
 * enabled, what the result text says and what hmArcManagerAction holds on the device. Before each
 * test, start loads the miceL2P MIB and starts the device; afterwards, stop disposes every window
 * and stops the device. Each test calls open and then alternates click, which posts a press
 * without waiting, with page, which polls until the expected descriptor is current and visible and
 * no progress dialog is showing.
 */
package com.renvaza.deviceMgmt.wizard.arc;

import static com.renvaza.TestUtilities.freePort;
import static com.renvaza.TestUtilities.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.wizard.AbstractWizard;
import com.renvaza.deviceMgmt.wizard.WizardEvent;
import com.renvaza.deviceMgmt.wizard.WizardListener;
import com.renvaza.deviceMgmt.wizard.WizardPanelDescriptor;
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
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.device.Device;

/**
 * The ARC wizard against the device stand-in: the topology check and the ring
 * configuration are sent to the ARC manager, the result page shows what it
 * answered, back, next, cancel and finish move through the pages.
 */
public class ARCWizardTest {

	private Device device;
	private AgentModel agent;
	private JFrame frame;
	/**
	 * Collects the listener callbacks as text, so a test can compare the whole string and see that
	 * exactly one of finished or canceled fired, and only once.
	 */
	private final StringBuilder events = new StringBuilder();

	@Before
	public void start() throws Exception {
		// Skips rather than fails when there is no display; stop still runs, which is why it
		// checks frame and device for null.
		assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
		Properties p = new Properties();
		p.put("ignoreMultipleDefinitions", "true");
		try (InputStream in = getClass().getResourceAsStream("/com/renvaza/products/apps/miceL2P/mib.xml")) {
			// The MIB is loaded into the instance Mib.getMib() returns, not into a new Mib.
			MIBLoader.loadXML(Mib.getMib(), in, p);
		}
		int port = freePort();
		device = Device.start("miceL2P", port);
		// The agent must point at the same loopback port the device was started on, with the
		// device's password as community.
		agent = new AgentModel(InetAddress.getByName("127.0.0.1"));
		agent.setSnmpPortNo(port);
		agent.setCommunity(Device.PASSWORD);
		agent.setRetries(1);
		agent.setTimeout(5);
	}

	@After
	public void stop() throws Exception {
		// A null frame means open never ran, so there is nothing to dispose.
		if (frame != null) {
			// Disposing every window, including dialogs left open by a failed test, matters
			// because button and find skip windows that are not showing.
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows()) {
					w.dispose();
				}
			});
		}
		if (device != null) {
			device.stop();
		}
	}

	@Test
	public void checksAndConfiguresTheRingWithBackAndCancel() throws Exception {
		ARCWizard wizard = open(true);
		page(wizard, ARCCheckDescriptor.class);
		assertEquals("Next >", onEdt(() -> button(AbstractWizard.NEXT_BUTTON_ACTION_COMMAND).getText()));
		// Arguments are back, next and finish: on the first page only Next is enabled.
		assertButtons(false, true, false);
		assertEquals("showing a page sends nothing", "1", device.getValue("hmArcManagerAction", "0").toString());

		// next: the ARC manager checks the topology, the result page shows its answer
		click(AbstractWizard.NEXT_BUTTON_ACTION_COMMAND);
		page(wizard, ARCResultDescriptor.class);
		// The action reads 1 before any click, 2 after the check and 3 after configuring (see the
		// later assertion), so the value tells which command was the last one written.
		assertEquals("2", device.getValue("hmArcManagerAction", "0").toString());
		String result = resultText(wizard);
		assertTrue(result, result.startsWith("The ring is closed."));
		assertTrue(result, result.contains("Ok IP address 192.0.2.11 ring ports 1.1 and 1.2"));
		assertTrue(result, result.contains("Warning: IP address 192.0.2.12 ring port 1.2 in half duplex mode"));
		// On the result page back, next and finish are all enabled.
		assertButtons(true, true, true);

		// back: the check page again, the old result is gone
		click(AbstractWizard.BACK_BUTTON_ACTION_COMMAND);
		page(wizard, ARCCheckDescriptor.class);
		// The instanceof guard turns a wrong component type into a null, so the assertion fails
		// with a message instead of a ClassCastException.
		assertEquals("", onEdt(() -> wizard.arcResultDescriptor.getPanelComponent() instanceof ARCResultPanel
				? ((ARCResultPanel) wizard.arcResultDescriptor.getPanelComponent()).getTextPane().getText() : null));

		click(AbstractWizard.NEXT_BUTTON_ACTION_COMMAND);
		page(wizard, ARCResultDescriptor.class);
		click(AbstractWizard.NEXT_BUTTON_ACTION_COMMAND);
		page(wizard, ARCConfigDescriptor.class);
		assertEquals("only the check is sent before the configuration page's next",
				"2", device.getValue("hmArcManagerAction", "0").toString());
		click(AbstractWizard.BACK_BUTTON_ACTION_COMMAND);
		page(wizard, ARCResultDescriptor.class);
		// Comparing the whole text with the first result catches both a pane left empty and an
		// answer appended a second time.
		assertEquals("the result is shown once", result, resultText(wizard));
		click(AbstractWizard.NEXT_BUTTON_ACTION_COMMAND);
		page(wizard, ARCConfigDescriptor.class);

		// next: the ARC manager configures the ring
		click(AbstractWizard.NEXT_BUTTON_ACTION_COMMAND);
		page(wizard, ARCConfigResultDescriptor.class);
		assertEquals("3", device.getValue("hmArcManagerAction", "0").toString());
		// On the configuration result page Next is disabled; only back, finish and cancel remain.
		assertButtons(true, false, true);

		click(AbstractWizard.CANCEL_BUTTON_ACTION_COMMAND);
		// The exact match rejects a finished event arriving besides the cancel, and the Next
		// button must also stop showing.
		waitFor(() -> events.toString().equals("canceled") && !wizardShowing());
	}

	@Test
	public void nextOnTheResultFinishesWithoutConfiguration() throws Exception {
		// With false the wizard has no configuration pages, so Next on the result page finishes
		// it.
		ARCWizard wizard = open(false);
		page(wizard, ARCCheckDescriptor.class);
		click(AbstractWizard.NEXT_BUTTON_ACTION_COMMAND);
		page(wizard, ARCResultDescriptor.class);
		click(AbstractWizard.NEXT_BUTTON_ACTION_COMMAND);
		waitFor(() -> events.toString().equals("finished") && !wizardShowing());
	}

	private ARCWizard open(boolean withConfig) throws Exception {
		// Carries the wizard out of the lambda run by invokeAndWait.
		AtomicReference<ARCWizard> ref = new AtomicReference<ARCWizard>();
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame("owner");
			JPanel owner = new JPanel();
			frame.add(owner);
			frame.pack();
			frame.setVisible(true);
			ARCWizard wizard = new ARCWizard(owner, withConfig);
			wizard.addWizardListener(new WizardListener() {
				public void finished(WizardEvent e) {
					events.append("finished");
				}

				public void canceled(WizardEvent e) {
					events.append("canceled");
				}
			});
			// The listener is added before run, so no callback can be missed.
			wizard.run(owner, agent);
			ref.set(wizard);
		});
		// Waiting happens outside invokeAndWait; the wizard may become visible only after the
		// lambda returns.
		waitFor(() -> wizardShowing());
		return ref.get();
	}

	/** Waits until the page of the descriptor class is the current one. */
	private void page(ARCWizard wizard, Class<? extends WizardPanelDescriptor> descriptor) throws Exception {
		waitFor(() -> {
			WizardPanelDescriptor d = wizard.getModel().getCurrentPanelDescriptor();
			// The progress dialog check keeps the test from reading the page while a request
			// behind it may still be running.
			return descriptor.isInstance(d) && d.getPanelComponent().isShowing() && !progressShowing();
		});
	}

	private String resultText(ARCWizard wizard) throws Exception {
		return onEdt(() -> ((ARCResultPanel) wizard.arcResultDescriptor.getPanelComponent()).getTextPane().getText());
	}

	/**
	 * Cancel is expected to be enabled on every page, so it has no parameter.
	 */
	private void assertButtons(boolean back, boolean next, boolean finish) throws Exception {
		assertEquals(back, onEdt(() -> button(AbstractWizard.BACK_BUTTON_ACTION_COMMAND).isEnabled()));
		assertEquals(next, onEdt(() -> button(AbstractWizard.NEXT_BUTTON_ACTION_COMMAND).isEnabled()));
		assertEquals(finish, onEdt(() -> button(AbstractWizard.FINISH_BUTTON_ACTION_COMMAND).isEnabled()));
		assertTrue(onEdt(() -> button(AbstractWizard.CANCEL_BUTTON_ACTION_COMMAND).isEnabled()));
	}

	/** Clicks a wizard button; the click may open modal dialogs, so it is not waited for. */
	private void click(String command) throws Exception {
		// If no showing button has that command, b is null and b::doClick throws a
		// NullPointerException right here, because the method reference evaluates b at once.
		JButton b = onEdt(() -> button(command));
		SwingUtilities.invokeLater(b::doClick);
	}

	/**
	 * Called directly, not through onEdt, so callers run it inside waitFor's condition.
	 */
	private boolean wizardShowing() {
		JButton b = button(AbstractWizard.NEXT_BUTTON_ACTION_COMMAND);
		return b != null && b.isShowing();
	}

	/** The progress dialog of a running check or configuration: a dialog other than the wizard's. */
	private boolean progressShowing() {
		for (Window w : Window.getWindows()) {
			// The owner frame is excluded explicitly because, like a progress dialog, it holds no
			// Next button.
			if (w.isShowing() && w != frame && find(w, AbstractWizard.NEXT_BUTTON_ACTION_COMMAND) == null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first match in Window.getWindows order, or null when no showing window has the
	 * command.
	 */
	private JButton button(String command) {
		for (Window w : Window.getWindows()) {
			if (w.isShowing()) {
				JButton b = find(w, command);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * Depth first: each child is tested before its own children are searched.
	 */
	private static JButton find(Container c, String command) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && command.equals(((JButton) child).getActionCommand())) {
				return (JButton) child;
			}
			if (child instanceof Container) {
				JButton b = find((Container) child, command);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * The condition is tried at least once and then every 50 ms for up to 15000 ms; a condition
	 * that turns true on the third try returns after about 100 ms.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!onEdt(condition)) {
			assertFalse("timed out", System.currentTimeMillis() > end);
			Thread.sleep(50);
		}
	}
}
