package com.renvaza.common.utils;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Nodes are stored in a short array when every value fits in a short, otherwise in a long array.
 * Equality, order and hashing compare node values, so both forms of the same oid are equal.
 */
public class Oid implements Cloneable,Serializable, Comparable {

	public static final long serialVersionUID = 6517956793140280183L;
	
	public static final Pattern numericOidPattern = Pattern.compile("^\\s*([0-9]+\\.)*[0-9]+\\s*$");

	/**
	 * Exactly one of node and nodeShort is non-null. Accessors read nodeShort first and fall back
	 * to node when it is null.
	 */
	private long[] node=null;

	private short[] nodeShort=null;

	// Hash value for node array.
	private int hash;

    /**
     * Constructs an empty object identifier.
     */
	public Oid () {
		super();
		// An empty oid uses short storage, so getSize is 0.
		nodeShort = new short[0];
	}
	
	public Oid(MacAddress macAddress) {
		this(macAddress.toOctetString().getInts());
	}
	
	public InetAddress asInetAddress() throws UnknownHostException {
		return InetAddress.getByAddress(toByteArray());
	}

	public Object clone() {
		try {
			// The shallow copy carries the cached hash, which stays valid because the nodes are
			// copied unchanged.
			Oid newObj=(Oid)super.clone();
			if(node != null) {
				newObj.node=node.clone();
			}else {
			    newObj.nodeShort=nodeShort.clone();	
			}
			return newObj;
		}
		catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	/**
	 * Returns element number of the first occurrence of the
	 * specified oid in this oid.
	 * @return the index of the first occurrence of the oid; returns -1 if the
	 *	        oids are not equal or no oid was found.
	 */
	public int indexOf(Oid searchOid) {
		int sourcePos=0;
		int searchPos=0;

		if((getSize() < 1) || (searchOid.getSize() < 1)) {
			return -1;
		}

		// iterative check all nodes of the source oid
		// over to a matching oid (searchOid).
		for(sourcePos=0;sourcePos<getSize();sourcePos++) {
			// check all nodes of the source and search oid.
			for(searchPos=0;searchPos < searchOid.getSize() && (sourcePos+searchPos)<getSize();searchPos++) {
				// before the last node is reached.
				// if current node differs from current search node
				// there are no more matches possible.
				if(getNodeAt(sourcePos+searchPos) != searchOid.getNodeAt(searchPos)) {
					break;
				}
			}
			// if we have reache the last node of the search oid.
			// we are recognized.
			if(searchPos == searchOid.getSize()) {
				return sourcePos;
			}
		}
		// no match before.
		return -1;
	}

   /**
     * Checks whether this oid lies strictly between two object identifiers.
     *
     * @param smallerOid the lower bound.
     * @param biggerOid the upper bound.
     * @return true if this oid is greater than smallerOid and less than biggerOid.
     */
	public boolean isBetween(Oid smallerOid,Oid biggerOid) {
		/*
		 * Check for upper bound of range.
		 */
		boolean smaller = isLessThen(biggerOid); 
		
		/*
		 * Check for lower bound of range.
		 */
		boolean bigger = smallerOid.isLessThen(this);
		// Both bounds are exclusive: an oid equal to either bound returns false.
		return smaller && bigger;
	}

	public static Oid createV2Instance(OctetString source) {
		// The octet count comes first, then the values from getInts. Example: two octets give
		// "2.a.b".
		return new Oid(source.getLength()).concat(new Oid(source.getInts()));
	}

	public static Oid createInstance(String source) {
		return new Oid(new OctetString(source).getInts());
	}

	
   /**
     * Checks whether this oid lies between two object identifiers,
     * including the bounds themselves.
     *
     * @param smallerOid the lower bound.
     * @param biggerOid the upper bound.
     * @return true if this oid is within the range and the bounds are in correct order.
     */
	public boolean isBetweenInclusive(Oid smallerOid,Oid biggerOid) {
		
		/*
		 * Check for overlaps and check for correct order for lower / upper oids.
		 */
		return (isBetween(smallerOid, biggerOid) || equals(smallerOid) || equals(biggerOid)) && 
			   (smallerOid.isLessThen(biggerOid)  || smallerOid.equals(biggerOid));
	}

    /**
     * Concatenates two object identifier.
     */
	public Oid concat(Oid oid) {
		OidBuffer o = new OidBuffer(this);
		o.add(oid);
		return o.getOid();
	}

    /**
     * Creates an object identifier and adds a value.
     * @param a_oid an object identifier.
     * @param addValue a int value.
     * @throws OidException if the added value is less zero
     */
	public Oid(Oid a_oid, int addValue) throws OidException {
		// Short storage is kept only if the source already uses it and the new value is below
		// Short.MAX_VALUE.
		allocate(a_oid.getSize() + 1, addValue < (Short.MAX_VALUE) && a_oid.isAllShorts());
		int pos = 0;
		for (pos = 0; pos < a_oid.getSize(); pos++) {
			set(pos, a_oid.getNodeAt(pos));
		}
		set(pos, addValue);
	}

	private boolean isAllShorts() {
		return node==null;
	}

     /**
     * Creates an object identifier and convert the string into
     * node values.
     *
     * @param
     * a_oid a string with dot-seperated number values
     * @exception OidException if a string contains not only number values.
     */
	public Oid(String a_oid) throws OidException {
		set(a_oid);
	}

	/**
	* Creates an object identifier with a single element.
	* @param value	the oid as an int value.
	* @exception	OidException Illegal value for object identifiers
	*/
	public Oid(int value) throws OidException {
		allocate(1,value < (Short.MAX_VALUE));
		set(0, value);
	}

	public Oid(int[] values) throws OidException {
		boolean shortValue = true;
		for (int i = 0; i < values.length; i++) {
			if (values[i] > Short.MAX_VALUE) {
				shortValue = false;
				break;
			}
		}
		allocate(values.length, shortValue);
		for (int pos = 0; pos < values.length; pos++) {
			set(pos, values[pos]);
		}
	}

	/**
	 * When long storage is chosen, nodeShort is set to null so that set, getSize and getNodeAt
	 * fall through to node.
	 */
	private void allocate(final int length, final boolean shortValues) {
		if (shortValues) {
			nodeShort = new short[length];
		} else {
			nodeShort = null;
			node = new long[length];
		}
	}

	public Oid(long value) throws OidException {
		allocate(1, value < (Short.MAX_VALUE));
		set(0, value);
	}

	public Oid(long[] values) throws OidException {
		if (isAllShorts(values)) {
			nodeShort = new short[values.length];
		} else {
			node = new long[values.length];
		}
		for (int pos = 0; pos < values.length; pos++) {
			set(pos, values[pos]);
		}
	}

	private boolean isAllShorts(long[] values) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] > Short.MAX_VALUE) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Negative values are rejected. The short cast is exact only because the caller picked short
	 * storage for values that fit.
	 */
	private void set(int position, long value) throws OidException {
		if (value < 0) {
			throw new OidException ("negativ Id for Oid is not allowed");
		}
		
		try {
			nodeShort[position] =(short)value;
		}catch(NullPointerException ie) {
			node[position] = value;
		}
	}

	/**
     * Creates an object identifier which is a clone of another
     * identifier
     *
     * @param
     * a_oid an existing oid object
     */
	public Oid(Oid a_oid) {
		if(a_oid.node != null) {
			node = a_oid.node.clone();
		}else {
			nodeShort = a_oid.nodeShort.clone();	
		}
	}

	/**
	* Creates an object identifier from an array of OID objects.
	* @param a_oid an array of OID objects
	* @exception OidException
	*/
	public Oid(Oid [] a_oid) {
		// Needs at least one element. Each part is rendered as dotted text, and the joined string
		// is parsed again.
		String s = null;
		for (int i = 0; i < a_oid.length; i++) {
			if (s == null) {
				s = a_oid[i].toString();
			} else {
			   	s = s + "." + a_oid[i].toString();
			}
		}	
		set(s);
	}

	public boolean beginsWith(Oid a_oid) {
		int len = a_oid.getSize();

		// An empty prefix, or an empty oid, never matches.
		if ((getSize() < 1) || (len < 1)) {
			return false;
		}
		if (getSize() < len) {
	   		return false;
		}
		for (int i = 0; i < len; i++) {
			if (getNodeAt(i) != a_oid.getNodeAt(i)) {
				return false;
			}
		}
		return true;
	}

	public boolean endsWith(Oid a_oid) {
		int len = a_oid.getSize();
		int diff = getSize() - len;
		if (diff < 0 || len < 1) {
	   		return false;
		}
		for (int i = len - 1; i >= 0; i--) {
			if (getNodeAt(i+diff) != a_oid.getNodeAt(i)) {
				return false;
			}
		}
		return true;
	}

	public boolean equals(Object a_object) {
		if (a_object != null && a_object instanceof Oid) {
			Oid oid = (Oid)a_object;
			if (getSize() == oid.getSize()) {
				for (int i = 0; i < getSize(); i++) {
					if (getNodeAt(i) != oid.getNodeAt(i)) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}
	
   /**
     * @description
     * Returns the last x elements of the oid.
     *
     * @param  a_length
     *         number of elements to return
     * @return a new Oid object that contains the last elements of the current object;
     *         an empty Oid if length is greater than the oid length.
     */
	public Oid getOidFromEnd(int a_length) {
		Oid newOid = new Oid();
		if(a_length <= getSize()) {
			newOid.allocate(a_length, node == null);
			for(int pos =0;pos<a_length;pos++) {
			    newOid.set(pos,getNodeAt(getSize()-a_length+pos)); 
			}
		}
		return newOid;
	}
	
	public int getSize() {
		try {
			return nodeShort.length;
		}catch(NullPointerException ne) {
	       return node.length;
		}
	}

	public int hashCode() {
	    
		// An oid whose hash is 0 is recomputed on every call. Example: 1.3 gives 31*1+3 = 34.
		int h = hash;

		if (h == 0) {
		    int len = getSize();
	
		    for (int i = 0; i < len; i++) {
				h = 31*h + (int)getNodeAt(i);
		    }
		    hash = h;
		}
		return h;
	}

	/**
	 * Lexicographic order. A proper prefix is less than the longer oid, so 1.3 < 1.3.6. Equal oids
	 * return false.
	 */
	public boolean isLessThen(Oid a_oid) {
		int i;
		for (i = 0; i < getSize() && i < a_oid.getSize(); i++) {
			if (getNodeAt(i) > a_oid.getNodeAt(i)) {
				return false;
			}
			if (getNodeAt(i) < a_oid.getNodeAt(i)) {
				return true;
			}
		}
		if (i == a_oid.getSize()) {
			return false;
		}
		return true;
	}

    public boolean isLessOrEqualThen(Oid a_oid) {
        return(isLessThen(a_oid) || equals(a_oid));
    }
	
	public long getNodeAt(int pos) throws ArrayIndexOutOfBoundsException{
		try {
		    return nodeShort[pos];
		}catch(NullPointerException npe) {
		   return node[pos];
		}
	}

	public Oid subOid(int beginIndex) {
		Oid newOid = new Oid();
		int newPos = 0;
		// A beginIndex equal to the size gives an empty oid.
		if (beginIndex > getSize()) {
			return newOid;
		}
		newOid.allocate(getSize()-beginIndex,node == null);
		for (int pos = beginIndex; pos < getSize(); pos++,newPos++) {
     		newOid.set(newPos, getNodeAt(pos));
		}
		return newOid;
	}

	/**
	 * Each node is narrowed to its low 8 bits. asInetAddress therefore needs 4 or 16 nodes.
	 */
	public byte[] toByteArray() {
		byte[] b = new byte[getSize()];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte)getNodeAt(i);
		}
		return b;
	}
	
	public MacAddress toMACAddress() {
		// Needs six nodes, each at most 255, with the first node most significant. Example:
		// 0.1.2.3.4.5 gives 0x000102030405.
		if (getSize() == 6 && getNodeAt(5) <= 0xFFL && getNodeAt(4) <= 0xFFL && getNodeAt(3) <= 0xFFL && getNodeAt(2) <= 0xFFL && getNodeAt(1) <= 0xFFL && getNodeAt(0) <= 0xFFL) {			
			return new MacAddress(getNodeAt(5) + (getNodeAt(4)<<8) + (getNodeAt(3)<<16) + (getNodeAt(2)<<24) + (getNodeAt(1)<<32) + (getNodeAt(0)<<40));
		}
		throw new IllegalArgumentException("not convertable to a MAC value");
	}

	public Oid subOid(int beginIndex, int endIndex) {
		Oid newOid = new Oid();
		int newPos = 0;
		
		int len = getSize();
		// endIndex is clamped to the size; beginIndex is not checked.
		if (endIndex > len) {
			endIndex = len;
		}
		newOid.allocate(endIndex - beginIndex, node == null);
		for (int pos = beginIndex; pos < len && pos < endIndex; pos++, newPos++) {
			newOid.set(newPos, getNodeAt(pos));
		}
		return newOid;
	}

    /**
     * @description
     * Returns the first x elements of the oid.
     *
     * @param  a_length
     *         last element of the oid to return
     */
	public Oid getOidFromStart(int a_length) {
		Oid newOid = new Oid();

		int newSize = a_length; 
		if (a_length > getSize()) {
			newSize = getSize();
		}
		newOid.allocate(newSize,node == null);
		for(int pos = 0; pos < newSize && pos < getSize(); pos++) {
		    newOid.set(pos,getNodeAt(pos)); 
		}
		return newOid;
	}

    /**
     * @description
     * Returns the last node of the oid.
     *
     */
	public long getLastNode() throws ArrayIndexOutOfBoundsException{
		return getNodeAt(getSize() - 1);
	}

	private void set(String txt) throws OidException {
		long[] longArray;
		txt = txt.trim();
		try {
			// Empty tokens are dropped, so "1..3" and ".1.3." both parse as 1.3. A negative token
			// parses here but is rejected by set.
			StringTokenizer st = new StringTokenizer(txt, ".", false);
			longArray = new long[st.countTokens()];
			int pos=0;
			while(st.hasMoreTokens()) {
				longArray[pos] = Long.parseLong(st.nextToken());
				pos++;
			}
		} catch (NumberFormatException e) {
			throw new OidException("not a valid oid: <" +txt + ">");
		}
		allocate(longArray.length,isAllShorts(longArray));
		for(int i=0;i<longArray.length;i++) {
			set(i, longArray[i]);
		}
	}

    public String toString() {
		int l = getSize();
		int pos = 0;
		StringBuffer res = new StringBuffer();
	
		while(pos < l) {
	   		res.append(getNodeAt(pos));
	   		if(pos < l-1){
				res.append(".");
			}
			pos++;
		}
		return res.toString();
    }

	/**
	 * Same ordering as isLessThen, with 0 for equal oids. A non-Oid argument throws
	 * ClassCastException.
	 */
	public int compareTo(Object obj) {
		Oid compareOid = (Oid) obj;
		for (int i = 0; i < getSize(); i++) {
			if (i >= compareOid.getSize()) {
				return 1;
			} else if (getNodeAt(i) < compareOid.getNodeAt(i)) {
				return -1;
			} else if (getNodeAt(i) > compareOid.getNodeAt(i)) {
				return 1;
			}
		}
		if (compareOid.getSize() > getSize()) {
			return -1;
		} else {
			return 0;
		}
	}
}
