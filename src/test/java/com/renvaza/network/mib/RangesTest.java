/*
 * Checks that Ranges.check accepts numbers inside one of its ranges and OctetStrings whose length
 * lies in one, and throws ValueOutOfRangeException for anything else.
 */
package com.renvaza.network.mib;

import static org.junit.Assert.fail;

import org.junit.Test;

import com.renvaza.common.utils.OctetString;

public class RangesTest {

	@Test
	public void checkAcceptsValuesAndLengthsInsideTheRangesOnly() throws Exception {
		Ranges ranges = new Ranges(new Ranges.Range[] { new Ranges.Range(1, 10), new Ranges.Range(20) });
		ranges.check(Integer.valueOf(1));
		ranges.check(Long.valueOf(20));
		ranges.check(new OctetString("abcde"));
		// 0 lies below 1..10, 15 lies between 1..10 and 20, and the empty string has length 0, so
		// none of these three may pass.
		for (Object value : new Object[] { Integer.valueOf(0), Integer.valueOf(15), new OctetString("") }) {
			try {
				ranges.check(value);
				fail("accepted " + value);
			} catch (ValueOutOfRangeException expected) {
			}
		}
	}
}
