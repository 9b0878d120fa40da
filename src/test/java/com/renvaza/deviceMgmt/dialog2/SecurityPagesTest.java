/*
 * Drives the security pages through DataPanel.doOperation with LOAD, CREATE, WRITE and REMOVE.
 * After each step it checks the device's values by MIB object name and index or, in the offline
 * test, the written configuration text. Every test calls start first and builds its pages through
 * page or view, which create and frame them inside one onEdt callable. run is the point where the
 * test thread and the page meet: it waits on a latch that the operation's completion callback
 * counts down, so asserts read the device only after the operation has finished. Clicks that open
 * dialogs or wizards are queued with EventQueue.invokeLater, which leaves the test thread free to
 * find and fill those windows through waitForDialog, enter, waitFor and the two recursive button
 * searches.
 */
package com.renvaza.deviceMgmt.dialog2;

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
import java.io.InputStream;
import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.Test;

import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.SwingUtilities3;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.JTableExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.embeddedConfig.ConfigSNMPBridge;
import com.renvaza.deviceMgmt.embeddedConfig.xml.XmlConfig;
import com.renvaza.deviceMgmt.products.WebIf.ViewResource;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.deviceMgmt.wizard.AbstractWizard;
import com.renvaza.deviceMgmt.wizard.portSec.ActionPanel;
import com.renvaza.deviceMgmt.wizard.portSec.MacAddressPanel;
import com.renvaza.network.mib.constants.USERGROUP_MIB;
import com.renvaza.network.utils.WebIfEncryption;

/**
 * The security pages (L2Dialogs' password, access, SNMP access, management access, port security, 802.1X and RADIUS
 * pages) against the device stand-in, each made by its factory as the products' ResourceViews make it, with the agent
 * set up as the start does: web and SSH access switched; an SNMPv1 community and a management access entry added,
 * changed and removed; 802.1X and RADIUS settings kept, a RADIUS server added and removed; a port's allowed MAC
 * address and action set by the port security wizard; every product's pages load its values.
 */
public class SecurityPagesTest extends PageFixture {

	/**
	 * Every test calls this before building a page. The retry count and timeout are set on the
	 * agent after connect has run, and setUpAsTheStart follows, so it works with the agent as
	 * configured here.
	 */
	private void start(String product) throws Exception {
		connect(product, false);
		agent.setRetries(2);
		agent.setTimeout(20);
		// as the start sets the agent up: the product's port numbering
		setUpAsTheStart(product);
	}

	@Test
	public void switchesWebAndSshAccess() throws Exception {
		start("miceL2P");
		DataPanel web = page(() -> L2Dialogs.createAuthenticationDialog("authenticationWeb", "withSSH", WebInterfaceMode.online));
		RecordContainer rc = web.getModel(RecordContainer.class);
		run(web, Operation.LOAD);
		// LOAD reads the device's current values. Editor 1 shows 1, editor 3 holds port 443 and
		// editor 4 holds 1.
		assertEquals(1, ((Number) rc.getEditor(1).getValue()).intValue());
		assertEquals(443, ((Number) rc.getEditor(3).getValue()).intValue());
		assertEquals(1, ((Number) rc.getEditor(4).getValue()).intValue());
		// Editors 1, 4 and 5 are set to 2. The asserts after WRITE show them reaching
		// hmSysHTTPEnable, hmAgentSSHAdminMode and hmAgentSSHProtocolLevel, while
		// hmSysTelnetEnable keeps 1 because no editor for it was touched.
		onEdt(() -> {
			rc.getEditor(1).setValue(Integer.valueOf(2));
			rc.getEditor(4).setValue(Integer.valueOf(2));
			rc.getEditor(5).setValue(Integer.valueOf(2));
			return null;
		});
		run(web, Operation.WRITE);
		assertEquals("2", device.getValue("hmSysHTTPEnable", "0").toString());
		assertEquals("2", device.getValue("hmAgentSSHAdminMode", "0").toString());
		assertEquals("2", device.getValue("hmAgentSSHProtocolLevel", "0").toString());
		assertEquals("1", device.getValue("hmSysTelnetEnable", "0").toString());
		// Ends this product's session before start connects the next product.
		stop();

		// the variant without SSH: telnet and HTTP only
		start("miceL2E");
		DataPanel noSsh = page(() -> L2Dialogs.createAuthenticationDialog("authenticationWeb", "withoutSSH", WebInterfaceMode.online));
		RecordContainer rc2 = noSsh.getModel(RecordContainer.class);
		run(noSsh, Operation.LOAD);
		// Only editor 0 changes. In this variant it writes hmSysTelnetEnable and HTTP stays 1, so
		// the editor indices differ between the two variants.
		onEdt(() -> {
			rc2.getEditor(0).setValue(Integer.valueOf(2));
			return null;
		});
		run(noSsh, Operation.WRITE);
		assertEquals("2", device.getValue("hmSysTelnetEnable", "0").toString());
		assertEquals("1", device.getValue("hmSysHTTPEnable", "0").toString());
	}

