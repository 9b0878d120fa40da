/*
 * Names numeric codes for security-related groups with prefixes such as HM_SEC2_FM, HM_SEC2_FLM
 * and HM_SEC2_FWL3PF, each in a nested abstract class with no behaviour. The protocol, FMNV state,
 * login and network protocol groups hold Integer values, while every other group holds primitive
 * int, so a caller must match each group's type before comparing or switching on a value.
 */
package com.renvaza.network.mib.constants;

public class HMSECURITY2_MIB
{
	private HMSECURITY2_MIB()
	{
		super();
	}
	
	public abstract static class HM_SEC2_FWL3PFOUT_PROTO
	{
		public static final Integer ANY = new Integer(1);
		public static final Integer TCP = new Integer(2);
		public static final Integer UDP = new Integer(3);
		public static final Integer ICMP = new Integer(4);
	}
	
	public abstract static class HM_SEC2_NET_PING_RESULT
	{
	  public static final int ACTIVATE=2;
	  public static final int REACHABLE=2;
	  public static final int UNREACHABLE=3;
	  public static final int PINGING=4;
	}
	// HM_SEC2_FMNV_STATE
	public abstract static class HM_SEC2_FMNV_STATE
	{
	  /**
	   * Autoboxed through Integer.valueOf, so these share cached objects with other boxed 1s and
	   * 2s; groups made with new Integer, such as HM_SEC2_NET_PROTO, do not, so compare with
	   * equals.
	   */
	  public static final Integer OK=1;
	  public static final Integer OUT_OF_SYNC=2;
	}
	
	public abstract static class HM_SEC2_CLI_LOGIN_DEFAULT_PASSWORD_ACTIVE
	{
		public static final Integer ENABLE = 1;
		public static final Integer DISABLE = 2;
	}

	public abstract static class HM_SEC2_WEB_LOGIN_ACCESS_WEB
	{
		public static final Integer ENABLE = 1;
		public static final Integer DISABLE= 2;
	}
	// HM_SEC2_FM_ACTION_TYPE
	public abstract static class HM_SEC2_FM_ACTION_TYPE
	{
	/**
	 * Primitive int compile-time constants: usable as switch case labels, and inlined into callers
	 * when compiled, so changing a value here needs those callers recompiled.
	 */
	public static final int OTHER=1;
	public static final int COPY=2;
	public static final int CLEAR=3;
	}
	
	// HM_SEC2_FM_ACTION_ITEM_TYPE
	public abstract static class HM_SEC2_FM_ACTION_ITEM_TYPE
	{
	  	public static final int CONFIG=1;
	  	public static final int FIRMWARE=2;
	  	public static final int EVENTLOG=3;
	  	public static final int CERTS=4;
	  	public static final int SYSINFO=5;
	}
	
	// HM_SEC2_FM_ACTION_SOURCE_TYPE
	public abstract static class HM_SEC2_FM_ACTION_SOURCE_TYPE
	{
		/**
		 * SYSTEM (4) exists only as a source; NV, ACA and RUNNINGCONFIG carry 1 to 3 in both this
		 * group and HM_SEC2_FM_ACTION_DESTINATION_TYPE.
		 */
		public static final int NV=1;
	  	public static final int ACA=2;
	 	public static final int RUNNINGCONFIG=3;
	 	public static final int SYSTEM =4;
	}
	
	// HM_SEC2_FM_ACTION_DESTINATION_TYPE
	public abstract static class HM_SEC2_FM_ACTION_DESTINATION_TYPE
	{  
		public static final int NV=1;
	  	public static final int ACA=2;
	  	public static final int RUNNINGCONFIG=3;
	}
	
	// HM_SEC2_FM_ACTION_ACTIVATE
	public abstract static class HM_SEC2_FM_ACTION_ACTIVATE
	{
		public static final int OTHER=1;
	  	public static final int ACTIVATE=2;
	}
	
	// HM_SEC2_FM_ACTION_ACTIVATE_RESULT
	public abstract static class HM_SEC2_FM_ACTION_ACTIVATE_RESULT
	{
		/**
		 * OK is 1 here, not 3 as in HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION_RESULT, so results from the
		 * two groups are read differently.
		 */
		public static final int OK=1;
	  	public static final int PARAM_ERROR=2;
	  	public static final int BUSY=3;
	}
	
