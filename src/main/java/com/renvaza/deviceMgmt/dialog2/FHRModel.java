package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.constants.HMRING_MGMT_SNMP_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

/**
 * Fast HIPER-Ring model
 */
public class FHRModel implements RingRedundanceModel {

	/** The mib table */
	protected MibTable table;

	/** the group id used for the HIPER-Ring */
	protected static final Integer GROUP_ID = new Integer(1);

	static final String RINGPORT1_GROUPID = "hmRpcRingport1GroupID"; //$NON-NLS-1$

	static final String RINGPORT1_IFINDEX = "hmRpcRingport1IfIndex"; //$NON-NLS-1$

	static final String RINGPORT1_OPERSTATE = "hmRpcRingport1OperState"; //$NON-NLS-1$

	static final String RINGPORT2_GROUPID = "hmRpcRingport2GroupID"; //$NON-NLS-1$

	static final String RINGPORT2_IFINDEX = "hmRpcRingport2IfIndex"; //$NON-NLS-1$

	static final String RINGPORT2_OPERSTATE = "hmRpcRingport2OperState"; //$NON-NLS-1$

	static final String VLANID = "hmRpcVlanID"; //$NON-NLS-1$

	static final String ROW_STATUS = "hmRpcRowStatus"; //$NON-NLS-1$

	static final String CONFIG_OPER_STATE = "hmRpcConfigOperState"; //$NON-NLS-1$

	static final String MODE = "hmRpcAdminState"; //$NON-NLS-1$

	static final String REDUNDANCY_OPER_STATE = "hmRpcRedundancyOperState"; //$NON-NLS-1$
	
	static final String RPC_NODES = "hmRpcNodes"; //$NON-NLS-1$
	
	static final String ROUND_TRIP_DELAY = "hmRpcRoundTripDelay"; //$NON-NLS-1$
	
	/**
	 * 
	 * @return true, if the round-trip-delay should be shown
	 */
	@Override
	public boolean supportsRoundTripDelay() {
		return true;
	}	
	
	/**
	 * Returns the numeric value of the RingError corresponding to the oper
	 * state of the RPC
	 * 
	 * @return null, if unknown, 0 if no configuration error, 2 if Ringport link
	 *         error, 3 ring redundancy isn't available because receive errors
	 *         on one side of all rp links,
	 *         4 if another ring manager was detected
	 */
	@Override
	public Integer getConfigError() {
		// Maps the oper state to the codes listed above; any other state, or no row at all, gives
		// null.
		Integer hmRpcConfigOperState = (Integer) get(CONFIG_OPER_STATE);
		if (hmRpcConfigOperState != null) {
			if (HMRING_MGMT_SNMP_MIB.HM_RPC_CONFIG_OPER_STATE.NO_ERROR
					.equals(hmRpcConfigOperState)) {
				return new Integer(0);
			} else if (HMRING_MGMT_SNMP_MIB.HM_RPC_CONFIG_OPER_STATE.RINGPORT_LINK_ERROR
					.equals(hmRpcConfigOperState)) {
				return new Integer(2);
			} else if (HMRING_MGMT_SNMP_MIB.HM_RPC_CONFIG_OPER_STATE.SINGLE_SIDE_RECEIVE
					.equals(hmRpcConfigOperState)) {
				return new Integer(3);
			} else if (HMRING_MGMT_SNMP_MIB.HM_RPC_CONFIG_OPER_STATE.ANOTHER_RM
					.equals(hmRpcConfigOperState)) {
				return new Integer(4);
			}
		}
		return null;
	}

