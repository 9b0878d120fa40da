/*
 * Runs the SNMP table and utility layer against a Device that is started once per class on a free
 * port after the product MIB is loaded. The agent helper builds SNMPAgents for SNMPv3 (logged in)
 * or SNMPv1 (community), and JoinedMibTableTest reuses both loadMib and agent. Most tests compare
 * values read through DefaultMibTable or MibTableUtilities with device.getValue, write sysLocation
 * and read it back, or drive V3Engine by hand. The rest provoke a truncated answer, a wrong
 * password and an unanswered port, and check the exception and table state that result.
 */
package com.renvaza.network.snmp.table;

import static com.renvaza.TestUtilities.freePort;
import static com.renvaza.TestUtilities.loginV3;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.AuthenticationFailedException;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV3;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.PDU;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.TAddress;
import com.renvaza.network.snmp.V3Engine;
import com.renvaza.network.snmp.VarBind;
import com.renvaza.network.snmp.snmpOverUDP.DatagramPacketConnection;

import java.io.InputStream;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.device.Device;

/**
 * The SNMP layer against the device stand-in: DefaultMibTable reads, MibTableUtilities writes, over SNMPv3
 * authPriv (MD5 + DES) and SNMPv1; a wrong password and a silent agent end in the exceptions the program
 * handles.
 */
public class SnmpDeviceTest {

	/**
	 * One device for all tests; writesAndReadsBack changes its sysLocation, so no test here may
	 * rely on the starting value.
	 */
	private static Device device;

	@BeforeClass
	public static void start() throws Exception {
		loadMib();
		device = Device.start("miceL2P", freePort());
	}

