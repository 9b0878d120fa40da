/*
 * Software-level flags as bit masks: single levels take one bit, while L2, L2EP and L3 combine
 * bits. contains is true when two masks share any bit, so L2EP.contains(L2) holds and unset
 * contains nothing.
 */
package com.renvaza.deviceMgmt.utils;

public enum ProductVersion {
	unset(0x00), L2B(0x01), L2E(0x02), L2P(0x04), L2EP((0x02 | 0x04)), L2(0x01 | 0x02 | 0x04), L3E(0x08), L3P(0x10), L3(0x08 | 0x10);

	private int id;

	private ProductVersion(int i) {
		id = i;
	}

	public int getId() {
		return id;
	}

	public boolean isL2() {
		return contains(L2B) || contains(L2E) || contains(L2P);
	}

	public boolean isL3() {
		return contains(L3E) || contains(L3P);
	}

	public boolean isL3orL2P() {
		return contains(L2P) || isL3();
	}

	public boolean contains(ProductVersion productVersion) {
		return (id & productVersion.getId()) > 0;
	}
}
