/*
 * Exercises the redundancy pages of several products' ResourceViews against the stub device. A
 * test connects a product, opens a page, changes its editors or table models on the event thread,
 * runs LOAD, WRITE, CREATE or REMOVE through run, and then reads the device's values through held.
 * A check that the page must refuse is started with invokeLater instead, because it raises a modal
 * message. The test thread closes that message with closeMessage and confirms the device value did
 * not change. Tests that loop over products call stop at the end of each pass, so every product
 * starts from a fresh connection. The helpers poll in 50 ms steps with bounded counts rather than
 * waiting a fixed time.
 */
package com.renvaza.deviceMgmt.dialog2;

import static com.renvaza.TestUtilities.all;
import static com.renvaza.TestUtilities.find;
import static com.renvaza.TestUtilities.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.junit.Test;

import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.SwingUtilities3;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.products.WebIf.ProductDefaults;

import stubs.device.Device;

/**
 * The redundancy pages from the products' ResourceViews against the device stand-in: the ring page (HIPER-Ring /
 * MRP) shows the stand-in's ring, writes new ring ports and mode, deletes the ring and refuses a ring port used
 * twice, and opens the ARC wizard; HIPER-Ring makes its ring on the device; the ring coupling page writes the
 * coupling, shows it again with its states after a load and deletes it; the spanning tree page writes the bridge
 * priority and refuses a max age that does not fit the forward delay; the port page writes a path cost and guards;
 * the MSTP page makes an instance and removes it; the sub-ring page makes a sub-ring, switches it active and
 * removes it; the link aggregation page makes a link aggregation and removes it.
 */
public class RedundancyPagesTest extends PageFixture {

	/**
	 * Instance suffix under which the MRP ring values are read from the device. The sub-ring test
	 * also types it as the domain that is accepted after a shorter one has been refused.
	 */
	private static final String MRP_DOMAIN = "255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255";

	/**
	 * Before closing anything, waits for the page in every open frame to finish its background
	 * work. It then fails with the list of windows that closeAll returned, if that list is not
	 * empty.
	 */
	@Override
	public void stop() throws Exception {
		for (JFrame frame : frames) {
			// find returns the DataPanel in the frame at that moment, which may be a creator page
			// that replaced the first one.
			idle(onEdt(() -> find(frame, DataPanel.class)));
		}
		List<Window> open = closeAll();
		disconnect();
		assertTrue("a dialog was left open: " + open, open.isEmpty());
	}

