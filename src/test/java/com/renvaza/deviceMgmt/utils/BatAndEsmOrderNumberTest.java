/*
 * Checks that ProductOrderNumber.create chooses the subclass from the order text: BAT texts give
 * BatOrderNumber with normalized spelling, variant flags and port counts, ESM texts give
 * ESMOrderNumber, and other text does not.
 */
package com.renvaza.deviceMgmt.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BatAndEsmOrderNumberTest {

	@Test
	public void createParsesBatAndEsmOrderNumbers() {
		// Lower-case input still yields BatOrderNumber and the spelling BAT54-Rail Japan, with the
		// Japan variant flag set and the plain one clear.
		BatOrderNumber bat = (BatOrderNumber) ProductOrderNumber.create("bat54-rail japan");
		assertEquals("BAT54-Rail Japan", bat.getOrderNumber());
		assertTrue(bat.isBat() && bat.isBAT54Rail_plus_JAPAN() && !bat.isBAT54Rail_plus());
		assertEquals(5, bat.getNumberOfPorts());
		assertEquals(2, ProductOrderNumber.create("BAT54-F Client FCC").getNumberOfPorts());
		assertEquals(3, ProductOrderNumber.create("BAT300-F X2 BGN").getNumberOfPorts());

		// ESM 801 gives 8 ports and 802 gives 10, in either case; an RS20 text does not give
		// ESMOrderNumber.
		ProductOrderNumber esm = ProductOrderNumber.create("ESM 801-TG");
		assertTrue(esm instanceof ESMOrderNumber && esm.isRail());
		assertEquals(8, esm.getNumberOfPorts());
		assertEquals(10, ProductOrderNumber.create("esm 802-tg").getNumberOfPorts());
		assertFalse(ProductOrderNumber.create("RS20-0800T1T1SDAP") instanceof ESMOrderNumber);
	}
}
