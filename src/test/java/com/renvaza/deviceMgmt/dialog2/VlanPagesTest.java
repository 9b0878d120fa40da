/*
 * Tests the VLAN pages by building each page from its factory inside a frame, loading it, editing
 * its table model or editors on the event thread, writing, and checking the values read through
 * device.getValue. Rows are found by their first column (VLAN ID or ifIndex), and port columns by
 * the port's position in the interface list of InterfaceTableModel. Operations that open an input
 * or message dialog are posted with invokeLater and answered from the test thread through
 * waitForDialog, enter and closeMessage, each of which waits until the dialog has closed. Port
 * lists held by the device are turned bit by bit into port numbers before they are compared.
 */
package com.renvaza.deviceMgmt.dialog2;

import static com.renvaza.TestUtilities.find;
import static com.renvaza.TestUtilities.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.SwingUtilities3;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.JTableExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.InterfaceTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.snmp.table.MibTableUtilities;

/**
 * The VLAN pages (VlanDialogs, L2Dialogs' VLAN global, port and voice pages) against the device stand-in, with the
 * agent set up as the start does: a VLAN is created with a name and its ports, held by the device, shown among the
 * current VLANs and deleted again; a port's VLAN ID and acceptable frame types are changed; a VLAN ID beyond the
 * device's maximum is refused with the page's message.
 */
public class VlanPagesTest extends PageFixture {

	private void start(String product) throws Exception {
		connect(product, false);
		// Every test calls this before building pages, so the agent is set up as at start for the
		// product just connected.
		setUpAsTheStart(product);
	}

	@Test
	public void createsAVlanWithItsPortsShowsItAsCurrentAndDeletesIt() throws Exception {
		for (String product : new String[] { "miceL2P", "m4002xgL2P" }) {
			start(product);
			DataPanel vlanStatic = page(() -> VlanDialogs.createVlanStaticDialog("vlanStatic", WebInterfaceMode.online));
			DataPanel vlanCurrent = page(() -> VlanDialogs.createVlanCurrentDialog("vlanCurrent"));
			InterfaceTableModel st = (InterfaceTableModel) model(vlanStatic);
			InterfaceTableModel cur = (InterfaceTableModel) model(vlanCurrent);
			// The last port's ifIndex: 17 on m4002xgL2P and 8 otherwise; column() maps it to its
			// position, so 17 works with the 9 ports of that product.
			int lastPort = product.equals("m4002xgL2P") ? 17 : 8;
			run(vlanStatic, Operation.LOAD);
			assertEquals(2, st.getRowCount());
			// After the load, VLAN 2 "production" has port 1 tagged, port 2 untagged and the last
			// port not a member.
			assertEquals("production", st.getValueAt(row(st, 2), 1).toString());
			assertEquals("T", st.getValueAt(row(st, 2), column(st, 1)));
			assertEquals("U", st.getValueAt(row(st, 2), column(st, 2)));
			assertEquals("-", st.getValueAt(row(st, 2), column(st, lastPort)));

			create(vlanStatic, "10");
			// create answers the page's ID dialog with 10; row status "1" at instance 10 shows the
			// row exists on the device.
			assertEquals("1", device.getValue("dot1qVlanStaticRowStatus", "10").toString());
			int r = row(st, 10);
			// U on the last port, T on port 1 and F on port 4 are written with the name in one
			// WRITE.
			onEdt(() -> {
				st.setValueAt(new com.renvaza.common.utils.OctetString("office"), r, 1);
				st.setValueAt("U", r, column(st, lastPort));
				st.setValueAt("T", r, column(st, 1));
				st.setValueAt("F", r, column(st, 4));
				return null;
			});
			run(vlanStatic, Operation.WRITE);
			assertEquals("office", device.getValue("dot1qVlanStaticName", "10").toString());
			// Tagged and untagged ports are both egress ports, giving [1, last]; the untagged list
			// holds only the last port and the forbidden list only port 4.
			assertEquals("[1, " + lastPort + "]", ports("dot1qVlanStaticEgressPorts", "10"));
			assertEquals("[" + lastPort + "]", ports("dot1qVlanStaticUntaggedPorts", "10"));
			assertEquals("[4]", ports("dot1qVlanForbiddenEgressPorts", "10"));

			run(vlanCurrent, Operation.LOAD);
			assertEquals(3, cur.getRowCount());
			int c = row(cur, 10);
			assertEquals("U", cur.getValueAt(c, column(cur, lastPort)));
			assertEquals("T", cur.getValueAt(c, column(cur, 1)));
			// The current page now lists 3 VLANs, and port 4, which is forbidden, shows "-" there.
			assertEquals("-", cur.getValueAt(c, column(cur, 4)));

			onEdt(() -> {
				// REMOVE acts on the selected row, so VLAN 10's row is selected first.
				table(vlanStatic).setRowSelectionInterval(row(st, 10), row(st, 10));
				return null;
			});
			run(vlanStatic, Operation.REMOVE);
			assertNull(device.getValue("dot1qVlanStaticRowStatus", "10"));
			assertEquals(2, st.getRowCount());
			run(vlanCurrent, Operation.LOAD);
			assertEquals(2, cur.getRowCount());
			stop();
		}
	}