	/**
	 * Each row pairs a product with the ResourceView key of its ring page; the last two products
	 * use their own variant keys. Every variant is expected to load with version2Button selected
	 * and ports 1 and 2.
	 */
	@Test(timeout = 120000)
	public void ringPageWritesRingPortsAndModeDeletesTheRingAndRefusesAPortUsedTwice() throws Exception {
		for (String[] pk : new String[][] { { "miceL2P", "hiperring" }, { "m4002xgL2P", "hiperring" },
				{ "m100L2P", "hiperring" }, { "m100geL3P", "hiperring" }, { "m1000geL2P", "hiperring.RPC" },
				{ "miceL2E", "hiperring.without_ARC" } }) {
			// Reconnecting inside the loop works because the stop call at the end of the previous
			// pass disconnected the last product.
			connect(pk[0]);
			DataPanel dp = open(pk[0], pk[1]);
			assertTrue(pk[1], onEdt(() -> named(dp, AbstractButton.class, "version2Button").isSelected()));
			assertEquals(pk[1], 1, onEdt(() -> combo(dp, "portPrimaryComboBox").getValue()));
			assertEquals(pk[1], 2, onEdt(() -> combo(dp, "portSecondaryComboBox").getValue()));

			// Moves the ring to ports 3 and 4 and turns redundancy mode on, so the write below has
			// three changed values to send.
			onEdt(() -> {
				combo(dp, "portPrimaryComboBox").setValue(3);
				combo(dp, "portSecondaryComboBox").setValue(4);
				named(dp, AbstractButton.class, "redModeOnButton").setSelected(true);
				return null;
			});
			// After the write, the MRP row under MRP_DOMAIN must hold ports 3 and 4, expected role
			// 2 and row status 1.
			run(dp, Operation.WRITE);
			assertEquals(pk[1], "3", held("hmMrpRingport1IfIndex", MRP_DOMAIN));
			assertEquals(pk[1], "4", held("hmMrpRingport2IfIndex", MRP_DOMAIN));
			assertEquals(pk[1], "2", held("hmMrpExpectedRole", MRP_DOMAIN));
			assertEquals(pk[1], "1", held("hmMrpRowStatus", MRP_DOMAIN));
			// Reloads so the next edit starts from what the device now holds rather than from the
			// edited fields.
			run(dp, Operation.LOAD);

			onEdt(() -> {
				combo(dp, "portSecondaryComboBox").setValue(3);
				return null;
			});
			// Makes the secondary port 3, equal to the primary. The write is queued with
			// invokeLater rather than run, because its modal refusal would otherwise block the
			// test thread. Ring port 2 must stay 4 afterwards.
			EventQueue.invokeLater(() -> dp.write());
			assertEquals(Dialog2Utilities.getString("dialog.hiperring.errorMessage.secondaryPortEqualsPrimary"), closeMessage());
			assertEquals(pk[1], "4", held("hmMrpRingport2IfIndex", MRP_DOMAIN));

			// The delete button is clicked from a queued task for the same reason. The loop then
			// polls for up to 100 x 50 ms = 5 s until the row status is gone from the device.
			EventQueue.invokeLater(() -> button(dp, Dialog2Utilities.getString("dialog.hiperring.button.delete")).doClick());
			for (int i = 0; i < 100 && device.getValue("hmMrpRowStatus", MRP_DOMAIN) != null; i++) {
				Thread.sleep(50);
			}
			assertNull(pk[1], device.getValue("hmMrpRowStatus", MRP_DOMAIN));
			stop();
		}
	}

	/**
	 * Clicking version1Button switches the page to the other ring variant. Its values land in the
	 * hmRingRed rows under instance 1.5: primary port 5, redundant port 6 and mode 3.
	 */
	@Test(timeout = 60000)
	public void hiperRingVersionOneMakesItsRingOnTheDevice() throws Exception {
		connect("m100L2P");
		DataPanel dp = open("m100L2P", "hiperring");
		onEdt(() -> {
			named(dp, AbstractButton.class, "version1Button").doClick();
			combo(dp, "portPrimaryComboBox").setValue(5);
			combo(dp, "portSecondaryComboBox").setValue(6);
			named(dp, AbstractButton.class, "redModeOnButton").setSelected(true);
			return null;
		});
		run(dp, Operation.WRITE);
		assertEquals("3", held("hmRingRedMode", "1.5"));
		assertEquals("6", held("hmRingRedRedIfIndex", "1.5"));
		assertEquals("5", held("hmRingRedPrimIfIndex", "1.5"));
		// A final load checks that the page reads back the ring it has just written.
		run(dp, Operation.LOAD);
	}

	/**
	 * Editor 3 of StpGlobalPanel holds the bridge priority as a Gauge, and editor 6 holds the max
	 * age. Every variant loads priority 32768 and max age 20, and the miceL2E variant uses the key
	 * without MSTP.
	 */
	@Test(timeout = 90000)
	public void spanningTreeGlobalPageWritesTheBridgePriorityAndRefusesAMaxAgeThatDoesNotFit() throws Exception {
		for (String[] pk : new String[][] { { "miceL2P", "spanningTreeGlobal" }, { "m1000geL2P", "spanningTreeGlobal" },
				{ "m4002xgL2P", "spanningTreeGlobal" }, { "m100L2P", "spanningTreeGlobal" }, { "m100geL3P", "spanningTreeGlobal" },
				{ "miceL2E", "spanningTreeGlobal.noMSTP" } }) {
			connect(pk[0]);
			DataPanel global = open(pk[0], pk[1]);
			StpGlobalPanel stp = global.getModel(StpGlobalPanel.class);
			assertEquals(pk[1], 32768L, ((Gauge) onEdt(() -> stp.getEditor(3).getValue())).longValue());
			onEdt(() -> {
				stp.getEditor(3).setValue(new Gauge(4096));
				return null;
			});
			run(global, Operation.WRITE);
			// The priority lands in the device under instance 0.
			assertEquals(pk[1], "4096", held("hmAgentStpCstBridgePriority", "0"));
			run(global, Operation.LOAD);

			// max age 40 with forward delay 15: more than 2 x (15 - 1)
			onEdt(() -> {
				stp.getEditor(6).setValue(40);
				return null;
			});
			// The refusal is a modal message, so the write is queued and the message is closed
			// from this thread. The device must keep max age 20, which shows that 40 was not sent.
			EventQueue.invokeLater(() -> global.write());
			assertEquals(Dialog2Utilities.getString("dialog.stp.global.error.maxage.text"), closeMessage());
			assertEquals(pk[1], "20", held("hmAgentStpCstBridgeMaxAge", "0"));

			stop();
		}
	}

