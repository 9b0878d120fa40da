/*
 * Stand-in for what the switch does on the commands of its system pages; not part of the program. A MibStore
 * calls it after each Set:
 * - hmAgentClearTrapLog = enable empties the trap log (hmAgentTrapLogTable) and reads back disable;
 * - hmSysModStatus = remove on a pulled module ("configurable") takes the module out of the configuration:
 *   its row of hmSysModuleTable goes.
 */
package stubs.device;

import java.util.ArrayList;
import java.util.TreeSet;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

class SystemPages {

	private static final int ENABLE = 1, DISABLE = 2, REMOVE = 3;

	private SystemPages() {
	}

	static void follow(MibStore store) {
		MibStore.Obj clear = store.byName.get("hmAgentClearTrapLog");
		Variable v = store.get("hmAgentClearTrapLog", "0");
		if (clear != null && v != null && v.toInt() == ENABLE) {
			for (OID row : rows(store, "hmAgentTrapLogEntry")) {
				store.destroyRow(store.byName.get("hmAgentTrapLogEntry"), row);
			}
			store.values.put(new OID(clear.oid).append(0), new Integer32(DISABLE));
		}
		for (OID row : rows(store, "hmSysModuleEntry")) {
			Variable status = store.get("hmSysModStatus", row.toString());
			if (status != null && status.toInt() == REMOVE) {
				store.destroyRow(store.byName.get("hmSysModuleEntry"), row);
			}
		}
	}

	private static ArrayList<OID> rows(MibStore store, String entry) {
		MibStore.Obj e = store.byName.get(entry);
		TreeSet<OID> r = e == null ? null : store.rows.get(e);
		return r == null ? new ArrayList<OID>() : new ArrayList<OID>(r);
	}
}