	@Test
	public void addsChangesAndRemovesACommunityAndAManagementAccessEntry() throws Exception {
		start("m100L2P");
		DataPanel snmp = page(() -> L2Dialogs.createV1SNMPAccess("v1SNMPAccess", WebInterfaceMode.online));
		MtTableModel tm = model(snmp);
		run(snmp, Operation.LOAD);
		// Two communities are loaded. row(tm, 0) looks up the row whose first column holds index
		// 0, which need not be the first row of the model.
		assertEquals(2, tm.getRowCount());
		assertEquals("public", tm.getValueAt(row(tm, 0), 1).toString());
		// CREATE adds a row at device index 2 named "<new>" with row status 3, and the table grows
		// from two rows to three.
		run(snmp, Operation.CREATE);
		assertEquals("<new>", device.getValue("hmAgentSnmpCommunityName", "2").toString());
		assertEquals("3", device.getValue("hmAgentSnmpCommunityStatus", "2").toString());
		assertEquals(3, tm.getRowCount());
		int r = row(tm, 2);
		// Columns 1, 2 and 3 take the name, address and mask. Column 5 takes 1, which WRITE turns
		// into the row status 1 checked below.
		onEdt(() -> {
			tm.setValueAt(new OctetString("guest"), r, 1);
			tm.setValueAt(InetAddress.getByName("192.0.2.0"), r, 2);
			tm.setValueAt(InetAddress.getByName("255.255.255.0"), r, 3);
			tm.setValueAt(Integer.valueOf(1), r, 5);
			return null;
		});
		run(snmp, Operation.WRITE);
		assertEquals("guest", device.getValue("hmAgentSnmpCommunityName", "2").toString());
		assertEquals("192.0.2.0", device.getValue("hmAgentSnmpCommunityIPAddress", "2").toString());
		assertEquals("1", device.getValue("hmAgentSnmpCommunityStatus", "2").toString());
		// REMOVE is given no row, so the new row is selected in the table first.
		select(snmp, tm, r);
		run(snmp, Operation.REMOVE);
		assertNull(device.getValue("hmAgentSnmpCommunityName", "2"));
		assertEquals(2, tm.getRowCount());

		DataPanel rma = page(() -> L2Dialogs.createManagementAccess("managementAccess", WebInterfaceMode.online));
		MtTableModel rm = model(rma);
		run(rma, Operation.LOAD);
		assertEquals(1, rm.getRowCount());
		// On this page CREATE leaves row status 1 at index 2, not the 3 that the community table
		// shows.
		run(rma, Operation.CREATE);
		assertEquals("1", device.getValue("hmRMARowStatus", "2").toString());
		int e = row(rm, 2);
		onEdt(() -> {
			rm.setValueAt(InetAddress.getByName("192.0.2.0"), e, 1);
			rm.setValueAt(InetAddress.getByName("255.255.255.0"), e, 2);
			// Column 6 set to 2 ends up in hmRMASrvTelnet.
			rm.setValueAt(Integer.valueOf(2), e, 6);
			return null;
		});
		run(rma, Operation.WRITE);
		assertEquals("192.0.2.0", device.getValue("hmRMAIpAddr", "2").toString());
		assertEquals("2", device.getValue("hmRMASrvTelnet", "2").toString());
		select(rma, rm, e);
		run(rma, Operation.REMOVE);
		assertNull(device.getValue("hmRMARowStatus", "2"));
		assertEquals(1, rm.getRowCount());
	}