	/**
	 * The third element of each row is the instance at which the device makes the new aggregation:
	 * 131 for three products and 43 for the two that use the RS_MICE key.
	 */
	@Test(timeout = 60000)
	public void linkAggregationPageMakesAndRemovesALinkAggregation() throws Exception {
		for (String[] pk : new String[][] { { "m1000geL2P", "linkAggregation", "131" }, { "m4002xgL2P", "linkAggregation", "131" },
				{ "m100geL3P", "linkAggregation", "131" }, { "miceL2P", "linkAggregation.RS_MICE", "43" },
				{ "m100L2P", "linkAggregation.RS_MICE", "43" } }) {
			connect(pk[0]);
			DataPanel dp = open(pk[0], pk[1]);
			javax.swing.JTable table = onEdt(() -> find(dp, com.renvaza.deviceMgmt.basedialog.JTableExt.class));
			// The table starts with one row; after CREATE it has two, and the new row is named
			// "<new>" with status 1.
			assertEquals(pk[1], 1, (int) onEdt(() -> table.getModel().getRowCount()));
			run(dp, Operation.CREATE);
			assertEquals(pk[1], "<new>", held("hmAgentLagSummaryName", pk[2]));
			assertEquals(pk[1], "1", held("hmAgentLagSummaryStatus", pk[2]));
			assertEquals(pk[1], 2, (int) onEdt(() -> table.getModel().getRowCount()));
			onEdt(() -> {
				// REMOVE acts on the selected row, so the new entry at row 1 is selected first.
				// Removing it clears its status on the device and brings the table back to one
				// row.
				table.setRowSelectionInterval(1, 1);
				return null;
			});
			run(dp, Operation.REMOVE);
			assertNull(pk[1], device.getValue("hmAgentLagSummaryStatus", pk[2]));
			assertEquals(pk[1], 1, (int) onEdt(() -> table.getModel().getRowCount()));
			stop();
		}
	}

