package com.renvaza.deviceMgmt.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

import com.renvaza.common.utils.OctetString;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.JTableExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.utils.RenvazaDefaults;

import stubs.device.Device;

/**
 * The security pages (L2Dialogs' access, SNMP access, management access, 802.1X and RADIUS pages) against the device
 * stand-in, each made by its factory as the products' ResourceViews make it: web and SSH access switched, an SNMPv1
 * community and a management access entry added, changed and removed again.
 */
public class SecurityPagesTest {

	private Device device;

	private AgentModel agent;

	private final List<JFrame> frames = new ArrayList<JFrame>();

	private Mib mibBefore;

	private void start(String product) throws Exception {
		assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
		CompanyDefaults.initCompanyDefaults(new RenvazaDefaults());
		mibBefore = Mib.getMib();
		Mib mib = new Mib();
		Mib.setMib(mib);
		Properties p = new Properties();
		p.put("ignoreMultipleDefinitions", "true");
		try (InputStream in = getClass().getResourceAsStream("/com/renvaza/products/apps/" + product + "/mib.xml")) {
			MIBLoader.loadXML(mib, in, p);
		}
		int port;
		try (DatagramSocket s = new DatagramSocket(0, InetAddress.getByName(Device.HOST))) {
			port = s.getLocalPort();
		}
		device = Device.start(product, port);
		agent = new AgentModel(InetAddress.getByName(Device.HOST));
		agent.setSnmpPortNo(port);
		agent.setCommunity(Device.PASSWORD);
		agent.setRetries(1);
		agent.setTimeout(10);
	}

	@After
	public void stop() throws Exception {
		EventQueue.invokeAndWait(() -> frames.forEach(JFrame::dispose));
		frames.clear();
		if (agent != null) {
			agent.destroy();
			agent = null;
		}
		if (device != null) {
			device.stop();
			device = null;
		}
		if (mibBefore != null) {
			Mib.setMib(mibBefore);
			mibBefore = null;
		}
	}

	@Test
	public void switchesWebAndSshAccess() throws Exception {
		start("miceL2P");
		DataPanel web = page(() -> L2Dialogs.createAuthenticationDialog("authenticationWeb", "withSSH", WebInterfaceMode.online));
		RecordContainer rc = web.getModel(RecordContainer.class);
		run(web, Operation.LOAD);
		assertEquals(1, ((Number) rc.getEditor(1).getValue()).intValue());
		assertEquals(443, ((Number) rc.getEditor(3).getValue()).intValue());
		assertEquals(1, ((Number) rc.getEditor(4).getValue()).intValue());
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
		stop();

		// the variant without SSH: telnet and HTTP only
		start("miceL2E");
		DataPanel noSsh = page(() -> L2Dialogs.createAuthenticationDialog("authenticationWeb", "withoutSSH", WebInterfaceMode.online));
		RecordContainer rc2 = noSsh.getModel(RecordContainer.class);
		run(noSsh, Operation.LOAD);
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
		assertEquals(2, tm.getRowCount());
		assertEquals("public", tm.getValueAt(row(tm, 1), 1).toString());
		run(snmp, Operation.CREATE);
		assertEquals("<new>", device.getValue("hmAgentSnmpCommunityName", "3").toString());
		assertEquals("3", device.getValue("hmAgentSnmpCommunityStatus", "3").toString());
		assertEquals(3, tm.getRowCount());
		int r = row(tm, 3);
		onEdt(() -> {
			tm.setValueAt(new OctetString("guest"), r, 1);
			tm.setValueAt(InetAddress.getByName("192.0.2.0"), r, 2);
			tm.setValueAt(InetAddress.getByName("255.255.255.0"), r, 3);
			tm.setValueAt(Integer.valueOf(1), r, 5);
			return null;
		});
		run(snmp, Operation.WRITE);
		assertEquals("guest", device.getValue("hmAgentSnmpCommunityName", "3").toString());
		assertEquals("192.0.2.0", device.getValue("hmAgentSnmpCommunityIPAddress", "3").toString());
		assertEquals("1", device.getValue("hmAgentSnmpCommunityStatus", "3").toString());
		select(snmp, tm, r);
		run(snmp, Operation.REMOVE);
		assertNull(device.getValue("hmAgentSnmpCommunityName", "3"));
		assertEquals(2, tm.getRowCount());

		DataPanel rma = page(() -> L2Dialogs.createManagementAccess("managementAccess", WebInterfaceMode.online));
		MtTableModel rm = model(rma);
		run(rma, Operation.LOAD);
		assertEquals(1, rm.getRowCount());
		run(rma, Operation.CREATE);
		assertEquals("1", device.getValue("hmRMARowStatus", "2").toString());
		int e = row(rm, 2);
		onEdt(() -> {
			rm.setValueAt(InetAddress.getByName("192.0.2.0"), e, 1);
			rm.setValueAt(InetAddress.getByName("255.255.255.0"), e, 2);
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

	/** The page as its factory makes it, shown in a frame, with the agent set. */
	private DataPanel page(Callable<Object> factory) throws Exception {
		return onEdt(() -> {
			DataPanel dp = (DataPanel) factory.call();
			JFrame frame = new JFrame();
			frames.add(frame);
			frame.add(dp);
			frame.pack();
			frame.setVisible(true);
			dp.setAgent(agent);
			return dp;
		});
	}

	private static MtTableModel model(DataPanel dp) throws Exception {
		return onEdt(() -> (MtTableModel) dp.getModel(TableContainer.class).getTable().getModel());
	}

	private static void select(DataPanel dp, MtTableModel tm, int row) throws Exception {
		onEdt(() -> {
			JTableExt t = dp.getModel(TableContainer.class).getTable();
			int v = t.convertRowIndexToView(row);
			t.setRowSelectionInterval(v, v);
			return null;
		});
	}

	/** The row whose first column holds the number. */
	private static int row(MtTableModel tm, int id) {
		for (int r = 0; r < tm.getRowCount(); r++) {
			if (((Number) tm.getValueAt(r, 0)).intValue() == id) {
				return r;
			}
		}
		throw new AssertionError("no row " + id);
	}

	/** Runs an operation of the page and waits for its end. */
	private static void run(DataPanel dp, Operation op) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		EventQueue.invokeAndWait(() -> dp.doOperation(op, SNMPContainer.Mode.ASYNCHRON, () -> done.countDown()));
		assertTrue(op + " done", done.await(10, TimeUnit.SECONDS));
		onEdt(() -> null);
	}

	static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T t = find(child, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	static <T> T onEdt(Callable<T> c) throws Exception {
		FutureTask<T> task = new FutureTask<T>(c);
		EventQueue.invokeAndWait(task);
		return task.get();
	}
}