	@Test
	public void keeps8021xAndRadiusSettings() throws Exception {
		start("m4002xgL2P");
		DataPanel global = page(() -> L2Dialogs.create8021xGlobalDialog("8021xGlobal", WebInterfaceMode.online, true));
		RecordContainer rc = global.getModel(RecordContainer.class);
		run(global, Operation.LOAD);
		// Editor 0 loads as 2 and is set to 1, which becomes dot1xPaeSystemAuthControl. Editor 3
		// becomes hmAgentDot1xSafeVlanMode.
		assertEquals(2, ((Number) rc.getEditor(0).getValue()).intValue());
		onEdt(() -> {
			rc.getEditor(0).setValue(Integer.valueOf(1));
			rc.getEditor(3).setValue(Integer.valueOf(1));
			return null;
		});
		run(global, Operation.WRITE);
		assertEquals("1", device.getValue("dot1xPaeSystemAuthControl", "0").toString());
		assertEquals("1", device.getValue("hmAgentDot1xSafeVlanMode", "0").toString());

		DataPanel ports = page(() -> L2Dialogs.create8021xPortDialog("8021xPort"));
		MtTableModel pm = model(ports);
		run(ports, Operation.LOAD);
		// Nine port rows are loaded. The row of port 17 starts with 3 in column 7, which WRITE
		// then stores as hmAgentDot1xPortControlMode.
		assertEquals(9, pm.getRowCount());
		int r = row(pm, 17);
		assertEquals(3, pm.getValueAt(r, 7));
		onEdt(() -> {
			pm.setValueAt(Integer.valueOf(2), r, 7);
			// number keeps the type the cell was loaded with: a Gauge becomes Gauge(120), anything
			// else becomes Integer 120.
			pm.setValueAt(number(pm.getValueAt(r, 8), 120), r, 8);
			pm.setValueAt(Integer.valueOf(1), r, 16);
			return null;
		});
		run(ports, Operation.WRITE);
		assertEquals("2", device.getValue("hmAgentDot1xPortControlMode", "17").toString());
		assertEquals("120", device.getValue("dot1xAuthQuietPeriod", "17").toString());
		assertEquals("1", device.getValue("dot1xAuthReAuthEnabled", "17").toString());

		DataPanel clients = page(() -> L2Dialogs.create8021xPortClientsDialog("8021xClients"));
		run(clients, Operation.LOAD);
		assertEquals("client1", model(clients).getValueAt(0, 1).toString());
		DataPanel statistics = page(() -> L2Dialogs.create8021xPortStatisticDialog("8021xPortStatistic"));
		run(statistics, Operation.LOAD);
		assertEquals(9, model(statistics).getRowCount());

		DataPanel radius = page(() -> L2Dialogs.createRadiusGlobalDialog("radiusGlobal"));
		RecordContainer rg = radius.getModel(RecordContainer.class);
		run(radius, Operation.LOAD);
		assertEquals(5, ((Number) rg.getEditor(1).getValue()).intValue());
		onEdt(() -> {
			// The RADIUS timeout goes from 5 to 10 in the same type the editor loaded.
			rg.getEditor(1).setValue(number(rg.getEditor(1).getValue(), 10));
			return null;
		});
		run(radius, Operation.WRITE);
		assertEquals("10", device.getValue("hmAgentRadiusTimeout", "0").toString());

		// a second server: the create button asks for its address, the device takes the next free index
		DataPanel servers = page(() -> L2Dialogs.createRadiusAuthenticationServerDialog("radiusAuthenticationServer"));
		MtTableModel sm = model(servers);
		run(servers, Operation.LOAD);
		assertEquals(1, sm.getRowCount());
		JButton create = onEdt(() -> button(servers, Dialog2Utilities.getString("global.button.createEntry.text")));
		// The click is queued with invokeLater so the test thread stays free to find and fill the
		// input dialog the click opens.
		EventQueue.invokeLater(create::doClick);
		enter(waitForDialog(), "192.0.2.21");
		// Polls up to 100 times 50 ms, that is 5 s, for the second server row, reading the row
		// count on the event thread.
		for (int i = 0; i < 100 && onEdt(() -> sm.getRowCount()) < 2; i++) {
			Thread.sleep(50);
		}
		// Also waits for the create button to be enabled again before the device is read.
		waitUntilEnabled(create);
		assertEquals("192.0.2.21", device.getValue("hmAgentRadiusServerAddress", "2").toString());
		// With the new server at index 2, the next valid index is 3. After REMOVE it falls back to
		// 2, as checked at the end of the test.
		assertEquals("3", device.getValue("hmAgentRadiusServerIndexNextValid", "0").toString());
		// The new server's position in the table is not known, so its row is found by the address
		// text in column 0. The result is -1 if no row matches.
		int s = onEdt(() -> {
			for (int i = 0; i < sm.getRowCount(); i++) {
				if (sm.getValueAt(i, 0).toString().contains("192.0.2.21")) {
					return i;
				}
			}
			return -1;
		});
		onEdt(() -> {
			// Column 1 takes the port 1645, which WRITE stores as hmAgentRadiusServerPort at index
			// 2.
			sm.setValueAt(Integer.valueOf(1645), s, 1);
			return null;
		});
		run(servers, Operation.WRITE);
		assertEquals("1645", device.getValue("hmAgentRadiusServerPort", "2").toString());
		select(servers, sm, s);
		run(servers, Operation.REMOVE);
		assertNull(device.getValue("hmAgentRadiusServerStatus", "2"));
		assertEquals("2", device.getValue("hmAgentRadiusServerIndexNextValid", "0").toString());
	}

