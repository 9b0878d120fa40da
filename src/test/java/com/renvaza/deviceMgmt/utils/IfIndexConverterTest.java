package com.renvaza.deviceMgmt.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The ifIndex ranges of the converters: physical ports, CPU port, link
 * aggregations and router interfaces, the port strings and the product
 * corrections.
 */
public class IfIndexConverterTest {

	@Test
	public void singleModuleRanges() {
		IfIndexConverter c = MARIfIndexConverter.INSTANCE; // 28 ports, CPU 57, LAGs 58..64, router from 65
		assertEquals("1.28", c.getPortID(28));
		assertTrue(c.isCPUPort(57));
		assertEquals(10, c.getModuleNo(57));
		assertEquals(0, c.getPortNo(57));
		// The first link aggregation, ifIndex 58, comes right after the CPU at 57 and shows as
		// module 8.
		assertEquals("8.1", c.getPortID(58));
		assertEquals("8.7", c.getPortID(64));
		assertEquals("9.1", c.getPortID(65));
		assertEquals(58, c.getIfIndex(8, 1));
		assertEquals(65, c.getIfIndex(9, 1));
		// Port 29 is beyond the 28 ports, so the result is 0, not an index.
		assertEquals(0, c.getIfIndex(1, 29));
		assertEquals(57, c.getOffsetForLinkAggregation());
		assertEquals(64, c.getLastIndexForLinkAggregation());
		// a single module accepts the port number alone
		assertEquals(5, c.getIfIndex("5"));
		assertEquals(12, c.getIfIndex("1.12"));
	}

	@Test
	public void multipleModulesWithGaps() {
		// 6 × 16 = 96 port indexes. On modules 1..5 only 1..8 of each 16 are ports, so 9 is none
		// and 17 is port 2.1.
		IfIndexConverter c = MACH4002IfIndexConverter.INSTANCE; // 6 modules of 16, only 8 ports on modules 1..5
		assertTrue(c.isPhysicalPort(8));
		assertFalse(c.isPhysicalPort(9));
		assertTrue(c.isPhysicalPort(17));
		assertFalse(c.isPhysicalPort(129)); // CPU
		assertEquals("2.1", c.getPortID(17));
		assertEquals("6.16", c.getPortID(96));
		assertEquals(17, c.getIfIndex("2.1"));
		assertEquals(17, c.getIfIndex("2/1", '/'));
		assertEquals(0, c.getIfIndex(7, 1)); // no such module
		assertEquals(0, c.getIfIndex(2, 17)); // no such port
		// several modules: a port number alone names no port
		assertEquals(0, c.getIfIndex("5"));
		// 137 is the first router interface, shown as module 9 port 1.
		assertEquals(9, c.getModuleNo(137)); // first router interface
		assertEquals(1, c.getPortNo(137));
	}

	@Test
	public void mach100RouterInterfacesFollowTheLinkAggregations() {
		IfIndexConverter c = MACH100IfIndexConverter.INSTANCE; // CPU 41, LAGs 42..48
		// Router interface 1 is 49, right after the last aggregation 48.
		assertEquals(49, c.getIfIndex(9, 1));
		assertEquals("9.1", c.getPortID(49));
	}

	@Test
	public void os32SkipsTwoIfIndexes() {
		IfIndexConverter c = OS32IfIndexConverter.INSTANCE;
		// Port 3 is ifIndex 5, because indexes 3 and 4 are skipped.
		assertEquals(2, c.getIfIndex(1, 2));
		assertEquals(5, c.getIfIndex(1, 3));
		assertEquals(3, c.getPortNo(5));
		assertEquals("1.3", c.getPortID(5));
	}
}