	/**
	 * The first write runs with no configuration chosen and must be refused with
	 * noConfigurationSelected, leaving no coupling row at instance 1.5.
	 */
	@Test(timeout = 60000)
	public void ringCouplingPageWritesTheCouplingModeAndPortShowsThemAgainAndDeletesTheCoupling() throws Exception {
		for (String[] pk : new String[][] { { "miceL2P", "ringCoupling" }, { "m4002xgL2P", "ringCoupling" },
				{ "miceL2E", "ringCoupling" }, { "m1000geL2P", "ringCoupling.rs" }, { "m100L2P", "ringCoupling.rs" },
				{ "m100geL3P", "ringCoupling.rs" } }) {
			connect(pk[0]);
			DataPanel dp = open(pk[0], pk[1]);
			RingCouplingPanel cpl = dp.getModel(RingCouplingPanel.class);
			EventQueue.invokeLater(() -> dp.write());
			assertEquals(Dialog2Utilities.getString("dialog.ringcoupling.error.noConfigurationSelected.text"), closeMessage());
			assertNull(pk[1], device.getValue("hmRingCplRowStatus", "1.5"));
			// These controls have no component names, so they are reached by their field names
			// through reflection. The test chooses master of a two-device setup, interconnection
			// port 5, net coupling and function on.
			onEdt(() -> {
				((AbstractButton) field(cpl, "twoDevCfgMaster")).setSelected(true);
				((ComboBoxEditor<?>) field(cpl, "interconnPortComboBox")).setValue(5);
				((AbstractButton) field(cpl, "cplModeNet")).setSelected(true);
				((AbstractButton) field(cpl, "funcOn")).setSelected(true);
				return null;
			});
			run(dp, Operation.WRITE);
			// The written coupling shows as net coupling 2, mode 1 and row status 1 under instance
			// 1.5.
			assertEquals(pk[1], "2", held("hmRingCplNetCoupling", "1.5"));
			assertEquals(pk[1], "1", held("hmRingCplMode", "1.5"));
			assertEquals(pk[1], "1", held("hmRingCplRowStatus", "1.5"));
			run(dp, Operation.LOAD);
			// After the reload, the page shows port 5 again together with its state text, which is
			// expected to be the not-connected text.
			assertEquals(pk[1], 5, onEdt(() -> ((ComboBoxEditor<?>) field(cpl, "interconnPortComboBox")).getValue()));
			assertEquals(pk[1], Dialog2Utilities.getString("dialog.ringcoupling.text.ifopstate_notConnected"),
					onEdt(() -> ((javax.swing.JTextField) field(cpl, "interconnPortState")).getText()));

			// Clicks the page's delete button and polls for up to 5 s until the coupling row is
			// gone from the device.
			EventQueue.invokeLater(() -> button(dp, Dialog2Utilities.getString("dialog.ringcoupling.button.delete")).doClick());
			for (int i = 0; i < 100 && device.getValue("hmRingCplRowStatus", "1.5") != null; i++) {
				Thread.sleep(50);
			}
			assertNull(pk[1], device.getValue("hmRingCplRowStatus", "1.5"));
			stop();
		}
	}

	@Test(timeout = 60000)
	public void spanningTreePortPageWritesAPathCostAndTurnsLoopGuardOffWhenRootGuardGoesOn() throws Exception {
		for (String product : new String[] { "miceL2P", "m1000geL2P", "m4002xgL2P", "m100L2P", "m100geL3P", "miceL2E" }) {
			connect(product);
			DataPanel dp = open(product, "spanningTreePort");
			idle(dp); // the page loads its MSTI tabs first, then their contents
			// Several JTableExt components can share one model, so the models are deduplicated.
			// The first model is taken as the CIST port table and the second as the guard table.
			List<javax.swing.table.TableModel> tables = onEdt(() -> all(dp, com.renvaza.deviceMgmt.basedialog.JTableExt.class).stream()
					.map(javax.swing.JTable::getModel).distinct().collect(java.util.stream.Collectors.toList()));
			javax.swing.table.TableModel cist = tables.get(0), guard = tables.get(1);
			// The rows are looked up by ifIndex 3 in model order, because a model's row index need
			// not match its position on screen.
			int row = onEdt(() -> rowOf(cist, 3)), guardRow = onEdt(() -> rowOf(guard, 3));
			assertEquals(product, 200000L, ((Gauge) onEdt(() -> cist.getValueAt(row, 4))).longValue());
			onEdt(() -> {
				// The path cost changes from 200000 to 20000. In the guard table, column 3 is set
				// to 1 first and column 1 to 1 afterwards, so the root guard is switched on while
				// the loop guard is on.
				cist.setValueAt(new Gauge(20000), row, 4);
				guard.setValueAt(1, guardRow, 3);
				guard.setValueAt(1, guardRow, 1);
				return null;
			});
			// Column 3 now reads 2 although the test set it to 1, which shows that switching
			// column 1 on switched column 3 off.
			assertEquals(product, 2, (int) onEdt(() -> guard.getValueAt(guardRow, 3)));
			run(dp, Operation.WRITE);
			assertEquals(product, "20000", held("hmAgentStpCstPortPathCost", "3"));
			assertEquals(product, "1", held("hmAgentStpCstPortRootGuard", "3"));
			assertEquals(product, "2", held("hmAgentStpCstPortLoopGuard", "3"));
			// Port 4 keeps 200000, so the write changed only the edited row's path cost.
			assertEquals(product, "200000", held("hmAgentStpCstPortPathCost", "4"));
			stop();
		}
	}

