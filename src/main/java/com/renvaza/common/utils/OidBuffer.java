/*
 * Holds an object identifier as a growable sequence of non-negative long sub-identifiers, and
 * serves both as a builder and as a read cursor. Dotted strings are parsed by set and produced by
 * toString. getOid, hashCode and the Oid constructor all go through that string form. Each cut
 * method reads a value from the front and then removes the nodes it read, so successive calls
 * consume the buffer left to right. Passing false first consumes one node as a length prefix.
 */
package com.renvaza.common.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

public class OidBuffer implements Cloneable {	
	/**
	 * Each element is one sub-identifier; add rejects negatives, so every stored node is zero or
	 * greater.
	 */
	private Vector<Long> node = new Vector<Long>();
	public OidBuffer() {
	}
	public Integer cutInteger() {
		return new Integer(cutLength());
	}
	public OctetString cutOctetString(int length){ 
		OctetString value = new OctetString(getOid().subOid(0, length).toByteArray());
		cutFromStart(length);
		return value;
	}
	public TimeTicks cutTimeTicks(){ 
		return new TimeTicks(cutSubIdentifier());
	}
	public OctetString cutOctetString(boolean readUntilEnd){ 
		int length = readUntilEnd ? getSize() : cutLength();
		OctetString value = new OctetString(getOid().subOid(0, length).toByteArray());
		cutFromStart(length);
		return value;
	}
	public Oid cutObjectIdentifier(boolean readUntilEnd) throws ArrayIndexOutOfBoundsException {
		int length = readUntilEnd ? getSize() : cutLength();
		Oid value = getOid().subOid(0, length);
		cutFromStart(length);
		return value;
	}
	public InetAddress cutIpAddress() throws RuntimeException { 
		try {
			// Exactly four nodes are read; they are removed only after the address is built, so a
			// failed conversion leaves the buffer unchanged.
			InetAddress value =  getOid().subOid(0,4).asInetAddress();
			cutFromStart(4);
			return value;
		} catch (UnknownHostException e) {
			throw new RuntimeException(e);
		}
	}
	public InetAddress cutInetAddress(boolean readUntilEnd) throws RuntimeException {
		try {
			int length = readUntilEnd ? getSize() : cutLength();
			// cutOctetString has already removed the nodes (and any length prefix) here, even when
			// getByAddress rejects a length other than 4 or 16.
			OctetString os = cutOctetString(length);
			return InetAddress.getByAddress(os.getBytes());
		} catch (UnknownHostException e) {
			throw new RuntimeException(e);
		}
	}
	private int cutLength(){
		return (int)cutSubIdentifier();
	}
	private long cutSubIdentifier() {
		long subIdentifer = getNodeAt(0);
		cutFromStart(1);
		return subIdentifer;
	}
	public Object clone() {
		try {
		    OidBuffer newObj = (OidBuffer)super.clone();
		    // Copying the vector lets cuts and adds on the clone leave this buffer intact; the
		    // Long elements are immutable and can be shared.
		    newObj.node = (Vector)node.clone();
		    return newObj;
		} catch (CloneNotSupportedException e) {
		    throw new InternalError(e.toString());
		}
	}
	public OidBuffer(int i) throws OidException {
		this.add(i);
	}
	public OidBuffer(OidBuffer source) {
		node = (Vector)source.node.clone();
	}
	public OidBuffer(Oid source) {
		set(source.toString());
	}
	public OidBuffer(String source) throws OidException {
		set(source);
	}
	public OidBuffer add(Long i) throws OidException {
		return add(i.longValue());
	}
	public OidBuffer add(int i) throws OidException {
		return add((long) i);
	}
	public OidBuffer add(long i) throws OidException {
		if (i < 0) {
			throw new OidException("Negative value <" + i + "> can't be added to oid");
		}
		node.addElement(new Long(i));
		return this;
	}
	public OidBuffer add(Oid oid) {
		int size = oid.getSize();
		for (int i=0; i < size; i++) {
			this.add(oid.getNodeAt(i));
		}
		return this;
	}
	public OidBuffer add(OidBuffer a_oid) {
		return add(a_oid.getOid());
	}
	public boolean beginsWith(OidBuffer a_oid) {
		int l = a_oid.getSize();
		if (this.getSize() < l || l < 1) return false;
		for (int i=0; i < l; i++) {
			if (this.getNodeAt(i) != a_oid.getNodeAt(i)) return false;
		}
		return true;		
	}	
	public boolean endsWith(OidBuffer a_oid) {
		int l = a_oid.getSize();
		int diff = this.getSize() - l;
		// diff lines up the suffix's last node with this buffer's last node; sizes 5 and 2 compare
		// indices 3 and 4 with 0 and 1, and an empty suffix never matches.
		if (diff < 0 || l < 1) return false;
		for (int i=l-1; i >= 0; i--) {
			if (this.getNodeAt(i + diff) != a_oid.getNodeAt(i)) return false;
		}
		return true;	
	}
	public void cutFromStart(int count) {
		// One front node is removed per step; a count above the size throws only after the earlier
		// nodes are gone.
		for (int i=0; i < count; i++) {
			removeAt(0);
		}
	}
	public boolean equals(OidBuffer a_oid) {
		if (a_oid == null) return false;
		if (this.getSize() != a_oid.getSize()) return false;
		for (int i=0; i < this.getSize(); i++) {
			if (this.getNodeAt(i) != a_oid.getNodeAt(i)) return false;
		}
		return true;		
	}	
	public boolean equals(Oid a_object) {
		Oid a_oid;
		if (a_object == null) return false;
		
		a_oid = a_object;

		if (this.getSize() != a_oid.getSize()) return false;
		for (int i=0; i < this.getSize(); i++) {
			if (this.getNodeAt(i) != a_oid.getNodeAt(i)) return false;
		}
		return true;		
	}	
	public boolean equals(Object object) {
		if (object==null || !(object instanceof OidBuffer))
			return false;
		return equals((OidBuffer) object);
	}
	public OidBuffer getOidBufferFromEnd(int a_length) {
		OidBuffer ret = new OidBuffer();
		if (a_length <= getSize()) {
			for (int i=0; i < a_length; i++) ret.add(getNodeAt(getSize() - a_length + i));
		}
		return ret;
	}
	public int getSize() {
		return node.size();
	}
	public OidBuffer deleteNodeAt(int index){
		node.removeElementAt(index);
		return this;
	}
	public OidBuffer delete(int start, int end){
		for(int i = end; i >= start; i--){
			node.removeElementAt(i);	
		}
		return this;
	}
	public OidBuffer insert(int offset, Oid oid){
		for(int i = 0; i < oid.getSize(); i++){
			node.add(i + offset, new Long(oid.getNodeAt(i)));
		}
		return this;
	}
	public OidBuffer replace(int start, int end, Oid oid){
		delete(start, end);
		insert(start, oid);
		return this;
	}
	public int hashCode() {
		return toString().hashCode();
	}
	/**
	 * The first differing node decides; if one buffer is a prefix of the other, the shorter is
	 * less, so 1.2 is less than 1.2.3, while equal buffers return false.
	 */
	public boolean isLessThen(OidBuffer a_oid) {
		int i;
		for (i=0; i < getSize() && i < a_oid.getSize(); i++) {
			if (getNodeAt(i) > a_oid.getNodeAt(i)) return false;
			if (getNodeAt(i) < a_oid.getNodeAt(i)) return true;
		}
		if (i == a_oid.getSize()) return false;
		return true;
	}