	@Test
	public void setsThePortSecurityOfAPortByTheWizard() throws Exception {
		start("miceL2E");
		DataPanel dp = page(() -> L2Dialogs.createPortSecurityDialog("portSecurity"));
		MtTableModel tm = model(dp);
		run(dp, Operation.LOAD);
		assertEquals(8, tm.getRowCount());
		int r = row(tm, 3);
		// Before the wizard runs, column 2 of port 3's row shows empty text.
		assertEquals("", onEdt(() -> shown(dp, r, 2)));
		select(dp, tm, r);

		// the wizard of the selected port: a MAC address allowed, the port disabled when another one is seen
		JButton wizard = onEdt(() -> button(dp, BaseDialogUtilities.getString("button.wizard.text")));
		EventQueue.invokeLater(wizard::doClick);
		JDialog w = waitForDialog();
		// find is called twice, so the null check must come before isShowing.
		waitFor(() -> find(w, MacAddressPanel.class) != null && find(w, MacAddressPanel.class).isShowing());
		onEdt(() -> {
			// The text field is looked up inside MacAddressPanel. The add button is found by its
			// label from the wizard's own resources.
			find(find(w, MacAddressPanel.class), JTextField.class).setText("02:00:00:00:00:33");
			button(w, com.renvaza.deviceMgmt.wizard.portSec.Utilities.getString("button.add")).doClick();
			return null;
		});
		// Next and Finish are found by action command rather than label, and clicked through
		// invokeLater like the button that opened the wizard.
		EventQueue.invokeLater(() -> wizardButton(w, AbstractWizard.NEXT_BUTTON_ACTION_COMMAND).doClick());
		waitFor(() -> find(w, ActionPanel.class) != null && find(w, ActionPanel.class).isShowing());
		onEdt(() -> {
			// PORT_DISABLE is stored by the device as hmPortSecAction 3 at index 1.3.
			find(w, ActionPanel.class).setActionMode(Integer.valueOf(USERGROUP_MIB.HM_PORT_SEC_ACTION.PORT_DISABLE));
			return null;
		});
		EventQueue.invokeLater(() -> wizardButton(w, AbstractWizard.FINISH_BUTTON_ACTION_COMMAND).doClick());
		waitFor(() -> !w.isShowing());
		// The wizard can close before its writes arrive, so this polls up to 5 s for the MAC
		// address at index 1.3.1.
		for (int i = 0; i < 100 && !"02:00:00:00:00:33".equals(device.getValue("hmPortSecMAAllowedUserIDs", "1.3.1").toString()); i++) {
			Thread.sleep(50);
		}
		assertEquals("02:00:00:00:00:33", device.getValue("hmPortSecMAAllowedUserIDs", "1.3.1").toString());
		// The mask reads 48, and entry 1.4.1 below stays all zero, so the wizard added exactly one
		// address.
		assertEquals("48", device.getValue("hmPortSecMAAllowedUserIDMask", "1.3.1").toString());
		assertEquals("3", device.getValue("hmPortSecAction", "1.3").toString());
		assertEquals("00:00:00:00:00:00", device.getValue("hmPortSecMAAllowedUserIDs", "1.4.1").toString());
		// the page loads again after the wizard and shows it
		waitFor(() -> shown(dp, row(tm, 3), 2).contains("02:00:00:00:00:33"));

		// the mode of the device, written by the page
		RecordContainer rc = dp.getModel(RecordContainer.class);
		onEdt(() -> {
			// IP_ADDRESS_BASE in editor 0 is written as hmUserGroupPortSecurityMode 2.
			rc.getEditor(0).setValue(USERGROUP_MIB.HM_USER_GROUP_PORT_SECURITY_MODE.IP_ADDRESS_BASE);
			return null;
		});
		run(dp, Operation.WRITE);
		assertEquals("2", device.getValue("hmUserGroupPortSecurityMode", "0").toString());
	}