	@Test(timeout = 60000)
	public void mstpPageMakesAnInstanceRefusesItTwiceWritesItsPriorityAndRemovesIt() throws Exception {
		for (String product : new String[] { "miceL2P", "m1000geL2P", "m4002xgL2P", "m100L2P", "m100geL3P" }) {
			connect(product);
			DataPanel dp = open(product, "spanningTreeMstp");
			idle(dp);
			CountDownLatch created = new CountDownLatch(1);
			// CREATE is queued rather than started through run, because it opens a modal entry
			// dialog. The test thread must stay free to fill that dialog in with answer; the latch
			// counts down when the operation completes.
			EventQueue.invokeLater(() -> dp.doOperation(Operation.CREATE, SNMPContainer.Mode.ASYNCHRON, created::countDown));
			// Instance ID 2 is typed in; the device then holds row status 1 under instance 2.
			answer(d -> find(d, javax.swing.JTextField.class).setText("2"));
			assertTrue(created.await(20, TimeUnit.SECONDS));
			idle(dp); // the new instance's tab loads
			assertEquals(product, "1", held("hmAgentStpMstRowStatus", "2"));

			// Creating ID 2 a second time must be refused with the entryexists message, and that
			// message is closed here.
			EventQueue.invokeLater(() -> dp.create());
			answer(d -> find(d, javax.swing.JTextField.class).setText("2"));
			assertEquals(product, BaseDialogUtilities.getString("entrydialog.dialog.entryexists.text"), closeMessage());

			onEdt(() -> {
				// The priority editor is picked by its component name,
				// editor0_hmAgentStpMstBridgePriority. Setting it to 4096 must change instance 2
				// only, while instance 0 keeps 32768.
				for (ComboBoxEditor<?> c : all(dp, ComboBoxEditor.class)) {
					if ("editor0_hmAgentStpMstBridgePriority".equals(c.getName())) {
						c.setValue(new Gauge(4096));
					}
				}
				return null;
			});
			run(dp, Operation.WRITE);
			assertEquals(product, "4096", held("hmAgentStpMstBridgePriority", "2"));
			assertEquals(product, "32768", held("hmAgentStpMstBridgePriority", "0"));

			CountDownLatch removed = new CountDownLatch(1);
			EventQueue.invokeLater(() -> dp.doOperation(Operation.REMOVE, SNMPContainer.Mode.ASYNCHRON, removed::countDown));
			// The remove dialog lists instances, and index 0 is expected to be instance 2. After
			// removal, instance 2 is gone and instance 0 keeps row status 1.
			answer(d -> find(d, javax.swing.JList.class).setSelectedIndex(0));
			assertTrue(removed.await(20, TimeUnit.SECONDS));
			assertNull(product, held("hmAgentStpMstRowStatus", "2"));
			assertEquals(product, "1", held("hmAgentStpMstRowStatus", "0"));
			stop();
		}
	}

	/** Fills in the entry dialog the page shows and presses OK. */
	private static void answer(java.util.function.Consumer<JDialog> input) throws Exception {
		// Takes the first showing JDialog together with its option pane. The input and the OK
		// value are applied in one event-thread task, so the dialog closes with the fields already
		// filled. Then it polls for up to 5 s until the dialog is hidden.
		JDialog dialog = dialog();
		JOptionPane pane = (JOptionPane) SwingUtilities3.getComponentOfClass(JOptionPane.class, dialog.getRootPane());
		EventQueue.invokeAndWait(() -> {
			input.accept(dialog);
			pane.setValue(JOptionPane.OK_OPTION);
		});
		for (int i = 0; i < 100 && onEdt(() -> dialog.isShowing()); i++) {
			Thread.sleep(50);
		}
		assertFalse(onEdt(() -> dialog.isShowing()));
	}

