/*
 * Collects named numeric codes for platform settings, states, actions and results, each group in
 * its own nested abstract class that callers reference as HMPRIV_MGMT_SNMP_MIB.Group.NAME. The
 * classes hold only static final fields, set once when the class loads, so there is no call order
 * and no state that changes. Most groups box their values as Integer, while HM_SYS_MOD_STATUS,
 * HM_SYS_MOD_ADMINSTATE and HM_FAN_STATE use primitive int, so a caller must match each group's
 * type when comparing or passing a value.
 */
package com.renvaza.network.mib.constants;

public abstract class HMPRIV_MGMT_SNMP_MIB
{
    /**
     * Being private, this constructor stops other classes from creating or extending the outer
     * class; the abstract modifier alone would still let it be subclassed.
     */
    private HMPRIV_MGMT_SNMP_MIB()
    {
        super();
    }
    
    /**
     * These are autoboxed through Integer.valueOf, which returns cached objects for small values,
     * whereas groups built with new Integer get a fresh object per field; either way compare with
     * equals or intValue, since == on two Integer references tests identity.
     */
    public abstract static class HM_SYS_SWITCH_SERVICE_MODE_OPERSTATE
    {
        public static final Integer ENABLED = 1;
        public static final Integer DISABLED = 2;
    }
    
    /**
     * OK is 1 here, but in HM_FS_ACTION_RESULT OK is 3, so a status from one group cannot be
     * checked against the other group's constant.
     */
    public abstract static class HM_CONFIGURATION_STATUS
    {
        public static final Integer OK = 1;
        public static final Integer NOT_IN_SYNC = 2;
    }
    
    public abstract static class HM_SYS_SWITCH_VLAN_LEARNING_MODE
    {
        public static final Integer IVL = new Integer(1);
        public static final Integer SVL = new Integer(2);
    }

    /**
     * No value is 0, so a boolean must be mapped explicitly rather than cast, for example on to ON
     * (1) and off to OFF (2).
     */
    public abstract static class DIPSwitchState
    {
    	public static final Integer ON = new Integer(1);
        public static final Integer OFF = new Integer(2);
    }
    
    /**
     * OFF is 1 here while DIPSwitchState.OFF is 2, so same-named constants from different groups
     * are not interchangeable.
     */
    public abstract static class LEDState
    {
    	public static final Integer OFF = new Integer(1);
        public static final Integer GREEN = new Integer(2);
        public static final Integer YELLOW = new Integer(3);
        public static final Integer RED = new Integer(4);
    }
    
    public abstract static class HM_PS_STATE
    {
    	public static final Integer OK = new Integer(1);
    	public static final Integer FAILED = new Integer(2);
        public static final Integer NOT_INSTALLED = new Integer(3);
        public static final Integer UNKNOWN = new Integer(4);
    }
    
    public abstract static class HM_MAU_STATE
    {
    	public static final Integer OTHER = new Integer(1);
    	public static final Integer UNKNOWN = new Integer(2);
        public static final Integer AVAILABLE = new Integer(3);
        public static final Integer NOT_AVAILABLE = new Integer(4);
    }
    
    /**
     * These are sparse codes, 1600, 1613 and 1615, not a 1-based sequence, so they cannot index an
     * array and any other received code has no name here.
     */
    public abstract static class HM_SYS_MOD_TYPE
    {
        public static final Integer M4_BASE_GIGA_4TP_SFP = new Integer(1600);
        public static final Integer m4_BASE_24G_8TP = new Integer(1613);
        public static final Integer m4_BASE_24G_3XFP = new Integer(1615);
    }
    
    /**
     * Numbering jumps from 7 to 10 and from 10 to 12, so 8, 9 and 11 have no name; code that maps
     * values to these names needs a lookup by value rather than by position.
     */
    public abstract static class HM_ACTION
    {
    	public static final Integer OTHER = new Integer(1);
    	public static final Integer RESET = new Integer(2);
        public static final Integer RESET_STATS = new Integer(3);
        public static final Integer RESET_FDB = new Integer(4);
        public static final Integer RESET_ARP = new Integer(5);
        public static final Integer RESET_L3_STATS = new Integer(6);
        public static final Integer RESET_L4_7STATS = new Integer(7);
        public static final Integer HOT_RESTART = new Integer(10);
        public static final Integer GBL_RESET = new Integer(12);
    }
    
