/*
 * Checks JoinedMibTable against a running Device, joining each ifEntry row with the single system
 * row at instance 0. One test refreshes the joined table and compares every row's ifDescr and
 * sysName with the device. The other writes an interface value and a system value through one
 * joined entry, checks that each reached its own table, and checks that reload replaces a local
 * change with the device's value.
 */
package com.renvaza.network.snmp.table;

import static com.renvaza.TestUtilities.freePort;
import static org.junit.Assert.assertEquals;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;

import java.util.Arrays;
import java.util.Iterator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.device.Device;

/**
 * JoinedMibTable against the device stand-in: the rows of ifEntry joined with the system group ("0"), read
 * by a refresh and written row by row from an entry made without a refresh (as the dialogs do).
 */
public class JoinedMibTableTest {

	private static Device device;

	@BeforeClass
	public static void start() throws Exception {
		// Reuses SnmpDeviceTest's MIB load, and ifWithSystem uses its agent helper with an SNMPv3
		// login.
		SnmpDeviceTest.loadMib();
		device = Device.start("miceL2P", freePort());
	}

	@AfterClass
	public static void stop() throws Exception {
		device.stop();
	}

	/**
	 * ifEntry is the master and system the client, fixed at instance 0; the attributes may mix
	 * columns of both tables, and each is read from the table that holds it.
	 */
	private static JoinedMibTable ifWithSystem(String... attributes) throws Exception {
		JoinedMibTable t = new JoinedMibTable("", new DefaultMibTable("ifEntry"),
				new JoinedMibTable.ClientTable[] { new JoinedMibTable.ClientTable(new DefaultMibTable("system"), "0") });
		t.setAttributes(attributes);
		t.setAgent(SnmpDeviceTest.agent(device.getPort(), true, Device.PASSWORD));
		return t;
	}

	@Test
	public void refreshJoinsEveryMasterRowWithTheClientRow() throws Exception {
		JoinedMibTable t = ifWithSystem("ifDescr", "sysName");
		t.refreshTable();
		// The join yields exactly one row per master row, and that count equals ifNumber on the
		// device.
		assertEquals(t.getMasterTable().getNoOfEntries(), t.getNoOfEntries());
		assertEquals(Integer.valueOf(device.getValue("ifNumber", "0").toString()).intValue(), t.getNoOfEntries());
		for (Iterator<MibTableEntry> it = t.getIterator(); it.hasNext();) {
			MibTableEntry row = it.next();
			assertEquals(device.getValue("ifDescr", row.getIndex().toString()).toString(), row.getValue("ifDescr").toString());
			assertEquals(device.getValue("sysName", "0").toString(), row.getValue("sysName").toString());
			// A client attribute keeps the client's own index 0, not the master row's index.
			assertEquals(new Oid(0), row.getIndex("sysName"));
		}
	}

	@Test
	public void writeSplitsTheValuesOverTheRowsThatHoldThem() throws Exception {
		// The entry for interface 2 is made without a refresh; writeValue takes the names and the
		// values as two parallel lists.
		MibTableEntry row = ifWithSystem("ifAdminStatus", "sysContact").getOrCreateEntry(new Oid(2));
		row.writeValue(Arrays.asList("ifAdminStatus", "sysContact"), Arrays.<Object>asList(2, new OctetString("joined")),
				null, null);
		assertEquals("2", device.getValue("ifAdminStatus", "2").toString());
		assertEquals("joined", device.getValue("sysContact", "0").toString());
		// A local change that reload undoes, because the device still holds 2.
		row.setValue("ifAdminStatus", 1);
		row.reload();
		assertEquals(2, row.getValue("ifAdminStatus"));
	}
}
