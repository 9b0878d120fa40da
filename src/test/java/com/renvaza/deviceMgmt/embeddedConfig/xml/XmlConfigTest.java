/*
 * Tests XmlConfig, the reader and writer of .ocf configuration files, against the shipped files
 * and against one device started for the whole class. Each file is parsed with parseStream,
 * serialized again through write, and compared with its input or with the values the device holds.
 * start must run first: it loads the product MIB into the shared Mib.getMib() instance, sets the
 * company defaults and starts the device that agent() logs into with SNMPv3. The upload tests edit
 * a downloaded copy, write it to text and pass that text to a new XmlConfig's upload, whose
 * returned text names each change it made. The device is shared, so values one test uploads are
 * still there in later tests.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml;

import static com.renvaza.TestUtilities.freePort;
import static com.renvaza.TestUtilities.loginV3;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.embeddedConfig.ConfigSNMPBridge;
import com.renvaza.deviceMgmt.embeddedConfig.ParseException;
import com.renvaza.deviceMgmt.embeddedConfig.ValidatorException;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig.EmptyConfigMib;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;
import com.renvaza.utils.RenvazaDefaults;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.device.Device;

/**
 * Configuration files (.ocf): read, validated and written back by XmlConfig; downloaded from and uploaded to
 * the device stand-in; written flat for the device's own upload.
 */
public class XmlConfigTest {

	/**
	 * Resource folder of the miceL2P product, holding mib.xml, EmptyConfig.ocf and the
	 * ReferenceConfig.
	 */
	private static final String PACKAGE = "/com/renvaza/products/apps/miceL2P";
	private static final String REFERENCE = PACKAGE + "/ReferenceConfig";

	/**
	 * One device for every test, started in start and stopped in stop.
	 */
	private static Device device;

	@BeforeClass
	public static void start() throws Exception {
		Properties p = new Properties();
		// Loader option passed to MIBLoader.loadXML, which loads into the process-wide
		// Mib.getMib() instance.
		p.put("ignoreMultipleDefinitions", "true");
		try (InputStream in = XmlConfigTest.class.getResourceAsStream(PACKAGE + "/mib.xml")) {
			MIBLoader.loadXML(Mib.getMib(), in, p);
		}
		CompanyDefaults.initCompanyDefaults(new RenvazaDefaults());
		// The port comes from freePort() instead of a fixed number, and agent() reads it back
		// through device.getPort().
		int port = freePort();
		device = Device.start("miceL2P", port);
	}

	@AfterClass
	public static void stop() throws Exception {
		device.stop();
	}

	/**
	 * Each call builds a new SNMPAgent logged in with SNMPv3 as Device.USER, so every download and
	 * upload uses its own session.
	 */
	private static SNMPAgent agent() throws Exception {
		SNMPAgent agent = new SNMPAgent(InetAddress.getByName(Device.HOST));
		agent.setSnmpPortNo(device.getPort());
		loginV3(agent, Device.USER, Device.PASSWORD);
		return agent;
	}

