/*
 * Tests the time and PTP pages of several products: a page is opened, its record editors or table
 * cells are edited on the event thread and written, and the result is read back through
 * device.getValue. connect adapts the MIB attributes and sets up the agent for the product before
 * any page opens. run waits on a latch for an asynchronous operation to end. Button clicks and
 * refused writes are followed by waitForButtons, which polls until the load and write buttons are
 * enabled again. refusal finds the error dialog, checks its title, closes it and returns its
 * message, after which the held value is checked to be unchanged.
 */
package com.renvaza.deviceMgmt.dialog2;

import static com.renvaza.TestUtilities.onEdt;
import static com.renvaza.deviceMgmt.dialog2.PageTests.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import com.renvaza.common.utils.SwingUtilities3;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.products.WebIf.ProductDefaults;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.table.MibTableUtilities;

import org.snmp4j.smi.Variable;

/**
 * The time pages from the products' ResourceViews (L2Dialogs, PTPDialogs) against the device stand-in:
 * the system time set from this computer's clock, SNTP servers, the PTP mode and a port's PTP settings are kept by
 * the device; a value the page refuses shows the page's message and is not written.
 */
public class TimePagesTest extends PageFixture {

	/**
	 * Offset between the device's time base and seconds since 1970: hmNetSNTPTime minus this value
	 * is compared with currentTimeMillis()/1000.
	 */
	private static final long EPOCH_1900 = 2208988800L;

	/**
	 * Used only by the all-products test; the other tests each connect a single product.
	 */
	private static final String[] PRODUCTS = { "miceL2P", "m1000geL2P", "m4002xgL2P", "m100L2P", "m100geL3P", "miceL2E" };

