/*
 * Checks that MIBLoader.load, reading SMI text, builds the same Mib as MIBLoader.loadXML reading
 * the matching XML, and that malformed text ends in a MibException whose cause names the failing
 * line. SMI and XML describe the same two modules, and dump turns each Mib into sorted lines, so
 * the comparison is a single string equality. Spot checks then pin an OID, a resolved default and
 * a trap lookup on the text result alone.
 */
package com.renvaza.network.mib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.junit.Test;

public class MIBDefParserTest {

	/**
	 * Besides plain definitions this text uses inline named nodes (org(3) dod(6)), a range with a
	 * single extra value, a DEFVAL naming an enumeration, the older ACCESS and STATUS mandatory
	 * forms, a TRAP-TYPE with a bare number, and a NOTIFICATION-TYPE that has no XML counterpart.
	 * For the dumps to match, the text loader must create no attribute for the notification and
	 * must list none of the SNMPv2-SMI imports.
	 */
	private static final String SMI = """
		BASE-MIB DEFINITIONS ::= BEGIN
		-- the nodes down to enterprises and one convention
		internet OBJECT IDENTIFIER ::= { iso org(3) dod(6) 1 }
		private OBJECT IDENTIFIER ::= { internet 4 }
		enterprises OBJECT IDENTIFIER ::= { private 1 }
		DisplayString ::= TEXTUAL-CONVENTION
			DISPLAY-HINT "255a"
			STATUS current
			DESCRIPTION "Text; SYNTAX of it follows."
			SYNTAX OCTET STRING (SIZE (0..255))
		END

		TEST-MIB DEFINITIONS ::= BEGIN
		IMPORTS
			MODULE-IDENTITY, OBJECT-TYPE, NOTIFICATION-TYPE, Integer32 FROM SNMPv2-SMI
			enterprises, DisplayString FROM BASE-MIB;
		testMib MODULE-IDENTITY
			LAST-UPDATED "202612100000Z"
			ORGANIZATION "none"
			CONTACT-INFO "none"
			DESCRIPTION "The parser test module."
			::= { enterprises 9999 }
		PortState ::= TEXTUAL-CONVENTION
			STATUS current
			DESCRIPTION "The state of a port."
			SYNTAX INTEGER { up(1), down(2), testing(3) }
		testName OBJECT-TYPE
			SYNTAX DisplayString (SIZE (0..32))
			MAX-ACCESS read-write
			STATUS current
			DESCRIPTION "A scalar."
			DEFVAL { "switch" }
			::= { testMib 1 }
		testPortTable OBJECT-TYPE
			SYNTAX SEQUENCE OF TestPortEntry
			MAX-ACCESS not-accessible
			STATUS current
			DESCRIPTION "A table."
			::= { testMib 2 }
		testPortEntry OBJECT-TYPE
			SYNTAX TestPortEntry
			MAX-ACCESS not-accessible
			STATUS current
			DESCRIPTION "A row."
			INDEX { testPortIndex, IMPLIED testPortName }
			::= { testPortTable 1 }
		TestPortEntry ::= SEQUENCE { testPortIndex Integer32, testPortName DisplayString,
			testPortMode INTEGER, testPortState PortState }
		testPortIndex OBJECT-TYPE
			SYNTAX Integer32 (1..64 | 100) MAX-ACCESS read-only STATUS current DESCRIPTION "."
			::= { testPortEntry 1 }
		testPortName OBJECT-TYPE
			SYNTAX DisplayString MAX-ACCESS read-only STATUS current DESCRIPTION "."
			::= { testPortEntry 2 }
		testPortMode OBJECT-TYPE
			SYNTAX INTEGER { auto(1), fixed(2) } -- an enumeration
			MAX-ACCESS read-write STATUS current DESCRIPTION "."
			DEFVAL { fixed }
			::= { testPortEntry 3 }
		testPortState OBJECT-TYPE
			SYNTAX PortState MAX-ACCESS read-only STATUS current DESCRIPTION "."
			::= { testPortEntry 4 }
		testPortExtTable OBJECT-TYPE SYNTAX SEQUENCE OF TestPortEntry ACCESS not-accessible STATUS mandatory
			::= { testMib 4 }
		testPortExtEntry OBJECT-TYPE SYNTAX TestPortEntry ACCESS not-accessible STATUS mandatory
			AUGMENTS { testPortEntry } ::= { testPortExtTable 1 }
		testPortDown NOTIFICATION-TYPE
			OBJECTS { testPortIndex }
			STATUS current
			DESCRIPTION "Read past."
			::= { testMib 3 }
		testLinkDown TRAP-TYPE
			ENTERPRISE testMib
			VARIABLES { testPortIndex }
			DESCRIPTION "A port went down."
			::= 3
		END
		""";

