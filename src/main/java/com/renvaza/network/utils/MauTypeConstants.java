package com.renvaza.network.utils;

import com.renvaza.common.utils.Oid;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helper class for generic mapping between MAU type MIB objects and port speeds.
 *
 * <br/>See the MAU MIB for more information.
 *
 */
public final class MauTypeConstants
{
   /**
    * Describes one MAU type by its OID, its speed in Mbit/s and its duplex mode, with alias as the
    * display text.
    */
   public static class MauType
   {
      /**
       * Constant for duplex mode UNKNOWN.
       */
      public static final int UNKNOWN = -1;

      /**
       * Constant for duplex mode HALF_DUPLEX.
       */
      public static final int HALF_DUPLEX = 0;

      /**
       * Constant for duplex mode FULL_DUPLEX.
       */
      public static final int FULL_DUPLEX = 1;

      private Oid ifMauType;

      /**
       * Holds UNKNOWN, HALF_DUPLEX or FULL_DUPLEX (-1, 0 or 1). The table below passes these as
       * literal numbers.
       */
      private int duplexMode;

      /**
       * The speed is in Mbit/s, as the table shows: 10000 is listed as "10 Gbit/s".
       */
      private int speed;

      private String alias;

      /**
       * Constructs a MAU type descriptor.
       *
       * @param ifMauType
       *        The MIB oid for the MAU type.
       */
      public MauType(Oid ifMauType, int speed, int duplexMode, String alias)
      {
         this.ifMauType = ifMauType;
         this.speed = speed;
         this.duplexMode = duplexMode;
         this.alias = alias;
      }

      @Override
      public String toString()
      {
         // Several types share an alias, so the text does not identify the OID. For example, keys
         // 10 and 12 both give "10 Mbit/s HDX".
         return alias;
      }

      /**
       * Gets the port speed evaluated for this MAU type.
       *
       * @return The port speed, -1 for unknown speeds.
       */
      public int getSpeed()
      {
         return speed;
      }

      /**
       * Gets the duplex mode evaluated for this MAU type.
       *
       * @return The duplex mode.
       */
      public int getDuplexMode()
      {
         return duplexMode;
      }

      /**
       * Gets the abstract MAU type.
       *
       * @return The Oid of the MAU type.
       */
      public Oid getMauTypeOid()
      {
         return ifMauType;
      }
   }