	@Test
	public void systemTimeIsSetFromThisComputer() throws Exception {
		connect("miceL2P");
		// the device's clock is far off
		MibTableUtilities.setScalarVariable(agent, "hmNetSNTPTime", new TimeTicks(3000000000L));
		TimeZone zone = TimeZone.getDefault();
		// GMT+02:00 makes the local offset written below 120 minutes; finally restores the
		// previous default zone.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
		try {
			DataPanel dp = open("miceL2P", "timeGlobal");
			RecordContainer rc = dp.getModel(RecordContainer.class);
			// The page must still show the device's old clock, below 791011200 + 60 seconds since
			// 1970.
			assertTrue(shownTime(rc) < 3000000000L - EPOCH_1900 + 60);

			click(dp, "dialog.timeGlobal.button.updateLocalOffset");
			assertEquals(120, value("hmNetSNTPLocalOffset", "0"));

			click(dp, "dialog.timeGlobal.button.updateTime");
			// utc is taken after the click; the written time may differ from it by at most 2 s,
			// and the time the page reloads by at most 3 s.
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
		connect("m1000geL2P");
		DataPanel dp = open("m1000geL2P", "sntp");
		RecordContainer rc = dp.getModel(RecordContainer.class);
		// Editor 3 holds the first server, editor 4 the second and editor 7 the anycast VLAN.
		assertEquals("192.0.2.5", text(rc, 3));

		setText(rc, 3, "192.0.2.7");
		setText(rc, 4, "192.0.2.8");
		setText(rc, 7, "2");
		run(dp, Operation.WRITE);
		assertEquals("192.0.2.7", device.getValue("hmNetSNTPServer", "0").toString());
		assertEquals("192.0.2.8", device.getValue("hmNetSNTPServer2", "0").toString());
		assertEquals(2, value("hmNetSNTPAnycastVlan", "0"));

		setText(rc, 3, "10.0.0.256");
		String message = refusal(dp);
		assertTrue(message, message.contains("10.0.0.256") && message.contains(Dialog2Utilities.getMibString("hmNetSNTPServer")));
		assertEquals("192.0.2.7", device.getValue("hmNetSNTPServer", "0").toString());
	}

	@Test
	public void ptpModeIsKept() throws Exception {
		connect("m100L2P");
		DataPanel dp = open("m100L2P", "ptp.OnOff");
		RecordContainer rc = dp.getModel(RecordContainer.class);
		// Editor 1 shows clock mode 9 and is set to 4 as a number, not as text.
		assertEquals(9, onEdt(() -> rc.getEditor(1).getValue()));
		onEdt(() -> { rc.getEditor(1).setValue(4); return null; });
		run(dp, Operation.WRITE);
		assertEquals(4, value("hmNetPTPClockMode", "0"));
	}

	/** the sync bounds: the upper bound has the product's lower limit */
	@Test
	public void ptpGlobalSettingsAreKeptAndTheBoundsChecked() throws Exception {
		connect("miceL2P");
		DataPanel dp = open("miceL2P", "ptpglobal");
		RecordContainer rc = dp.getModel(RecordContainer.class);
		// Editor 2 is the lower sync bound (30) and editor 3 the upper bound (5000).
		assertEquals("30", text(rc, 2));
		assertEquals("5000", text(rc, 3));

		setText(rc, 2, "6000");
		setText(rc, 3, "8000");
		run(dp, Operation.WRITE);
		assertEquals(6000, value("hmNetPTPSyncLowerBound", "0"));
		assertEquals(8000, value("hmNetPTPSyncUpperBound", "0"));

		setText(rc, 3, "20");
		String message = refusal(dp);
		// The upper bound of 20 lies below the limit 31 that the message must name, so the held
		// upper bound stays 8000.
		assertTrue(message, message.contains(Dialog2Utilities.getMibString("hmNetPTPSyncUpperBound")) && message.contains("31"));
		assertEquals(8000, value("hmNetPTPSyncUpperBound", "0"));
	}

	/** version 1 and 2 boundary clock and the transparent clock with its profiles */
	@Test
	public void ptpVersionSettingsAreKept() throws Exception {
		connect("m100geL3P");
		DataPanel v1 = open("m100geL3P", "ptpv1Global");
		RecordContainer rc = v1.getModel(RecordContainer.class);
		assertEquals("_DFLT", text(rc, 1));
		setText(rc, 1, "_ALT1");
		run(v1, Operation.WRITE);
		// the name fills its 16 bytes with zeros
		assertEquals("5f:41:4c:54:31:00:00:00:00:00:00:00:00:00:00:00", device.getValue("hmNetPTPSubdomainName", "0").toString());

		DataPanel v2 = open("m100geL3P", "ptpv2Global");
		rc = v2.getModel(RecordContainer.class);
		// Editor 10 shows 100; editor 0, priority 1, is then written as 64.
		assertEquals("100", text(rc, 10));
		setText(rc, 0, "64");
		run(v2, Operation.WRITE);
		assertEquals(64, value("hmNetPTP2Priority1", "0"));

		DataPanel tc = open("m100geL3P", "ptpv2tcGlobal.newDelayMechanisms");
		RecordContainer tcr = tc.getModel(RecordContainer.class);
		onEdt(() -> { tcr.getEditor(1).setValue(3); tcr.getEditor(11).setValue(6); return null; });
		run(tc, Operation.WRITE);
		assertEquals(3, value("hmNetPTP2TCDelayMechanism", "0"));
		assertEquals(6, value("hmNetPTP2TCVlanPriority", "0"));
		// An ordinary WRITE leaves the profile at 2; editor 12's value 3 reaches the device only
		// through the profile button.
		assertEquals(2, value("hmNetPTP2TCProfile", "0"));
		onEdt(() -> { tcr.getEditor(12).setValue(3); return null; });
		click(tc, "dialog.ptpv2tc.button.profile");
		assertEquals(3, value("hmNetPTP2TCProfile", "0"));
	}

	@Test
	public void ptpPortSettingsAreKept() throws Exception {
		connect("miceL2E");
		DataPanel v1 = open("miceL2E", "ptpv1port");
		JTable table = v1.getModel(TableContainer.class).getTable();
		assertEquals(8, (int) onEdt(() -> table.getRowCount()));
		// setValueAt takes value, row and column; table row r is port instance r + 1 here, so row
		// 2 is written to instance "3".
		onEdt(() -> { table.setValueAt(2, 2, 0); table.setValueAt(1, 2, 1); return null; });
		run(v1, Operation.WRITE);
		assertEquals(2, value("hmNetPTPPortEnable", "3"));
		assertEquals(1, value("hmNetPTPPortBurstEnable", "3"));

		DataPanel v2 = open("miceL2E", "ptpv2port");
		JTable table2 = v2.getModel(TableContainer.class).getTable();
		// Row 3 is instance "4": P2P in column 3 is held as 2, the timeout 5 goes in column 8 and
		// the VLAN priority 7 in column 13.
		onEdt(() -> { table2.setValueAt(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_DELAY_MECHANISM.P2P, 3, 3);
			table2.setValueAt(5, 3, 8); table2.setValueAt(7, 3, 13); return null; });
		run(v2, Operation.WRITE);
		assertEquals(2, value("hmNetPTP2DelayMechanism", "4"));
		assertEquals(5, value("hmNetPTP2AnnounceReceiptTimeout", "4"));
		assertEquals(7, value("hmNetPTP2VlanPriority", "4"));

		DataPanel tc = open("miceL2E", "ptpv2tcport");
		JTable table3 = tc.getModel(TableContainer.class).getTable();
		// Row 4 is instance "5"; SEC_8 in column 1 is held as 3.
		onEdt(() -> { table3.setValueAt(2, 4, 0); table3.setValueAt(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2TC_LOG_PDELAY_REQ_INTERVAL.SEC_8, 4, 1); return null; });
		run(tc, Operation.WRITE);
		assertEquals(2, value("hmNetPTP2TCPortEnable", "5"));
		assertEquals(3, value("hmNetPTP2TCLogPdelayReqInterval", "5"));
	}

	@Test
	public void ptpPortEditorsStartWithTheCellsValue() throws Exception {
		connect("miceL2E");
		DataPanel v2 = open("miceL2E", "ptpv2port");
		JTable table = v2.getModel(TableContainer.class).getTable();
		assertEquals(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_DELAY_MECHANISM.P2P, onEdt(() -> {
			// A column's cell editor, given a value through getTableCellEditorComponent, must hand
			// the same constant back from getCellEditorValue.
			TableCellEditor e = table.getColumnModel().getColumn(3).getCellEditor();
			e.getTableCellEditorComponent(table, HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_DELAY_MECHANISM.P2P, false, 3, 3);
			return e.getCellEditorValue();
		}));
		assertEquals(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_NETWORK_PROTOCOL.IEEE_8023, onEdt(() -> {
			TableCellEditor e = table.getColumnModel().getColumn(6).getCellEditor();
			e.getTableCellEditorComponent(table, HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_NETWORK_PROTOCOL.IEEE_8023, false, 3, 6);
			return e.getCellEditorValue();
		}));
	}

	@Test
	public void everyProductLoadsTheTimePagesItOffers() throws Exception {
		String[] keys = { "timeGlobal", "sntp", "ptp.OnOff", "ptpglobal", "ptpv1Global", "ptpv2Global", "ptpv2tcGlobal",
				"ptpv2tcGlobal.newDelayMechanisms", "ptpv1port", "ptpv2port", "ptpv2tcport" };
		for (String product : PRODUCTS) {
			connect(product);
			int pages = 0;
			for (String key : keys) {
				if (onEdt(() -> view(product, key)) instanceof DataPanel) {
					open(product, key);
					pages++;
				}
			}
			// m4002xgL2P and m100L2P offer 3 of the 11 keys and every other product 9, so miceL2P,
			// for example, must open 9 pages.
			assertEquals(product, product.startsWith("m4002") || product.equals("m100L2P") ? 3 : 9, pages);
			stop();
		}
	}

	// ---------------------------------------------------------------- helpers

	/** the number the stand-in holds */
	private long value(String name, String instance) {
		// Reads the held snmp4j Variable as a number; a missing value makes the cast or the call
		// fail the test.
		return ((Variable) device.getValue(name, instance)).toLong();
	}

	/** Starts the stand-in of the product, the product's MIB and the agent as the start sets them up. */
	private void connect(String product) throws Exception {
		connect(product, false);
		// Both steps use the product's Type; the MIB attributes are adapted before the agent is
		// set up.
		new ProductDefaults().adaptMibAttributes(ProductDefaults.Type.get(product));
		new ProductDefaults().setupAgent(agent, ProductDefaults.Type.get(product));
	}

	/** Runs the operation as the page's button does and waits for its success. */
	private static DataPanel run(DataPanel dp, Operation operation) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// The end callback releases the latch; await fails after 20 s with the operation's name.
		onEdt(() -> { dp.doOperation(operation, SNMPContainer.Mode.ASYNCHRON, done::countDown); return null; });
		assertTrue(operation.toString(), done.await(20, TimeUnit.SECONDS));
		return onEdt(() -> dp);
	}

