/*
 * Holds a 48-bit MAC address as one long, with the first octet in bits 40-47 and the last in bits
 * 0-7. It converts that value from and to strings, streams, short and byte arrays, octet strings
 * and object identifiers. Every constructor ends by setting that single value, and equals,
 * hashCode and compareTo use nothing else. getValueAt extracts a single octet and drives the
 * string, octet string and identifier output.
 */
package com.renvaza.common.utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A MacAddress representation (48-Bit)
 */
public class MacAddress implements Comparable, Asn1Class {

    private static final int LENGTH = 6;
    private long value = 0;
    public static final MacAddress NULL_ADDRESS = new MacAddress(new byte[]{0, 0, 0, 0, 0, 0});

    /**
     * Creates a new instance of MacAddress.
     */
    public MacAddress(long value) {
        // Only values that fit in 48 unsigned bits are accepted.
        if (value > 0xFFFFFFFFFFFFL || value < 0) {
            throw new IllegalArgumentException("not a valid MAAddress: 0x" + Long.toHexString(value));
        }
        this.value = value;
    }

    /**
     * Creates a new instance of MacAddress.
     */
    public MacAddress(Oid macAddress) {
        // The identifier must have exactly six nodes, each at most 0xFF; node 0 becomes the first,
        // most significant octet.
        if (macAddress.getSize() == LENGTH && macAddress.getNodeAt(5) <= 0xFF && macAddress.getNodeAt(4) <= 0xFF && macAddress.getNodeAt(3) <= 0xFF && macAddress.getNodeAt(2) <= 0xFF && macAddress.getNodeAt(1) <= 0xFF && macAddress.getNodeAt(0) <= 0xFF) {
            value = macAddress.getNodeAt(5) + (macAddress.getNodeAt(4) << 8) + (macAddress.getNodeAt(3) << 16) + (macAddress.getNodeAt(2) << 24) + (macAddress.getNodeAt(1) << 32) + (macAddress.getNodeAt(0) << 40);
        } else {
            throw new IllegalArgumentException("not convertable to a MAC value");
        }

    }

    /**
     * Creates a new instance of MacAddress.
     */
    public static MacAddress create(InputStream source) throws IOException {
        byte[] dAddr = new byte[LENGTH];
        // Reuses the stream when it already is a DataInputStream; readFully reads exactly six
        // bytes or throws EOFException, and those bytes go through the byte-array constructor.
        DataInputStream dis = source instanceof DataInputStream
                ? (DataInputStream) source : new DataInputStream(source);
        dis.readFully(dAddr);

        return new MacAddress(dAddr);
    }

    /**
     * Creates a new instance of MacAddress.
     */
    public MacAddress(String macAddress) throws IllegalArgumentException {
        try {
            StringBuffer sb = new StringBuffer(macAddress);

            int i = 0;
            while (i < sb.length()) {
                char cchar = sb.charAt(i);
                // Separators are deleted in place without advancing the index, so both
                // "00-1A-2B-3C-4D-5E" and "001a.2b3c.4d5e" reduce to twelve hex digits.
                if (cchar == '-' || cchar == '.' || cchar == ' ' || cchar == ':') {
                    sb.deleteCharAt(i);
                } else {
                    i++;
                }
            }

            if (sb.length() != 12) {
                throw new IllegalArgumentException("not a valid MAC value, length:" + sb.length());
            }

            int i1 = 0;
            int k = 5;
            // Each two-digit pair is shifted into octet k, most significant first, so
            // "001A2B3C4D5E" yields 0x001A2B3C4D5E. A non-hex pair fails in Long.valueOf and is
            // reported as IllegalArgumentException.
            while (i1 < 12) {
                String s = sb.toString().substring(i1, i1 + 2);
                value += Long.valueOf(s, 16) << (k * 8);
                i1 += 2;
                k--;
            }

        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a valid MAC value: " + e.toString());
        }
    }

    public MacAddress(OctetString source) throws IllegalArgumentException {
        this(source.getShorts());
    }

    /**
     * Creates a new instance of MacAddress.
     */
    public MacAddress(byte[] source) {
        this(new OctetString(source, LENGTH));
    }

    /**
     * Creates a new instance of MacAddress.
     */
    public MacAddress(short[] b) {
        this(b, 0);
    }

