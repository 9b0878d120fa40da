/*
 * Adapts a one-row SNMP MIB table of MRP ring settings to the RingRedundanceModel interface.
 * setAgent must run first, because it builds the table that every read and write goes through, and
 * loadSynchron fills that table from the device. Getters read columns from the first row through
 * get, which returns null when no row is there, and compare the values with enumerated MIB
 * constants to produce booleans. write creates or reuses the row and sends the settings inside a
 * RowStatus sequence, and delete destroys the row. Features that MRP lacks report false or null.
 */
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

public class MRPModel implements RingRedundanceModel {

	/**
	 * Assigned only by setAgent and null until then, so calling any getter, load, write or delete
	 * first throws NullPointerException.
	 */
	protected MibTable mrpTable;

	/**
	 * Domain ID of MRP mib table
	 */
	protected static final Oid domainOid = new Oid("255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255");

	/**
	 * Ring group id constant for MRP mib table
	 */
	protected static final Integer GROUP_ID = new Integer(1);

	/**
	 * Column names used both to define the table in setAgent and as keys for reading and writing
	 * row values.
	 */
	protected static final String RINGPORT1_GROUPID = "hmMrpRingport1GroupID";
	protected static final String RINGPORT1_IFINDEX = "hmMrpRingport1IfIndex";
	protected static final String RINGPORT1_OPERSTATE = "hmMrpRingport1OperState";
	protected static final String RINGPORT2_GROUPID = "hmMrpRingport2GroupID";
	protected static final String RINGPORT2_IFINDEX = "hmMrpRingport2IfIndex";
	protected static final String RINGPORT2_OPERSTATE = "hmMrpRingport2OperState";
	protected static final String VLANID = "hmMrpVlanID";
	protected static final String EXPECTED_ROLE = "hmMrpExpectedRole";
	protected static final String REACT_ON_LINK_CHANGE = "hmMrpMRMReactOnLinkChange";
	protected static final String ROW_STATUS = "hmMrpRowStatus";
	protected static final String RED_OPERSTATE = "hmMrpRedOperState";
	protected static final String CONFIG_OPER_STATE = "hmMrpConfigOperState";
	protected static final String RINGRECOVERY_DELAY = "hmMrpMRMRecoveryDelay";
	/**
	 * Values callers may pass as ringRecoveryDelay to write; getRingRecoveryDelay returns the raw
	 * column value, which can be compared with these.
	 */
	public static final Number RINGRECOVERY_DELAY_200MS = new Integer(2);
	public static final Number RINGRECOVERY_DELAY_500MS = new Integer(1);
	/**
	 * Order matches, one for one, the values array that write builds when no recovery delay is
	 * given; the state columns and ROW_STATUS are left out because they are read-only or written
	 * separately.
	 */
	protected static final String[] attributesWoRecovery =
			new String[]{RINGPORT1_GROUPID, RINGPORT1_IFINDEX, RINGPORT2_GROUPID, RINGPORT2_IFINDEX, VLANID,
					EXPECTED_ROLE, REACT_ON_LINK_CHANGE};
	/**
	 * Same as attributesWoRecovery with the recovery delay appended last, matching the extra final
	 * value in write.
	 */
	protected static final String[] attributesWithRecovery = new String[]{RINGPORT1_GROUPID,
			RINGPORT1_IFINDEX, RINGPORT2_GROUPID, RINGPORT2_IFINDEX, VLANID, EXPECTED_ROLE,
			REACT_ON_LINK_CHANGE, RINGRECOVERY_DELAY};

	/**
	 * @return false as it's not supported by MRP
	 * @see com.renvaza.deviceMgmt.dialog2.RingRedundanceModel#supportsRoundTripDelay()
	 */
	@Override
	public boolean supportsRoundTripDelay() {
		return false;
	}

	/**
	 * @return null as it's not supported
	 * @see com.renvaza.deviceMgmt.dialog2.RingRedundanceModel#getRoundTripDelay()
	 */
	@Override
	public Number getRoundTripDelay() {
		return null;
	}

	/**
	 * @see com.renvaza.deviceMgmt.dialog2.RingRedundanceModel#getRingRecoveryDelay()
	 */
	@Override
	public Number getRingRecoveryDelay() {
		// Raw column value cast to Number, or null when no row is loaded.
		Object ringRecoveryDelay = get(RINGRECOVERY_DELAY);
		return (Number) ringRecoveryDelay;
	}