	/**
	 * The XML spells the inline nodes org, dod and internet as separate ObjectIdentifiers under
	 * iso, gives the single value 100 as a Range with upperValue null, and turns the
	 * MODULE-IDENTITY into an ObjectIdentifier and the SEQUENCE type into a TextualConvention.
	 */
	private static final String XML = """
		<MIB>
		<Definition name="BASE-MIB">
			<ObjectIdentifier name="org" OID="3" Parent="iso"/>
			<ObjectIdentifier name="dod" OID="6" Parent="org"/>
			<ObjectIdentifier name="internet" OID="1" Parent="dod"/>
			<ObjectIdentifier name="private" OID="4" Parent="internet"/>
			<ObjectIdentifier name="enterprises" OID="1" Parent="private"/>
			<TextualConvention name="DisplayString"><Syntax name="OCTETSTRING"><Range value="0" upperValue="255"/></Syntax></TextualConvention>
		</Definition>
		<Definition name="TEST-MIB">
			<Import name="enterprises" from="BASE-MIB"/>
			<Import name="DisplayString" from="BASE-MIB"/>
			<ObjectIdentifier name="testMib" OID="9999" Parent="enterprises"/>
			<TextualConvention name="PortState"><Syntax name="INTEGER">
				<Enumeration name="up" value="1"/><Enumeration name="down" value="2"/><Enumeration name="testing" value="3"/>
			</Syntax></TextualConvention>
			<TextualConvention name="TestPortEntry"><Syntax name="SEQUENCE"/></TextualConvention>
			<ObjectType name="testName" OID="1" Parent="testMib" access="read write">
				<Syntax name="DisplayString"><Range value="0" upperValue="32"/></Syntax><DefValue string="switch"/></ObjectType>
			<ObjectType name="testPortTable" OID="2" Parent="testMib" access="not accessible"><Syntax name="TestPortEntry"/></ObjectType>
			<ObjectType name="testPortEntry" OID="1" Parent="testPortTable" access="not accessible"><Syntax name="TestPortEntry"/>
				<Index><Value name="testPortIndex"/><Value name="testPortName" implied="true"/></Index></ObjectType>
			<ObjectType name="testPortIndex" OID="1" Parent="testPortEntry" access="read only">
				<Syntax name="Integer32"><Range value="1" upperValue="64"/><Range value="100" upperValue="null"/></Syntax></ObjectType>
			<ObjectType name="testPortName" OID="2" Parent="testPortEntry" access="read only"><Syntax name="DisplayString"/></ObjectType>
			<ObjectType name="testPortMode" OID="3" Parent="testPortEntry" access="read write"><Syntax name="INTEGER">
				<Enumeration name="auto" value="1"/><Enumeration name="fixed" value="2"/></Syntax><DefValue string="fixed"/></ObjectType>
			<ObjectType name="testPortState" OID="4" Parent="testPortEntry" access="read only"><Syntax name="PortState"/></ObjectType>
			<ObjectType name="testPortExtTable" OID="4" Parent="testMib" access="not accessible"><Syntax name="TestPortEntry"/></ObjectType>
			<ObjectType name="testPortExtEntry" OID="1" Parent="testPortExtTable" access="not accessible" augments="testPortEntry">
				<Syntax name="TestPortEntry"/></ObjectType>
			<TrapType name="testLinkDown" enterprise="testMib" index="3"/>
		</Definition>
		</MIB>
		""";