    /**
     * Values 11, 14, 17, 18 and 19 are unused, so the sixteen names do not cover 1 to 21
     * contiguously; TOGGLE_IMAGE (20) and CONFIG_SAVE_REMOTE_SCRIPT (21) sit past the last gap.
     */
    public abstract static class HM_FS_ACTION
    {
    	public static final Integer OTHER = new Integer(1);
    	public static final Integer UPDATE = new Integer(2);
        public static final Integer CONFIG_LOAD = new Integer(3);
        public static final Integer CONFIG_SAVE = new Integer(4);
        public static final Integer CONFIG_LOAD_REMOTE = new Integer(5);
        public static final Integer CONFIG_SAVE_REMOTE = new Integer(6);
        public static final Integer LOG_SAVE = new Integer(7);
        public static final Integer CONFIG_LOAD_DEFAULT = new Integer(8);
        public static final Integer SET_TO_FACTORY = new Integer(9);
        public static final Integer LOG_CLEAR = new Integer(10);
        public static final Integer GBL_UPDATE = new Integer(12);
        public static final Integer CONFIG_LOAD_BACKUP = new Integer(13);
        public static final Integer CONFIG_REMOTE_AND_SAVE = new Integer(15);
        public static final Integer UPDATE_BOOTCODE = new Integer(16);
        public static final Integer TOGGLE_IMAGE = new Integer(20);
        public static final Integer CONFIG_SAVE_REMOTE_SCRIPT = new Integer(21);   
    }
    
    /**
     * PENDING (2) sits between OTHER (1) and the outcomes OK (3) and FAILED (4), so a result of 2
     * is neither OK nor FAILED.
     */
    public abstract static class HM_FS_ACTION_RESULT
    {
    	public static final Integer OTHER = new Integer(1);
    	public static final Integer PENDING = new Integer(2);
        public static final Integer OK = new Integer(3);
        public static final Integer FAILED = new Integer(4);
    }
    
    /**
     * READONLY (3) is a third state beside ENABLE and DISABLE, so this setting cannot be held in a
     * boolean without losing it.
     */
    public abstract static class HM_NET_HIDISCOVERY_STATUS
    {
        public static final Integer ENABLE = new Integer(1);
        public static final Integer DISABLE = new Integer(2);
        public static final Integer READONLY = new Integer(3);
    }
    
    /**
     * Same 1/2 numbering as HM_SYS_DHCP_ENABLE and the other ENABLE/DISABLE groups, but each group
     * is its own class, so references should name the group that matches the setting being read or
     * written.
     */
    public abstract static class HM_SYS_BOOTP_ENABLE
    {
        public static final Integer ENABLE = new Integer(1);
        public static final Integer DISABLE = new Integer(2);
    }
    
    public abstract static class HM_SYS_DHCP_ENABLE
    {
    	public static final Integer ENABLE = new Integer(1);
        public static final Integer DISABLE = new Integer(2);
    }
    
    public abstract static class HM_NET_ACTION
    {
        public static final Integer OTHER = new Integer(1);
        public static final Integer ACTIVATE = new Integer(2);
    }
    
    public abstract static class HM_CONFIG_WATCHDOG_ADMIN_STATUS
    {
        public static final Integer ENABLE = new Integer(1);
        public static final Integer DISABLE = new Integer(2);
    }
    
    public abstract static class HM_RELAY_OPTION_REMOTE_ID_TYPE
    {
        public static final Integer IP = new Integer(1);
        public static final Integer MAC = new Integer(2);
        public static final Integer CLIENTID = new Integer(3);
        public static final Integer OTHER = new Integer(4);
    }
    
    public abstract static class HM_IGMP_SNOOP_QUERIER_TO_PORTMASK
    {
        public static final Integer ENABLE = new Integer(1);
        public static final Integer DISABLE = new Integer(2);
    }
    
