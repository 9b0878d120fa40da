/*
 * Holds a fixed byte array and converts it to and from bit sets, radix or hex strings, text and
 * display forms. No method writes to the buffer after construction, and the byte-array
 * constructors and getBytes copy it, so outside arrays never share storage with it. The string and
 * number renderers read bytes through getShorts as unsigned values 0 to 255. The inner Iterator
 * keeps one cursor over the same buffer, so move, find and tail take bytes in the order they are
 * called.
 */
package com.renvaza.common.utils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.BitSet;
import java.util.regex.Pattern;

public class OctetString {

	private static final Pattern HEX_PATTERN = Pattern.compile("[0-9a-fA-F]*");
	
	private final byte[] buffer;

	public OctetString(byte[] bytes) {
		buffer = new byte[bytes.length];
		System.arraycopy(bytes, 0, buffer, 0, bytes.length);
	}

	public OctetString(BitSet bits) {
		// Rounds the bit length up to whole bytes: a highest set bit at index 8 gives length 9 and
		// (9+7)/8 = 2 bytes.
		int size = (bits.length()+7)/8;
		buffer = new byte[size];
		for (int i=0; i<size; ++i) {
			for (int j=0; j<8; ++j) {
				// Bit index i*8 is the most significant bit of byte i, so a set bit 0 gives
				// buffer[0] = 0x80; toBitSet uses the same mapping in reverse.
				if (bits.get((i*8)+(7-j))) {
					buffer[i] |= (1 << j);
				}
			}
		}
	}

	public OctetString(byte value) {
		buffer = new byte[1];
		buffer[0] = value;
	}

	public OctetString(byte[] bytes, final int length) {
		buffer = new byte[length];
		// Shorter input is padded with zero bytes up to length, and longer input is cut to its
		// first length bytes.
		if (bytes.length < length) {
			int i;
			for (i = 0; i < bytes.length; i++) {
				buffer[i] = bytes[i];
			}
			for (; i < length; i++) {
				buffer[i] = 0;
			}
		} else {
			System.arraycopy(bytes, 0, buffer, 0, length);
		}
	}

	public OctetString(byte[][] bytes) {
		// The total is summed first so the buffer is allocated once before the arrays are copied
		// in order.
		int i = 0, l = 0;
		for (i = 0; i < bytes.length; i++) {
			l += bytes[i].length;
		}
		buffer = new byte[l];
		int pos = 0;
		for (i = 0; i < bytes.length; i++) {
			System.arraycopy(bytes[i], 0, buffer, pos, bytes[i].length);
			pos += bytes[i].length;
		}
	}

	public OctetString() {
		buffer = new byte[0];
	}

	public OctetString(char[] chars) {
		buffer = new byte[chars.length];
		for (int i = 0; i < chars.length; i++) {
			// The cast keeps only the low 8 bits of each char.
			buffer[i] = (byte)chars[i];
		}
	}

	public OctetString(String str) {
		// getBytes() without a charset uses the platform default, unlike valueOf, which always
		// encodes UTF-8.
		byte[] b = str.getBytes();
		buffer = new byte[b.length];
		System.arraycopy(b, 0, buffer, 0, b.length);
	}

	public OctetString concat(OctetString os) {
		byte[] b = new byte[buffer.length+os.buffer.length];
		System.arraycopy(buffer, 0, b, 0, buffer.length);
		System.arraycopy(os.buffer, 0, b, buffer.length, os.buffer.length);
		return (new OctetString(b));
	}

	public static OctetString decode(String val, int radix) {
		BigInteger bi = new BigInteger(val, radix);
		// toByteArray adds a leading zero sign byte when the magnitude fills whole bytes: "ff" has
		// bitLength 8 and gives {0x00, 0xFF}, so the first byte is dropped; "7f" has bitLength 7
		// and gives {0x7F}, which is kept.
		boolean removeSign = (bi.bitLength() % 8) == 0;
		byte[] org = bi.toByteArray();
		// Zero has bitLength 0, which would pass the sign test and leave an empty array, so it
		// becomes a single zero byte here.
		if (bi.equals(new BigInteger("0"))) {
			return new OctetString(new byte[] {0});
		} else {
			if (removeSign) {
				byte[] dst = new byte[org.length - 1];
				System.arraycopy(org, 1, dst, 0, dst.length);
				return new OctetString(dst);
			} else {
				return new OctetString(org);
			}
		}
	}

