/*
 * Stand-in for what the switch does on the commands of its diagnosis pages; not part of the program. A MibStore
 * calls it after each Set:
 * - hmSysGroupAction.1 = resetStats sets the counters of the ports to 0 (ifEntry, etherStatsEntry, dot3StatsEntry);
 * - hmAgentPortMirrorAdminMode = delete clears the mirroring session: no source ports, no destination port, off;
 * - hmAgentCableTesterStatus = active tests the cable at port hmAgentCableTesterIfIndex at once: a port the tester
 *   can test (hmIfaceCapability bit 1) ends in success, its cable normal while the link is up, else open at
 *   10 + 3 * ifIndex metres; any other port ends in failure, its cable unknown;
 * - a community written to hmAgentSnmpTrapReceiverCreate makes a trap destination at the lowest free index (up to
 *   hmAgentSnmpTrapReceiverMaxEntries) with that community, address 0.0.0.0, status config;
 *   hmAgentSnmpTrapReceiverStatus = destroy removes one.
 */
package stubs.device;

import java.util.List;
import java.util.Map;

import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

class DiagnosisPages {

	private static final int RESET_STATS = 3, DISABLE = 2, DELETE = 3, ACTIVE = 1, SUCCESS = 2, FAILURE = 3,
			NORMAL = 1, OPEN = 2, UNKNOWN = 4, UP = 1, CONFIG = 3, DESTROY = 4;

	private DiagnosisPages() {
	}

	static void set(MibStore store, List<? extends VariableBinding> vbs) {
		for (VariableBinding vb : vbs) {
			OID oid = vb.getOid();
			int value = vb.getVariable() instanceof Integer32 ? vb.getVariable().toInt() : 0;
			if (is(store, "hmSysGroupAction", oid) && value == RESET_STATS) {
				resetCounters(store);
			} else if (is(store, "hmAgentPortMirrorAdminMode", oid) && value == DELETE) {
				OID row = row(store, "hmAgentPortMirrorAdminMode", oid);
				for (String mask : new String[] { "hmAgentPortMirrorSourcePortMask", "hmAgentPortMirrorIngressMask",
						"hmAgentPortMirrorEgressMask" }) {
					put(store, mask, row, new OctetString(new byte[2]));
				}
				put(store, "hmAgentPortMirrorDestinationPort", row, new Gauge32(0));
				put(store, "hmAgentPortMirrorAdminMode", row, new Integer32(DISABLE));
			} else if (is(store, "hmAgentCableTesterStatus", oid) && value == ACTIVE) {
				cableTest(store);
			} else if (is(store, "hmAgentSnmpTrapReceiverCreate", oid)) {
				createTrapReceiver(store, vb.getVariable());
			} else if (is(store, "hmAgentSnmpTrapReceiverStatus", oid) && value == DESTROY) {
				MibStore.Obj entry = store.byName.get("hmAgentSnmpTrapReceiverConfigEntry");
				OID row = row(store, "hmAgentSnmpTrapReceiverStatus", oid);
				if (store.rowExists(entry, row)) {
					store.destroyRow(entry, row);
				}
			}
		}
	}

	private static void resetCounters(MibStore store) {
		for (String entry : new String[] { "ifEntry", "etherStatsEntry", "dot3StatsEntry" }) {
			MibStore.Obj e = store.byName.get(entry);
			if (e == null) {
				continue;
			}
			for (MibStore.Obj column : e.children) {
				if (column.syntax != null && column.syntax.type == SMIConstants.SYNTAX_COUNTER32) {
					for (Map.Entry<OID, Variable> v : store.values.subMap(column.oid, false, column.oid.nextPeer(), false)
							.entrySet()) {
						v.setValue(new Counter32(0));
					}
				}
			}
		}
	}

	private static void cableTest(MibStore store) {
		Variable ifIndex = store.get("hmAgentCableTesterIfIndex", "0");
		int port = ifIndex == null ? 0 : ifIndex.toInt();
		boolean testable = false;
		MibStore.Obj capability = store.byName.get("hmIfaceCapability");
		if (capability != null) {
			for (Map.Entry<OID, Variable> v : store.values.subMap(capability.oid, false, capability.oid.nextPeer(), false)
					.entrySet()) {
				// instance: group.port
				if (v.getKey().last() == port && (v.getValue().toInt() & 1) != 0) {
					testable = true;
				}
			}
		}
		Variable oper = store.get("ifOperStatus", Integer.toString(port));
		boolean up = oper != null && oper.toInt() == UP;
		OID scalar = new OID(new int[] { 0 });
		put(store, "hmAgentCableTesterStatus", scalar, new Integer32(testable ? SUCCESS : FAILURE));
		put(store, "hmAgentCableTesterCableStatus", scalar, new Integer32(!testable ? UNKNOWN : up ? NORMAL : OPEN));
		put(store, "hmAgentCableTesterCableFailureLocation", scalar, new Gauge32(testable && !up ? 10 + 3 * port : 0));
	}

	private static void createTrapReceiver(MibStore store, Variable community) {
		MibStore.Obj entry = store.byName.get("hmAgentSnmpTrapReceiverConfigEntry");
		Variable max = store.get("hmAgentSnmpTrapReceiverMaxEntries", "0");
		int limit = max == null ? 8 : max.toInt();
		for (int i = 0; i < limit; i++) {
			OID row = new OID(new int[] { i });
			if (!store.rowExists(entry, row)) {
				store.createRow(entry, row);
				put(store, "hmAgentSnmpTrapReceiverCommunityName", row, community);
				put(store, "hmAgentSnmpTrapReceiverIPAddress", row, new IpAddress("0.0.0.0"));
				put(store, "hmAgentSnmpTrapReceiverStatus", row, new Integer32(CONFIG));
				return;
			}
		}
	}

	private static boolean is(MibStore store, String name, OID oid) {
		MibStore.Obj o = store.byName.get(name);
		return o != null && oid.size() > o.oid.size() && oid.startsWith(o.oid);
	}

	private static OID row(MibStore store, String column, OID oid) {
		int n = store.byName.get(column).oid.size();
		return new OID(oid.getValue(), n, oid.size() - n);
	}

	private static void put(MibStore store, String name, OID row, Variable v) {
		store.values.put(new OID(store.byName.get(name).oid).append(row), v);
	}
}