	@Test
	public void refusesAVlanIdBeyondTheMaximumWithThePagesMessage() throws Exception {
		start("miceL2E");
		DataPanel vlanStatic = page(() -> VlanDialogs.createVlanStaticDialog("vlanStatic", WebInterfaceMode.online));
		run(vlanStatic, Operation.LOAD);
		// create is posted because it opens the ID dialog; 4043 is entered, and the refusal is the
		// ExtMibVar wrong-value text filled with "4" and the row status name.
		EventQueue.invokeLater(() -> vlanStatic.create());
		enter(waitForDialog(), "4043");
		assertEquals(refused("4", "dot1qVlanStaticRowStatus"), closeMessage());
		assertNull(device.getValue("dot1qVlanStaticRowStatus", "4043"));
		assertEquals(2, model(vlanStatic).getRowCount());
	}

	@Test
	public void changesAPortsVlanIdAndAcceptableFrameTypesAndRefusesAVlanIdOutOfRange() throws Exception {
		for (String[] variant : new String[][] { { "miceL2P", "withGVRP", "withDoubleVlanTagging" },
				{ "miceL2E", "withoutGVRP", "withoutDoubleVlanTagging" } }) {
			start(variant[0]);
			DataPanel vlanPort = page(() -> L2Dialogs.createVlanPortDialog("vlanPort", variant[1], variant[2]));
			MtTableModel tm = model(vlanPort);
			run(vlanPort, Operation.LOAD);
			int r = row(tm, 5);
			assertEquals(1, ((Number) tm.getValueAt(row(tm, 5), 1)).intValue());
			assertEquals(2, ((Number) tm.getValueAt(row(tm, 2), 1)).intValue());
			assertEquals(1, tm.getValueAt(r, 2));
			assertEquals(variant[0], variant[1].equals("withGVRP") ? 6 : 4, tm.getColumnCount());
			onEdt(() -> {
				// number() keeps the cell's own type, so a Gauge cell gets a Gauge and other cells
				// an Integer.
				tm.setValueAt(number(tm.getValueAt(r, 1), 2), r, 1);
				tm.setValueAt(Integer.valueOf(2), r, 2);
				return null;
			});
			run(vlanPort, Operation.WRITE);
			assertEquals("2", device.getValue("dot1qPvid", "5").toString());
			assertEquals("2", device.getValue("hmIfaceExtAcceptableFrameTypes", "5").toString());

			onEdt(() -> {
				tm.setValueAt(number(tm.getValueAt(r, 1), 4043), r, 1);
				return null;
			});
			EventQueue.invokeLater(() -> vlanPort.write());
			// The device refuses 4043 and the page shows its wrong-value text; the held PVID of
			// port 5 stays 2.
			assertEquals(refused("4043", "dot1qPvid"), closeMessage());
			assertEquals("2", device.getValue("dot1qPvid", "5").toString());
			stop();
		}
	}

