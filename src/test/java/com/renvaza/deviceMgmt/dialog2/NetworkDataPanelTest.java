package com.renvaza.deviceMgmt.dialog2;

import static com.renvaza.TestUtilities.freePort;
import static com.renvaza.TestUtilities.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.SwingUtilities3;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.utils.RenvazaDefaults;

import stubs.device.Device;

/**
 * The network page as the program builds it (Dialog2Utilities.createDataPanel + NetworkPanel) against the device
 * stand-in: it loads the device's values, writes a changed value back, shows the device's refusal in an
 * OptionPane, and gives the buttons back after each operation.
 */
public class NetworkDataPanelTest {

	private static Device device;

	private static File deviceMib;

	private static JFrame frame;

	@BeforeClass
	public static void start() throws Exception {
		// Without a display every test of the class is skipped, not failed: it opens frames and
		// dialogs.
		assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
		Properties p = new Properties();
		p.put("ignoreMultipleDefinitions", "true");
		String mib;
		// This copy of the MIB text is only edited for the device; the resource is opened again
		// below because the first stream is spent.
		try (InputStream in = NetworkDataPanelTest.class.getResourceAsStream("/com/renvaza/products/apps/miceL2P/mib.xml")) {
			mib = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		try (InputStream in = NetworkDataPanelTest.class.getResourceAsStream("/com/renvaza/products/apps/miceL2P/mib.xml")) {
			// The program's MIB keeps the full range and goes into the global Mib.getMib(); stop()
			// does not set it back.
			MIBLoader.loadXML(Mib.getMib(), in, p);
		}
		// this switch serves fewer management VLANs than the MIB allows: it refuses VLAN IDs above 100
		String vlan = "<ObjectType name=\"hmNetVlanID\"";
		// Searching for the bound from the hmNetVlanID definition on picks that object's
		// upperValue, not the first one in the file.
		int at = mib.indexOf(vlan);
		int upper = mib.indexOf("upperValue=\"4042\"", at);
		// Fails the setup when the MIB no longer has this object and bound in this form, instead
		// of serving an unchanged MIB.
		assertTrue(at > 0 && upper > at);
		deviceMib = File.createTempFile("device-mib", ".xml");
		// Only the device's MIB gets upperValue="100". A value of 200 therefore passes the
		// program's own range check (4042) and reaches the device, which refuses it.
		Files.write(deviceMib.toPath(), (mib.substring(0, upper) + "upperValue=\"100\""
				+ mib.substring(upper + "upperValue=\"4042\"".length())).getBytes(StandardCharsets.UTF_8));
		int port = freePort();
		device = Device.start("-product", "miceL2P", "-port", Integer.toString(port), "-mib", deviceMib.getPath());
		// Cleared again in stop(), so other classes get their setting back.
		System.setProperty(OptionPane.USE_ORIGINAL_PROPERTY, "false");
		// the OEM defaults the program sets at start (CompanyHelper.setupVersion): banner colours and texts
		CompanyDefaults.initCompanyDefaults(new RenvazaDefaults());
	}

	@AfterClass
	public static void stop() throws Exception {
		// Each cleanup is guarded: @AfterClass runs even when start() was skipped or failed, and
		// the fields may still be null.
		if (frame != null) {
			EventQueue.invokeAndWait(() -> frame.dispose());
		}
		if (device != null) {
			device.stop();
		}
		if (deviceMib != null) {
			deviceMib.delete();
		}
		System.clearProperty(OptionPane.USE_ORIGINAL_PROPERTY);
	}

	@Test
	public void loadsWritesAndShowsTheRefusalOfTheDevice() throws Exception {
		final AgentModel agent = new AgentModel(InetAddress.getByName("127.0.0.1"));
		agent.setSnmpPortNo(device.getPort());
		agent.setCommunity(Device.PASSWORD);
		// One retry and a timeout of 10 keep a lost or refused request short.
		agent.setRetries(1);
		agent.setTimeout(10);
		// The editors are read by index: 1 the IP address, 3 the gateway, 6 the VLAN ID, as the
		// asserts below use them.
		final NetworkPanel page = new NetworkPanel("VLAN", WebInterfaceMode.online);
		// Built and shown on the event dispatch thread; the agent is set once the frame is
		// visible.
		final DataPanel dp = onEdt(() -> {
			DataPanel panel = Dialog2Utilities.createDataPanel("network", Operation.LOAD_WRITE_BUTTON_SET, page, WebInterfaceMode.online);
			frame = new JFrame();
			frame.add(panel);
			frame.pack();
			frame.setVisible(true);
			panel.setAgent(agent);
			return panel;
		});
		// The buttons are found by component name, which holds their resource key.
		final AbstractButton loadButton = button(dp, "button.load.text");
		final AbstractButton writeButton = button(dp, "button.write.text");

		onEdt(() -> { dp.load(); return null; });
		// An operation disables the buttons. The asserts may only run after they are enabled
		// again.
		waitForButtons(loadButton, writeButton);
		assertEquals(device.getValue("hmNetLocalIPAddr", "0").toString(), text(page, 1));
		assertEquals(device.getValue("hmNetGatewayIPAddr", "0").toString(), text(page, 3));
		assertEquals(device.getValue("hmNetVlanID", "0").toString(), text(page, 6));

		// 42 lies within both bounds, 4042 for the program and 100 for the device.
		setText(page, 6, "42");
		onEdt(() -> { dp.write(); return null; });
		waitForButtons(loadButton, writeButton);
		assertEquals("42", device.getValue("hmNetVlanID", "0").toString());

		setText(page, 6, "200");
		onEdt(() -> { dp.write(); return null; });
		// The device refuses 200, and the error dialog stays until it is closed.
		JDialog dialog = waitForDialog();
		final JOptionPane pane = (JOptionPane) SwingUtilities3.getComponentOfClass(JOptionPane.class, dialog.getRootPane());
		assertEquals(BaseDialogUtilities.getString("errorDialog.title.text"), dialog.getTitle());
		assertTrue(pane.getMessage().toString().contains("The device refused the value 200 of hmNetVlanID."));
		// Closes the pane with its second option. The test then waits for the buttons.
		EventQueue.invokeAndWait(() -> pane.setValue(pane.getOptions()[1]));
		waitForButtons(loadButton, writeButton);
		// The refused value is not stored: the device still holds 42.
		assertEquals("42", device.getValue("hmNetVlanID", "0").toString());

		// the refused write used up the spin lock on both sides: the next write goes through
		setText(page, 6, "43");
		onEdt(() -> { dp.write(); return null; });
		waitForButtons(loadButton, writeButton);
		assertEquals("43", device.getValue("hmNetVlanID", "0").toString());
	}

	private static AbstractButton button(DataPanel dp, String name) throws Exception {
		return onEdt(() -> find(dp, name));
	}

	/**
	 * Depth-first search; the first match wins; null when no button has that name.
	 */
	private static AbstractButton find(Container c, String name) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && name.equals(child.getName())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton b = find((Container) child, name);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private static String text(NetworkPanel page, int editor) throws Exception {
		return onEdt(() -> ((JTextComponent) page.getEditor(editor).getComponent()).getText());
	}

	private static void setText(NetworkPanel page, int editor, String text) throws Exception {
		onEdt(() -> { ((JTextComponent) page.getEditor(editor).getComponent()).setText(text); return null; });
	}

	/** Waits until the operation has ended: the buttons are enabled again. */
	private static void waitForButtons(AbstractButton... buttons) throws Exception {
		// Up to 200 polls 50 ms apart, about 10 s.
		for (int i = 0; i < 200; i++) {
			boolean enabled = onEdt(() -> {
				for (AbstractButton b : buttons) {
					if (!b.isEnabled()) {
						return false;
					}
				}
				return true;
			});
			if (enabled) {
				// One more pass through the event queue, so events queued at the end of the
				// operation have run before the asserts.
				onEdt(() -> null);
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the buttons stay disabled");
	}

	private static JDialog waitForDialog() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				// Any showing JDialog counts, not only one owned by the frame.
				if (w instanceof JDialog && w.isShowing()) {
					return (JDialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog shown");
	}
}
