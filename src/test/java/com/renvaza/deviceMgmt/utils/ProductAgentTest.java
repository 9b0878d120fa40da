/*
 * For each product, starts a stub Device, loads that product's MIB as the global Mib and sets up
 * an AgentModel the way the start does: OEM values through CompanyHelper, setupAgent for the
 * product type, hmSysProduct read from the device, then adaptAgent. It then checks the config file
 * name and, for every interface row, that the agent's converter maps ifIndex to the module.port
 * named in ifDescr and back. keepMib and restoreMib save and restore the global Mib around each
 * test. A second test checks that serviceMode changes reach listeners only when the value changes.
 */
package com.renvaza.deviceMgmt.utils;

import static com.renvaza.TestUtilities.freePort;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.products.WebIf.ProductDefaults;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.utils.CompanyHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.device.Device;

/**
 * The agent of each product as the start sets it up (Main, DetectionCLI): the OEM values of the device's
 * company (CompanyHelper), ProductDefaults.setupAgent, the product read from the device stand-in, adaptAgent,
 * and the product's converter mapping the device's ports ("Module: m Port: p" in ifDescr) from ifIndex to
 * module and port and back.
 */
public class ProductAgentTest {

	/**
	 * Checked in this order, each with its own device, MIB and agent.
	 */
	private static final String[] PRODUCTS = { "miceL2P", "m1000geL2P", "m4002xgL2P", "m100L2P", "m100geL3P", "miceL2E" };

	/**
	 * Captures module and port from ifDescr; "Module: 2 Port: 1" gives the port ID 2.1.
	 */
	private static final Pattern MODULE_PORT = Pattern.compile("Module: (\\d+) Port: (\\d+)");

	/**
	 * Mib is global through getMib and setMib; it is saved before and restored after each test so
	 * the product MIBs loaded here do not reach other tests.
	 */
	private Mib mibBefore;

	@Before
	public void keepMib() {
		mibBefore = Mib.getMib();
	}

	@After
	public void restoreMib() {
		Mib.setMib(mibBefore);
	}

	/**
	 * Installs a new Mib as the global one before loading, so the product's mib.xml fills an empty
	 * MIB; ignoreMultipleDefinitions is passed to the loader.
	 */
	private static void loadMib(String product) throws Exception {
		Mib mib = new Mib();
		Mib.setMib(mib);
		Properties p = new Properties();
		p.put("ignoreMultipleDefinitions", "true");
		try (InputStream in = ProductAgentTest.class.getResourceAsStream("/com/renvaza/products/apps/" + product + "/mib.xml")) {
			MIBLoader.loadXML(mib, in, p);
		}
	}

	@Test
	public void everyProductMapsItsPorts() throws Exception {
		for (String product : PRODUCTS) {
			// The finally block destroys the agent and stops the device even when an assertion
			// fails, before the next product starts.
			Device device = Device.start(product, freePort());
			AgentModel agent = new AgentModel(InetAddress.getByName(Device.HOST));
			try {
				loadMib(product);
				agent.setSnmpPortNo(device.getPort());
				agent.setCommunity(Device.PASSWORD);
				// Applies the OEM values for the device; the two asserts expect the default
				// company values.
				CompanyHelper.setupVersion(agent);
				assertEquals(".renvaza", CompanyDefaults.getString("company.subdir"));
				assertEquals("/com/renvaza/products/resources/styles.css", CompanyDefaults.getString("stylesheet"));
				// The OEM class for product.default.class must be ProductDefaults itself and not a
				// subclass.
				ProductDefaults defaults = (ProductDefaults) CompanyDefaults.getOEMObject("product.default.class",
						new ProductDefaults());
				assertSame(ProductDefaults.class, defaults.getClass());
				ProductDefaults.Type type = ProductDefaults.Type.get(product);
				defaults.setupAgent(agent, type);

				// hmSysProduct is read as the scalar at index 0 through a one-column table and
				// must match what the device holds.
				MibTable table = new DefaultMibTable(agent, new String[] { "hmSysProduct" });
				table.refreshTable();
				Integer hmSysProduct = (Integer) table.createEntry(new Oid(0)).reloadValue("hmSysProduct");
				assertEquals(product, device.getValue("hmSysProduct", "0").toString(), hmSysProduct.toString());
				// adaptAgent runs after setupAgent and gets the product number read from the
				// device.
				defaults.adaptAgent(hmSysProduct, agent);

				// Only m4002xgL2P expects mach.cfg; every other product expects switch.cfg.
				assertEquals(product, type == ProductDefaults.Type.m4002xgL2P ? "mach.cfg" : "switch.cfg",
						agent.getProperty("config.filename") + "." + agent.getProperty("config.binaryExtension"));
				IfIndexConverter converter = agent.getIfIndexConverter();
				DefaultMibTable ifTable = new DefaultMibTable(agent, new String[] { "ifIndex", "ifDescr" });
				ifTable.refreshTable();
				// At least 8 interface rows, so the loop below checks real ports.
				assertTrue(product, ifTable.getNoOfEntries() >= 8);
				for (Iterator<MibTableEntry> it = ifTable.getIterator(); it.hasNext();) {
					MibTableEntry row = it.next();
					int ifIndex = ((Integer) row.getValue("ifIndex")).intValue();
					Matcher m = MODULE_PORT.matcher(row.getValue("ifDescr").toString());
					// Every ifDescr must name a module and port; both conversion directions must
					// then agree with it.
					assertTrue(m.find());
					assertEquals(product, m.group(1) + "." + m.group(2), converter.getPortID(ifIndex));
					assertEquals(product, ifIndex, converter.getIfIndex(m.group(1) + "." + m.group(2)));
				}
			} finally {
				agent.destroy();
				device.stop();
			}
		}
	}

	@Test
	public void propertyChangesComeFromTheAgent() throws Exception {
		// No device is needed: only the agent's own properties and events are checked.
		final AgentModel agent = new AgentModel(InetAddress.getByName(Device.HOST));
		final List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
		agent.addPropertyChangeListener("serviceMode", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				events.add(event);
			}
		});
		agent.setPROFINETLocking(true);
		agent.setServiceMode(true);
		// Setting the same value again fires no event, so exactly one event is expected, with the
		// agent as source and TRUE as the new value.
		agent.setServiceMode(true); // no change, no event
		assertEquals(1, events.size());
		assertSame(agent, events.get(0).getSource());
		assertEquals(Boolean.TRUE, events.get(0).getNewValue());
		// The profiNetLocking property reflects the earlier setPROFINETLocking(true).
		assertEquals(Boolean.TRUE, agent.getProperty("profiNetLocking"));
	}
}