	@Test
	public void writesTheGlobalAndVoiceVlanSettings() throws Exception {
		start("m100geL3P");
		DataPanel global = page(() -> L2Dialogs.createVlanGlobalDialog("vlanGlobal", "withGVRP", "withDoubleVlanTagging"));
		VLANGlobalPanel vgp = global.getModel(VLANGlobalPanel.class);
		run(global, Operation.LOAD);
		assertEquals(4042, ((Number) vgp.getEditor(0).getValue()).intValue());
		assertEquals(2, ((Number) vgp.getEditor(2).getValue()).intValue());
		onEdt(() -> {
			vgp.getEditor(4).setValue(Integer.valueOf(2));
			return null;
		});
		run(global, Operation.WRITE);
		assertEquals("2", device.getValue("dot1qGvrpStatus", "0").toString());

		// with routing on, shared VLAN learning is refused by the page itself
		MibTableUtilities.setScalarVariable(agent, "hmAgentSwitchIpRoutingMode", Integer.valueOf(1));
		run(global, Operation.LOAD);
		onEdt(() -> {
			vgp.getEditor(6).setValue(Integer.valueOf(2));
			return null;
		});
		EventQueue.invokeLater(() -> global.write());
		assertEquals(Dialog2Utilities.getString("dialog.vlan_global.errorMessage.errorRoutingAndSVLareMutuallyExclusive"),
				closeMessage());
		assertEquals("1", device.getValue("hmSysSwitchVLANLearningMode", "0").toString());

		// Reset VLAN settings, confirmed: the device keeps VLAN 1 alone, every port back in it
		javax.swing.JButton reset = onEdt(() -> {
			for (Component c : global.getButtonArea().getMainButtons().getComponents()) {
				if (c instanceof javax.swing.JButton
						&& Dialog2Utilities.getString("dialog.vlan_global.button").equals(((javax.swing.JButton) c).getText())) {
					return (javax.swing.JButton) c;
				}
			}
			return null;
		});
		// The click is posted because it opens a confirmation; OK is set on the pane and the
		// dialog must close.
		EventQueue.invokeLater(() -> reset.doClick());
		JDialog question = waitForDialog();
		JOptionPane pane = (JOptionPane) SwingUtilities3.getComponentOfClass(JOptionPane.class, question.getRootPane());
		EventQueue.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
		waitUntilClosed(question);
		// The reset runs on after the dialog; the loop polls up to 5 s until VLAN 2's row status
		// is gone.
		for (int i = 0; i < 100 && device.getValue("dot1qVlanStaticRowStatus", "2") != null; i++) {
			Thread.sleep(50);
		}
		assertNull(device.getValue("dot1qVlanStaticRowStatus", "2"));
		assertEquals("1", device.getValue("dot1qPvid", "2").toString());
		assertEquals("[1, 2, 3, 4, 5, 6, 7, 8]", ports("dot1qVlanStaticEgressPorts", "1"));
		assertEquals("1", device.getValue("dot1qNumVlans", "0").toString());

		DataPanel voice = page(() -> L2Dialogs.createVlanVoiceDialog("vlanVoice"));
		MtTableModel tm = model(voice);
		run(voice, Operation.LOAD);
		int r = row(tm, 4);
		// On the voice page port 4 has 2 in column 1 and voice VLAN 2 in column 2, which is
		// written as 10.
		assertEquals(2, tm.getValueAt(r, 1));
		assertEquals(2, ((Number) tm.getValueAt(r, 2)).intValue());
		onEdt(() -> {
			tm.setValueAt(number(tm.getValueAt(r, 2), 10), r, 2);
			return null;
		});
		run(voice, Operation.WRITE);
		assertEquals("10", device.getValue("hmAgentPortVoiceVlanID", "4").toString());
	}

