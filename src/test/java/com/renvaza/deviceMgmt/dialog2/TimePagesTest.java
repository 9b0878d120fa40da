package com.renvaza.deviceMgmt.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.SwingUtilities3;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.products.WebIf.ProductDefaults;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.utils.RenvazaDefaults;

import org.snmp4j.smi.Variable;

import stubs.device.Device;

/**
 * The time pages as the products' ResourceViews build them (L2Dialogs, PTPDialogs) against the device stand-in:
 * the system time set from this computer's clock, SNTP servers, the PTP mode and a port's PTP settings are kept by
 * the device; a value the page refuses shows the page's message and is not written.
 */
public class TimePagesTest {

	private static final long EPOCH_1900 = 2208988800L;

	private Device device;

	private JFrame frame;

	@BeforeClass
	public static void loadMib() throws Exception {
		assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
		Properties p = new Properties();
		p.put("ignoreMultipleDefinitions", "true");
		try (InputStream in = TimePagesTest.class.getResourceAsStream("/com/renvaza/products/apps/miceL2P/mib.xml")) {
			MIBLoader.loadXML(Mib.getMib(), in, p);
		}
		System.setProperty(OptionPane.USE_ORIGINAL_PROPERTY, "false");
		CompanyDefaults.initCompanyDefaults(new RenvazaDefaults());
	}

	@After
	public void stop() throws Exception {
		if (frame != null) {
			EventQueue.invokeAndWait(() -> frame.dispose());
		}
		if (device != null) {
			device.stop();
		}
	}