	/**
	 * @return null as it's not supported by MRP
	 * @see com.renvaza.deviceMgmt.dialog2.RingRedundanceModel#getRpcNodes()
	 */
	@Override
	public Integer getRpcNodes() {
		return null;
	}

	/**
	 * @return false as it's not supported by MRP
	 * @see com.renvaza.deviceMgmt.dialog2.RingRedundanceModel#supportsNodes()
	 */
	@Override
	public boolean supportsNodes() {
		return false;
	}

	/**
	 * @return 0 if no configuration error
	 * @see com.renvaza.deviceMgmt.dialog2.RingRedundanceModel#getConfigError()
	 */
	@Override
	public Integer getConfigError() {
		// Maps the boolean to a code, so any config state other than NO_ERROR, including a missing
		// row, gives 1.
		return isConfigurationOk() ? new Integer(0) : new Integer(1);
	}

	/**
	 * @see com.renvaza.deviceMgmt.dialog2.RingRedundanceModel#isReactOnLinkChangeEnabled()
	 */
	@Override
	public Boolean isReactOnLinkChangeEnabled() {
		Object reactOnLinkChange = get(REACT_ON_LINK_CHANGE);
		// A missing row yields null, which never equals ENABLED, so the result is then false.
		return HMRING_MGMT_SNMP_MIB.HM_MRP_REACT_ON_LINK_CHANGE.ENABLED.equals(reactOnLinkChange);
	}