	/** Writes the page, which refuses a value: its message, closed; the page is ready again. */
	private static String refusal(DataPanel dp) throws Exception {
		// Posted so that the modal error dialog does not hold the test thread, which waits for it
		// here.
		EventQueue.invokeLater(() -> dp.write());
		JDialog dialog = waitForDialog();
		JOptionPane pane = (JOptionPane) SwingUtilities3.getComponentOfClass(JOptionPane.class, dialog.getRootPane());
		assertEquals(BaseDialogUtilities.getString("errorDialog.title.text"), dialog.getTitle());
		// The dialog is closed by choosing the pane's second option; waitForButtons then makes
		// sure the page's operation has ended before the message is returned.
		EventQueue.invokeAndWait(() -> pane.setValue(pane.getOptions()[1]));
		waitForButtons(dp);
		return pane.getMessage().toString();
	}

	/** The time the page shows as the device's UTC time, in seconds since 1970. */
	private static long shownTime(RecordContainer rc) throws Exception {
		return onEdt(() -> ((TimeTicks) rc.getEditor(0).getValue()).longValue());
	}

	private static void click(DataPanel dp, String key) throws Exception {
		// The button is found by its resource label and clicked on the event thread;
		// waitForButtons blocks until its action has ended.
		String text = Dialog2Utilities.getString(key);
		onEdt(() -> { findByText(dp, text).doClick(); return null; });
		waitForButtons(dp);
	}

	private static AbstractButton find(Container c, String name) {
		// Recursive search through nested containers by component name; returns null when no
		// button matches.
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
		// Same search as find, but it compares the button text.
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
			// Both buttons are looked up by name each round, and the operation counts as over only
			// once both are enabled; this is tried up to 200 times every 50 ms.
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
		// Returns the first showing JDialog, polling every 50 ms for up to 10 s.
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