	@Test
	public void everyProductShowsTheVlanPagesItOffers() throws Exception {
		for (String product : new String[] { "miceL2P", "m1000geL2P", "m4002xgL2P", "m100L2P", "m100geL3P", "miceL2E" }) {
			start(product);
			boolean l2e = product.equals("miceL2E");
			// Port count: 9 on m4002xgL2P, 16 on m100L2P and 8 otherwise; it must equal the
			// interface list size and the port page's row count.
			int ports = product.equals("m4002xgL2P") ? 9 : product.equals("m100L2P") ? 16 : 8;
			DataPanel global = page(() -> l2e ? L2Dialogs.createVlanGlobalDialog("vlanGlobal", "withoutGVRP", "withOutDoubleVlanTagging")
					: L2Dialogs.createVlanGlobalDialog("vlanGlobal", "withGVRP", "withDoubleVlanTagging"));
			run(global, Operation.LOAD);
			assertEquals(product, 4042, ((Number) global.getModel(VLANGlobalPanel.class).getEditor(0).getValue()).intValue());
			for (DataPanel vlans : new DataPanel[] { page(() -> VlanDialogs.createVlanStaticDialog("vlanStatic", WebInterfaceMode.online)),
					page(() -> VlanDialogs.createVlanCurrentDialog("vlanCurrent")) }) {
				InterfaceTableModel tm = (InterfaceTableModel) model(vlans);
				run(vlans, Operation.LOAD);
				assertEquals(product, 2, tm.getRowCount());
				assertEquals(product, ports, tm.getIfIndexList().size());
				// Port 3 is untagged in VLAN 2 on both the static and the current page for every
				// product.
				assertEquals(product, "U", tm.getValueAt(row(tm, 2), column(tm, 3)));
			}
			DataPanel vlanPort = page(() -> l2e ? L2Dialogs.createVlanPortDialog("vlanPort", "withoutGVRP", "withoutDoubleVlanTagging")
					: L2Dialogs.createVlanPortDialog("vlanPort", "withGVRP", "withDoubleVlanTagging"));
			MtTableModel tm = model(vlanPort);
			run(vlanPort, Operation.LOAD);
			assertEquals(product, ports, tm.getRowCount());
			assertEquals(product, 2, ((Number) tm.getValueAt(row(tm, 3), 1)).intValue());
			// miceL2E is checked without the voice page.
			if (!l2e) {
				DataPanel voice = page(() -> L2Dialogs.createVlanVoiceDialog("vlanVoice"));
				MtTableModel vm = model(voice);
				run(voice, Operation.LOAD);
				assertEquals(product, 2, ((Number) vm.getValueAt(row(vm, 4), 2)).intValue());
			}
			stop();
		}
	}

	private static Object number(Object like, long value) {
		// Builds a value of like's type: a Gauge if like is one, otherwise an Integer, with the
		// long narrowed to int.
		return like instanceof Gauge ? (Object) new Gauge(value) : (Object) Integer.valueOf((int) value);
	}

	/** The page's message for a value the device refused (the device names it). */
	private static String refused(String value, String object) {
		// The value fills placeholder {0} and the object name {1} of the bundle's wrong-value
		// pattern.
		return MessageFormat.format(ResourceBundle.getBundle("com.renvaza.deviceMgmt.dialog2.ExtMibVar")
				.getString("mibVar.hmMgmtSESWrongValueReturn"), value, object);
	}

	/** The ports of a port list the device holds. */
	private String ports(String name, String instance) {
		byte[] b = ((org.snmp4j.smi.OctetString) device.getValue(name, instance)).getValue();
		List<Integer> l = new ArrayList<Integer>();
		// Each byte covers 8 ports, most significant bit first, and bit i set means port i + 1.
		// Example: bytes C0 01 give [1, 2, 16].
		for (int i = 0; i < b.length * 8; i++) {
			if ((b[i / 8] & 0x80 >> i % 8) != 0) {
				l.add(i + 1);
			}
		}
		return l.toString();
	}

