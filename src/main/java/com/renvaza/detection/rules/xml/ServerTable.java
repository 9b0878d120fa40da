package com.renvaza.detection.rules.xml;

import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * This class contains all the information from the config file which are needed to build a ServerTable identifier. This class also has methods
 * which are used to implement the functionality.
 */
public class ServerTable extends AbstractXMLElement {

	private ArrayList<MibCondition> conditions = new ArrayList<MibCondition>();
	private List<ClientTable> clientTables = new ArrayList<ClientTable>();
	private String name;
	/**
	 * Defaults to the wildcard "*". addIndex replaces it and does not append.
	 */
	private Index index = new Index("*");
	private MibTable table;
	private InetSocketAddress address;
	private SNMPAgent agent;

	public void setAddress(String ip, int port) {
		address = new InetSocketAddress(ip, port);
	}

	public void setAddress(InetSocketAddress address) {
		this.address = address;
	}

	public InetSocketAddress getAddress() {
		return address;
	}

	public void setAgent(SNMPAgent agent) {
		this.agent = agent;
	}

	public void setMibTable(MibTable table) {
		this.table = table;
	}

	public MibTable getMibTable() {
		return table;
	}

	public void addIndex(String index) {
		this.index = new Index(index);
	}

	public Index getIndex() {
		return index;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addCondition(MibCondition cond) {
		conditions.add(cond);
	}

	/**
	 * @return returns the elements of the ArrayList <conditions>
	 */
	public ArrayList<MibCondition> getConditions() {
		return conditions;
	}

	public int numberOfConditions() {
		return conditions.size();
	}

	public void addClientTable(ClientTable table) {
		clientTables.add(table);
	}

	public List<ClientTable> getClientTables() {
		return clientTables;
	}

	/**
	 * Set Synchronized Values for all Conditions
	 */
	public void setAllSynchronValues() {
		// Must run before processAllSynchronized, which uses the tables these calls create.
		for (MibCondition condition : conditions) {
			condition.setSynchronValues();
		}
	}

	/**
	 * Loops and processes all SynchronizedValues, that have to be refresh
	 * @throws Exception
	 */
	public void processAllSynchronized() throws Exception {
		for (MibCondition condition : conditions) {
			// Passes the agent given to setAgent, or null if none was set.
			condition.processSynchronized(agent);
		}
	}

	/**
	 * Loops and clears all SynchronizedValues
	 */
	public void clearAllSynchronValues() {
		for (MibCondition condition : conditions) {
			condition.clearSynchronValues();
		}
	}

	@Override
	public String toString() {
		// Requires an address to have been set.
		return address.toString();
	}

	public void refreshMibTable() throws Exception {
		// Fetches only when the table is not ready, so repeated calls do not reload it.
		if (!table.isReady()) {
			table.refreshTable();
		}
	}
}