	public static OctetString decode(String hexString) {
		// Spaces are removed so "0a 1b" decodes like "0a1b"; because the value passes through
		// BigInteger, leading zero octets are lost, so "00 01" gives {0x01}.
		return OctetString.decode(hexString.replaceAll(" ", ""), 16);
	}

	/**
	 * Creates a {@link OctetString} with the UTF-8 encoded {@link String} bytes.
	 * 
	 * @param source to create the new {@link OctetString} from. 
	 * 
	 * @return the new {@link OctetString} with the UTF-8 encode data.
	 * 
	 * @throws IllegalArgumentException if UTF-8 is not supported.
	 */
	public static OctetString valueOf(String source) throws IllegalArgumentException {
		try {
			return new OctetString(source.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException ex) {
			throw new IllegalArgumentException(ex);
		}
	}

	public static OctetString create(String hexString) {
		String s = hexString.replaceAll(" ", ""); 
		// Each pair of hex digits becomes one byte, keeping leading zeros: "00 ff" gives {0x00,
		// 0xFF}.
		if ((s.length() & 1) != 0) {
			throw new IllegalArgumentException("illegal length");
		} else if (!HEX_PATTERN.matcher(s).matches()) {
			throw new IllegalArgumentException("illegal characters: <"+s+">");
		} else {
			byte[] b = new byte[s.length()/2];
			for (int i=0; i<s.length()/2; ++i) {
				final int stringStartPos = i*2;
				// parseInt yields 0 to 255, and the cast wraps values above 127 to negative bytes.
				b[i] = (byte)Integer.parseInt(s.substring(stringStartPos, stringStartPos+2), 16);
			}
			return new OctetString(b);
		}
	}

	@Override
	public String toString() {
		return toString(0);
	}

	public String toString(final int startPos) {
		byte[] b = buffer;

		// A startPos greater than the length gives a negative array size and throws.
		if (startPos != 0) {
			b = new byte[buffer.length - startPos];
			System.arraycopy(buffer, startPos, b, 0, buffer.length - startPos);
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			if (b[i] >= 0) {
				sb.append((char)b[i]);
			} else {
				sb.append((char)(b[i] + 256));
			}
		}
		return sb.toString();
	}

	public String toBitString() {
		StringBuffer sb = new StringBuffer(buffer.length * 3 * 8);
		int i = 0;
		short[] buf = getShorts(); 

		// An empty buffer gives an empty string; otherwise each byte becomes eight digits, most
		// significant first, joined by colons: {0x05, 0x80} gives "00000101:10000000".
		if (buf.length > 0) {
			for(;;) {
				for (int j = 7; j >= 0; j--) {
					int x = buf[i] >> j;
					if ((x & 1) > 0) {
						sb.append("1");
					} else {
						sb.append("0");
					}
				}
				i++;
				if(i == buf.length){
					break;
				}
				sb.append(":");
			}
		}
		return sb.toString();
	}
	
	public BitSet toBitSet() {
		BitSet bs = new BitSet();
		short[] s = getShorts();
		for (int i=0; i<s.length; ++i) {
			for (int j = 0; j < 8; j++) {
				final int k = s[i] >>> j;
				if ((k & 1) > 0) {
					bs.set((i*8)+(7-j));
				} 
			}
		}
		return bs;
	}
	
	public String toDecimalString() {
		StringBuffer sb = new StringBuffer(buffer.length * 4);
		int i = 0;
		short[] buf = getShorts();

		// Values are joined by single spaces: {0x05, 0xFF} gives "5 255".
		if (getLength() > 0) {
			for (;;) {
				String s = new Integer(buf[i]).toString();
				sb.append(s);
				i++;
				if(i == buf.length){
					break;
				}
				sb.append(" ");
			}
		}
		return sb.toString();
	}

	/**
	 * converts the OctetString into a String contained all
	 * octets as hex values.
	 */
	public String toHexString(int startPos) {
		StringBuffer sb = new StringBuffer((buffer.length-startPos)*3);
		int i = startPos;
		short[] buf = getShorts(); 

		// startPos equal to the length gives "", and startPos must not exceed it. Output is lower
		// case and space separated: {0x0A, 0xFF} gives "0a ff".
		while(i != buf.length) {
			String s = Integer.toHexString(buf[i]);
			if (s.length() == 1) {
				sb.append("0");
			}
			sb.append(s);
			i++;
			if(i == buf.length){
				break;
			}
			sb.append(" ");
		}
		return sb.toString();
	}
	
	/**
	 * converts the OctetString position into a String contained a hexadecimal
	 * value.
	 */
	public String toHexValue(int arrayPos) {
		StringBuffer sb = new StringBuffer(2);

		// Find the same octet as in toString.
		short a = (buffer[arrayPos] < 0) ? (short)(256 + buffer[arrayPos]) : (short)buffer[arrayPos];

		// Make sure we have 2 characters.
		String s = Integer.toHexString(a).toUpperCase();
		if (s.length() == 1) {
			sb.append("0");
		}
		sb.append(s);
		return sb.toString();
	}	

	public String toHexString() {
		return toHexString(0);
	}

	public String toDisplayString() {
		byte[] b = buffer;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// Stops at the first zero byte: {0x41, 0x00, 0x42} gives "A".
			if (b[i] > 0) {
				sb.append((char)b[i]);
			} else if (b[i] < 0) {
				sb.append((char)(b[i] + 256));
			} else {
				break;
			}
		}
		return sb.toString();
	}

