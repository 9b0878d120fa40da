package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.SNMPAgent;

/**
 * Access to one device's ring redundancy settings through an SNMP agent.
 */
public interface RingRedundanceModel {
	/**
	 * Distinct status codes, with 0 meaning no error.
	 */
	public static final int NO_ERROR = 0;
	public static final int ERROR = 1;
	public static final int ERROR_RINGPORT_LINK = 2;
	public static final int ERROR_SINGLESIDE_RECEIVE = 3;
	public static final int ERROR_ANOTHER_RM = 4;
	
	
	public void setAgent(SNMPAgent agent);
	/**
	 * Blocking call that can throw InterruptedException as well as SnmpException.
	 */
	public void delete() throws InterruptedException, SnmpException;
	/**
	 * Loads the data synchron
	 * 
	 * @throws SnmpException
	 * @throws InterruptedException
	 */
	public void loadSynchron() throws SnmpException, InterruptedException;
	 
	/**
	 * Writes the ringrdundance config to the agent
	 * 
	 * @param newPort1IfIndex
	 * @param newPort2IfIndex
	 * @param vlanInfo
	 * @param enable
	 * @param reactOnChange
	 * @param isManager
	 * @param agingTime
	 * @param delay
	 * @throws SnmpException
	 * @throws InterruptedException
	 */
	public void write(Integer newPort1IfIndex, Integer newPort2IfIndex,Object vlanInfo, boolean enable,boolean reactOnChange, boolean isManager, Integer agingTime,Number delay) throws SnmpException, InterruptedException;

	
	/**
	 * Boxed Integer: comparing a null result with the int codes above unboxes it and throws a
	 * NullPointerException.
	 */
	public Integer getConfigError();
	
	/**
	 * Returns true if the ringredundance is configured
	 * 
	 * @return
	 */
	public Boolean isRingConfigured();
	
	/**
	 * Returns true if the ringredundance is configured and enabled
	 * 
	 * @return
	 */
	public Boolean isRingConfiguredAndEnabled();
	
	/**
	 * Returns true if a linkchange is configured to modify the ringredundance 
	 * 
	 * @return
	 */
	public Boolean isReactOnLinkChangeEnabled();
	
	/**
	 * Returns true if the manager of the ringredundance is active;
	 * 
	 * @return
	 */
	public Boolean isManager();
		
	/**
	 * RingRedundance is active
	 * 
	 * @return
	 */
	public Boolean isActive();

	
	/**
	 * local RM is Active
	 * 
	 * @return
	 */
	public Boolean isRedundanceManagerActive();
	
	/**
	 * These Boolean wrappers allow null, so callers that unbox the result should check it first.
	 */
	public Boolean isConfigurationOk();
	
	public Boolean isRedundanceWarranted();
	
	
	/**
	 * Primitive booleans, unlike the Boolean state queries above, can never be null.
	 */
	public boolean supportsRoundTripDelay();
	public boolean supportsNodes();
	public boolean supportsOnOff();
	public boolean supportsVLAN();
	public boolean supportsReactOnLinkChange();
	public boolean supportsShowRedundanceManagerStatus();
		
	/**
	 * Returns the Vlan-ID to wich the lingredundance is assigned
	 * 
	 * @return
	 */
	public String getVlanID();
	
	/**
	 * Returns the delay for the roundtrips
	 * 
	 * @return
	 */
	public Number getRoundTripDelay();
	
	public Number getRingRecoveryDelay();
	

	public Integer getRpcNodes();
	
	
	/**
	 * Returns the ifIndex of the first port
	 * 
	 * @return
	 */
	public Integer getPort1IfIndex();
	
	/**
	 * Returns the ifIndex of the seccond port
	 * 
	 * @return
	 */
	public Integer getPort2IfIndex();
	
	
	/**
	 * Returns the OPerational state of the first ringredundance port
	 * 
	 * @return
	 */	
	public String getPort1OperState();
	
	/**
	 * Returns the Operational state of the seccond ringredundance port
	 * 
	 * @return
	 */
	public String getPort2OperState();
	
}
