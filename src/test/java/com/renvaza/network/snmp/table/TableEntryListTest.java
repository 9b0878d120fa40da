/*
 * Checks TableEntryList, which keeps names and values in two parallel lists. Adding a name that is
 * already present replaces its value in place, and moves and removes change both lists together.
 */
package com.renvaza.network.snmp.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

/** The list of attributes one SET writes: one place per attribute, moves of absent attributes are ignored. */
public class TableEntryListTest {

	@Test
	public void addingAgainReplacesTheValueInPlace() {
		TableEntryList l = new TableEntryList();
		l.add("hmSysDHCPEnable", 1);
		l.add("hmSysBOOTPEnable", 2);
		TableEntryList other = new TableEntryList();
		other.add("hmSysDHCPEnable", 2);
		other.add("sysLocation", "x");
		// Merging another list: hmSysDHCPEnable keeps its first place but takes the new value 2,
		// and sysLocation is appended at the end.
		l.add(other);
		assertEquals(Arrays.asList("hmSysDHCPEnable", "hmSysBOOTPEnable", "sysLocation"), l.getNameList());
		assertEquals(Arrays.<Object>asList(2, 2, "x"), l.getValueList());
	}

	@Test
	public void movesAndRemovesKeepNamesAndValuesTogether() {
		TableEntryList l = new TableEntryList();
		l.add("a", 1);
		l.add("b", 2);
		l.add("c", 3);
		// a,b,c becomes c,a,b and then c,b,a; the absent name changes nothing, and removing b
		// leaves c,a with the values 3,1.
		l.moveToStart("c");
		l.moveToEnd("a");
		l.moveToEnd("absent");
		assertEquals(Integer.valueOf(2), l.remove("b").value);
		assertNull(l.remove("absent"));
		assertEquals(Arrays.asList("c", "a"), l.getNameList());
		assertEquals(Arrays.<Object>asList(3, 1), l.getValueList());
	}
}