	/**
	 * Package-visible so JoinedMibTableTest loads the same MIB into the shared Mib.
	 */
	static void loadMib() throws Exception {
		Properties p = new Properties();
		p.put("ignoreMultipleDefinitions", "true");
		try (InputStream in = SnmpDeviceTest.class.getResourceAsStream("/com/renvaza/products/apps/miceL2P/mib.xml")) {
			MIBLoader.loadXML(Mib.getMib(), in, p);
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		device.stop();
	}

	/**
	 * Always targets 127.0.0.1. The password serves as the v1 community and, with v3, as the login
	 * password; retries (2) and the timeout (5) are set after the login, so the login runs with
	 * the agent's defaults.
	 */
	static SNMPAgent agent(int port, boolean v3, String password) throws Exception {
		SNMPAgent agent = new SNMPAgent(InetAddress.getByName("127.0.0.1"));
		agent.setSnmpPortNo(port);
		agent.setCommunity(password);
		if (v3) {
			loginV3(agent, Device.USER, password);
		}
		agent.setRetries(2);
		agent.setTimeout(5);
		return agent;
	}

	/**
	 * Checks two tables: a scalar table whose only row sits at instance 0, and the ifTable, where
	 * every row's ifDescr and ifAdminStatus must match the device. ifAdminStatus comes back as an
	 * Integer, so the device's text is parsed before the comparison.
	 */
	private void readScalarAndTable(SNMPAgent agent) throws Exception {
		DefaultMibTable product = new DefaultMibTable(agent, new String[] { "hmSysProduct" });
		product.refreshTable();
		assertEquals(device.getValue("hmSysProduct", "0").toString(),
				product.getEntry(new Oid(0)).getValue("hmSysProduct").toString());

		DefaultMibTable ifTable = new DefaultMibTable(agent, new String[] { "ifIndex", "ifDescr", "ifAdminStatus" });
		ifTable.refreshTable();
		// More than one row shows the walk went on past the first row.
		assertTrue(ifTable.getNoOfEntries() > 1);
		for (Iterator<MibTableEntry> it = ifTable.getIterator(); it.hasNext();) {
			MibTableEntry row = it.next();
			String instance = row.getIndex().toString();
			assertEquals(device.getValue("ifDescr", instance).toString(), row.getValue("ifDescr").toString());
			assertEquals(Integer.valueOf(device.getValue("ifAdminStatus", instance).toString()), row.getValue("ifAdminStatus"));
		}
	}

	@Test
	public void readsOverV3AuthPriv() throws Exception {
		readScalarAndTable(agent(device.getPort(), true, Device.PASSWORD));
	}

	@Test
	public void readsOverV1() throws Exception {
		readScalarAndTable(agent(device.getPort(), false, Device.PASSWORD));
	}

	@Test
	public void writesAndReadsBack() throws Exception {
		// v3 writes "rack 3" and then v1 writes "rack 1", so each write is seen replacing the
		// value the other left.
		for (boolean v3 : new boolean[] { true, false }) {
			SNMPAgent agent = agent(device.getPort(), v3, Device.PASSWORD);
			String location = "rack " + (v3 ? 3 : 1);
			MibTableUtilities.setScalarVariable(agent, "sysLocation", new OctetString(location));
			assertEquals(location, device.getValue("sysLocation", "0").toString());
			assertEquals(location, MibTableUtilities.getScalarVariable(agent, "sysLocation").toString());
		}
	}

	@Test
	public void readsOverV3WithPrivacySetFirst() throws Exception {
		// Builds a GET for hmSysProduct.0 by joining the attribute's OID with instance 0. Privacy
		// is set before authentication, and the message goes through V3Engine directly with 2
		// retries and a timeout of 5, not through SNMPAgent.
		NonTrapPDU get = new NonTrapPDU(PDU.GET_REQUEST);
		get.addVarBind(new Oid(new Oid[] { Mib.getMib().getMibAttribute("hmSysProduct").getObjectId(), new Oid(0) }));
		MessageV3 msg = new MessageV3(get);
		msg.getUSM().setMsgUserName(new OctetString(Device.USER));
		msg.setPrivacy("DES");
		msg.setPrivacyPassword(Device.PASSWORD);
		msg.setAuthentication("MD5");
		msg.setAuthenticationPassword(Device.PASSWORD);
		MessageV3 response = new V3Engine(DatagramPacketConnection.getInstance(),
				new TAddress(InetAddress.getByName("127.0.0.1"), device.getPort()), 2, 5).request(msg);
		assertEquals(device.getValue("hmSysProduct", "0").toString(),
				response.getPDU().getVarBindList().get(0).getValue().toString());
	}

	@Test
	public void readsAgainAfterConnectionDestroyed() throws Exception {
		// The first read uses the singleton connection, destroy tears it down, and the second read
		// must still succeed.
		SNMPAgent agent = agent(device.getPort(), false, Device.PASSWORD);
		MibTableUtilities.getScalarVariable(agent, "hmSysProduct");
		DatagramPacketConnection.getInstance().destroy();
		assertEquals(device.getValue("hmSysProduct", "0").toString(),
				MibTableUtilities.getScalarVariable(agent, "hmSysProduct").toString());
	}

	@Test
	public void cutBulkAnswerFailsRefresh() throws Exception {
		// An array so the anonymous agent sees the flag when it flips after the first refresh.
		final boolean[] cut = { false };
		// When cut is set, each response is shortened to one varbind fewer than the request had;
		// for example, a request with 3 varbinds comes back with 2.
		SNMPAgent agent = new SNMPAgent(InetAddress.getByName("127.0.0.1")) {
			@Override
			public Message performRequest(Message msg, Integer retries, Integer timeout) throws SnmpException,
					InterruptedException {
				Message response = super.performRequest(msg, retries, timeout);
				if (cut[0] && response != null) {
					// the agent answers with one value less than asked for
					Vector<VarBind> vbs = response.getPDU().getVarBindList();
					vbs.setSize(msg.getPDU().getVarBindList().size() - 1);
					response.getPDU().setVarBindList(vbs);
				}
				return response;
			}
		};
		agent.setSnmpPortNo(device.getPort());
		loginV3(agent, Device.USER, Device.PASSWORD);
		DefaultMibTable ifTable = new DefaultMibTable(agent, new String[] { "ifIndex", "ifDescr", "ifAdminStatus" });
		// The first refresh runs uncut and fills the table.
		ifTable.refreshTable();
		assertTrue(ifTable.getNoOfEntries() > 1);
		cut[0] = true;
		try {
			ifTable.refreshTable();
			fail();
		} catch (SnmpException e) {
			// the rows not read again are gone, the table is ready for the next refresh
			assertTrue(ifTable.isReady());
			assertEquals(0, ifTable.getNoOfEntries());
		}
	}

	@Test
	public void wrongPasswordFailsAuthentication() throws Exception {
		try {
			// v3 login with the wrong password; the refresh must end in
			// AuthenticationFailedException.
			new DefaultMibTable(agent(device.getPort(), true, "wrongpass1"), new String[] { "hmSysProduct" }).refreshTable();
			fail();
		} catch (AuthenticationFailedException e) {
			// the answer of the agent does not authenticate with the wrong password
		}
	}

	@Test
	public void silentAgentTimesOut() throws Exception {
		for (boolean v3 : new boolean[] { true, false }) {
			// Nothing listens on a fresh free port; one retry and a timeout of 2 keep the wait
			// short, and both v3 and v1 must end in TimeoutPduException.
			SNMPAgent agent = agent(freePort(), v3, Device.PASSWORD);
			agent.setRetries(1);
			agent.setTimeout(2);
			try {
				MibTableUtilities.getScalarVariable(agent, "hmSysProduct");
				fail();
			} catch (TimeoutPduException e) {
				// v3: no answer to the discovery
			}
		}
	}
}
