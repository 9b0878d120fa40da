/*
 * Pairs a MacAddress with a prefix length of 1 to 48 bits, either parsed from text such as
 * "01:80:C2:00:00:00/44" or given directly. Without a slash the mask stays 48, and
 * toFormattedString prints the mask only when it is below 48.
 */
package com.renvaza.common.utils;

import java.util.StringTokenizer;

/**
 * A MacAddress representation (48-Bit) with a mask length.
 */
public class MaskBasedMacAddress {

    private static final String SEPERATOR = "/";
    private static final int MAXMASK = 48;
    private int mask = MAXMASK;
    private MacAddress macAddress;
    public static final MaskBasedMacAddress NULL_ADDRESS_MASK = new MaskBasedMacAddress("00:00:00:00:00:00/48");

    /**
     * Creates a new instance of MaskBasedMacAddress.
     */
    public MaskBasedMacAddress(String address) throws IllegalArgumentException {
        String maskBasedAddress = address;
        if (address.contains(SEPERATOR)) {
            StringTokenizer token = new StringTokenizer(address, SEPERATOR);
            maskBasedAddress = token.nextToken();
            // Integer.decode also accepts hex such as "0x2C"; any text after a second slash is
            // ignored.
            mask = Integer.decode(token.nextToken()).intValue();
        }
        macAddress = new MacAddress(maskBasedAddress);
        // The address is parsed before the range check, so a bad address is reported before a bad
        // mask.
        if (mask <= 0 || mask > MAXMASK) {
            throw new IllegalArgumentException("not a valid mask value, length:" + mask);
        }
    }

    /**
     * Creates a new instance of MaskBasedMacAddress.
     */
    public MaskBasedMacAddress(OctetString source, int mask) throws IllegalArgumentException {
        // This constructor stores the mask without any range check.
        macAddress = new MacAddress(source);
        this.mask = mask;
    }

    public int getMask() {
        return this.mask;
    }

    public MacAddress getAddress() {
        return this.macAddress;
    }

    /**
     * Builds a String representation of the MaskBasedMacAddress.
     */
    public String toFormattedString() {
        if (mask == MAXMASK) {
            return macAddress.toFormattedString();
        }
        return macAddress.toFormattedString() + SEPERATOR + this.mask;

    
    }

    @Override
    public String toString() {
        return this.toFormattedString();
    }

    /**
     * Only the address is compared and the mask is ignored, so "00:00:00:00:00:00/24" also counts
     * as null.
     */
    public static boolean checkNullAddress(MaskBasedMacAddress address) {
        if (address.getAddress().equals(MacAddress.NULL_ADDRESS)) {
            return true;
        }
        return false;
    }
}
