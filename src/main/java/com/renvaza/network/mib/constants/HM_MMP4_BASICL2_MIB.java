/*
 * Groups the numeric codes of several switch-agent enumerations into nested holder classes, one
 * per enumerated object, so callers can compare or set values by name instead of raw numbers. No
 * class here can be instantiated: the outer constructor is private and the nested classes are
 * abstract.
 */
package com.renvaza.network.mib.constants;

public class HM_MMP4_BASICL2_MIB
{
  private HM_MMP4_BASICL2_MIB()
  {
  }

  public abstract static class HM_AGENT_SWITCH_MFDB_PROTOCOL_TYPE
  {
    /**
     * Each value is a distinct Integer object made with new, so compare these with equals, not ==,
     * against values read elsewhere.
     */
    public static final Integer STATIC = new Integer(1);
    public static final Integer GMRP = new Integer(2);
    public static final Integer IGMP = new Integer(3);
    public static final Integer MSD = new Integer(4);
  }

  public abstract static class HM_AGENT_COS_QUEUE_SCHEDULER_TYPE
  {
    public static final Integer STRICT = new Integer(1);
    public static final Integer WEIGHTED = new Integer(2);
  }

  public abstract static class HM_AGENT_PORT_AUTO_NET_ADMIN_STATUS
  {
    public static final Integer ENABLE = new Integer(1);
    public static final Integer DISABLE = new Integer(2);
  }

  public abstract static class HM_AGENT_SWITCH_IGMP_SNOOPING_ADMIN_MODE
  {
    public static final Integer ENABLE = new Integer(1);
    public static final Integer DISABLE = new Integer(2);
  }

  public abstract static class HM_AGENT_CABLE_TESTER_CABLE_STATUS
  {
    public static final Integer NORMAL = new Integer(1);
    public static final Integer OPEN = new Integer(2);
    public static final Integer SHORT = new Integer(3);
    public static final Integer UNKNOWN = new Integer(4);
  }

  public abstract static class HM_AGENT_CABLE_TESTER_STATUS
  {
    public static final Integer ACTIVE = new Integer(1);
    public static final Integer SUCCESS = new Integer(2);
    public static final Integer FAILURE = new Integer(3);
    public static final Integer UNINITIALIZED = new Integer(4);
  }

  public abstract static class HM_AGENT_STP_MST_PORT_FORWARDING_STATE
  {
    /**
     * Unlike the holders above, these codes are plain int constants, usable directly in switch
     * cases and primitive comparisons.
     */
    public static final int DISCARDING = 1;
    public static final int LEARNING = 2;
    public static final int FORWARDING = 3;
    public static final int DISABLED = 4;
    public static final int MANUAL_FWD = 5;
    public static final int NOT_PARTICIPATE = 6;
  }
}