	@Test(timeout = 60000)
	public void srmPageRefusesAnMrpDomainThatIsNotOneMakesASubRingSwitchesItActiveAndRemovesIt() throws Exception {
		for (String product : new String[] { "m1000geL2P", "m4002xgL2P" }) {
			connect(product);
			DataPanel dp = open(product, "srm");
			idle(dp);
			JFrame frame = frames.get(0);
			EventQueue.invokeLater(() -> button(dp, BaseDialogUtilities.getString("button.create.text")).doClick());
			DataPanel creator = null;
			// Polls for up to 200 x 50 ms = 10 s until the frame shows a panel other than dp; that
			// panel is the creator.
			for (int i = 0; i < 200 && (creator = onEdt(() -> find(frame, DataPanel.class))) == dp; i++) {
				Thread.sleep(50);
			}
			// The loop variable is reassigned, so it is copied to an effectively final local that
			// the lambdas below can use.
			DataPanel cr = creator;
			// The first apply uses the short domain text 255.255.255, which the page must refuse.
			onEdt(() -> {
				editor(cr, "editor1_hmSrmRingport1IfIndex").setValue(5);
				((javax.swing.JTextField) editor(cr, "editor2_hmSrmRingName")).setText("sub-ring 1");
				((javax.swing.JTextField) editor(cr, "editor4_hmSrmVlanID")).setText("7");
				((javax.swing.JTextField) editor(cr, "editor5_hmSrmMRPDomainID")).setText("255.255.255");
				return null;
			});
			EventQueue.invokeLater(() -> button(cr, BaseDialogUtilities.getString("button.apply.text")).doClick());
			assertEquals(product, Dialog2Utilities.getString("dialog.srm.errorMessage.MRPDomainInvalid"), closeMessage());
			closeMessage(); // the write goes on without the domain, and the device refuses it
			// After both messages have been closed, no sub-ring row exists at instance 1.
			assertNull(product, held("hmSrmRowStatus", "1"));
			onEdt(() -> {
				((javax.swing.JTextField) editor(cr, "editor5_hmSrmMRPDomainID")).setText(MRP_DOMAIN);
				return null;
			});
			EventQueue.invokeLater(() -> button(cr, BaseDialogUtilities.getString("button.apply.text")).doClick());
			// Apply with the full domain; the loop waits for up to 10 s until the frame shows dp
			// again.
			for (int i = 0; i < 200 && onEdt(() -> find(frame, DataPanel.class)) != dp; i++) {
				Thread.sleep(50);
			}
			idle(dp); // the table loads again
			// The written ring port 5, name and VLAN 7 are read back under instance 1.
			assertEquals(product, "5", held("hmSrmRingport1IfIndex", "1"));
			assertEquals(product, "sub-ring 1", held("hmSrmRingName", "1"));
			assertEquals(product, "7", held("hmSrmVlanID", "1"));
			javax.swing.JTable table = onEdt(() -> find(dp, com.renvaza.deviceMgmt.basedialog.JTableExt.class));
			assertEquals(product, 1, (int) onEdt(() -> table.getModel().getRowCount()));
			onEdt(() -> {
				// Setting column 1 of the only row to 1 and writing makes the sub-ring's row
				// status 1.
				table.getModel().setValueAt(1, 0, 1);
				return null;
			});
			run(dp, Operation.WRITE);
			assertEquals(product, "1", held("hmSrmRowStatus", "1"));
			onEdt(() -> {
				table.setRowSelectionInterval(0, 0);
				return null;
			});
			run(dp, Operation.REMOVE);
			assertNull(product, held("hmSrmRowStatus", "1"));
			stop();
		}
	}