	@Test
	public void everyProductShowsTheSecurityPagesItOffers() throws Exception {
		for (String product : new String[] { "miceL2P", "m1000geL2P", "m4002xgL2P", "m100L2P", "m100geL3P", "miceL2E" }) {
			start(product);
			boolean l2e = product.equals("miceL2E");
			// Port rows per product: 9 for m4002xgL2P, 16 for m100L2P and 8 for the other four.
			int ports = product.equals("m4002xgL2P") ? 9 : product.equals("m100L2P") ? 16 : 8;
			// miceL2E offers only the withoutEncryption keys for the password and web pages.
			DataPanel password = view(product, l2e ? "password.withoutEncryption" : "password");
			onEdt(() -> {
				// Both password fields get the same text: the first one found, and the component
				// at index 3 of that field's parent.
				find(password, JPasswordField.class).setText("secret34");
				((JPasswordField) find(password, JPasswordField.class).getParent().getComponent(3)).setText("secret34");
				return null;
			});
			run(password, Operation.WRITE);
			// The product is the assert message, so a failure names which product broke. The
			// device must hold the WebIfEncryption form of the password.
			assertEquals(product, WebIfEncryption.encrypt("secret34".toCharArray()),
					device.getValue("hmAgentUserPassword", "117.115.101.114").toString());
			DataPanel web = view(product, l2e ? "authenticationWeb.withoutEncryption" : "authenticationWeb");
			run(web, Operation.LOAD);
			DataPanel snmp = view(product, "v1SNMPAccess");
			run(snmp, Operation.LOAD);
			assertEquals(product, 2, model(snmp).getRowCount());
			DataPanel portSecurity = view(product, "portSecurity");
			run(portSecurity, Operation.LOAD);
			assertEquals(product, ports, model(portSecurity).getRowCount());
			if (!l2e) {
				// m1000geL2P and m100geL3P use the 8021xGlobal page without safe VLAN.
				boolean safeVlan = !product.equals("m1000geL2P") && !product.equals("m100geL3P");
				DataPanel global = view(product, safeVlan ? "8021xGlobal" : "8021xGlobal.withOutSafeVlan");
				run(global, Operation.LOAD);
				run(view(product, "radiusGlobal"), Operation.LOAD);
				String[] tables = { "managementAccess", "8021xPort", "8021xClients", "8021xPortStatistic", "radiusAuthenticationServer" };
				// Kept parallel to tables: each per-port table expects the product's port count,
				// the other tables one row.
				int[] rows = { 1, ports, 1, ports, 1 };
				for (int t = 0; t < tables.length; t++) {
					DataPanel dp = view(product, tables[t]);
					run(dp, Operation.LOAD);
					assertEquals(product + " " + tables[t], rows[t], model(dp).getRowCount());
				}
			}
			stop();
		}
	}