	/** The page as its factory makes it, shown in a frame, with the agent set. */
	private DataPanel page(Callable<Object> factory) throws Exception {
		// The factory runs on the event thread, and inFrame places the panel in a frame before it
		// is returned.
		return onEdt(() -> inFrame((DataPanel) factory.call()));
	}

	private static JTableExt table(DataPanel dp) {
		return find(dp, JTableExt.class);
	}

	private static MtTableModel model(DataPanel dp) throws Exception {
		return onEdt(() -> (MtTableModel) table(dp).getModel());
	}

	/** The row of the VLAN (first column) or the port (ifIndex). */
	private static int row(MtTableModel tm, int id) {
		for (int r = 0; r < tm.getRowCount(); r++) {
			if (((Number) tm.getValueAt(r, 0)).intValue() == id) {
				return r;
			}
		}
		throw new AssertionError("no row " + id);
	}

	private static int column(InterfaceTableModel tm, int ifIndex) {
		// The fixed columns come first, then one column per port in list order; with 2 fixed
		// columns, an ifIndex at list position 8 would be column 10.
		return tm.getIfIndexList().indexOf(ifIndex) + tm.getFixedAttributesCount();
	}

	/** Runs an operation of the page and waits for its end. */
	private static void run(DataPanel dp, Operation op) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// Waited for with invokeAndWait because run is used only where no dialog appears; the
		// latch then waits up to 10 s.
		EventQueue.invokeAndWait(() -> dp.doOperation(op, SNMPContainer.Mode.ASYNCHRON, () -> done.countDown()));
		assertTrue(op + " done", done.await(10, TimeUnit.SECONDS));
		onEdt(() -> null);
	}

	/** Create: the page asks for the VLAN ID. */
	private static void create(DataPanel dp, String vlan) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// Posted because CREATE shows a modal ID dialog; the test thread fills it through enter
		// before awaiting the latch.
		EventQueue.invokeLater(() -> dp.doOperation(Operation.CREATE, SNMPContainer.Mode.ASYNCHRON, () -> done.countDown()));
		enter(waitForDialog(), vlan);
		assertTrue("created", done.await(10, TimeUnit.SECONDS));
		onEdt(() -> null);
	}

	private static void enter(JDialog dialog, String text) throws Exception {
		JOptionPane pane = (JOptionPane) SwingUtilities3.getComponentOfClass(JOptionPane.class, dialog.getRootPane());
		EventQueue.invokeAndWait(() -> {
			// The text field and OK are set in one event-thread call, and then the dialog must
			// close.
			find(pane, JTextField.class).setText(text);
			pane.setValue(JOptionPane.OK_OPTION);
		});
		waitUntilClosed(dialog);
	}

	/** Closes the message the page shows and returns it. */
	private static Object closeMessage() throws Exception {
		JDialog dialog = waitForDialog();
		JOptionPane pane = (JOptionPane) SwingUtilities3.getComponentOfClass(JOptionPane.class, dialog.getRootPane());
		Object message = onEdt(() -> pane.getMessage());
		// A pane without its own options is closed with OK_OPTION, otherwise with its second
		// option.
		EventQueue.invokeAndWait(() -> pane.setValue(pane.getOptions() == null ? JOptionPane.OK_OPTION : pane.getOptions()[1]));
		waitUntilClosed(dialog);
		return message;
	}

	private static void waitUntilClosed(JDialog dialog) throws Exception {
		// Polls up to 5 s for the dialog to hide and fails if it still shows, then pauses 100 ms
		// and passes once more through the event thread.
		for (int i = 0; i < 100 && onEdt(() -> dialog.isShowing()); i++) {
			Thread.sleep(50);
		}
		assertFalse(onEdt(() -> dialog.isShowing()));
		Thread.sleep(100);
		onEdt(() -> null);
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