	/**
	 * @see com.renvaza.deviceMgmt.dialog2.RingRedundanceModel#isManager()
	 */
	@Override
	public Boolean isManager() {
		Object expectedRole = get(EXPECTED_ROLE);

		if (HMRING_MGMT_SNMP_MIB.HM_MRP_EXPECTED_ROLE.MANAGER.equals(expectedRole)) {
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}

	/**
	 * @see com.renvaza.deviceMgmt.dialog2.RingRedundanceModel#isActive()
	 */
	@Override
	public Boolean isActive() {
		// Any status other than ACTIVE, such as notInService or no row at all, yields FALSE.
		Object function = get(ROW_STATUS);
		if (SNMPv2_TC.RowStatus.ACTIVE.equals(function)) {
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}

	/**
	 * @see com.renvaza.deviceMgmt.dialog2.RingRedundanceModel#isConfigurationOk()
	 */
	@Override
	public Boolean isConfigurationOk() {
		Object hmMrpConfigOperState = get(CONFIG_OPER_STATE);
		return HMRING_MGMT_SNMP_MIB.HM_MRP_CONFIG_OPER_STATE.NO_ERROR.equals(hmMrpConfigOperState);
	}

	/**
	 * @see com.renvaza.deviceMgmt.dialog2.RingRedundanceModel#isRedundanceWarranted()
	 */
	@Override
	public Boolean isRedundanceWarranted() {
		Object hmMrpRedOperState = get(RED_OPERSTATE);
		return HMRING_MGMT_SNMP_MIB.HM_MRP_RED_OPER_STATE.RED_GUARANTEED.equals(hmMrpRedOperState);
	}

	/**
	 * Reads only row 0 of the cached table, without contacting the device. An
	 * IndexOutOfBoundsException from the row lookup becomes null, so callers treat an absent row
	 * like an unset column.
	 */
	private Object get(String name) {
		try {
			MibTableEntry entry = mrpTable.getEntryAtIndex(0);
			return entry.getValue(name);
		} catch (IndexOutOfBoundsException iex) {
			return null;
		}
	}

	/**
	 * Null stays null. Otherwise the value goes through the MIB object type's display converter,
	 * and if conversion is not possible the raw value's toString is returned.
	 */
	private String getDisplayValue(String attributeName) {
		Object value = get(attributeName);
		if (value == null) {
			return null;
		}
		try {
			value = Mib.getMib().getObjectType(attributeName).convert2DisplayValue(value);
		} catch (NotConvertableException ex) { }
		return value.toString();
	}

	/**
	 * @see com.renvaza.deviceMgmt.dialog2.RingRedundanceModel#setAgent(com.renvaza.network.snmp.table.SNMPAgent)
	 */
	@Override
	public void setAgent(SNMPAgent agent) {
		// The table covers the writable columns plus the state columns and ROW_STATUS that the
		// getters read. Replacing the table drops earlier loaded rows, so loadSynchron is needed
		// again after this call.
		mrpTable = new DefaultMibTable(agent, new String[]{RINGPORT1_GROUPID, RINGPORT1_IFINDEX,
				RINGPORT1_OPERSTATE, RINGPORT2_GROUPID, RINGPORT2_IFINDEX, RINGPORT2_OPERSTATE,
				VLANID, EXPECTED_ROLE, REACT_ON_LINK_CHANGE, ROW_STATUS, RED_OPERSTATE,
				CONFIG_OPER_STATE, RINGRECOVERY_DELAY});
	}

	/**
	 * @see com.renvaza.deviceMgmt.dialog2.RingRedundanceModel#isRingConfigured()
	 * @return true if at least one table entry, false otherwise
	 */
	@Override
	public Boolean isRingConfigured() {
		// Reflects the rows fetched at the last refresh, not the device's live state.
		return mrpTable.getNoOfEntries() > 0;
	}

	/**
	 * @see com.renvaza.deviceMgmt.dialog2.RingRedundanceModel#isRingConfiguredAndEnabled()
	 */
	@Override
	public Boolean isRingConfiguredAndEnabled() {
		// True only when a row exists and its ROW_STATUS is ACTIVE.
		return new Boolean(Boolean.TRUE.equals(isRingConfigured()) && Boolean.TRUE.equals(isActive()));
	}

	/**
	 * @see com.renvaza.deviceMgmt.dialog2.RingRedundanceModel#loadSynchron()
	 */
	@Override
	public void loadSynchron() throws SnmpException, InterruptedException {
		// Blocking refresh; every getter reads the values cached here.
		mrpTable.refreshTable();
	}

	/**
	 * @return null as it's not supported by MRP
	 * @see com.renvaza.deviceMgmt.dialog2.RingRedundanceModel#isRedundanceManagerActive()
	 */
	@Override
	public Boolean isRedundanceManagerActive() {
		return null;
	}

	private MibTableEntry getEntry() {
		// Checks the row count instead of catching the exception as get does.
		return mrpTable.getNoOfEntries() >= 1 ? mrpTable.getEntryAtIndex(0) : null;
	}

	/**
	 * @see com.renvaza.deviceMgmt.dialog2.RingRedundanceModel#delete()
	 */
	@Override
	public void delete() throws InterruptedException, SnmpException {
		try {
			MibTableEntry entry = getEntry();
			if (entry != null) {
				// Setting ROW_STATUS to DESTROY removes the row on the agent. With no row, delete
				// does nothing, and AttributeNotDefinedException is rethrown as SnmpException so
				// callers deal with a single exception type.
				getEntry().writeValue(ROW_STATUS, SNMPv2_TC.RowStatus.DESTROY);
			}
		} catch (AttributeNotDefinedException e) {
			throw new SnmpException(e);
		}
	}

	/**
	 * @see com.renvaza.deviceMgmt.dialog2.RingRedundanceModel#write(java.lang.Integer,
	 * java.lang.Integer, java.lang.Object, boolean, boolean, boolean, java.lang.Integer, java.lang.Number)
	 */
	@Override
	public void write(Integer port1IfIndex, Integer port2IfIndex, Object vlanId, boolean manager,
			boolean reactOnLinkChange, boolean function, Integer nodes, Number ringRecoveryDelay)
			throws SnmpException, InterruptedException {
		String attributes[];
		Object values[];
		// A null delay selects the list without the recovery column, so the device's current delay
		// is not written.
		if (ringRecoveryDelay != null) {
			attributes = attributesWithRecovery;
			// Values follow the attribute order. Both ring ports get group id 1, and the booleans
			// become the MANAGER or CLIENT role and the ENABLED or DISABLED link-change setting.
			values = new Object[]{GROUP_ID, port1IfIndex, GROUP_ID, port2IfIndex, vlanId,
					manager ? HMRING_MGMT_SNMP_MIB.HM_MRP_EXPECTED_ROLE.MANAGER : HMRING_MGMT_SNMP_MIB.HM_MRP_EXPECTED_ROLE.CLIENT,
					reactOnLinkChange ? HMRING_MGMT_SNMP_MIB.HM_MRP_REACT_ON_LINK_CHANGE.ENABLED
							: HMRING_MGMT_SNMP_MIB.HM_MRP_REACT_ON_LINK_CHANGE.DISABLED, ringRecoveryDelay};
		} else {
			attributes = attributesWoRecovery;
			values = new Object[]{GROUP_ID, port1IfIndex, GROUP_ID, port2IfIndex, vlanId,
					manager ? HMRING_MGMT_SNMP_MIB.HM_MRP_EXPECTED_ROLE.MANAGER : HMRING_MGMT_SNMP_MIB.HM_MRP_EXPECTED_ROLE.CLIENT,
					reactOnLinkChange ? HMRING_MGMT_SNMP_MIB.HM_MRP_REACT_ON_LINK_CHANGE.ENABLED
							: HMRING_MGMT_SNMP_MIB.HM_MRP_REACT_ON_LINK_CHANGE.DISABLED};
		}
		MibTableEntry entry;
		Object startRowStatus;
		// An empty table gets a new row under domainOid, started with createAndWait. An existing
		// row is set to notInService so that its columns can be changed.
		if (mrpTable.getNoOfEntries() == 0) {
			entry = mrpTable.getOrCreateEntry(domainOid);
			startRowStatus = SNMPv2_TC.RowStatus.CREATE_AND_WAIT;
		} else {
			entry = mrpTable.getEntryAtIndex(0);
			startRowStatus = SNMPv2_TC.RowStatus.NOT_IN_SERVICE;
		}
		try {
			// The order matters: the row is first put into a writable state, then all columns are
			// written, then the final status is set. For example, a first write with function
			// false runs createAndWait, then the columns, then notInService, which leaves the ring
			// configured but inactive.
			entry.writeValue(ROW_STATUS, startRowStatus);
			entry.writeValue(attributes, values);
			entry.writeValue(ROW_STATUS, function ? SNMPv2_TC.RowStatus.ACTIVE : SNMPv2_TC.RowStatus.NOT_IN_SERVICE);
		} catch (AttributeNotDefinedException e) {
			throw new SnmpException(e);
		}
	}

	/**
	 * @return true (VLAN is always supported)
	 * @see com.renvaza.deviceMgmt.dialog2.RingRedundanceModel#supportsVLAN()
	 */
	@Override
	public boolean supportsVLAN() {
		return true;
	}

	/**
	 * @see com.renvaza.deviceMgmt.dialog2.RingRedundanceModel#supportsReactOnLinkChange()
	 */
	@Override
	public boolean supportsReactOnLinkChange() {
		return true;
	}

	/**
	 * @see com.renvaza.deviceMgmt.dialog2.RingRedundanceModel#supportsOnOff()
	 */
	@Override
	public boolean supportsOnOff() {
		return true;
	}

	/**
	 * @return false
	 * @see com.renvaza.deviceMgmt.dialog2.RingRedundanceModel#supportsShowRedundanceManagerStatus()
	 */
	@Override
	public boolean supportsShowRedundanceManagerStatus() {
		return false;
	}

	/**
	 * @see com.renvaza.deviceMgmt.dialog2.RingRedundanceModel#getVlanID()
	 */
	@Override
	public String getVlanID() {
		// Returns an empty string rather than null when no row or value is present.
		Object value = get(VLANID);
		if (value != null) {
			return get(VLANID).toString();
		} else {
			return "";
		}
	}

	/**
	 * @see com.renvaza.deviceMgmt.dialog2.RingRedundanceModel#getPort1IfIndex()
	 */
	@Override
	public Integer getPort1IfIndex() {
		// Cast of the raw column value; null when no row is loaded.
		return (Integer) get(RINGPORT1_IFINDEX);
	}

	/**
	 * @see com.renvaza.deviceMgmt.dialog2.RingRedundanceModel#getPort2IfIndex()
	 */
	@Override
	public Integer getPort2IfIndex() {
		return (Integer) get(RINGPORT2_IFINDEX);
	}

	/**
	 * @see com.renvaza.deviceMgmt.dialog2.RingRedundanceModel#getPort1OperState()
	 */
	@Override
	public String getPort1OperState() {
		// Operational state converted to MIB display text, or null when no row is loaded.
		return getDisplayValue(RINGPORT1_OPERSTATE);
	}

	/**
	 * @see com.renvaza.deviceMgmt.dialog2.RingRedundanceModel#getPort2OperState()
	 */
	@Override
	public String getPort2OperState() {
		return getDisplayValue(RINGPORT2_OPERSTATE);
	}
}