	@Test
	public void systemTimeIsSetFromThisComputer() throws Exception {
		AgentModel agent = start("miceL2P");
		// the device's clock is far off
		MibTableUtilities.setScalarVariable(agent, "hmNetSNTPTime", new TimeTicks(3000000000L));
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
		try {
			DataPanel dp = open(() -> L2Dialogs.createTimeGlobalDialog("timeGlobal", false), agent);
			RecordContainer rc = dp.getModel(RecordContainer.class);
			assertTrue(shownTime(rc) < 3000000000L - EPOCH_1900 + 60);

			click(dp, "dialog.timeGlobal.button.updateLocalOffset");
			assertEquals(120, value("hmNetSNTPLocalOffset", "0"));

			click(dp, "dialog.timeGlobal.button.updateTime");
			long utc = System.currentTimeMillis() / 1000;
			long written = value("hmNetSNTPTime", "0");
			assertTrue(written + " for " + utc, Math.abs(written - EPOCH_1900 - utc) <= 2);
			// the page reads the device's clock back
			assertTrue(Math.abs(shownTime(rc) - utc) <= 3);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void sntpServersAreKeptAndNoAddressIsRefused() throws Exception {
		AgentModel agent = start("m1000geL2P");
		DataPanel dp = open(() -> L2Dialogs.createSNTPDialog("sntp", "withVLAN"), agent);
		RecordContainer rc = dp.getModel(RecordContainer.class);
		assertEquals("192.0.2.5", text(rc, 3));

		setText(rc, 3, "192.0.2.7");
		setText(rc, 4, "192.0.2.8");
		setText(rc, 7, "2");
		operate(dp, "button.write.text");
		assertEquals("192.0.2.7", device.getValue("hmNetSNTPServer", "0").toString());
		assertEquals("192.0.2.8", device.getValue("hmNetSNTPServer2", "0").toString());
		assertEquals(2, value("hmNetSNTPAnycastVlan", "0"));

		setText(rc, 3, "10.0.0.256");
		EventQueue.invokeLater(() -> dp.write());
		JDialog dialog = waitForDialog();
		JOptionPane pane = (JOptionPane) SwingUtilities3.getComponentOfClass(JOptionPane.class, dialog.getRootPane());
		assertEquals(BaseDialogUtilities.getString("errorDialog.title.text"), dialog.getTitle());
		String message = pane.getMessage().toString();
		assertTrue(message, message.contains("10.0.0.256") && message.contains(Dialog2Utilities.getMibString("hmNetSNTPServer")));
		EventQueue.invokeAndWait(() -> pane.setValue(pane.getOptions()[1]));
		waitForButtons(dp);
		assertEquals("192.0.2.7", device.getValue("hmNetSNTPServer", "0").toString());
	}

	@Test
	public void ptpModeIsKept() throws Exception {
		AgentModel agent = start("m100L2P");
		DataPanel dp = open(() -> PTPDialogs.createPtpOnOffDialog("ptp"), agent);
		RecordContainer rc = dp.getModel(RecordContainer.class);
		assertEquals(9, onEdt(() -> rc.getEditor(1).getValue()));
		onEdt(() -> { rc.getEditor(1).setValue(4); return null; });
		operate(dp, "button.write.text");
		assertEquals(4, value("hmNetPTPClockMode", "0"));
	}

	/** the sync bounds: the upper bound has the product's lower limit; both are written in an order the device takes */
	@Test
	public void ptpGlobalSettingsAreKeptAndTheBoundsChecked() throws Exception {
		AgentModel agent = start("miceL2P");
		new ProductDefaults().adaptMibAttributes(ProductDefaults.Type.miceL2P);
		DataPanel dp = open(() -> PTPDialogs.createPtpGlobalDialog("ptpglobal"), agent);
		RecordContainer rc = dp.getModel(RecordContainer.class);
		assertEquals("30", text(rc, 2));
		assertEquals("5000", text(rc, 3));

		setText(rc, 2, "6000");
		setText(rc, 3, "8000");
		operate(dp, "button.write.text");
		assertEquals(6000, value("hmNetPTPSyncLowerBound", "0"));
		assertEquals(8000, value("hmNetPTPSyncUpperBound", "0"));

		setText(rc, 3, "20");
		EventQueue.invokeLater(() -> dp.write());
		JDialog dialog = waitForDialog();
		JOptionPane pane = (JOptionPane) SwingUtilities3.getComponentOfClass(JOptionPane.class, dialog.getRootPane());
		assertTrue(pane.getMessage().toString(), pane.getMessage().toString().contains("31"));
		EventQueue.invokeAndWait(() -> pane.setValue(pane.getOptions()[1]));
		waitForButtons(dp);
		assertEquals(8000, value("hmNetPTPSyncUpperBound", "0"));
	}

	@Test
	public void ptpPortSettingsAreKept() throws Exception {
		AgentModel agent = start("miceL2E");
		DataPanel dp = open(() -> PTPDialogs.createPtpv1PortDialog("ptpv1port"), agent);
		JTable table = dp.getModel(TableContainer.class).getTable();
		assertEquals(8, (int) onEdt(() -> table.getRowCount()));
		onEdt(() -> { table.setValueAt(2, 2, 0); table.setValueAt(1, 2, 1); return null; });
		operate(dp, "button.write.text");
		assertEquals(2, value("hmNetPTPPortEnable", "3"));
		assertEquals(1, value("hmNetPTPPortBurstEnable", "3"));
	}

	// ---------------------------------------------------------------- helpers

	/** the number the stand-in holds */
	private long value(String name, String instance) {
		return ((Variable) device.getValue(name, instance)).toLong();
	}

	private AgentModel start(String product) throws Exception {
		int port;
		try (DatagramSocket s = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			port = s.getLocalPort();
		}
		device = Device.start(product, port);
		AgentModel agent = new AgentModel(InetAddress.getByName("127.0.0.1"));
		agent.setSnmpPortNo(port);
		agent.setCommunity(Device.PASSWORD);
		agent.setRetries(1);
		agent.setTimeout(10);
		new ProductDefaults().setupAgent(agent, ProductDefaults.Type.valueOf(product));
		return agent;
	}

	/** Makes the page and shows it as the program does, on the event dispatch thread, and loads it from the device. */
	private DataPanel open(Callable<Component> factory, AgentModel agent) throws Exception {
		DataPanel dp = (DataPanel) onEdt(factory);
		onEdt(() -> {
			frame = new JFrame();
			frame.add(dp);
			frame.pack();
			frame.setVisible(true);
			dp.setAgent(agent);
			dp.load();
			return null;
		});
		waitForButtons(dp);
		return dp;
	}

	/** The time the page shows as the device's UTC time, in seconds since 1970. */
	private static long shownTime(RecordContainer rc) throws Exception {
		return onEdt(() -> ((TimeTicks) rc.getEditor(0).getValue()).longValue());
	}

	private static void click(DataPanel dp, String key) throws Exception {
		String text = Dialog2Utilities.getString(key);
		onEdt(() -> { findByText(dp, text).doClick(); return null; });
		waitForButtons(dp);
	}

	private static void operate(DataPanel dp, String button) throws Exception {
		onEdt(() -> { find(dp, button).doClick(); return null; });
		waitForButtons(dp);
	}

	private static <T> T onEdt(Callable<T> c) throws Exception {
		FutureTask<T> task = new FutureTask<T>(c);
		EventQueue.invokeAndWait(task);
		return task.get();
	}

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

	private static AbstractButton findByText(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton b = findByText((Container) child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private static String text(RecordContainer rc, int editor) throws Exception {
		return onEdt(() -> ((JTextComponent) rc.getEditor(editor).getComponent()).getText());
	}

	private static void setText(RecordContainer rc, int editor, String text) throws Exception {
		onEdt(() -> { ((JTextComponent) rc.getEditor(editor).getComponent()).setText(text); return null; });
	}

	/** Waits until the operation has ended: the load and write buttons are enabled again. */
	private static void waitForButtons(DataPanel dp) throws Exception {
		for (int i = 0; i < 200; i++) {
			boolean enabled = onEdt(() -> find(dp, "button.load.text").isEnabled() && find(dp, "button.write.text").isEnabled());
			if (enabled) {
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
				if (w instanceof JDialog && w.isShowing()) {
					return (JDialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog shown");
	}
}
