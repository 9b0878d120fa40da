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

import java.io.InputStream;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Properties;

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

	private static Device device;

	@BeforeClass
	public static void start() throws Exception {
		loadMib();
		device = Device.start("miceL2P", freePort());
	}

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

	private void readScalarAndTable(SNMPAgent agent) throws Exception {
		DefaultMibTable product = new DefaultMibTable(agent, new String[] { "hmSysProduct" });
		product.refreshTable();
		assertEquals(device.getValue("hmSysProduct", "0").toString(),
				product.getEntry(new Oid(0)).getValue("hmSysProduct").toString());

		DefaultMibTable ifTable = new DefaultMibTable(agent, new String[] { "ifIndex", "ifDescr", "ifAdminStatus" });
		ifTable.refreshTable();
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
		for (boolean v3 : new boolean[] { true, false }) {
			SNMPAgent agent = agent(device.getPort(), v3, Device.PASSWORD);
			String location = "rack " + (v3 ? 3 : 1);
			MibTableUtilities.setScalarVariable(agent, "sysLocation", new OctetString(location));
			assertEquals(location, device.getValue("sysLocation", "0").toString());
			assertEquals(location, MibTableUtilities.getScalarVariable(agent, "sysLocation").toString());
		}
	}

	@Test
	public void wrongPasswordFailsAuthentication() throws Exception {
		try {
			new DefaultMibTable(agent(device.getPort(), true, "wrongpass1"), new String[] { "hmSysProduct" }).refreshTable();
			fail();
		} catch (AuthenticationFailedException e) {
			// the answer of the agent does not authenticate with the wrong password
		}
	}

	@Test
	public void silentAgentTimesOut() throws Exception {
		for (boolean v3 : new boolean[] { true, false }) {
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