	/**
	 * The PrintStream buffers its output, so flush must come before toString or the string can be
	 * cut short. Bytes are turned into text with the platform default charset, on both sides.
	 */
	private static String write(XmlConfig config) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(out);
		config.writeConfig(ps, "test");
		ps.flush();
		return out.toString();
	}

	/**
	 * Reads a classpath resource as UTF-8. A wrong path makes getResourceAsStream return null, and
	 * readAllBytes then throws NullPointerException.
	 */
	private static String resource(String path) throws Exception {
		try (InputStream in = XmlConfigTest.class.getResourceAsStream(path)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Builds a new XmlConfig from the device's current values, with the miceL2P reference given by
	 * path.
	 */
	private static XmlConfig download() throws Exception {
		XmlConfig config = new XmlConfig();
		config.download(agent(), REFERENCE);
		return config;
	}

	@Test
	public void shippedConfigsAreReadValidatedAndWrittenBackUnchanged() throws Exception {
		// Each product's EmptyConfig.ocf must come back byte for byte after parse and write. Every
		// node of its reference must name at least one variable. The product name is the assertion
		// message, so a failure shows which product broke.
		for (String product : new String[] { "miceL2P", "m1000geL2P", "m4002xgL2P", "m100L2P", "m100geL3P", "miceL2E" }) {
			String pkg = "/com/renvaza/products/apps/" + product;
			String text = resource(pkg + "/EmptyConfig.ocf");
			XmlConfig config = new XmlConfig();
			config.setReferenceConfigFile(pkg + "/ReferenceConfig");
			config.parseStream(new StringReader(text));
			assertEquals(product, text, write(config));
			for (String node : config.refConfig.getNodeNames()) {
				assertTrue(product + ": " + node, !config.refConfig.getVariablenNamesForTable(node).isEmpty());
			}
		}
		// Parsed without setReferenceConfigFile, the file still gives its header, and the miceL2P
		// header's deviceID is "mice".
		XmlConfig config = new XmlConfig();
		config.parseStream(new StringReader(resource(PACKAGE + "/EmptyConfig.ocf")));
		assertEquals("mice", config.getEmptyConfigRoot().getConfigHeader().getVarByName("deviceID").getValue());
	}

	@Test
	public void downloadHoldsTheStandInValues() throws Exception {
		XmlConfig config = download();
		// sysName is a scalar, so its value sits in the item at index 0.
		assertEquals(device.getValue("sysName", "0").toString(), config.getItem("sysName", new Oid(0)).getValue("sysName").toString());
		List<?> ports = config.getItemList("ifAdminStatus");
		// ifAdminStatus has one row per port, so the list size must equal the device's ifNumber.
		assertEquals(Integer.parseInt(device.getValue("ifNumber", "0").toString()), ports.size());
		String text = write(config);
		assertTrue(text, text.contains("value=\"" + device.getValue("sysName", "0") + "\""));
		assertTrue(text, text.contains("<VAR name=\"deviceID\" value=\"mice\"/>"));
		// The file holds dot1qPvid but not dot1qPortIngressFiltering, so the reference chooses
		// which columns are downloaded and written.
		assertTrue(text, text.contains("dot1qPvid") && !text.contains("dot1qPortIngressFiltering"));
	}

	@Test
	public void uploadSetsOnlyTheChangedValue() throws Exception {
		XmlConfig edited = new XmlConfig();
		edited.setReferenceConfigFile(REFERENCE);
		// Starting from a round-tripped download means the dot1qPvid change of port 3 is the only
		// difference from the device.
		edited.parseStream(new StringReader(write(download())));
		edited.getItem("dot1qPvid", new Oid(3)).writeValue("dot1qPvid", new Gauge(5));
		String text = write(edited);
		// Gauge(5) is reported as "<5>". The second upload of the same text finds the device
		// already at 5 and returns an empty string.
		assertEquals("Change dot1qPvid.3 to <5>\n", new XmlConfig().upload(agent(), REFERENCE, new StringReader(text)));
		assertEquals("5", device.getValue("dot1qPvid", "3").toString());
		assertEquals("", new XmlConfig().upload(agent(), REFERENCE, new StringReader(text)));
	}

	/** A read-only value the file holds, such as a port's type, is not set on the device. */
	@Test
	public void uploadLeavesAReadOnlyValueAlone() throws Exception {
		XmlConfig edited = new XmlConfig();
		edited.setReferenceConfigFile(REFERENCE);
		edited.parseStream(new StringReader(write(download())));
		// ifType differs in the file, yet upload reports nothing and sets nothing.
		edited.getItem("ifType", new Oid(3)).writeValue("ifType", Integer.valueOf(1));
		assertEquals("", new XmlConfig().upload(agent(), REFERENCE, new StringReader(write(edited))));
	}

	/** The MRP ring's change goes through the file (its 16-byte domain index) to the device. */
	@Test
	public void uploadSetsAChangedRing() throws Exception {
		XmlConfig edited = new XmlConfig();
		edited.setReferenceConfigFile(REFERENCE);
		edited.parseStream(new StringReader(write(download())));
		// The MRP row's index is sixteen dotted octets, and Oid is built from that dotted string.
		String domain = "255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255";
		edited.getItem("hmMrpVlanID", new Oid(domain)).writeValue("hmMrpVlanID", 7);
		String text = write(edited);
		assertEquals("Change hmMrpVlanID." + domain + " to <7>\n", new XmlConfig().upload(agent(), REFERENCE, new StringReader(text)));
		assertEquals("7", device.getValue("hmMrpVlanID", domain).toString());
	}

	/** A port list keeps its length through the file, so the upload finds it unchanged on a device with more ports. */
	@Test
	public void portListKeepsItsLengthThroughTheFile() throws Exception {
		XmlConfig config = new XmlConfig();
		config.setReferenceConfigFile(REFERENCE);
		config.parseStream(new StringReader(resource(PACKAGE + "/EmptyConfig.ocf")));
		String name = "hmAgentSwitchIGMPSnoopingPortMask";
		// A three-byte mask is written. The read-back must equal exactly these three bytes, not a
		// mask of another length.
		config.getItem(name, new Oid(0)).writeValue(name, OctetString.create("00 00 00"));
		XmlConfig read = new XmlConfig();
		read.setReferenceConfigFile(REFERENCE);
		read.parseStream(new StringReader(write(config)));
		assertEquals(OctetString.create("00 00 00"), read.getItem(name, new Oid(0)).getValue(name));
	}

	@Test
	public void offlinePagesReadAndWriteTheConfigThroughTheBridge() throws Exception {
		XmlConfig config = new XmlConfig();
		config.setReferenceConfigFile(REFERENCE);
		config.parseStream(new StringReader(resource(PACKAGE + "/EmptyConfig.ocf")));
		// This agent touches no network. setConnection routes its reads and SETs through a
		// ConfigSNMPBridge over config, so they act on the parsed file.
		SNMPAgent offline = new SNMPAgent(InetAddress.getByName(Device.HOST));
		offline.getSnmpConfig().setVersion("1");
		offline.setConnection(new ConfigSNMPBridge(config));
		DefaultMibTable system = new DefaultMibTable(offline, new String[] { "sysName" });
		system.refreshTable();
		// The value comes from the sysName in EmptyConfig.ocf.
		assertEquals("miceL2P-stand-in", system.getIterator().next().getValue("sysName").toString());
		MibTableUtilities.setScalarVariable(offline, "hmNetSNTPLocalOffset", 60);
		DefaultMibTable ports = new DefaultMibTable(offline, new String[] { "dot1qPvid" });
		ports.refreshTable();
		// The file has eight dot1qPvid rows, one per port.
		assertEquals(8, ports.getNoOfEntries());
		// Sets the first row's dot1qPvid to Gauge 7 through the bridge. The two trailing arguments
		// are passed as null.
		ports.getIterator().next().writeValue(Arrays.asList("dot1qPvid"), Arrays.<Object>asList(new Gauge(7)), null, null);
		String text = write(config);
		// Both the scalar SET and the table write must appear in the written file, which proves
		// the bridge changed config itself.
		assertTrue(text, text.contains("name=\"hmNetSNTPLocalOffset\" value=\"60\"") && text.contains("<Value>7</Value>"));
	}

	@Test
	public void fileBreakingTheSchemaIsRefused() throws Exception {
		String text = resource(PACKAGE + "/EmptyConfig.ocf");
		try {
			// Dropping the name attribute of the system Scalar must make parsing fail with
			// ParseException.
			new XmlConfig().parseStream(new StringReader(text.replace("<Scalar name=\"system\">", "<Scalar>")));
			fail("a Scalar without name was read");
		} catch (ParseException expected) {
		}
		XmlConfig config = new XmlConfig();
		config.parseStream(new StringReader(text));
		// Adding an EmptyConfigMib with no name is accepted. The ValidatorException comes only
		// when the configuration is written.
		config.getEmptyConfigRoot().getConfigData().addMib(new EmptyConfigMib());
		try {
			write(config);
			fail("a MIB without name was written");
		} catch (ValidatorException expected) {
		}
	}

	@Test
	public void flatFileListsEveryWritableValue() throws Exception {
		XmlConfig config = download();
		// The temporary file is deleted in finally even when an assertion fails.
		File file = File.createTempFile("config", ".octf");
		try {
			// The true argument shows up as the clear_config line that the second assertion
			// expects.
			new XmlConfigWriterFlat(config, file).write(true);
			List<String> lines = Files.readAllLines(file.toPath());
			assertEquals("configuration_version,1", lines.get(0));
			assertEquals("clear_config,true", lines.get(1));
			// Each value line reads OID, index, type, value; here the sysName OID at index 0 with
			// type OctetString.
			assertTrue(lines.toString(), lines.contains("1.3.6.1.2.1.1.5,0,OctetString," + device.getValue("sysName", "0")));
			// ifAdminStatus of port 2 is written by its enumeration label "up", not by a number.
			assertTrue(lines.toString(), lines.contains("1.3.6.1.2.1.2.2.1.7,2,Integer,up"));
			assertEquals("End", lines.get(lines.size() - 1));
		} finally {
			file.delete();
		}
	}
}