    /**
     * ERROR is 1 and NO_ERROR is 2, so the healthy state is the higher number, unlike
     * HM_CONFIGURATION_STATUS where OK is 1.
     */
    public abstract static class HM_DEV_MON_SWITCH_STATE
    {
        public static final Integer ERROR = new Integer(1);
        public static final Integer NO_ERROR = new Integer(2);
    }
    
    /**
     * Causes run 1 to 10 with no gaps, so a received cause outside that range has no name here.
     */
    public abstract static class HM_DEV_MON_TRAP_CAUSE
    {
        public static final Integer OTHER = new Integer(1);
        public static final Integer LINK_FAILURE = new Integer(2);
        public static final Integer CONTROLLINE = new Integer(3);
        public static final Integer RED_NOT_GUARANTEED = new Integer(4);
        public static final Integer PS_STATE = new Integer(5);
        public static final Integer TEMPERATURE = new Integer(6);
        public static final Integer MODULE_REMOVAL = new Integer(7);
        public static final Integer ACA_REMOVAL = new Integer(8);
        public static final Integer FAN_FAILURE = new Integer(9);
        public static final Integer ACA_NV_NOT_IN_SYNC = new Integer(10);
    }
    
    public abstract static class HM_SEC_NET_PROTO
    {
        public static final Integer NONE = new Integer(1);
        public static final Integer DHCP = new Integer(2);
    }
    
    /**
     * Holds the same values as HM_SEC_NET_PROTO; the fields are separate, so code reading one
     * group should compare against that group's constants.
     */
    public abstract static class HM_SEC_NET_IP_IF_PROTO
    {
        public static final Integer NONE = new Integer(1);
        public static final Integer DHCP = new Integer(2);
    }
    
    public abstract static class HM_SYSOEMID
    {
        public static final Integer HITE = new Integer(1);
        public static final Integer PILZ = new Integer(2);
    }
    
    public abstract static class HM_IFACE_INGRESS_LIMITER_MODE
    {
        public static final Integer ALL = new Integer(1);
        public static final Integer BC = new Integer(2);
        public static final Integer BC_MC = new Integer(3);
        public static final Integer BC_MC_UUC = new Integer(4);
    }
    
    /**
     * Values are base-2 logarithms of the interval in seconds, which is why they can be negative:
     * 2 to the power -2 is 0.25 s for MSEC_250, 2 to the power 0 is 1 s for SEC_1, and 2 to the
     * power 1 is 2 s for SEC_2.
     */
    public abstract static class HM_NET_PTP2_LOG_SYNC_INTERVAL
    {
        public static final Integer MSEC_250 = new Integer(-2);
        public static final Integer MSEC_500 = new Integer(-1);
        public static final Integer SEC_1 = new Integer(0);
        public static final Integer SEC_2 = new Integer(1);
    }
    
    /**
     * DISABLED is 254, far outside the 1 and 2 used for E2E and P2P, so a range check such as
     * value <= 2 would reject it.
     */
    public abstract static class HM_NET_PTP2_DELAY_MECHANISM
    {
        public static final Integer E2E = new Integer(1);
        public static final Integer P2P = new Integer(2);
        public static final Integer DISABLED = new Integer(254);
    }
    
    /**
     * Same logarithmic scheme as HM_NET_PTP2_LOG_SYNC_INTERVAL, so SEC_32 is 5 because 2 to the
     * power 5 is 32; the values match HM_NET_PTP2TC_LOG_PDELAY_REQ_INTERVAL one for one.
     */
    public abstract static class HM_NET_PTP2_LOG_PDELAY_REQ_INTERVAL
    {
        public static final Integer SEC_1 = new Integer(0);
        public static final Integer SEC_2 = new Integer(1);
        public static final Integer SEC_4 = new Integer(2);
        public static final Integer SEC_8 = new Integer(3);
        public static final Integer SEC_16 = new Integer(4);
        public static final Integer SEC_32 = new Integer(5);
    }
    
    /**
     * Only 1 and 3 are named; 2 has no constant in this group.
     */
    public abstract static class HM_NET_PTP2_NETWORK_PROTOCOL
    {
        public static final Integer UDP_IPv4 = new Integer(1);
        public static final Integer IEEE_8023 = new Integer(3);
    }
    
