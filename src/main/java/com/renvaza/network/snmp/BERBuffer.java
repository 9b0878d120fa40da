/*
 * Encodes and decodes SNMP values in BER tag-length-value form over a growable byte array. Each
 * build method appends a type byte, then a length from buildLength, then content bytes made by the
 * encode helpers or taken from a nested buffer. A message is therefore assembled inside out: inner
 * elements go into their own BERBuffer, which buildSequence then wraps. Reading goes through the
 * inner Iterator, which keeps a read index into the same array and consumes one whole element per
 * parse call, checking its type byte first; parse and parseSequence return a new BERBuffer whose
 * own Iterator reads the nested content.
 */
package com.renvaza.network.snmp;

import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.Counter64;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidBuffer;
import com.renvaza.common.utils.TimeTicks;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class BERBuffer {

	// Exceptions
    static final int NO_SUCH_OBJECT_EXCEPTION      = 0x80; // [CONTEXT,PRIMITIVE,0]
    static final int NO_SUCH_INSTANCE_EXCEPTION    = 0x81; // [CONTEXT,PRIMITIVE,1]
    static final int END_OF_MIB_VIEW_EXCEPTION     = 0x82; // [CONTEXT,PRIMITIVE,2]

    private final static int CONSTRUCTOR      = 0x20;
    private final static int CONTEXT          = 0x80;
    
    static final int BOOLEAN                  = 0x01;
    static final int INTEGER                  = 0x02;
    static final int BIT_STR                  = 0x03;
    static final int OCTET_STR                = 0x04;
    static final int NULL                     = 0x05;
    static final int OBJECT_ID                = 0x06;
    //  SEQUENCE and SET are encoded with the CONSTRUCTOR bit on
    static final int SEQUENCE                 = 0x10;
    static final int SET                      = 0x11;

    // defined in SMI
    static final int IP_ADDRESS               = 0x40;
    static final int COUNTER                  = 0x41;
    static final int GAUGE                    = 0x42;
    static final int TIME_TICKS               = 0x43;
    static final int OPAQUE                   = 0x44;
    static final int COUNTER64                = 0x46;

    /**
     * 0xA0 already has the 0x20 bit set, so the OR leaves the tag at 0xA0; the same holds for each
     * PDU tag below.
     */
    static final int GET_REQ                  = 0xA0 | CONSTRUCTOR;
    static final int GET_NEXT_REQ             = 0xA1 | CONSTRUCTOR;
    static final int GET_RESP                 = 0xA2 | CONSTRUCTOR;
    static final int SET_REQ                  = 0xA3 | CONSTRUCTOR;
    static final int TRAP                     = 0xA4 | CONSTRUCTOR;
    // v2c
    static final int BULK                     = 0xA5 | CONSTRUCTOR;
    static final int INFORM                   = 0xA6 | CONSTRUCTOR;
    static final int TRAPv2                   = 0xA7 | CONSTRUCTOR;

    static final int REPORT                   = 0xA8 | CONSTRUCTOR;

	/**
	 * Lengths below this fit in one byte; in a length byte the 0x80 bit marks the long form, with
	 * the count of following length bytes in the low bits.
	 */
	private static final int LONG_LEN = 0x80;
	private static final int EXTENSION_ID = 31; // 0x1F
	private static final int APPLICATION = 64;

	
	/**
	 * Only the first length bytes are content; the rest is spare capacity, and after clear it
	 * holds stale bytes that later appends overwrite.
	 */
	private byte[] buf;
	private int length;
	
	/**
	 * Cloned so that later changes to the caller's array do not reach this buffer.
	 */
	BERBuffer(byte [] buf) {
		this.buf = buf.clone();
		length = buf.length;
	}
	
	/**
	 * Copies only the first length bytes, so a receive buffer larger than the datagram can be
	 * passed; arraycopy throws if length exceeds buf.length.
	 */
	BERBuffer(byte [] buf,int length) {
		this.buf = new byte[length];
		System.arraycopy(buf,0,this.buf,0,length);
		this.length = length;
	}
	
	BERBuffer() {
		buf = new byte[32];
	}
	
	/**
	 * Resets the content length but keeps the capacity.
	 */
	void clear() {
		length = 0;
	}
	
	BERBuffer append(byte [] b) {
		// Grows to exactly the needed size here, unlike realloc(), which adds 32 bytes.
		if (buf.length - length < b.length) {
			realloc(length + b.length);
		}
		System.arraycopy(b,0,buf,length,b.length);
		length+=b.length;
		return this;
	}
	
	BERBuffer append(BERBuffer data) {
		return append(data.buf,data.length);
	}
	
	BERBuffer append(byte [] b,int len) {
		if (buf.length - length < len) {
			realloc(length + len);
		}
		System.arraycopy(b,0,buf,length,len);
		length+=len;
		return this;
	}
	
	/**
	 * Shifts the tail right by one byte to make room; encodeSubIdentifier relies on this to put
	 * higher 7-bit groups in front of lower ones.
	 */
	void insert(int insertPosition,byte b){
	    if (buf.length == length) {
	      realloc();
	    }
	    System.arraycopy(buf,insertPosition,buf,insertPosition+1,(length-insertPosition));
	    length++;
	    buf[insertPosition]=b;
	  }

	void append(int i) {
		append((byte)i);
	}
	
	void append(byte b) {
		if (buf.length == length) {
			realloc();
		}
		buf[length]=b;
		length++;
	}
	
	private void realloc() {
		byte[] newByte = new byte[buf.length + 32];
		System.arraycopy(buf,0,newByte,0,buf.length);
		buf = newByte;

	}

	/**
	 * Callers reach this only when length + extra exceeds buf.length, so newSize is always larger
	 * than the old array and the full copy fits.
	 */
	private void realloc(int newSize) {
		byte[] newByte = new byte[newSize];
		System.arraycopy(buf,0,newByte,0,buf.length);
		buf = newByte;
	}

	public String toString() {
		return new OctetString(buf,length).toHexString();
	}
	
	OctetString toOctetString() {
		return new OctetString(buf,length);
	}
	
	/**
	 * Compares only the used bytes, so two buffers with different spare capacity can be equal.
	 */
	public boolean equals(Object comp) {
		if (comp instanceof BERBuffer) {
			BERBuffer ba=(BERBuffer)comp;  
			if (ba.length != length)
				return false;
			for (int i=0; i< ba.length; i++) {
				if (ba.buf[i] != buf[i])
					return false;
			}
			return true;
		}
		return false;
	}

	byte[] getByte() {
		byte [] b = new byte[length];
		System.arraycopy(buf,0,b,0,length);
		return b;
	}	
	
	Iterator getIterator() {
		return new Iterator();
	}
	
	void buildIpAddress(java.net.InetAddress address) {
		build(IP_ADDRESS,address.getAddress());
	}
	
	void buildCounter(Counter counter) throws BERException {
		// The true flag keeps the value unsigned; see encode(long) for values above
		// Integer.MAX_VALUE.
		build(COUNTER, encode(counter.longValue(),true));
	}
	
	void buildGauge(Gauge a_gauge) {
		build(GAUGE, encode(a_gauge.longValue(),true));
	}
	
	void buildTimeTicks(TimeTicks a_ticks) {
		build(TIME_TICKS, encode(a_ticks.longValue(),true));
	}
	
	void buildNull() {
		buildHeader(NULL,0);
	}
	
	void buildInt(int value) {
		build(INTEGER, encode(value,false));
	}
	
	void buildInteger(Integer i) {
		buildInt(i.intValue());
	}
	
	void buildOctetString(OctetString content) {
		build(OCTET_STR, content.getBytes());
	}
	
	/**
	 * Codes other than the three exception tags append nothing at all.
	 */
	void buildException(int exTypeCode) {
		if ((exTypeCode != NO_SUCH_INSTANCE_EXCEPTION) && (exTypeCode != NO_SUCH_OBJECT_EXCEPTION)
			&& (exTypeCode != END_OF_MIB_VIEW_EXCEPTION)) {
			return;
		}
		build(exTypeCode,new byte[0]);
	}
	
	void build(int type,byte [] content) {
		build(type,content,content.length);
	}

    void build(int type,byte[] content,int length) {
        buildHeader(type,length);
        append(content,length);
  }
    
    void build(int type,BERBuffer content) {
        build(type,content.buf,content.length);
    }
    
  void buildSequence(BERBuffer content) {
        // The tag written is 0x10 | 0x20 = 0x30, the constructed SEQUENCE tag.
        build(SEQUENCE | CONSTRUCTOR,content);
  }  
    
  void buildObjectID(Oid a_oid) throws BERException {
	    int l = a_oid.getSize();
	    BERBuffer body = new BERBuffer();
	    if (l < 2) 
	      throw new BERException("Invalid ObjectId");
	    long id0 = a_oid.getNodeAt(0);
	    long id1 = a_oid.getNodeAt(1);
	    body.encodeSubIdentifier(40 * id0 + id1);
	    for (int i = 2; i < l; i++) {
		body.encodeSubIdentifier(a_oid.getNodeAt(i));
	    }
	    build(OBJECT_ID,body);
	}
	
	/**
	 * Writes the node as base-128 groups, lowest group first but always inserted at the same
	 * point, so each higher group lands in front; only the last byte has the 0x80 bit clear. For
	 * 840 it inserts 0x48, then 0x86 before it, giving 0x86 0x48.
	 */
	private void encodeSubIdentifier (long a_node) {
		byte bt = (byte) 0;
		int insertPoint = length;
		do {
			bt |= (byte) (a_node & 0x7f);
			insert(insertPoint,(byte)(bt & 0xff));
			a_node >>= 7;
			bt = (byte) 0x80;	
		} while (a_node != 0);
	}
	
	private void buildHeader(int type, int length) {
		append(type);
		buildLength(length);
	}
	
	/**
	 * Returns the shortest big-endian form. 127 shrinks to one byte 0x7F; 128 stops at two bytes
	 * 0x00 0x80 so the top bit is not read as a sign; with posNumber false, -1 shrinks to 0xFF.
	 */
	private static byte[] encode(int a_integer,boolean posNumber) {
		int temp = a_integer;
		int mask=0xFF800000;
		int validBytes=4;

		// A byte can be dropped while the top 9 bits are all zero, or all ones for a signed value,
		// because the next byte's top bit still carries the sign.
		while(validBytes > 1 && ((temp & mask) == 0
                              || ((temp & mask) == mask) && !(posNumber))) {
			temp <<= 8;
			validBytes--;
		}
		
		temp = a_integer;
		mask = (0xFF << ((validBytes - 1) * 8));
		byte [] res = new byte[validBytes];
		int pos=0;
		for (int i=validBytes -1; i >= 0; i--) {
			// The arithmetic shift can leave sign bits above bit 7; the casts keep only the low 8.
			res[pos++]=(byte)(char)((temp & mask) >> (i * 8));
			mask >>= 8;
		}
		return res;
	}
	
	/**
	 * Values above Integer.MAX_VALUE get five bytes with a leading zero so the top bit is not
	 * taken as a sign, e.g. 0x80000000 becomes 00 80 00 00 00; smaller values go through
	 * encode(int).
	 */
	private static byte[] encode(long a_long,boolean posNumber) {
	
		long temp = a_long;
		if (a_long == 0xFFFFFFFFL) {
			return new byte[]{0,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF};
		} else if (a_long == 0xFFFFFFFEL) {
			return new byte[]{0,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFE};
		} else if (temp > Integer.MAX_VALUE) {
			return new byte[]{0,(byte)(temp >> 24),(byte)(temp >> 16),(byte)(temp >> 8),(byte)temp};
		} else {
			return encode((int)temp,posNumber);
		}
	}

	/**
	 * Short form below 128, one length byte after 0x81 below 256, otherwise two bytes after 0x82:
	 * 300 becomes 0x82 0x01 0x2C.
	 */
	private void buildLength(int a_length) {
	  if (a_length < LONG_LEN) {
	    append((char)a_length);
	  } else if (a_length < (2 * LONG_LEN)) {
	    append(LONG_LEN + 1);
	    append((char)a_length);
	  } else {
	    append(LONG_LEN + 2);
	    append((char)((a_length >> 8) & 0xFF));
	    append((char)(a_length & 0xFF));
	  }
	}
    
    public class Iterator {
	
		/**
		 * Read position into the enclosing buffer's array, starting at 0; each consume advances
		 * it.
		 */
		private int index;
		
		void parseNull() throws BERException {
	    int c = consumeChar(); 
	    if (c != NULL) {
				throw new BERException("Wrong type (parseNull)"
						+ " c: " + c + ", BERBuffer: " + BERBuffer.this.toString());
			} else if (parseLength() != 0) {
				throw new BERException("Invalid length");
			}
		}
    
    	InetAddress parseIpAddress() throws BERException {
			// Only the low 32 bits matter; sign extension from decode is masked off byte by byte.
			int raw = (int)decode(IP_ADDRESS);
			int a0 = ((raw >> 24) & 0xFF);
			int a1 = ((raw >> 16) & 0xFF);
			int a2 = ((raw >> 8) & 0xFF);
			int a3 = (raw & 0xFF);
			String ip = "" + a0 + "." + a1 + "."+ a2 + "." + a3;
			try {
				// The string is a dotted numeric literal, so getByName parses it without a name
				// lookup.
				return InetAddress.getByName(ip);
			} catch (UnknownHostException e) {
                //
                // As ip was dynamically generated from byte, this should never happen
                //
                throw new RuntimeException(e);
			}
	}
    
    	int parseInt() throws BERException {
			return parseInteger().intValue();
	}
    
    	Integer parseInteger() throws BERException {
			return new Integer((int)decode(INTEGER));
    	}
    
    	OctetString parseOctetString() throws BERException {
        return new OctetString(parse(OCTET_STR).getByte());
    	}
    
    	BERBuffer parseSequence() throws BERException {
    		return parse(SEQUENCE | CONSTRUCTOR);
    	}
    
    	OctetString parseOpaque() throws BERException {
        return new OctetString(parse(OPAQUE).getByte());
    	}
    
    	TimeTicks parseTimeTicks() throws BERException {
			TimeTicks c;
			long i = decode(TIME_TICKS);
			// A counter sent without a leading zero byte decodes as negative; adding 0xFFFFFFFE +
			// 2 = 2^32 restores the unsigned value, e.g. -1 becomes 0xFFFFFFFF.
			if (i < 0) {
				c = new TimeTicks(0xFFFFFFFEL + i + 2);
			} else {
				c = new TimeTicks(i);
			}
			return c;
	}
    	Gauge parseGauge() throws BERException {
			Gauge c;
			long i = decode(GAUGE);
			if (i < 0) {
				c = new Gauge((0xFFFFFFFEL + i + 2));
			} else {
				c = new Gauge(i);
			}
			return c;
    	}
    
    	Counter parseCounter() throws BERException {
			Counter c;
			long l = decode(COUNTER);
			if (l < 0) {
				c = new Counter(0xFFFFFFFEL + l + 2);
			} else {
				c = new Counter(l);
			}
			return c;
    	}
        	    	
    	Counter64 parseCounter64() throws BERException {
			return new Counter64(decode(COUNTER64));
    	}
    	
    	/**
    	 * Returns a copy of the content bytes only, without the type and length header.
    	 */
    	BERBuffer parse(int a_type) throws BERException {
    		int c = consumeChar(); 
    		if (c != a_type) 
				throw new BERException("Wrong type (parse),"
						+ " c: " +c+", a_type: "+a_type+", BERBuffer: " + BERBuffer.this.toString());
    		int length = parseLength();
    		byte[] b = new byte[length];
    		System.arraycopy(buf, index, b, 0, length);
    		moveIndexPos(length);
    		return new BERBuffer(b);
    	}

    	private long decode(int a_type) throws BERException {
			long value = 0;
			int type = consumeChar(); 
			if (type != a_type) 
				throw new BERException("Wrong type (decode),"
						+ " type: " +type+", a_type: "+a_type+", BERBuffer: " + BERBuffer.this.toString());
			int length = parseLength();
			// Nine or more content bytes are accepted only when the first is zero, a sign pad in
			// front of a 64-bit value.
			if (length >= 9 && readChar() != 0) {
				throw new BERException("Number too big");
			}
			int pos = 0;
			int bytes = length;
			// Peeks at the first content byte; if its top bit is set, all bits start as ones so
			// shifting in the bytes sign-extends, e.g. one byte 0xFF gives -1.
			if ((readChar() & 0x80) != 0) { // negative number
				value = 0xFFFFFFFFFFFFFFFFL;
			}
			while(length-- != 0) {
				value = (value << 8) | consumeChar();
			}
			return value;
    	}
    
    	/**
    	 * Handles definite lengths only: short form, or long form with up to four length bytes.
    	 */
    	private int parseLength() throws BERException {
      		int length = 0;
      		int lengthbyte = consumeChar();
			if ((lengthbyte & 0x80) != 0) { 
				lengthbyte &= ~0x80;
	  			if (lengthbyte == 0) 
	      			throw new BERException("Indefinite Length not supported");
				if (lengthbyte > 4) {
					throw new BERException("Length too long");
				}
				for (int i = 0; i < lengthbyte; i++) {
					length <<= 8;
					length |= (consumeChar() & 0xff);
				}
			} else {
		  		length = lengthbyte;
			}
			// Four length bytes with the top bit set overflow to a negative int; both that and a
			// length past the end of the array are rejected.
			if (length < 0 || length > buf.length - index) {
				throw new BERException("Length exceeds data at: " + index);
			}
			return length;
    	}
    
    	private int readChar() throws BERException {
			try {
				// Maps the signed Java byte to 0..255.
				return (buf[index] < 0) ? 256 + buf[index] : (int)buf[index];
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new BERException("Run out of data at: " + index);
			}
		}
    	
    	private boolean isExtensionId(int a_byte) {
    		return (a_byte & 0x1F) == EXTENSION_ID;
    	}
    	
    	/**
    	 * Unlike parse, the returned copy includes the type and length header, so it can be parsed
    	 * again by type.
    	 */
    	BERBuffer getAsn1Object() throws BERException {
    	    BERBuffer asn1Object;
    	    int startPos = getIndexPosition();
    	    int type = consumeChar() & 0xFF;
    	    if (isExtensionId(type)) {
    	    	throw new BERException("Extension ID not supported");
    	    }
    	    int length = parseLength();
    	    // index - startPos is the size of the header just read.
    	    byte[] b = new byte[length + (index - startPos)];
    	    System.arraycopy(buf, startPos, b, 0, length + (index - startPos));
    	    asn1Object = new BERBuffer(b);
    	    moveIndexPos(length);
    	    return asn1Object;
    	}
    	
   	Oid parseObjectID() throws BERException {
   		OidBuffer value = new OidBuffer();
   		int type = consumeChar(); 
   		if (type != OBJECT_ID) 
   			throw new BERException("Wrong type (parseObjectID),"
							+ " type: " +type+", OBJECT_ID: "+OBJECT_ID+", BERBuffer: " + BERBuffer.this.toString());
   		int length = parseLength();
   		if(length == 0) {
       	return new Oid();
   		}
   		int endPos = length + getIndexPosition();
   		long subid = decodeSubIdentifier();
   		// Reverses the 40 * id0 + id1 merge: 43 gives 43 % 40 = 3 and (43 - 3) / 40 = 1, i.e. 1.3.
   		long subid1 = subid % 40;
   		long subid0 = (subid - subid1) / 40;
   		value = value.add(subid0).add(subid1);
    
   		while (getIndexPosition() < endPos) {
				subid = decodeSubIdentifier();
				value = value.add(subid);
    		}
   		return value.getOid();
 		}
 
   	/**
   	 * Gathers 7 bits per byte until a byte without the 0x80 flag; more than eight bytes (56 bits)
   	 * is rejected.
   	 */
   	private long decodeSubIdentifier() throws BERException {
		long value = 0;
		int count = 0;
		byte bt;
		do {
			bt = (byte) consumeChar();
			if(count >= 8) { // long has 8 bytes
			throw new BERException("ObjectId: Number too big");
			}	
			value <<= 7;
			value |= (bt & 0x7F);
			count++;
		} while ((bt & 0x80) != 0);
    		return value;
 		}
   	
   	/**
   	 * Peeks at the next type byte without advancing the index.
   	 */
   	int getAsn1ObjectType() throws BERException {
   		return readChar();
   	}
   	
   	int getIndexPosition() {
   		return index;
   	}
   	
   	private void moveIndexPos(int count) {
   		index += count;
   	}
   	
   	private int consumeChar() throws BERException {
   		int c = readChar();
   		moveIndexPos(1);
   		return c;
   	}
   	
   	/**
   	 * Compares against the enclosing buffer's length, so it tests whether any bytes remain unread.
   	 */
   	boolean hasNext() {
   		return length > index;
   	}
    
}

}
