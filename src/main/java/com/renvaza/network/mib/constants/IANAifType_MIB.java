/*
 * Holds three interface-type codes, 1, 135 and 161, as Integer constants in a non-instantiable
 * nested class.
 */
package com.renvaza.network.mib.constants;

public class IANAifType_MIB
{

  private IANAifType_MIB()
  {
  }

  public abstract static class IANAifType
  {
    public static final Integer OTHER = new Integer(1);
    public static final Integer L2VLAN = new Integer(135);
    public static final Integer IEEE8023_ADLAG = new Integer(161);
  }
}