	/**
	 * The whole test uses m4002xgL2P and the ARC resources of its wizard bundle.
	 */
	@Test(timeout = 60000)
	public void ringPageOpensTheArcWizardMakingTheRingAnArcManagersFirst() throws Exception {
		connect("m4002xgL2P");
		DataPanel dp = open("m4002xgL2P", "hiperring");
		java.util.ResourceBundle arc = java.util.ResourceBundle.getBundle("com.renvaza.deviceMgmt.wizard.arc.arc");
		// the stand-in's ring is a client's: the page offers to write it as the manager's and turn ARC on
		onEdt(() -> {
			named(dp, AbstractButton.class, "redModeOnButton").setSelected(true);
			return null;
		});
		// The wizard button is clicked from a queued task because it first raises a modal message.
		// Once the message is closed, the wizard opens. By then the device already holds expected
		// role 2 and ARC manager admin status 1.
		EventQueue.invokeLater(() -> assistant(dp).doClick());
		assertEquals(Dialog2Utilities.getString("dialog.hiperring.errorMessage.ARCWizard"), closeMessage());
		JDialog wizard = wizard(arc.getString("wizard.title"));
		assertEquals("2", held("hmMrpExpectedRole", MRP_DOMAIN));
		assertEquals("1", held("hmArcManagerAdminStatus", "0"));
		// After the topology step, the showing text pane must contain both the closed-ring text
		// and the device's report about ring port 1.2.
		step(wizard, "nextButtonText"); // the topology check: the result page shows the stand-in's answer
		String shown = onEdt(() -> all(wizard, javax.swing.JTextPane.class).stream().filter(Component::isShowing).findFirst().get().getText());
		assertTrue(shown, shown.contains(arc.getString("message.closedRing")) && shown.contains("ring port 1.2 in half duplex mode"));
		step(wizard, "cancelButtonText");
		closed(wizard);

		// now the ring is an ARC manager's: the wizard opens at once
		run(dp, Operation.LOAD);
		EventQueue.invokeLater(() -> assistant(dp).doClick());
		JDialog again = wizard(arc.getString("wizard.title"));
		step(again, "cancelButtonText");
		closed(again);
	}