	@Test
	public void offlinePagesEditAConfigurationFile() throws Exception {
		start("miceL2P");
		String pkg = "/com/renvaza/products/apps/miceL2P";
		XmlConfig config = new XmlConfig();
		config.setReferenceConfigFile(pkg + "/ReferenceConfig");
		// The empty configuration is parsed as UTF-8 after the reference configuration has been
		// set.
		try (InputStream in = getClass().getResourceAsStream(pkg + "/EmptyConfig.ocf")) {
			config.parseStream(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8));
		}
		// The agent's connection is replaced by a bridge into config, so the offline pages read
		// from and write to the XML configuration.
		agent.setConnection(new ConfigSNMPBridge(config));

		DataPanel web = page(() -> L2Dialogs.createAuthenticationDialog("authenticationWeb", "withSSH", WebInterfaceMode.offline));
		RecordContainer rc = web.getModel(RecordContainer.class);
		run(web, Operation.LOAD);
		// In this offline variant editor 0 loads as 1 and is written as 2. The configuration text
		// then shows hmSysTelnetEnable as disable.
		assertEquals(1, ((Number) rc.getEditor(0).getValue()).intValue());
		onEdt(() -> {
			rc.getEditor(0).setValue(Integer.valueOf(2));
			rc.getEditor(4).setValue(Integer.valueOf(2));
			return null;
		});
		run(web, Operation.WRITE);

		DataPanel snmp = page(() -> L2Dialogs.createV1SNMPAccess("v1SNMPAccess", WebInterfaceMode.offline));
		MtTableModel tm = model(snmp);
		run(snmp, Operation.LOAD);
		assertEquals(2, tm.getRowCount());
		run(snmp, Operation.CREATE);
		assertEquals(3, tm.getRowCount());
		int r = row(tm, 2);
		onEdt(() -> {
			tm.setValueAt(new OctetString("guest"), r, 1);
			return null;
		});
		run(snmp, Operation.WRITE);

