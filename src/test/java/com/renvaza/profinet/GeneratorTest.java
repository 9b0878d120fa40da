/*
 * Runs Generator.main with an order number and a destination directory and checks what it writes:
 * exactly one GSDML XML file and one bitmap. generate parses the XML and requires that every
 * TextId used on a non-Text element is defined by some Text element. The tests then check
 * identities, the module ident number and the port submodules for two order numbers. They also
 * check that unknown order numbers throw and write nothing, and that a missing -o prints the usage
 * when run in a separate JVM.
 */
package com.renvaza.profinet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GeneratorTest {

	/**
	 * Each newFolder call gives a fresh, empty directory that is removed after the test, so the
	 * file counts start at 0.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** runs the command and reads the GSDML file it wrote; checks the bitmap beside it and that every text id has a text */
	private Document generate(String orderNo, String fileName, String bitmap) throws Exception {
		File dir = tmp.newFolder();
		Generator.main(new String[] { "-o", orderNo, "-d", dir.getPath() });
		// Exactly two files: the XML and the bitmap.
		assertEquals(2, dir.list().length);
		assertNotNull(ImageIO.read(new File(dir, bitmap)));
		// The file name contains the build date that Generator reports, so the test asks a new
		// Generator for it instead of fixing a date.
		File xml = new File(dir, "GSDML-V2.3-Renvaza-" + fileName + "-" + new Generator().getBuildDate() + ".xml");
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml);
		Set<String> texts = new HashSet<String>();
		Set<String> refs = new HashSet<String>();
		NodeList all = doc.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			Element e = (Element) all.item(i);
			(e.getTagName().equals("Text") ? texts : refs).add(e.getAttribute("TextId"));
		}
		// Elements without a TextId attribute contribute the empty string, which is not a
		// reference.
		refs.remove("");
		// What is left are referenced ids that no Text element defines.
		refs.removeAll(texts);
		assertTrue("no text for " + refs, refs.isEmpty());
		return doc;
	}

	/**
	 * Returns the first element with that tag in document order, or null if the document has none.
	 */
	private static Element first(Document doc, String tag) {
		return (Element) doc.getElementsByTagName(tag).item(0);
	}

	private static NodeList ports(Document doc) {
		return doc.getElementsByTagName("PortSubmoduleItem");
	}

	@Test
	public void writesTheDescriptionOfTheOrderNumberAndTheBitmap() throws Exception {
		// The second argument is the name part of the XML file name, not a second order number.
		Document rs = generate("RS30-0802O6T1SDAE", "RS30-0802O6T1SDAE-V90", "GSDML-0130-0120-rs_m.bmp");
		assertEquals("0x0120", first(rs, "DeviceIdentity").getAttribute("DeviceID"));
		assertEquals("0x0130", first(rs, "DeviceIdentity").getAttribute("VendorID"));
		assertEquals("RS30-0802O6T1SDAE", first(rs, "OrderNumber").getAttribute("Value"));
		// device RS30, 10 ports, uplinks O6 and T1, enhanced software
		assertEquals("0x0A8E0100", first(rs, "DeviceAccessPointItem").getAttribute("ModuleIdentNumber"));
		assertEquals(10, ports(rs).getLength());
		assertEquals("T_PortType_O6_1", ((Element) ports(rs).item(0)).getAttribute("TextId"));
		assertEquals("T_PortType_T1_1000_2", ((Element) ports(rs).item(1)).getAttribute("TextId"));
		assertEquals("T_PortType_T1_3", ((Element) ports(rs).item(2)).getAttribute("TextId"));

		Document bat = generate("BAT54-F X2 BG", "BAT54-F_X2_BG-V85", "GSDML-0130-4120-BAT.bmp");
		assertEquals("0x4120", first(bat, "DeviceIdentity").getAttribute("DeviceID"));
		// The OrderNumber written in the XML differs from the string the command was given.
		assertEquals("943 959-202", first(bat, "OrderNumber").getAttribute("Value"));
		assertEquals("0x41200005", first(bat, "DeviceAccessPointItem").getAttribute("ModuleIdentNumber"));
		// LAN port, two radios with their SSIDs and point-to-point links
		assertEquals(29, ports(bat).getLength());
		assertEquals("T_PortType_T5_1", ((Element) ports(bat).item(0)).getAttribute("TextId"));
		assertEquals("T_PortType_SSID_2", ((Element) ports(bat).item(1)).getAttribute("TextId"));
	}

	@Test
	public void anUnknownOrderNumberWritesNoFile() throws Exception {
		File dir = tmp.newFolder();
		// Each call must throw before writing anything, so the shared folder stays empty across
		// all three.
		for (String orderNo : new String[] { "XYZ-1000", "RS20-0800XXT1SDAP", "BAT54-F Z9" }) {
			try {
				Generator.main(new String[] { "-o", orderNo, "-d", dir.getPath() });
				fail(orderNo);
			} catch (IllegalArgumentException expected) {
			}
		}
		assertEquals(0, dir.list().length);
	}

	@Test
	public void aMissingArgumentPrintsTheUsage() throws Exception {
		File dir = tmp.newFolder();
		// A separate JVM with the same class path gives the test both the exit code and the
		// printed output; it expects exit code 0, the usage text in the merged output, and no
		// files written.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), Generator.class.getName(), "-d", dir.getPath())
				.redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor());
		assertTrue(out, out.contains("-o <orderNo> and -d <destDir> is required"));
		assertEquals(0, dir.list().length);
	}
}