	/**
	 * Finds the wizard button by its localized text anywhere in the page. get() throws if no
	 * button has that text.
	 */
	private static AbstractButton assistant(DataPanel dp) {
		String text = Dialog2Utilities.getString("dialog.hiperring.button.wizard.text");
		return all(dp, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	/** The wizard dialog of that title, once shown. */
	private static JDialog wizard(String title) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
					return (JDialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no wizard shown");
	}

	/**
	 * key is a key of the generic wizard bundle, such as nextButtonText or cancelButtonText. The
	 * first button in the wizard whose text matches is returned.
	 */
	private static AbstractButton wizardButton(JDialog wizard, String key) {
		String text = java.util.ResourceBundle.getBundle("com.renvaza.deviceMgmt.wizard.wizard").getString(key);
		return all(wizard, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	/**
	 * Polls for up to 5 s, then fails if the dialog is still showing.
	 */
	private static void closed(JDialog dialog) throws Exception {
		for (int i = 0; i < 100 && onEdt(() -> dialog.isShowing()); i++) {
			Thread.sleep(50);
		}
		assertFalse(onEdt(() -> dialog.isShowing()));
	}

	/** Presses a wizard button and waits until the step it starts (with its progress dialog) has ended. */
	private static void step(JDialog wizard, String key) throws Exception {
		// countDown runs in the same event-thread task, after doClick. The latch is therefore
		// released only when the click handler has returned, and the test allows it 20 s.
		AbstractButton b = onEdt(() -> wizardButton(wizard, key));
		CountDownLatch done = new CountDownLatch(1);
		EventQueue.invokeLater(() -> {
			b.doClick();
			done.countDown();
		});
		assertTrue(key, done.await(20, TimeUnit.SECONDS));
	}

	/** Starts the stand-in of the product and the agent as the start sets it up. */
	private void connect(String product) throws Exception {
		// SNMPv3 as the program logs in (-user user -c privpass1): a row gone answers noSuchInstance
		connect(product, true);
		agent.setCommunity(Device.PASSWORD);
		new ProductDefaults().setupAgent(agent, ProductDefaults.Type.get(product));
	}

	/** Runs the operation as the page's button does and waits for its success. */
	private static DataPanel run(DataPanel dp, Operation operation) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// doOperation is called inside onEdt, and the callback counts the latch down. An operation
		// that never calls back fails after 20 s, with the operation's name as the message.
		onEdt(() -> {
			dp.doOperation(operation, SNMPContainer.Mode.ASYNCHRON, done::countDown);
			return null;
		});
		assertTrue(operation.toString(), done.await(20, TimeUnit.SECONDS));
		return onEdt(() -> dp);
	}

	/**
	 * Waits until the page's own background work (the reload a delete button starts) has ended: its buttons are
	 * enabled again. A second load meanwhile would refresh the same tables at once.
	 */
	private static void idle(DataPanel dp) throws Exception {
		// The load button is found by its localized text among the main buttons. It is disabled
		// while the page works, and the loop polls for up to 400 x 50 ms = 20 s until it is
		// enabled again.
		String text = BaseDialogUtilities.getString("button.load.text");
		AbstractButton load = onEdt(() -> all(dp.getButtonArea().getMainButtons(), AbstractButton.class).stream()
				.filter(b -> text.equals(b.getText())).findFirst().get());
		for (int i = 0; i < 400 && !onEdt(() -> load.isEnabled()); i++) {
			Thread.sleep(50);
		}
		assertTrue("the page is still busy", onEdt(() -> load.isEnabled()));
	}

	private String held(String name, String instance) {
		// Returns null when the device has no value, so assertNull can check that a row is gone.
		// Any other value is returned as text so it can be compared with the expected string.
		Object v = device.getValue(name, instance);
		return v == null ? null : v.toString();
	}

	/** A field of the page's panel that has no name to find it by. */
	private static Object field(Object panel, String name) throws Exception {
		// getDeclaredField searches only the runtime class itself, so a field declared in a
		// superclass throws NoSuchFieldException.
		java.lang.reflect.Field f = panel.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(panel);
	}

	private static com.renvaza.deviceMgmt.basedialog.editor.Editor editor(Container c, String name) {
		// Takes the first component with that name anywhere under c and casts it to Editor. If
		// that component is not an Editor, the cast throws ClassCastException.
		return all(c, Component.class).stream().filter(e -> name.equals(e.getName()))
				.map(com.renvaza.deviceMgmt.basedialog.editor.Editor.class::cast).findFirst().get();
	}

	private static ComboBoxEditor<?> combo(Container c, String name) {
		return named(c, ComboBoxEditor.class, name);
	}

	private static AbstractButton button(DataPanel dp, String text) {
		// Only visible main buttons count, so a hidden button with the same text is skipped. If
		// none matches, the method fails with the text it was looking for.
		for (Component c : dp.getButtonArea().getMainButtons().getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()) && c.isVisible()) {
				return (AbstractButton) c;
			}
		}
		throw new AssertionError("no button " + text);
	}

	private static <T extends Component> T named(Component c, Class<T> type, String name) {
		// The isShowing condition skips components of the same name that are not on screen.
		return find(c, type, t -> name.equals(t.getName()) && t.isShowing());
	}

	/** The row of the port in a port table's model (its first column), whatever the fixed column shows. */
	private static int rowOf(javax.swing.table.TableModel ports, int ifIndex) {
		for (int r = 0; r < ports.getRowCount(); r++) {
			// Column 0 is compared as an Integer, so an ifIndex stored as another type would never
			// match.
			if (Integer.valueOf(ifIndex).equals(ports.getValueAt(r, 0))) {
				return r;
			}
		}
		throw new AssertionError("no row of port " + ifIndex);
	}

	private static JDialog dialog() throws Exception {
		// Returns the first showing JDialog in Window.getWindows order and gives up after 10 s.
		// When several dialogs are showing, the order of the window list decides which one is
		// returned.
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

	/** Closes the message the page shows and returns it. */
	private static Object closeMessage() throws Exception {
		JDialog dialog = dialog();
		JOptionPane pane = (JOptionPane) SwingUtilities3.getComponentOfClass(JOptionPane.class, dialog.getRootPane());
		// The message is read before the pane is closed and returned so that the caller can
		// compare it with a localized string. Setting OK closes the dialog, and the helper then
		// waits for up to 5 s until it is hidden.
		Object message = onEdt(() -> pane.getMessage());
		EventQueue.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
		JDialog d = dialog;
		for (int i = 0; i < 100 && onEdt(() -> d.isShowing()); i++) {
			Thread.sleep(50);
		}
		assertFalse(onEdt(() -> d.isShowing()));
		return message;
	}
}