	// HM_SEC2_NET_ACTION
	public abstract static class HM_SEC2_NET_ACTION
	{
		/**
		 * Extends the OTHER/ACTIVATE pair of HM_SEC2_FM_ACTION_ACTIVATE with FLUSHSTATES (3).
		 */
		public static final int OTHER=1;
	    public static final int ACTIVATE=2;
	    public static final int FLUSHSTATES=3;
	}
	
	// HM_SEC2_FLM_ADMINSTATE
	public abstract static class HM_SEC2_FLM_ADMINSTATE
	{
	    public static final int ENABLED = 1;
	    public static final int DISABLED = 2;
	}
	
	// HM_SEC2_FLM_ACTION
	public abstract static class HM_SEC2_FLM_ACTION
	{
	    public static final int OTHER = 1;
	    public static final int START = 2;
	    public static final int STOP = 3;
	    public static final int CLEAR = 4;
	}
	
	// HM_SEC2_FLM_TYPE
	public abstract static class HM_SEC2_FLM_TYPE
	{
		public static final int LEARN = 1;
	    public static final int TEST = 2;
	}
	
	 // HM_SEC2_FLM_APPSTATE
	public abstract static class HM_SEC2_FLM_APPSTATE
	{
	  /**
	   * Six states run 1 to 6; the two stopped states differ by whether data is present, 2 without
	   * and 3 with.
	   */
	  public static final int OFF = 1;
	  public static final int STOPPED_DATA_NOT_PRESENT = 2;
	  public static final int STOPPED_DATA_PRESENT = 3;
	  public static final int LEARNING = 4;
	  public static final int TESTING = 5;
	  public static final int PENDING = 6;
	}
	
	// HM_SEC2_FLM_INFOENUM
	public abstract static class HM_SEC2_FLM_INFOENUM
	{
		public static final int OTHER = 1;
	    public static final int NORMAL = 2;
	    public static final int RAMLOW = 3;
	    public static final int RAMEMPTY = 4;
	    public static final int CONNDROP = 5;
	}
	
	// HM_SEC2_FLM_INTERFACES
	public abstract static class HM_SEC2_FLM_INTERFACES
	{
		/**
		 * BOTH is 1 and the single-side values follow, so a check for the internal side being
		 * included must accept 1 or 2.
		 */
		public static final int BOTH = 1;
	    public static final int INTERNAL = 2;
	    public static final int EXTERNAL = 3;
	}
	
	//HM_SEC2_FLM_ANYRULECHANGE
	public abstract static class HM_SEC2_FLM_ANYRULECHANGE
	{
		public static final int AUTOMATIC = 1;
	    public static final int MANUAL = 2;
	}
	
	// HM_SEC2_FW_USER_LOGINSTATUS
	public abstract static class HM_SEC2_FW_USER_LOGINSTATUS
	{
	  	public static final int LOGOUT = 1;
	  	public static final int LOGIN = 2;
	}
	
	// HM_SEC2_NET_PROTO
	public abstract static class HM_SEC2_NET_PROTO
	{
		/**
		 * Same values as HMPRIV_MGMT_SNMP_MIB.HM_SEC_NET_PROTO, defined separately.
		 */
		public static final Integer NONE = new Integer(1);
		public static final Integer DHCP = new Integer(2);
	}
	
	// HM_SEC2_FWL3PF_ACTION
	public abstract static class HM_SEC2_FWL3PF_ACTION
	{
		public static final int ACCEPT = 1;
	    public static final int DROP = 2;
	    public static final int REJECT = 3;	
	}
	
	public abstract static class HM_SEC2_FWL3PF_LOG
	{
	  	/**
	  	 * LOG_AND_TRAP (3) is a third choice beside ENABLE and DISABLE, so this setting cannot be
	  	 * held as a boolean.
	  	 */
	  	public static final int ENABLE=1;
	  	public static final int DISABLE=2;
	  	public static final int LOG_AND_TRAP=3;
	}
}
