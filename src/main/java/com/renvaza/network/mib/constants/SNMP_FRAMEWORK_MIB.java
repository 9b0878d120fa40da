/*
 * Defines SNMP framework values: an ObjectName for the SnmpAdminString type and three enums that
 * map security levels, security models and message processing models to their numeric codes. Each
 * enum keeps its code in a field set by its private constructor and exposes it through getValue.
 */
package com.renvaza.network.mib.constants;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.ObjectName;

public abstract class SNMP_FRAMEWORK_MIB
{
  private final static String MIBNAME = "SNMP-FRAMEWORK-MIB";

  private SNMP_FRAMEWORK_MIB()
  {
  }

  public final static ObjectName SNMPADMINSTRING = new ObjectName(
      "SnmpAdminString", MIBNAME);

  public enum SnmpSecurityLevel
  {
    NO_AUTH_NO_PRIV(1), AUTH_NO_PRIV(2), AUTH_PRIV(3);

    private int value;

    public int getValue()
    {
      return value;
    }

    /**
     * Inverse of getValue; any value outside 1 to 3 throws IllegalArgumentException.
     */
    public static SnmpSecurityLevel fromValue(int value)
    {
      switch (value)
      {
        case 1:
          return NO_AUTH_NO_PRIV;
        case 2:
          return AUTH_NO_PRIV;
        case 3:
          return AUTH_PRIV;
        default:
          throw new IllegalArgumentException();
      }
    }

    private SnmpSecurityLevel(int value)
    {
      this.value = value;
    }
  }

  public enum SnmpSecurityModel
  {
    ANY(0), SNMPv1(1), SNMPv2c(2), USM(3);

    private int value;

    /**
     * Passes the model's code to the Oid constructor, so for example USM gives new Oid(3).
     */
    public Oid toOid()
    {
      return new Oid(getValue());
    }

    public int getValue()
    {
      return value;
    }

    private SnmpSecurityModel(int value)
    {
      this.value = value;
    }
  }

  public enum SnmpMessageProcessingModel
  {
    SNMPv1(0), SNMPv2c(1), SNMPv2u_SNMPv2Star(2), SNMPv3(3);

    private int value;

    public int getValue()
    {
      return value;
    }

    /**
     * Codes here start at 0, unlike SnmpSecurityModel, so fromValue(1) returns SNMPv2c, not
     * SNMPv1. Any value outside 0 to 3 throws IllegalArgumentException.
     */
    public static SnmpMessageProcessingModel fromValue(int value)
    {
      switch (value)
      {
        case 0:
          return SNMPv1;
        case 1:
          return SNMPv2c;
        case 2:
          return SNMPv2u_SNMPv2Star;
        case 3:
          return SNMPv3;
        default:
          throw new IllegalArgumentException();
      }
    }

    private SnmpMessageProcessingModel(int value)
    {
      this.value = value;
    }
  }
}
