/*
 * Base number type for values from 0 to 4294967295, held in a long. It provides constructor range
 * checks, numeric conversions, ordering, equality and a hex formatter.
 */
package com.renvaza.common.utils;

public abstract class UnsignedNumber
   extends Number
   implements Comparable {

   public static final long MAX_VALUE = 0xFFFFFFFFL;
   public static final long MIN_VALUE = 0x00000000L;

   private long value;

   public UnsignedNumber() {
   }

   public UnsignedNumber(int value)
      throws IllegalArgumentException {
      // An int can't exceed MAX_VALUE, so only the lower bound is checked.
      if (value < MIN_VALUE) {
         throw new IllegalArgumentException("< 0");
      }

      this.value = value;
   }

   public UnsignedNumber(long value)
      throws IllegalArgumentException {
      if (value < MIN_VALUE) {
         throw new IllegalArgumentException("< 0");
      }

      if (value > MAX_VALUE) {
         throw new IllegalArgumentException("> 4294967295");
      }

      this.value = value;
   }

   //Number
   public double doubleValue() {
      return value;
   }

   public int intValue() {
      // Values above Integer.MAX_VALUE wrap, so 4294967295 returns -1.
      return (int) value;
   }

   public float floatValue() {
      return value;
   }

   public long longValue() {
      return value;
   }

   public String toString() {
      return Long.toString(value);
   }

   //Comparable

   public int compareTo(Object anotherLong) {
      long thisVal = value;
      long anotherVal = ((UnsignedNumber) anotherLong).value;
      return (thisVal < anotherVal ? -1 : (thisVal == anotherVal ? 0 : 1));
   }

   //equals

   public int hashCode() {
      // For values in range the high half is zero, so this returns the low 32 bits.
      return (int) (value ^ (value >> 32));
   }

   public boolean equals(Object obj) {
      if (obj instanceof UnsignedNumber) {
         return value == ((UnsignedNumber) obj).value;
      }
      return false;
   }

   public static String toHexString(long value, int length, String
                                    separator) {
      StringBuffer s = new StringBuffer(Long.toHexString(value));
      // With -1, the digit count is rounded up to even: 0xABC becomes 0ABC, printed as 0A and BC
      // joined by the separator.
      if (length == -1) {
         length = s.length() + s.length() % 2;
      }
      for (int i = s.length(); i < length; i++) {
         s.insert(0, "0");
      }
      // An explicit length keeps only the lowest digits, so 0xABC with length 2 gives BC; with an
      // odd explicit length, the last substring runs past the end.
      s.delete(0, s.length() - length);
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < length; i += 2) {
         sb.append(s.substring(i, i + 2).toUpperCase());
         if (i + 2 < length && separator != null) {
            sb.append(separator);
         }
      }
      return sb.toString();
   }

   public String toHexString(int length, String separator) {
      return UnsignedNumber.toHexString(this.value, length, separator);
   }
}
