/*
 * Names SNMPv2 textual conventions as ObjectName constants tied to this MIB's name. It also holds
 * the Integer codes for row status, truth values and storage types in non-instantiable nested
 * classes.
 */
package com.renvaza.network.mib.constants;

import com.renvaza.network.mib.ObjectName;

public abstract class SNMPv2_TC {
  private final static String MIBNAME = "SNMPv2-TC";

  private SNMPv2_TC() {
  }

  public final static ObjectName ROW_STATUS = new ObjectName("RowStatus",
      MIBNAME);

  /**
   * Codes 1 to 3 describe a row's state, while 4 to 6 are commands written to create or delete a
   * row.
   */
  public abstract static class RowStatus {
    public static final Integer ACTIVE = new Integer(1);
    public static final Integer NOT_IN_SERVICE = new Integer(2);
    public static final Integer NOT_READY = new Integer(3);
    public static final Integer CREATE_AND_GO = new Integer(4);
    public static final Integer CREATE_AND_WAIT = new Integer(5);
    public static final Integer DESTROY = new Integer(6);
  }

  public final static ObjectName TEST_AND_INCR = new ObjectName(
      "TestAndIncr", MIBNAME);

  public final static ObjectName TRUTH_VALUE = new ObjectName("TruthValue",
      MIBNAME);

  /**
   * FALSE is 2, not 0, so a zero reading matches neither constant.
   */
  public abstract static class TruthValue {
    public static final Integer TRUE = new Integer(1);
    public static final Integer FALSE = new Integer(2);
  }

  public abstract static class StorageType {
    public static final Integer OTHER = new Integer(1);
    public static final Integer VOLATILE = new Integer(2);
    public static final Integer NON_VOLATILE = new Integer(3);
    public static final Integer PERMANENT = new Integer(4);
    public static final Integer READ_ONLY = new Integer(5);
  }
}