		// The configuration is written into memory and searched as text. The final assert shows
		// the device kept its telnet value of 1.
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		java.io.PrintStream ps = new java.io.PrintStream(out);
		config.writeConfig(ps, "test");
		ps.flush();
		String text = out.toString();
		assertTrue(text, text.contains("name=\"hmSysTelnetEnable\" value=\"disable\""));
		assertTrue(text, text.contains("name=\"hmAgentSSHAdminMode\" value=\"disable\""));
		assertTrue(text, text.contains("<Value>guest</Value>"));
		assertEquals("the device is not touched", "1", device.getValue("hmSysTelnetEnable", "0").toString());
	}

	/** The page the product's ResourceView gives for the key, shown in a frame, with the agent set. */
	private DataPanel view(String product, String key) throws Exception {
		// The class name is built from the product, so the product's ResourceView must exist under
		// that package and have a no-argument constructor.
		ViewResource views = (ViewResource) Class.forName("com.renvaza.products.apps." + product + ".ResourceView")
				.getDeclaredConstructor().newInstance();
		return page(() -> views.getView(key));
	}

	/** The page as its factory makes it, shown in a frame, with the agent set. */
	private DataPanel page(Callable<Object> factory) throws Exception {
		// The factory call and inFrame run in the same onEdt callable. A factory result that is
		// not a DataPanel fails the cast.
		return onEdt(() -> inFrame((DataPanel) factory.call()));
	}

	private static MtTableModel model(DataPanel dp) throws Exception {
		// Reads the model of the table held by the page's TableContainer.
		return onEdt(() -> (MtTableModel) dp.getModel(TableContainer.class).getTable().getModel());
	}

	private static void select(DataPanel dp, MtTableModel tm, int row) throws Exception {
		onEdt(() -> {
			JTableExt t = dp.getModel(TableContainer.class).getTable();
			// The table may show rows in another order, so the model row is converted to the view
			// row before selecting it.
			int v = t.convertRowIndexToView(row);
			t.setRowSelectionInterval(v, v);
			return null;
		});
	}

	/** The row whose first column holds the number. */
	private static int row(MtTableModel tm, int id) {
		// Scans every row linearly. The first column must hold a Number, and an AssertionError
		// names the missing id if no row matches.
		for (int r = 0; r < tm.getRowCount(); r++) {
			if (((Number) tm.getValueAt(r, 0)).intValue() == id) {
				return r;
			}
		}
		throw new AssertionError("no row " + id);
	}

	/** Runs an operation of the page and waits for its end. */
	private static void run(DataPanel dp, Operation op) throws Exception {
		// invokeAndWait only starts the asynchronous operation. The latch opens when its
		// completion callback runs.
		CountDownLatch done = new CountDownLatch(1);
		EventQueue.invokeAndWait(() -> dp.doOperation(op, SNMPContainer.Mode.ASYNCHRON, () -> done.countDown()));
		// If 10 s pass without completion, a dialog is expected to be showing. Its JOptionPane
		// message, or the dialog's title if it has no option pane, goes into the failure.
		// waitForDialog throws its own error if no dialog appears.
		if (!done.await(10, TimeUnit.SECONDS)) {
			JDialog d = waitForDialog();
			JOptionPane pane = (JOptionPane) SwingUtilities3.getComponentOfClass(JOptionPane.class, d.getRootPane());
			throw new AssertionError(op + " failed: " + (pane == null ? d.getTitle() : pane.getMessage()));
		}
		// An empty onEdt call after the latch opens gives one more pass through the event thread
		// before the caller asserts. waitUntilEnabled ends the same way.
		onEdt(() -> null);
	}

	private static Object number(Object like, long value) {
		// A Gauge sample gives a Gauge. Anything else gives an Integer cut to int range.
		return like instanceof Gauge ? (Object) new Gauge(value) : (Object) Integer.valueOf((int) value);
	}

	/**
	 * Searches depth-first and returns the first JButton whose text matches, or null if none
	 * matches.
	 */
	private static JButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && text.equals(((JButton) child).getText())) {
				return (JButton) child;
			}
			if (child instanceof Container) {
				JButton b = button((Container) child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private static void waitUntilEnabled(JButton b) throws Exception {
		// Polls up to 200 times 50 ms, that is 10 s, then asserts the button is enabled.
		for (int i = 0; i < 200 && !onEdt(() -> b.isEnabled()); i++) {
			Thread.sleep(50);
		}
		assertTrue(onEdt(() -> b.isEnabled()));
		onEdt(() -> null);
	}

	/** Types the text into the dialog's text field and confirms it. */
	private static void enter(JDialog dialog, String text) throws Exception {
		// Setting OK_OPTION on the option pane confirms the typed text the same way a press of OK
		// would. The method then polls up to 5 s for the dialog to go away.
		JOptionPane pane = (JOptionPane) SwingUtilities3.getComponentOfClass(JOptionPane.class, dialog.getRootPane());
		EventQueue.invokeAndWait(() -> {
			find(pane, JTextField.class).setText(text);
			pane.setValue(JOptionPane.OK_OPTION);
		});
		for (int i = 0; i < 100 && onEdt(() -> dialog.isShowing()); i++) {
			Thread.sleep(50);
		}
		assertFalse(onEdt(() -> dialog.isShowing()));
	}

	/**
	 * Polls every window up to 200 times 50 ms, that is 10 s, and returns the first showing
	 * JDialog in the order Window.getWindows lists them.
	 */
	static JDialog waitForDialog() throws InterruptedException {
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

	/**
	 * Works the same way as button but matches the action command, so the wizard's Next and Finish
	 * buttons are found whatever their labels say.
	 */
	private static JButton wizardButton(Container c, String command) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && command.equals(((JButton) child).getActionCommand())) {
				return (JButton) child;
			}
			if (child instanceof Container) {
				JButton b = wizardButton((Container) child, command);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is evaluated on the event thread every 50 ms. After 10 s the test fails
		// with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (!onEdt(condition)) {
			assertFalse("timed out", System.currentTimeMillis() > end);
			Thread.sleep(50);
		}
	}

	/** The text the table shows in a cell of the model. */
	private static String shown(DataPanel dp, int row, int column) {
		// This method does not switch threads itself; its callers call it inside onEdt or waitFor.
		// The row and column are converted to view indices, and the cell renderer is prepared so
		// that its JLabel gives the text the table actually shows.
		JTableExt t = dp.getModel(TableContainer.class).getTable();
		int v = t.convertRowIndexToView(row);
		int c = t.convertColumnIndexToView(column);
		Component r = t.prepareRenderer(t.getCellRenderer(v, c), v, c);
		return ((javax.swing.JLabel) r).getText();
	}
}