   /**
    * Key n is the bit position in ifMauTypeListBits and maps to OID 1.3.6.1.2.1.26.4.n. Key 0
    * stands for other or unknown, with OID 0.0 and speed -1. LinkedHashMap keeps insertion order 0
    * to 40, which is the order the OID lookup scans.
    */
   public static final Map<Integer, MauType> mauTypeMapping = new LinkedHashMap<Integer, MauType>()
   {
      {
         // The initializer block of this anonymous subclass fills the map once, when the class is
         // initialized.
         put(new Integer(0), new MauType(new Oid("0.0"), -1, -1, "other or unknown"));
         put(new Integer(1), new MauType(new Oid("1.3.6.1.2.1.26.4.1"), 10, -1, "AUI"));
         put(new Integer(2), new MauType(new Oid("1.3.6.1.2.1.26.4.2"), 10, -1, "10Base5"));
         put(new Integer(3), new MauType(new Oid("1.3.6.1.2.1.26.4.3"), 10, -1, "FOIRL"));
         put(new Integer(4), new MauType(new Oid("1.3.6.1.2.1.26.4.4"), 10, -1, "10Base_2"));
         put(new Integer(5), new MauType(new Oid("1.3.6.1.2.1.26.4.5"), 10, -1, "10BASE_T"));
         put(new Integer(6), new MauType(new Oid("1.3.6.1.2.1.26.4.6"), 10, -1, "10BASE_FP"));
         put(new Integer(7), new MauType(new Oid("1.3.6.1.2.1.26.4.7"), 10, -1, "10BASE_FB"));
         put(new Integer(8), new MauType(new Oid("1.3.6.1.2.1.26.4.8"), 10, -1, "10BASE_FL"));
         put(new Integer(9), new MauType(new Oid("1.3.6.1.2.1.26.4.9"), 10, -1, "10BROAD_36"));
         put(new Integer(10), new MauType(new Oid("1.3.6.1.2.1.26.4.10"), 10, 0, "10 Mbit/s HDX"));
         put(new Integer(11), new MauType(new Oid("1.3.6.1.2.1.26.4.11"), 10, 1, "10 Mbit/s FDX"));
         put(new Integer(12), new MauType(new Oid("1.3.6.1.2.1.26.4.12"), 10, 0, "10 Mbit/s HDX"));
         put(new Integer(13), new MauType(new Oid("1.3.6.1.2.1.26.4.13"), 10, 1, "10 Mbit/s FDX"));
         // Keys 1 to 9 and 14 carry duplex -1, so getDuplexMode reports UNKNOWN for them.
         put(new Integer(14), new MauType(new Oid("1.3.6.1.2.1.26.4.14"), 100, -1, "100BASE_T4"));
         put(new Integer(15), new MauType(new Oid("1.3.6.1.2.1.26.4.15"), 100, 0, "100 Mbit/s HDX"));
         put(new Integer(16), new MauType(new Oid("1.3.6.1.2.1.26.4.16"), 100, 1, "100 Mbit/s FDX"));
         put(new Integer(17), new MauType(new Oid("1.3.6.1.2.1.26.4.17"), 100, 0, "100 Mbit/s HDX"));
         put(new Integer(18), new MauType(new Oid("1.3.6.1.2.1.26.4.18"), 100, 1, "100 Mbit/s FDX"));
         put(new Integer(19), new MauType(new Oid("1.3.6.1.2.1.26.4.19"), 100, 0, "100BASE_T2HD"));
         put(new Integer(20), new MauType(new Oid("1.3.6.1.2.1.26.4.20"), 100, 1, "100BASE_T2FD"));
         put(new Integer(21), new MauType(new Oid("1.3.6.1.2.1.26.4.21"), 1000, 0, "1000 Mbit/s HDX"));
         put(new Integer(22), new MauType(new Oid("1.3.6.1.2.1.26.4.22"), 1000, 1, "1000 Mbit/s FDX"));
         put(new Integer(23), new MauType(new Oid("1.3.6.1.2.1.26.4.23"), 1000, 0, "1000 Mbit/s HDX"));
         put(new Integer(24), new MauType(new Oid("1.3.6.1.2.1.26.4.24"), 1000, 1, "1000 Mbit/s FDX"));
         put(new Integer(25), new MauType(new Oid("1.3.6.1.2.1.26.4.25"), 1000, 0, "1000 Mbit/s HDX"));
         put(new Integer(26), new MauType(new Oid("1.3.6.1.2.1.26.4.26"), 1000, 1, "1000 Mbit/s FDX"));
         put(new Integer(27), new MauType(new Oid("1.3.6.1.2.1.26.4.27"), 1000, 0, "1000 Mbit/s HDX"));
         put(new Integer(28), new MauType(new Oid("1.3.6.1.2.1.26.4.28"), 1000, 1, "1000 Mbit/s FDX"));
         put(new Integer(29), new MauType(new Oid("1.3.6.1.2.1.26.4.29"), 1000, 0, "1000 Mbit/s HDX"));
         put(new Integer(30), new MauType(new Oid("1.3.6.1.2.1.26.4.30"), 1000, 1, "1000 Mbit/s FDX"));
         put(new Integer(31), new MauType(new Oid("1.3.6.1.2.1.26.4.31"), 10000, 1, "10 Gbit/s"));
         put(new Integer(32), new MauType(new Oid("1.3.6.1.2.1.26.4.32"), 10000, 1, "10 Gbit/s"));
         put(new Integer(33), new MauType(new Oid("1.3.6.1.2.1.26.4.33"), 10000, 1, "10 Gbit/s"));
         put(new Integer(34), new MauType(new Oid("1.3.6.1.2.1.26.4.34"), 10000, 1, "10 Gbit/s"));
         put(new Integer(35), new MauType(new Oid("1.3.6.1.2.1.26.4.35"), 10000, 1, "10 Gbit/s"));
         put(new Integer(36), new MauType(new Oid("1.3.6.1.2.1.26.4.36"), 10000, 1, "10 Gbit/s"));
         put(new Integer(37), new MauType(new Oid("1.3.6.1.2.1.26.4.37"), 10000, 1, "10 Gbit/s"));
         put(new Integer(38), new MauType(new Oid("1.3.6.1.2.1.26.4.38"), 10000, 1, "10 Gbit/s"));
         put(new Integer(39), new MauType(new Oid("1.3.6.1.2.1.26.4.39"), 10000, 1, "10 Gbit/s"));
         put(new Integer(40), new MauType(new Oid("1.3.6.1.2.1.26.4.40"), 10000, 1, "10 Gbit/s"));
      }
   };

   /**
    * Evaluate the MAU type depending on the SNMP port MIB
    * ifMauTypeListBits for the corresponding port.
    *
    * @param ifMauTypeListBitsPosition
    *        The bit index of the currently active
    *        MAU type of the examined port, mostly the index is the only SET bit found.
    * @return MauType The attributes of the MAU type.
    */
   public static MauType getMauType(int ifMauTypeListBitsPosition)
   {
      // Returns null for positions outside 0 to 40.
      return mauTypeMapping.get(new Integer(ifMauTypeListBitsPosition));
   }

   /**
    * Evaluate the MAU type depending on the SNMP port MIB
    * ifMauType for the corresponding port.
    * 
    * @param ifMauType
    *        The oid of the currently active
    *        MAU type of the examined port.
    * @return MauType The attributes of the MAU type.
    */
   public static MauType getMauType(Oid ifMauType)
   {
      // Scans the map linearly in key order. The first entry whose OID equals the argument wins,
      // and null means no entry matched.
      Iterator<MauType> iter = mauTypeMapping.values().iterator();
      MauType m;
      while (iter.hasNext())
      {
         m = iter.next();
         if (m.getMauTypeOid().equals(ifMauType))
         {
            return m;
         }
      }
      return null;
   }
}
