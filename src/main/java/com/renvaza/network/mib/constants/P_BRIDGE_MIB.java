/*
 * Holds the GMRP status codes, 1 for enabled and 2 for disabled, as Integer constants.
 */
package com.renvaza.network.mib.constants;

public class P_BRIDGE_MIB {
  private P_BRIDGE_MIB() {
  }

  public abstract static class DOT1_D_GMRP_STATUS {
    public static final Integer ENABLED = new Integer(1);
    public static final Integer DISABLED = new Integer(2);
  }
}