	public long getNodeAt(int a_index) {
		return node.elementAt(a_index).longValue();
	}
	public long getLastNode() {
		return node.elementAt(getSize()-1).longValue();
	}
	public void removeAt(int a_position) {
		node.removeElementAt(a_position);
	}
	public void set(OidBuffer source) {
		set(source.toString());
	}
	public void set(Oid source) {
		set(source.toString());
	}
	public void set(String a_oid) throws OidException {
		long value;
		int l;
		char ch;
		int i;

		setEmpty();

		value = -1;

		l = a_oid.length();

		// Leading dots are skipped, so .1.3.6 parses as 1, 3, 6.
		for (i=0; i < l; i++) {
			if (a_oid.charAt(i) != '.') break;
		}		
		for (; i < l; i++) {
			ch = a_oid.charAt(i);
			if (ch == '.') {
				// Each dot ends a node; with value still -1, as after two dots in a row, add
				// throws OidException.
				this.add(value);
				value = -1;
			} else {
				if (value < 0) value = 0;
				try {
					// Digits are added one character at a time; a letter, sign or space makes
					// parseLong fail, which surfaces as OidException.
					value = value * 10L + Long.parseLong(a_oid.substring(i, i+1));
				} catch (NumberFormatException e) {
					throw new OidException("not a valid oid: <" + a_oid + ">");
				}
			}
		}
		// A trailing dot leaves value at -1, so 1.2. gives two nodes; an empty string leaves the
		// buffer empty.
		if (value >= 0) {
			this.add(value);
		}
	}
	private void setEmpty() {
		node.removeAllElements();
	}
	public String toString() {
		int l = node.size();
		StringBuffer res = new StringBuffer();
		for (int i=0; i < l; i++) {
			res.append(getNodeAt(i));
			if (i < l-1) res.append(".");
		}
		return res.toString();
	}
	public Oid getOid() {
		return new Oid(toString());
	}
}