    /**
     * Converts the 6 values of the given array, starting at startPos, into a MAC address.
     */
    public MacAddress(short[] source, int startPos) throws IllegalArgumentException {
        // Exactly six elements must follow startPos; the element at startPos becomes the first
        // octet.
        if (source.length - startPos != LENGTH) {
            throw new IllegalArgumentException("invalid length: " + (source.length - startPos));
        }
        value = ((long) source[startPos + 5]) + ((long) (source[startPos + 4]) << 8) + ((long) (source[startPos + 3]) << 16) + //
                ((long) (source[startPos + 2]) << 24) + ((long) (source[startPos + 1]) << 32) + //
                ((long) (source[startPos + 0]) << 40);
    }

    public boolean isMulticastAddress() {
        // Tests the lowest bit of the first octet, the group bit, so 01:00:5E:00:00:01 is
        // multicast and 00:1A:2B:3C:4D:5E is not.
        return (value & 0x10000000000L) > 0L;
    }

    public Oid toOid() {
        return new Oid(new long[]{this.getValueAt(5), this.getValueAt(4), this.getValueAt(3), this.getValueAt(2), this.getValueAt(1), this.getValueAt(0)});
    }

    public boolean isNullAddress() {
        return this.equals(NULL_ADDRESS);
    }

    /**
     * Checks if the address lies in the range 01:00:5E:00:00:00 - 01:00:5E:00:00:FF.
     */
    public boolean isReservedIGMPAddress() {
        // Compared on the full 48-bit value, so only addresses with the 01:00:5E:00:00 prefix
        // match.
        return this.value >= 0x0100_5e00_0000l && this.value <= 0x0100_5e00_00ffl;
    }

    public boolean isReservedBridgeAddress() {
        // Covers 01:80:C2:00:00:00 through 01:80:C2:00:00:0F.
        return this.value >= 0x0180_c200_0000l && this.value <= 0x0180_c200_000fl;
    }
    
    public boolean isReservedGARPAddress()
    {
        // Covers 01:80:C2:00:00:20 through 01:80:C2:00:00:2F.
        return this.value >= 0x0180_c200_0020l && this.value <= 0x0180_c200_002fl;
    }

    public OctetString toOctetString() {
        byte[] b = new byte[LENGTH];
        // Bit für LSB/MSB geht von rechts nach links ...
        for (int j = 5, i = 0; j >= 0; j--, i++) {
            // b[0] receives octet 5, the most significant, so the array reads in the same order as
            // the printed address.
            b[i] = (byte) (this.getValueAt(j));
        }
        return new OctetString(b);
    }

    public OctetString getRawData() {
        return this.toOctetString();
    }

    public long toLong() {
        return value;
    }

    /**
     * pos counts octets from the least significant end: pos 0 is the last octet and pos 5 the
     * first.
     */
    private short getValueAt(int pos) {
        long s = value >>> pos * 8;
        s &= 0xff;
        return (short) s;
    }

    /**
     * Builds the Mac Address in format: xx xx xx xx xx xx
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0, j = LENGTH - 1; i < LENGTH; i++, j--) {
            // toHexString drops leading zeros, so single digits are padded, giving output such as
            // "00 1a 2b 3c 4d 5e".
            String st = Integer.toHexString(this.getValueAt(j));
            if (st.length() == 1) {
                sb.append("0");
            }
            sb.append(st);
            if (i < 5) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    /**
     * Builds the Mac Address in format: XX:XX:XX:XX:XX:XX
     */
    public String toFormattedString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0, j = LENGTH - 1; i < LENGTH; i++, j--) {
            String st = Integer.toHexString(this.getValueAt(j));
            if (st.length() == 1) {
                sb.append("0");
            }
            sb.append(st.toUpperCase());
            if (i < 5) {
                sb.append(":");
            }
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MacAddress) {
            MacAddress m = (MacAddress) obj;
            return value == m.value;
        }

        return false;
    }

    /**
     * Orders by ascending numeric value; obj must be a MacAddress, otherwise a ClassCastException
     * follows.
     */
    public int compareTo(Object obj) {
        long la, lb;
        la = 0;
        lb = this.toLong();
        la = ((MacAddress) obj).toLong();
        if (la > lb) {
            return -1;
        } else if (la < lb) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int hashCode() {
        // Uses the low 32 bits of the value; equal values give equal hashes, as equals requires.
        return (int) value;
    }

    public Object toAsn1() {
        return this.toOctetString();
    }
}