    public abstract static class HM_NET_PTP2TC_LOG_PDELAY_REQ_INTERVAL
    {
        public static final Integer SEC_1 = new Integer(0);
        public static final Integer SEC_2 = new Integer(1);
        public static final Integer SEC_4 = new Integer(2);
        public static final Integer SEC_8 = new Integer(3);
        public static final Integer SEC_16 = new Integer(4);
        public static final Integer SEC_32 = new Integer(5);
    }
    
    /**
     * UNSUPPORTED (3) is also a readable state, so callers must handle a third value besides
     * ENABLE and DISABLE; HM_IFACE_PHY_FAST_LINK_DETECTION uses the same three numbers.
     */
    public abstract static class HM_IFACE_CABLE_CROSSING
    {
        public static final Integer ENABLE = new Integer(1);
        public static final Integer DISABLE = new Integer(2);
        public static final Integer UNSUPPORTED = new Integer(3);
    }
    
    public abstract static class HM_IFACE_PHY_FAST_LINK_DETECTION
    {
        public static final Integer ENABLE = new Integer(1);
        public static final Integer DISABLE = new Integer(2);
        public static final Integer UNSUPPORTED = new Integer(3);
    }
    
    /**
     * Plain int compile-time constants, so they can be used as switch case labels and are inlined
     * into calling classes when compiled; changing a value here means recompiling those callers.
     */
    public abstract static class HM_SYS_MOD_STATUS
    {
    	public static final int PHYSICAL =1;
    	public static final int CONFIGURABLE = 2;
    	public static final int REMOVE = 3;
    	
    }
    
    public abstract static class HM_SYS_MOD_ADMINSTATE
    {
    	/*
    	 * 1 - ENABLED 2 - DISABLED
    	 */
    	public static final int ENABLED = 1;
    	public static final int DISABLED = 2;
    }
    
    /**
     * Identical to HM_ACTION except that it has no GBL_RESET (12); values 1 to 7 and 10 match one
     * for one.
     */
    public abstract static class HM_SYS_GROUP_ACTION
    {
    	public static final Integer OTHER = new Integer(1);
    	public static final Integer RESET = new Integer(2);
        public static final Integer RESET_STATS = new Integer(3);
        public static final Integer RESET_FDB = new Integer(4);
        public static final Integer RESET_ARP = new Integer(5);
        public static final Integer RESET_L3_STATS = new Integer(6);
        public static final Integer RESET_L4_7STATS = new Integer(7);
        public static final Integer HOT_RESTART = new Integer(10);
    }
    
    /**
     * Primitive int, unlike the Integer-valued HM_PS_STATE, so these constants compare with ==
     * directly.
     */
    public abstract static class HM_FAN_STATE
    {
    	public static final int OK = 1;
    	public static final int FAILED = 2;
    }
    
    /**
     * Same values as the READ_ONLY group below, kept apart so each status is checked against its
     * own group.
     */
    public abstract static class HM_NET_SNMPv3_ENCRYPTION_READ_WRITE_STATUS
    {
    	public static final Integer ENABLE = new Integer(1);
    	public static final Integer DISABLE = new Integer(2);
    }

    public abstract static class HM_NET_SNMPv3_ENCRYPTION_READ_ONLY_STATUS
    {
    	public static final Integer ENABLE = new Integer(1);
    	public static final Integer DISABLE = new Integer(2);
    }
    
    public abstract static class HM_SYS_HTTPS_ENABLE
    {
    	public static final Integer ENABLE = new Integer(1);
    	public static final Integer DISABLE = new Integer(2);
    }
    /**
     * Reasons run 1 to 5 with no gaps.
     */
    public abstract static class HM_AUTO_DISABLE_REASONS
    {
    	
    	public static final Integer LINK_FLAP = new Integer(1);
    	public static final Integer CRC_ERROR = new Integer(2);
    	public static final Integer OVERLOAD_DETECTION = new Integer(3);
    	public static final Integer SPEED_DUPLEX = new Integer(4);
    	public static final Integer PORT_SECURITY = new Integer(5);
    	
    }
    public abstract static class HM_NET_SNMP_SYNCHRO
    {
    	public static final Integer ENABLE = new Integer(1);
    	public static final Integer DISABLE = new Integer(2);
    }
}
