/*
 * Keeps a set of 1-based port numbers in a BitSet, with port n at bit n-1, and converts it to and
 * from an octet bitmap whose first octet's top bit is port 1. It also parses and prints
 * comma-separated port lists and prints module.port pairs. The length field, set by the bitmap and
 * int constructors, fixes how many octets getAsn1Type writes; when it is null, the size comes from
 * the highest set port.
 */
package com.renvaza.common.utils;

import java.util.BitSet;
import java.util.StringTokenizer;
import java.util.Vector;

public class PortList implements Cloneable, Asn1Class {
   private static final int INITIAL_SIZE = 32;
   /**
    * Octet count for encoding; later add and or calls leave it unchanged.
    */
   private Integer length;
   private BitSet portVector = new BitSet(INITIAL_SIZE);

   public PortList() {
   }

   public PortList(OctetString value) {
      this();
      parseBitField(value);
   }

   public PortList(Integer value) {
      this(value.intValue());
   }

   public PortList(int value) {
      this();
      add(value);
      // length() is the highest set bit plus one, so port 8 gives 8/8+1 = 2 octets and port 7
      // gives 1.
      length = new Integer(portVector.length() / 8 + 1);
   }

   public PortList(int[] v) {
      this();
      for (int i = 0; i < v.length; i++) {
         add(v[i]);
      }
      length = new Integer(portVector.length() / 8 + 1);
   }

   public PortList(String value) {
      this();
      parseString(value);
   }

   public Object clone() {
      try {
         PortList newObj = (PortList) super.clone();
         newObj.portVector = (BitSet) portVector.clone();
         return newObj;
      }
      catch (CloneNotSupportedException e) {
         throw new InternalError();
      }
   }

   public Integer[] toIntegerArray() {
      Vector v = new Vector();
      for (int i = 0; i < portVector.size(); i++) {
         if (portVector.get(i)) {
            v.add(new Integer(i + 1));
         }
      }
      return (Integer[]) v.toArray(new Integer[0]);
   }

   private void parseBitField(OctetString str) {

      length = new Integer(str.getLength());
      int portOffset = 0;
      int v, k;
      short[] b = str.getShorts();
      for (int j = 0; j < b.length; j++) {
         v = b[j];

         for (int i = 7; i >= 0; i--) {
            // Bits 7 down to 0 of each octet map to offsets 0 to 7, so 0x80 in the first octet
            // marks port 1 and 0x01 marks port 8.
            k = v >>> i;
            if ((k & 1) > 0) {
               portVector.set(portOffset + 7 - i);
            }
         }
         portOffset += 8;
      }

   }

   /**
    * Wandelt diese Instanz in einen von MODUL.MODULPORT quadrupel Array um
    */
   public String toString(int portPerModule) {
      String ret = "";
      int modul;
      int port;

      for (int i = 0; i < portVector.length(); i++) {
         if (portVector.get(i)) {
            if (ret.length() != 0) {
               ret += ", ";
            }
            // With 24 ports per module, bit 23 prints as 1.24 and bit 24 as 2.1; a zero remainder
            // means the module's last port.
            modul = i / portPerModule;
            modul++;
            port = (i + 1) % portPerModule;
            if (port == 0) {
               port = portPerModule;
            }
            ret += (modul + "." + port);
         }
      }
      return ret;
   }

   /**
    * Wandelt diese Instanz in einen von MODUL.MODULPORT quadrupel Array um
    */
   public String toString(int portPerModule, int moduleCount) {
      String ret = "";
      int modul;
      int port;
      if (portPerModule != -1) {
         // Only ports within portPerModule * moduleCount are printed; a portPerModule of -1 falls
         // back to the plain number list.
         for (int i = 0; i < portPerModule * moduleCount; i++) {
            if (portVector.get(i)) {
               if (ret.length() != 0) {
                  ret += ", ";
               }
               modul = i / portPerModule;
               modul++;
               port = (i + 1) % portPerModule;
               if (port == 0) {
                  port = portPerModule;
               }
               ret += (modul + "." + port);
            }
         }
      }
      else {
         ret = this.toString();
      }
      return ret;
   }

   /**
    * Wandelt diese Instanz in einen Integerstring
    */
   public String toString() {
      StringBuffer sb = new StringBuffer(portVector.length());
      for (int i = 0; i < portVector.length(); i++) {
         if (portVector.get(i)) {
            if (sb.length() != 0) {
               sb.append(", ");
            }
            sb.append(i + 1);
         }
      }
      return sb.toString();
   }

   public boolean isEmpty() {
      return portVector.length() == 0;
   }

   public OctetString getAsn1Type() {
      if (length != null) {
         return getAsn1Type(length.intValue());
      }
      else {
         return getAsn1Type(portVector.length() / 8 + 1);
      }
   }

   public OctetString getAsn1Type(int len) {
      byte[] c = new byte[len];
      for (int i = 0; i < len * 8; i++) {
         if (portVector.get(i)) {
            int port = i + 1;
            // Inverse of parseBitField: port 9 lands in octet 1 with offset 1, giving 2^7 = 0x80,
            // and port 8 gets offset 8, giving 1 in octet 0; ports beyond len*8 are not written.
            int arrayPos = (port - 1) / 8;
            int offset = port % 8;
            if (offset == 0) {
               offset = 8;
            }
            int bitPos = (int) Math.pow(2, (8 - offset));
            c[arrayPos] |= bitPos;
         }
      }
      return new OctetString(c);
   }

   public OctetString getAsn1TypeClear() {
      return getAsn1Type(portVector.length() / 8 + 1);
   }

   public OctetString toOctetString(int octetLength) {
      return getAsn1Type(octetLength);
   }

   private void parseString(String s) {
      StringTokenizer st = new StringTokenizer(s);
      int port;
      while (st.hasMoreTokens()) {
         // nextToken(",") switches the delimiter to the comma, so "1, 3, 5" yields ports 1, 3 and
         // 5; a non-numeric token throws NumberFormatException, and port 0 makes BitSet.set throw
         // IndexOutOfBoundsException.
         port = Integer.parseInt(st.nextToken(",").trim());
         portVector.set(port - 1);
      }
   }

   public void add(int port) {
      // A port below 1 makes contains throw IndexOutOfBoundsException before anything is set.
      if (!contains(port)) {
         portVector.set(port - 1);
      }
   }

   public void remove(int port) throws IndexOutOfBoundsException {
      if (!contains(port)) {
         throw new IndexOutOfBoundsException();
      }
      portVector.clear(port - 1);
   }

   public boolean contains(int port) {
      return portVector.get(port - 1);
   }

   public void or(PortList p) {
      portVector.or(p.portVector);
   }

   public boolean equals(Object obj) {
      if (obj instanceof PortList) {
         PortList m = (PortList) obj;
         // Only the bits are compared, so lists with different octet lengths can still be equal.
         return this.portVector.equals(m.portVector);
      }
      return false;
   }

   public int hashCode() {
      return portVector == null ? 0 : portVector.hashCode();
   }

   public Object toAsn1() {
      return this.getAsn1Type();
   }
}
