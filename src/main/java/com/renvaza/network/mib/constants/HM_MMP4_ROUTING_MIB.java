/*
 * Holds the numeric codes for routing-related agent enumerations as Integer constants in
 * non-instantiable nested classes. These cover IP routing mode, RIP send version and
 * authentication, RIP redistribution matching, and per-interface routing, proxy ARP and
 * directed-broadcast modes.
 */
package com.renvaza.network.mib.constants;

public class HM_MMP4_ROUTING_MIB
{

  private HM_MMP4_ROUTING_MIB()
  {
  }

  /**
   * Every enable/disable holder in this file uses 1 for ENABLE and 2 for DISABLE, so 0 matches
   * neither.
   */
  public abstract static class HM_AGENT_SWITCH_IP_ROUTING_MODE
  {
    public static final Integer ENABLE = new Integer(1);
    public static final Integer DISABLE = new Integer(2);
  }

  public abstract static class HM_AGENT_RIP2_INTERFACE_SEND_VERSION
  {
    /**
     * Send-version codes start at 1, so DO_NOT_SEND is 1, not 0, and RIP_VERSION2 is 4.
     */
    public static final Integer DO_NOT_SEND = new Integer(1);
    public static final Integer RIP_VERSION1 = new Integer(2);
    public static final Integer RIP1_COMPATIBLE = new Integer(3);
    public static final Integer RIP_VERSION2 = new Integer(4);
  }

  public abstract static class HM_AGENT_RIP2_INTERFACE_AUTH_TYPE
  {
    public static final Integer NO_AUTHENTIFICATION = new Integer(1);
    public static final Integer SIMPLE_PASSWORD = new Integer(2);
    public static final Integer MD5 = new Integer(3);
  }

  /**
   * The five redistribution-match holders share one coding: 1 true, 2 false, 3 not applicable. A
   * value read for one can be checked against another's constants, but 2 here means false and is
   * not a Boolean.
   */
  public abstract static class HM_AGENT_RIP_ROUTE_REDIST_MATCH_INTERNAL
  {
    /**
     * These Integers are built with new and are separate objects, so compare them with equals.
     */
    public static final Integer TRUE = new Integer(1);
    public static final Integer FALSE = new Integer(2);
    public static final Integer NOT_APPLICABLE = new Integer(3);
  }

  public abstract static class HM_AGENT_RIP_ROUTE_REDIST_MATCH_EXTERNAL1
  {
    public static final Integer TRUE = new Integer(1);
    public static final Integer FALSE = new Integer(2);
    public static final Integer NOT_APPLICABLE = new Integer(3);
  }

  public abstract static class HM_AGENT_RIP_ROUTE_REDIST_MATCH_EXTERNAL2
  {
    public static final Integer TRUE = new Integer(1);
    public static final Integer FALSE = new Integer(2);
    public static final Integer NOT_APPLICABLE = new Integer(3);
  }

  public abstract static class HM_AGENT_RIP_ROUTE_REDIST_MATCH_NSSA_EXTERNAL1
  {
    public static final Integer TRUE = new Integer(1);
    public static final Integer FALSE = new Integer(2);
    public static final Integer NOT_APPLICABLE = new Integer(3);
  }

  public abstract static class HM_AGENT_RIP_ROUTE_REDIST_MATCH_NSSA_EXTERNAL2
  {
    public static final Integer TRUE = new Integer(1);
    public static final Integer FALSE = new Integer(2);
    public static final Integer NOT_APPLICABLE = new Integer(3);
  }

  public abstract static class HM_AGENT_SWITCH_IP_INTERFACE_ROUTING_MODE
  {
    public static final Integer ENABLE = new Integer(1);
    public static final Integer DISABLE = new Integer(2);
  }

  public abstract static class HM_AGENT_SWITCH_IP_INTERFACE_PROXY_ARP_MODE
  {
    public static final Integer ENABLE = new Integer(1);
    public static final Integer DISABLE = new Integer(2);
  }

  public abstract static class HM_AGENT_SWITCH_IP_INTERFACE_NETDIRECTEDBC_MODE
  {
    public static final Integer ENABLE = new Integer(1);
    public static final Integer DISABLE = new Integer(2);
  }
}