	@Test
	public void textModulesGiveTheMibThatTheirXmlGives() throws Exception {
		Mib fromXml = new Mib();
		MIBLoader.loadXML(fromXml, new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)));
		Mib fromText = new Mib();
		MIBLoader.load(fromText, new StringReader(SMI));

		// A difference shows up in the failure message as the differing dump lines.
		assertEquals(dump(fromXml), dump(fromText));
		// Traced from the text: enterprises is 1.3.6.1.4.1, testMib adds 9999, testPortTable adds
		// 2, its entry adds 1 and testPortMode adds 3.
		assertEquals("1.3.6.1.4.1.9999.2.1.3", fromText.getObjectType("testPortMode").getObjectId().toString());
		// DEFVAL { fixed } must be resolved through the enumeration auto(1), fixed(2) to the
		// number 2.
		assertEquals(Integer.valueOf(2), fromText.getObjectType("testPortMode").getDefaultValue());
		// The v1 trap is found by its enterprise name and its number 3.
		assertEquals("testLinkDown", fromText.getTrapAttribute("testMib", 3).getName());
	}

	@Test
	public void malformedTextEndsInAMibExceptionNamingTheLine() {
		assertLoadFails("A-MIB DEFINITIONS ::= BEGIN\nb OBJECT IDENTIFIER ::= { iso 3 }\n"
			+ "c OBJECT-TYPE SYNTAX INTEGER { up(1) down(2) }\n", "line 3");
		assertLoadFails("A-MIB DEFINITIONS ::= BEGIN\n\n  b @ c\nEND\n", "line 3");
		assertLoadFails("A-MIB DEFINITIONS ::= BEGIN\nb OBJECT-TYPE SYNTAX INTEGER ACCESS read-everything\n", "line 2");
	}

	/**
	 * Uses the Reader array overload; any exception other than MibException escapes and fails the
	 * test, and a load that succeeds reaches fail.
	 */
	private static void assertLoadFails(String text, String where) {
		try {
			MIBLoader.load(new Mib(), new Reader[] { new StringReader(text) });
			fail("loaded: " + text);
		} catch (MibException e) {
			assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains(where));
		}
	}

	/** Every module, import and attribute of the mib with what it holds, one per line, sorted. */
	private static String dump(Mib mib) throws MibException {
		// Lines hold the attribute's class name and fully qualified name, plus OID and access,
		// syntax, default, augments and index elements where the type has them.
		List<String> lines = new ArrayList<String>();
		for (Object mibName : mib.getMibList()) {
			MIBDefinition def = mib.getMIBDefinition((String) mibName);
			// A TreeSet sorts the imports so their order in the source doesn't matter.
			lines.add(def.getName() + " imports " + new java.util.TreeSet<Object>(def.getImportList()));
			for (Enumeration<Attribute> e = def.getAttributeEnumeration(); e.hasMoreElements();) {
				Attribute a = e.nextElement();
				StringBuilder sb = new StringBuilder(a.getClass().getSimpleName()).append(' ').append(a.getFullyQualifiedName());
				if (a instanceof MibAttribute) {
					sb.append(' ').append(((MibAttribute) a).getObjectId()).append(' ').append(((MibAttribute) a).getAccess());
				}
				if (a instanceof TextualConvention) {
					sb.append(" [").append(((TextualConvention) a).getSyntax()).append(']');
				}
				if (a instanceof ObjectType) {
					ObjectType ot = (ObjectType) a;
					sb.append(" [").append(ot.getSyntax()).append("] default ").append(ot.getDefValue());
					sb.append(" augments ").append(ot.getAugments()).append(" index");
					// Attributes that are not rows have no index list and end with the bare word
					// index.
					if (ot.getIndexElementList() != null) {
						for (ObjectType.IndexElement i : ot.getIndexElementList()) {
							sb.append(' ').append(i.getName()).append(i.isImplied() ? " implied" : "");
						}
					}
				}
				lines.add(sb.toString());
			}
		}
		// Sorting removes any dependence on the order in which modules and attributes are
		// enumerated.
		Collections.sort(lines);
		return String.join("\n", lines);
	}
}
