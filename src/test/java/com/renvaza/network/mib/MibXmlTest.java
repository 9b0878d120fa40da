/*
 * Loads each product's mib.xml from the classpath with the loader and option the program uses,
 * then checks known objects, values and OIDs, and parses the miceL2P file as plain XML to find any
 * name or OID given twice.
 */
package com.renvaza.network.mib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;

/** The mib.xml the build places for each product, loaded as Main and DetectionCLI load it. */
public class MibXmlTest {

	@Test
	public void everyProductLoadsItsMibWithTheObjectsOfTheStart() throws Exception {
		for (String product : new String[] { "miceL2P", "m1000geL2P", "m4002xgL2P", "m100L2P", "m100geL3P", "miceL2E" }) {
			Mib mib = new Mib();
			Properties p = new Properties();
			// Without this option a module defined twice would stop the load; the program sets it
			// too.
			p.put(MIBLoader.IGNORE_MULTIPLE_DEFINITIONS, "true");
			try (InputStream in = MibXmlTest.class.getResourceAsStream("/com/renvaza/products/apps/" + product + "/mib.xml")) {
				// A missing resource gives a null stream, and the failure names the product.
				assertNotNull(product, in);
				MIBLoader.loadXML(mib, in, p);
			}

			ObjectType sysProduct = mib.getObjectType("hmSysProduct");
			assertEquals(new Oid("1.3.6.1.4.1.248.1.1.1"), sysProduct.getObjectId());
			// Looks up the enum label of the value 1100 in the object's syntax.
			assertEquals("mach100", sysProduct.getDisplayValue(Integer.valueOf(1100)));
			assertEquals(Integer.class, sysProduct.getSyntax().getAsn1Class());
			assertEquals(HMPRIV_MGMT_SNMP_MIB.HM_SYS_HTTPS_ENABLE.DISABLE, mib.getObjectType("hmSysHttpsEnable").getDefaultValue());
			assertEquals(InetAddressUtility.NULL_ADDRESS, mib.getObjectType("hmAgentLogHostTableIpAddress").getDefaultValue());
			assertTrue(mib.getObjectType("hmMgmtSESpinLock").getSyntax().hasName(SNMPv2_TC.TEST_AND_INCR));
			assertEquals(Gauge.class,
					mib.getObjectType("hmPNIONumActiveApplicationRelations").getSyntax().getAsn1Class());
			for (String name : Arrays.asList("hmSysOEMID", "hmSysHttpsPortNumber", "hmSec2WebLoginTimeoutWeb",
					"hmConfigurationStatus", "hmMgmtSeReturnCode", "hmMgmtSEParameterValue")) {
				// Each of these product-specific objects must lie under 1.3.6.1.4.1.248.
				assertTrue(name, mib.getObjectType(name).getObjectId().beginsWith(new Oid("1.3.6.1.4.1.248")));
			}
			// hmMgmtSESOkReturn is read as an attribute, not an object type.
			assertEquals(new Oid("1.3.6.1.4.1.248.1.3.4.1"), mib.getAttribute("hmMgmtSESOkReturn").getObjectId());

			// standard objects at their published OIDs; ifTable rows indexed by ifIndex
			assertEquals(new Oid("1.3.6.1.2.1.1.5"), mib.getObjectType("sysName").getObjectId());
			assertEquals(Arrays.asList("ifIndex"), mib.getObjectType("ifEntry").getIndexList());
			assertEquals(new Oid("1.3.6.1.2.1.2.2.1.8"), mib.getObjectType("ifOperStatus").getObjectId());
			assertTrue(mib.getObjectType("ifDescr").getSyntax().isOctetString());
		}
	}

	/**
	 * The file is written by many hands: a module defined twice is skipped on loading, and a name or an OID
	 * given twice hides an object.
	 */
	@Test
	public void modulesNamesAndOidsAreUnique() throws Exception {
		// The raw DOM is read instead of loading through MIBLoader, because the loader skips
		// duplicates and would hide them.
		org.w3c.dom.Document doc;
		try (InputStream in = MibXmlTest.class.getResourceAsStream("/com/renvaza/products/apps/miceL2P/mib.xml")) {
			doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		}
		// One set holds every key; module names carry a "module " prefix, so a module and an
		// object of the same name are not counted as the same.
		java.util.Set<String> seen = new java.util.HashSet<String>();
		for (String tag : new String[] { "Definition", "ObjectType", "ObjectIdentifier" }) {
			org.w3c.dom.NodeList nodes = doc.getElementsByTagName(tag);
			for (int i = 0; i < nodes.getLength(); i++) {
				org.w3c.dom.Element e = (org.w3c.dom.Element) nodes.item(i);
				// add returns false for a key already seen, which fails with the name given twice.
				assertTrue("twice: " + e.getAttribute("name"), seen.add((tag.equals("Definition") ? "module " : "")
						+ e.getAttribute("name")));
				// A Definition has no OID and is skipped; any other element adds its Parent and
				// OID, e.g. Parent "x" with OID "5" as "x.5".
				assertTrue("OID twice: " + e.getAttribute("name"), tag.equals("Definition")
						|| seen.add(e.getAttribute("Parent") + "." + e.getAttribute("OID")));
			}
		}
	}
}
