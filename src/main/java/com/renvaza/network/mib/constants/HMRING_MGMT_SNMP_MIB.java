/*
 * Names the numeric codes for ring redundancy modes, states, roles and coupling settings, grouped
 * into nested abstract classes under the prefixes HM_RING_RED, HM_MRP, HM_RPC and HM_RING_CPL.
 * Every field is a boxed Integer created when the class loads, and the groups carry no behaviour,
 * so there is no call order or changing state. Each group starts at 1 except HM_RPC_RING_PROTOCOL,
 * whose only value is 3.
 */
package com.renvaza.network.mib.constants;

public abstract class HMRING_MGMT_SNMP_MIB
{
    /**
     * Private, so other classes cannot instantiate or extend the outer class; callers reach the
     * nested groups statically.
     */
    private HMRING_MGMT_SNMP_MIB()
    {
        super();
    }
    
    /**
     * RM and RS are 3 and 4 here, but HM_RING_RED_OPER_STATE uses 4 for RS and HM_RPC_MODE uses 1
     * for RS and 2 for RM, so a role code read from one group cannot be tested against another
     * group's constant.
     */
    public abstract static class HM_RING_RED_MODE
    {
        public static final Integer CREATE = new Integer(1);
        public static final Integer DELETE = new Integer(2);
        public static final Integer RM = new Integer(3);
        public static final Integer RS = new Integer(4);
        public static final Integer DISABLE = new Integer(5);
    }
    
    /**
     * NO_ERROR is 1 and ANOTHER_RM is 4 both here and in HM_RPC_CONFIG_OPER_STATE, but value 2
     * means RM_CONFIG_ERROR here and RINGPORT_LINK_ERROR there.
     */
    public abstract static class HM_RING_RED_CONFIG_OPER_STATE
    {
        public static final Integer NO_ERROR = new Integer(1);
        public static final Integer RM_CONFIG_ERROR = new Integer(2);
        public static final Integer RING_CONFIG_ERROR = new Integer(3);
        public static final Integer ANOTHER_RM = new Integer(4);
    }
    
    public abstract static class HM_RING_RED_OPER_STATE
    {
        public static final Integer UNDER_CREATION = new Integer(1);
        public static final Integer RM_ACTIVE = new Integer(2);
        public static final Integer RM_INACTIVE = new Integer(3);
        public static final Integer RS = new Integer(4);
        public static final Integer DISABLE = new Integer(5);
    }
    
    public abstract static class HM_MRP_REACT_ON_LINK_CHANGE
    {
        public static final Integer ENABLED = new Integer(1);
        public static final Integer DISABLED = new Integer(2);
    }
    
    public abstract static class HM_MRP_CONFIG_OPER_STATE
    {
        public static final Integer NO_ERROR = new Integer(1);
        public static final Integer RINGPORT_LINK_ERROR = new Integer(2);
    }
    
    /**
     * Same two values as HM_RPC_REDUNDANCY_OPER_STATE; in both, the lower number, 1, is the
     * guaranteed state.
     */
    public abstract static class HM_MRP_RED_OPER_STATE
    {
        public static final Integer RED_GUARANTEED = new Integer(1);
        public static final Integer RED_NOT_GUARANTEED = new Integer(2);
    }
    
    public abstract static class HM_MRP_EXPECTED_ROLE
    {
        public static final Integer CLIENT = new Integer(1);
        public static final Integer MANAGER = new Integer(2);
    }
    
    /**
     * CLIENT and MANAGER match the 1 and 2 of HM_MRP_EXPECTED_ROLE, so expected and real roles can
     * be compared by intValue; UNDEFINED (3) has no expected counterpart.
     */
    public abstract static class HM_MRP_REAL_ROLE_STATE
    {
        public static final Integer CLIENT = new Integer(1);
        public static final Integer MANAGER = new Integer(2);
        public static final Integer UNDEFINED= new Integer(3);
    }
    
    /**
     * Port states run 1 to 4; NOT_CONNECTED (4) is a separate value from DISABLED (1), so code
     * that tests for a disabled port does not catch it.
     */
    public abstract static class HM_RPC_RINGPORT_OPER_STATE
    {
        public static final Integer DISABLED = new Integer(1);
        public static final Integer BLOCKED = new Integer(2);
        public static final Integer FORWARDING = new Integer(3);
        public static final Integer NOT_CONNECTED = new Integer(4);
    }
    
    public abstract static class HM_RPC_MODE
    {
        public static final Integer RS = new Integer(1);
        public static final Integer RM = new Integer(2);
    }
    
    public abstract static class HM_RPC_RING_STATE
    {
        public static final Integer OPEN = new Integer(1);
        public static final Integer CLOSED = new Integer(2);
        public static final Integer UNDEFINED = new Integer(3);
    }
    
    public abstract static class HM_RPC_REDUNDANCY_OPER_STATE
    {
        public static final Integer  RED_GUARANTEED = new Integer(1);
        public static final Integer  RED_NOT_GUARANTEED = new Integer(2);
    }
    
    public abstract static class HM_RPC_CONFIG_OPER_STATE
    {
        public static final Integer  NO_ERROR = new Integer(1);
        public static final Integer  RINGPORT_LINK_ERROR = new Integer(2);
        public static final Integer  SINGLE_SIDE_RECEIVE = new Integer(3);
        public static final Integer  ANOTHER_RM = new Integer(4);
    }
    
    /**
     * Only one code, 3, is named; 1 and 2 have no constant here.
     */
    public abstract static class HM_RPC_RING_PROTOCOL
    {
        public static final Integer  FAST_HIPERRING = new Integer(3);
    }
    
    /**
     * DISABLE is 3 here but 5 in both HM_RING_CPL_CONTROL_MODE and HM_RING_RED_MODE, so same-named
     * DISABLE constants differ by group.
     */
    public abstract static class HM_RING_CPL_MODE
    {
        public static final Integer  SLAVE_OFF = new Integer(1);
        public static final Integer  SLAVE_ON = new Integer(2);
        public static final Integer  DISABLE = new Integer(3);
    }
    
    public abstract static class HM_RING_CPL_COUPLING_LINKS
    {
        public static final Integer  BASIC_REDUNDANCY = new Integer(1);
        public static final Integer  EXTENDED_REDUNDANCY = new Integer(2);
    }
    
    public abstract static class HM_RING_CPL_NET_COUPLING
    {
        public static final Integer  RING_COUPLING = new Integer(1);
        public static final Integer  NET_COUPLING = new Integer(2);
    }
    
    public abstract static class HM_RING_CPL_CONTROL_MODE
    {
        public static final Integer  OUTBAND = new Integer(1);
        public static final Integer  INBAND = new Integer(2);
        public static final Integer  UNKNOWN = new Integer(3);
        public static final Integer  LOCAL = new Integer(4);
        public static final Integer  DISABLE = new Integer(5);
    }
}
