/*
 * Holds port-security codes: the security mode as Integer constants and the port-security action
 * as int constants, in non-instantiable nested classes.
 */
package com.renvaza.network.mib.constants;

public class USERGROUP_MIB
{

  private USERGROUP_MIB()
  {
  }

  public abstract static class HM_USER_GROUP_PORT_SECURITY_MODE
  {
    public static final Integer MAC_ADDRESS_BASED = new Integer(1);
    public static final Integer IP_ADDRESS_BASE = new Integer(2);
  }

  public abstract static class HM_PORT_SEC_ACTION
  {
    /**
     * Action codes start at 1, so NONE is 1, not 0.
     */
    public static final int NONE = 1;
    public static final int TRAP_ONLY = 2;
    public static final int PORT_DISABLE = 3;
    public static final int AUTO_DISABLE = 4;
  }
}