	/**
	 * 
	 * @return true, if rm mode is set
	 */
	@Override
	public Boolean isManager() {
		Object manager = get(MODE);
		// With no row the value is null, and the result is FALSE rather than null.
		if (HMRING_MGMT_SNMP_MIB.HM_RPC_MODE.RM.equals(manager)) {
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}

	/**
	 * 
	 * @return true, if function is active
	 */
	@Override
	public Boolean isActive() {
		Object function = get(ROW_STATUS);
		if (SNMPv2_TC.RowStatus.ACTIVE.equals(function)) {
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}

	/**
	 * 
	 * @return true, if configuration is ok
	 */
	@Override
	public Boolean isConfigurationOk() {
		Object hmRpcConfigOperState = get(CONFIG_OPER_STATE);
		// null when there is no row, so callers can tell unknown from a configuration error.
		return hmRpcConfigOperState == null ? null : Boolean
				.valueOf(HMRING_MGMT_SNMP_MIB.HM_RPC_CONFIG_OPER_STATE.NO_ERROR
						.equals(hmRpcConfigOperState));
	}

	/**
	 * 
	 * @return true, if the state is "Red_Guaranteed", that means, that the
	 *         ring is configured correctly
	 */
	@Override
	public Boolean isRedundanceWarranted() {
		Object hmRpcRedOperState = get(REDUNDANCY_OPER_STATE);
		return hmRpcRedOperState == null ? null
				: Boolean.valueOf(HMRING_MGMT_SNMP_MIB.HM_RPC_REDUNDANCY_OPER_STATE.RED_GUARANTEED
						.equals(hmRpcRedOperState));
	}

	/**
	 * Returns a value from the table the passed attribut at the first row.
	 */
	private Object get(String attributeName) {
		// Only the first row is read, so every getter reports row 0.
		MibTableEntry entry = getEntry();
		return entry == null ? null : entry.getValue(attributeName);
	}

	/** Returns the display value, or null */
	private String getDisplayValue(String attributeName) {
		Object value = get(attributeName);
		String sValue = null;
		try {
			// A value that cannot be converted yields null.
			sValue = Mib.getMib().getObjectType(attributeName)
					.convert2DisplayValue(value);
		} catch (NotConvertableException e) {
			// not convertable, null is returned
		}
		return sValue;
 	}

	/**
	 * 
	 * @return the mibtable for this model
	 */
	protected MibTable getTable(SNMPAgent agent) {
		// A new table is built for each agent; it holds no rows until loadSynchron refreshes it.
		return new DefaultMibTable(agent, new String[] { RINGPORT1_GROUPID,
				RINGPORT1_IFINDEX, RINGPORT1_OPERSTATE, RINGPORT2_GROUPID,
				RINGPORT2_IFINDEX, RINGPORT2_OPERSTATE, VLANID, ROW_STATUS,
				CONFIG_OPER_STATE, MODE, REDUNDANCY_OPER_STATE, ROUND_TRIP_DELAY, RPC_NODES });
	}

	@Override
	public void setAgent(SNMPAgent agent) {
		table = getTable(agent);
	}

	/**
	 * 
	 * @return true, if a ring is configured
	 */
	@Override
	public Boolean isRingConfigured() {
		// null before setAgent; otherwise true when the table holds at least one row.
		return table == null ? null : Boolean.valueOf(table.getNoOfEntries() > 0);
	}

	/**
	 * 
	 * @return true, if the ring configuration is enabled
	 */
	@Override
	public Boolean isRingConfiguredAndEnabled() {
		// Never null: an unknown state counts as false.
		return new Boolean(Boolean.TRUE.equals(isRingConfigured())
				&& Boolean.TRUE.equals(isActive()));
	}

	/**
	 * Loads the table
	 */
	@Override
	public void loadSynchron() throws SnmpException, InterruptedException {
		// setAgent must have been called first, because the table is null until then.
		table.refreshTable();
	}

	/**
	 * Returns null, or the first entry of the table
	 */
	private MibTableEntry getEntry() {
		if (table == null || table.getNoOfEntries() < 1) {
			return null;
		} else {
			return table.getEntryAtIndex(0);
		}
	}

	/**
	 * Clears the table
	 */
	@Override
	public void delete() throws InterruptedException, SnmpException {
		try {
			MibTableEntry entry = getEntry();
			if (entry != null) {
				// Setting the row status to destroy removes the row; with no row nothing is
				// written.
				getEntry().writeValue(ROW_STATUS,
						SNMPv2_TC.RowStatus.DESTROY);
			}
		} catch (AttributeNotDefinedException e) {
			throw new SnmpException(e);
		}
	}

	@Override
	public void write(Integer port1IfIndex, Integer port2IfIndex, Object vlanId,
			boolean manager, boolean reactOnLinkChange, boolean function, Integer nodes, Number ringRecoveryDelay) throws SnmpException,
			InterruptedException {

		String[] attributes = new String[] { RINGPORT1_GROUPID,
				RINGPORT1_IFINDEX, RINGPORT2_GROUPID, RINGPORT2_IFINDEX,
				VLANID, MODE };
		// Values match the attributes above by position; both ring ports get group id 1.
		Object[] values = new Object[] { GROUP_ID, port1IfIndex, GROUP_ID,
				port2IfIndex, vlanId,
				manager ? HMRING_MGMT_SNMP_MIB.HM_RPC_MODE.RM
						: HMRING_MGMT_SNMP_MIB.HM_RPC_MODE.RS };

		MibTableEntry entry;
		Object startRowStatus;
		// A new row is indexed by the fast HIPER-Ring protocol value followed by ring id 1 and
		// starts as createAndWait. An existing row is first set to notInService so its values can
		// be changed.
		if (table.getNoOfEntries() == 0) {
			int ringId = 1;
			entry = table.createEntry(new Oid(new int[] {
					HMRING_MGMT_SNMP_MIB.HM_RPC_RING_PROTOCOL.FAST_HIPERRING.intValue(),
					ringId }));
			startRowStatus = SNMPv2_TC.RowStatus.CREATE_AND_WAIT;
			
		} else {
			entry = table.getEntryAtIndex(0);
			startRowStatus = SNMPv2_TC.RowStatus.NOT_IN_SERVICE;
		}

		try {
			// set the start row status to enable value entering
			entry.writeValue(ROW_STATUS, startRowStatus);

			// Row status is written first and again last, so the row is activated only after all
			// values are in place.
			entry.writeValue(attributes, values);

			if (manager) {
				// Nodes are written only for a manager. A null or negative count becomes 5, so -1
				// gives 5, while 0 is written as it is.
				entry.writeValue(RPC_NODES, nodes == null || nodes.intValue() < 0 ? new Integer(5) : nodes);
			}
			
			// set the row status
			entry.writeValue(ROW_STATUS, function ? SNMPv2_TC.RowStatus.ACTIVE
					: SNMPv2_TC.RowStatus.NOT_IN_SERVICE);
		} catch (AttributeNotDefinedException e) {
			throw new SnmpException(e);
		}
	}

	/**
	 * 
	 * @return true, if the vlan can be configured
	 */
	@Override
	public boolean supportsVLAN() {
		return true;
	}

	/**
	 * 
	 * @return true, if the reaction of the rm on link changes should be configured
	 */
	@Override
	public boolean supportsReactOnLinkChange() {
		return false;
	}

	/**
	 * 
	 * @return null, if unknown, true, if the rm reacts on link changes
	 */
	@Override
	public Boolean isReactOnLinkChangeEnabled() {
		return null;
	}

	/**
	 * 
	 * @return true, if the ring can be switched on off
	 */
	@Override
	public boolean supportsOnOff() {
		return true;
	}

	/**
	 * 
	 * @return true, if the number of nodes can be configured
	 */
	@Override
	public boolean supportsNodes() {
		return true;
	}

	/**
	 * 
	 * @return true, if the redundance manager status can be displayed
	 */
	@Override
	public boolean supportsShowRedundanceManagerStatus() {
		return false;
	}

	/**
	 * 
	 * @return null, the redundance manager status is not available
	 */
	@Override
	public Boolean isRedundanceManagerActive() {
		return null;
	}

	/**
	 * 
	 * @return the vlan id of the ring
	 */
	@Override
	public String getVlanID() {
		Object value = get(VLANID);
		if (value != null) {
			// Returns an empty string rather than null when there is no row or no VLAN value.
			return get(VLANID).toString();
		} else {
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * 
	 * @return the ifindex of the first ring port
	 */
	@Override
	public Integer getPort1IfIndex() {
		return (Integer) get(RINGPORT1_IFINDEX);
	}

	/**
	 * 
	 * @return the ifindex of the second ring port
	 */
	@Override
	public Integer getPort2IfIndex() {
		return (Integer) get(RINGPORT2_IFINDEX);
	}

	/**
	 * 
	 * @return the display oper state of the first ring port
	 */
	@Override
	public String getPort1OperState() {
		return getDisplayValue(RINGPORT1_OPERSTATE);
	}

	/**
	 * 
	 * @return the display oper state of the second ring port
	 */
	@Override
	public String getPort2OperState() {
		return getDisplayValue(RINGPORT2_OPERSTATE);
	}

	/**
	 * 
	 * @return null, there is no ring recovery delay entry
	 */
	@Override
	public Number getRingRecoveryDelay() {
	
		return null;
	}

	@Override
	public Number getRoundTripDelay() {
		return (Number)get(ROUND_TRIP_DELAY);
	}
	
	/**
	 * 
	 * @return the number of nodes or null, if unknown
	 */
	@Override
	public Integer getRpcNodes() {
		return (Integer)get(RPC_NODES);
	}

}
