/*
 * Caches MIB tables per SNMP agent, keyed by table name, so conditions that need the same tables
 * from one agent can share a single fetch. Agents are looked up by comparing InetAddress values
 * rather than by map key equality.
 */
package com.renvaza.detection.rules.xml;

import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.util.HashMap;
import java.util.Map;

class SynchronizedValueMap {
	class Tables {
		Map<String, MibTable> tables;

		Tables() {
			tables = new HashMap<String, MibTable>();
		}

		protected void addTable(String tableName, MibTable table) {
			// The first table stored under a name is kept; later ones are ignored.
			if (!tables.containsKey(tableName)) {
				tables.put(tableName, table);
			}
		}

		protected MibTable getTable(String tableName) {
			return tables.get(tableName);
		}
	}

	private Map<SNMPAgent, Tables> snmpAgents = new HashMap<SNMPAgent, Tables>();

	public SynchronizedValueMap() {
	}

	public void addAgent(SNMPAgent snmpAgent, String tableName, MibTable table) {
		if (!containsSNMPAgent(snmpAgent)) {
			Tables tables = new Tables();
			tables.addTable(tableName, table);
			snmpAgents.put(snmpAgent, tables);
		} else {
			Tables tables = snmpAgents.get(snmpAgent);
			tables.addTable(tableName, table);
			snmpAgents.put(snmpAgent, tables);
		}
	}

	public void clear() {
		snmpAgents.clear();
	}

	public MibTable getTable(SNMPAgent snmpAgent, String tableName) {
		return getSNMPAgent(snmpAgent).getTable(tableName);
	}

	private Tables getSNMPAgent(SNMPAgent snmpAgent) {
		Tables returnValue = null;
		// Scans every key without breaking, so if several agents share an address the last one
		// visited wins; returns null when none match.
		for (SNMPAgent agent : snmpAgents.keySet()) {
			if (agent.getInetAddress().equals(snmpAgent.getInetAddress())) {
				returnValue = snmpAgents.get(agent);
			}
		}
		return returnValue;
	}

	public boolean containsSNMPAgent(SNMPAgent snmpAgent) {
		boolean returnValue = false;
		for (SNMPAgent agent : snmpAgents.keySet()) {
			if (agent.getInetAddress().equals(snmpAgent.getInetAddress())) {
				returnValue = true;
			}
		}
		return returnValue;
	}

}
