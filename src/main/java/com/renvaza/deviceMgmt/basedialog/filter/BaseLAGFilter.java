/*
 * Keeps every table entry except those whose ifIndex is found in a LAG table read from the agent.
 * load must run first, since include looks the entry up in the table that load refreshes.
 */
package com.renvaza.deviceMgmt.basedialog.filter;

import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.SNMPAgent;

public class BaseLAGFilter extends Filter {

	private static final String MATTR_LAG_PORT_SPEED = "hmAgentLagDetailedPortSpeed"; //$NON-NLS-1$

	private static final String MATTR_LAG_IF_INDEX = "hmAgentLagDetailedIfIndex"; //$NON-NLS-1$

	private static final String MATTR_IF_INDEX = "ifIndex"; //$NON-NLS-1$

	/**
	 * Fetches only the port-speed column; include finds rows by matching the LAG ifIndex
	 * attribute.
	 */
	private MibTable lagTable = new DefaultMibTable(new String[] { MATTR_LAG_PORT_SPEED });

	@Override
	public void load(SNMPAgent agent) throws Exception {
		lagTable.setAgent(agent);
		lagTable.refreshTable();
	}

	@Override
	public boolean include(MibTableEntry mibEntry) {
		boolean include;
		try {
			Integer ifIndex = mibEntry.getIntegerValue(MATTR_IF_INDEX);
			// The returned row is ignored: a lookup that succeeds is enough to exclude the entry.
			lagTable.getEntry(MATTR_LAG_IF_INDEX, ifIndex);
			include = false;
		}
		catch (MibTableEntryException ex) {
			// not a LAG member port
			include = true;
		}

		return include;
	}
}
