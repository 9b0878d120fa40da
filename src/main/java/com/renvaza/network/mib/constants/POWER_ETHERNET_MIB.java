/*
 * Holds power-over-Ethernet codes: a single detection status and three port power priorities,
 * where a lower number means a higher priority.
 */
package com.renvaza.network.mib.constants;

public class POWER_ETHERNET_MIB {

  private POWER_ETHERNET_MIB() {
  }

  public abstract static class PethPsePortDetectionStatus {
    public static final Integer DELIVERING_POWER = new Integer(3);
  }

  public abstract static class PethPsePortPowerPriority {
    public static final Integer CRITICAL = new Integer(1);
    public static final Integer HIGH = new Integer(2);
    public static final Integer LOW = new Integer(3);
  }
}