	public int getLength() {
		return buffer.length;
	}

	public short[] getShorts() {
		short[] s = new short[buffer.length];

		for (int i = 0; i < buffer.length; i++) {
			// Adding 256 turns a negative byte into its unsigned value, so -1 becomes 255.
			short a = (buffer[i] < 0) ? (short)(256 + buffer[i]) : (short)buffer[i];
			s[i] = a;
		}
		return s;
	}

	public int[] getInts() {
		short[] s = getShorts();
		int[] ret = new int[s.length];
		for (int i = 0; i < s.length; i++) {
			ret[i] = s[i];
		}
		return ret;
	}

	public byte[] getBytes() {
		byte[] ret = new byte[buffer.length];
		System.arraycopy(buffer, 0, ret, 0, buffer.length);
		return ret;
	}

	/**
	 * Get bytes starting from src_begin with length length.
	 * If the buffer is shorter than length, the remaining
	 * bytes are filled with 0x00.
	 */
	public byte[] getBytes(int src_begin, int length) throws IndexOutOfBoundsException {
		byte[] b = new byte[length];

		// When src_begin is past the end, the difference is negative, the copy loop does not run,
		// and the result is all zeros.
		if (buffer.length - src_begin < length) {
			int i;
			for (i = 0; i < buffer.length - src_begin; i++) {
				b[i] = buffer[src_begin + i];
			}
			for (; i < length; i++) {
				b[i] = 0;
			}
		} else {
			System.arraycopy(buffer, src_begin, b, 0, length);
		}
		return b;
	}
	
	@Override
	public int hashCode() {
		// Equal strings always have equal lengths, so this stays consistent with equals, but every
		// string of one length shares a hash.
		return buffer.length;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof OctetString) {
			OctetString m = (OctetString)obj;
			if (m.buffer.length != buffer.length) {
				return false;
			}
			for (int i = 0; i < buffer.length; i++) {
				if (buffer[i] != m.buffer[i]) {
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}

	public class Iterator {

		/**
		 * Each Iterator from getIterator starts at the first byte, and the cursor only moves
		 * forward.
		 */
		private int index=0;

		/**
		 * read number of octet from current index and
		 * returns the octet.
		 * moves the current index.
		 */
		public byte[] move(final int length) {
			byte[] b = new byte[length];
			// If fewer than length bytes remain, arraycopy throws before index is advanced.
			System.arraycopy(buffer, index, b, 0, length);
			index += length;
			return b;
		}

		/**
		 * finds a specific octet starting from the current index and returns
		 * the octets preceding it. current index is moved to the octet
		 * positioned after the found octet.
		 */
		public byte[] find(final int ch) {
			int findpos = 0;
			for (int i=index; i < buffer.length; ++i) {   	
				// ch is compared with signed byte values, so byte 0xFF matches only when ch is -1.
				if (buffer[i] != ch) {
					findpos++;
				} else {
					break;
				}	
			}
			byte[] b = new byte[findpos];
			System.arraycopy(buffer, index, b, 0, findpos);

			// skip the found octet.
			index = Math.min(index + findpos + 1, buffer.length);
			return b;
		}

		/**
		 * index is incremented to the maximum array size.
		 */
		public byte[] tail() {
			byte[] b = new byte[buffer.length - index];
			System.arraycopy(buffer, index, b, 0, buffer.length - index);
			// After tail, move with a positive length throws, while find and tail return empty
			// arrays.
			index = buffer.length;
			return b;
		}
	}

	public Iterator getIterator() {
		return new Iterator();
	}
}
