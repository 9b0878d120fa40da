/*
 * Stand-in for the switch's link aggregations; not part of the program. A MibStore calls it after each Set:
 * - a name written to hmAgentLagConfigCreate makes a link aggregation at the lowest free interface index from
 *   the first link aggregation the values file holds (the device numbers its link aggregation interfaces on from
 *   there), with that name, on, link trap on, STP dot1d, static when hmAgentLagConfigStaticCapability is
 *   enabled, else dynamic, status active; with none held and none left, or hmSysMaxTrunks reached, it makes none;
 * - hmAgentLagSummaryAddPort.<aggregation> = <ifIndex> puts the port into it (a row of
 *   hmAgentLagDetailedConfigTable, inactive), hmAgentLagSummaryDeletePort takes it out; both read back 0;
 * - an aggregation removed (hmAgentLagSummaryStatus destroy) loses its ports.
 */
package stubs.device;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

class LinkAggregation {

	private static final int ENABLE = 1, DOT1D = 1, STATIC = 1, DYNAMIC = 2, ACTIVE = 1,
			INACTIVE = 2;

	private LinkAggregation() {
	}

	static void set(MibStore store, List<? extends VariableBinding> vbs) {
		MibStore.Obj summary = store.byName.get("hmAgentLagSummaryConfigEntry");
		MibStore.Obj detailed = store.byName.get("hmAgentLagDetailedConfigEntry");
		if (summary == null || detailed == null) {
			return;
		}
		for (VariableBinding vb : vbs) {
			OID oid = vb.getOid();
			if (is(store, "hmAgentLagConfigCreate", oid)) {
				Integer lag = freeLag(store, summary);
				if (lag != null) {
					OID row = new OID(new int[] { lag });
					store.createRow(summary, row);
					put(store, "hmAgentLagSummaryName", row, vb.getVariable());
					put(store, "hmAgentLagSummaryAdminMode", row, new Integer32(ENABLE));
					put(store, "hmAgentLagSummaryLinkTrap", row, new Integer32(ENABLE));
					put(store, "hmAgentLagSummaryStpMode", row, new Integer32(DOT1D));
					Variable capability = store.get("hmAgentLagConfigStaticCapability", "0");
					put(store, "hmAgentLagSummaryType", row, new Integer32(capability != null && capability.toInt() == ENABLE ? STATIC : DYNAMIC));
					put(store, "hmAgentLagSummaryStatus", row, new Integer32(ACTIVE));
				}
			} else if (is(store, "hmAgentLagSummaryAddPort", oid) || is(store, "hmAgentLagSummaryDeletePort", oid)) {
				OID column = store.byName.get(is(store, "hmAgentLagSummaryAddPort", oid) ? "hmAgentLagSummaryAddPort"
						: "hmAgentLagSummaryDeletePort").oid;
				int lag = oid.last();
				OID row = new OID(new int[] { lag, vb.getVariable().toInt() });
				if (column.equals(store.byName.get("hmAgentLagSummaryAddPort").oid)) {
					store.createRow(detailed, row);
					put(store, "hmAgentLagDetailedPortStatus", row, new Integer32(INACTIVE));
				} else if (store.rowExists(detailed, row)) {
					store.destroyRow(detailed, row);
				}
				store.values.put(new OID(oid), new Integer32(0));
			}
		}
		for (OID row : rows(store, detailed)) {
			if (!store.rowExists(summary, new OID(new int[] { row.get(0) }))) {
				store.destroyRow(detailed, row);
			}
		}
	}

	private static Integer freeLag(MibStore store, MibStore.Obj summary) {
		TreeSet<OID> lags = store.rows.get(summary);
		Variable max = store.get("hmSysMaxTrunks", "0");
		if (lags == null || lags.isEmpty() || max != null && lags.size() >= max.toInt()) {
			return null;
		}
		int i = lags.first().get(0);
		while (store.rowExists(summary, new OID(new int[] { i }))) {
			i++;
		}
		return i;
	}

	private static boolean is(MibStore store, String name, OID oid) {
		MibStore.Obj o = store.byName.get(name);
		return o != null && oid.size() == o.oid.size() + 1 && oid.startsWith(o.oid);
	}

	private static void put(MibStore store, String name, OID row, Variable v) {
		store.values.put(new OID(store.byName.get(name).oid).append(row), v);
	}

	private static ArrayList<OID> rows(MibStore store, MibStore.Obj entry) {
		TreeSet<OID> r = entry == null ? null : store.rows.get(entry);
		return r == null ? new ArrayList<OID>() : new ArrayList<OID>(r);
	}
}
