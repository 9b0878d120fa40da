/*
 * Stand-in for the switch's VLAN bookkeeping (Q-BRIDGE-MIB and the VLAN objects of HMPLATFORM4); not part of
 * the program. A MibStore calls it around each Set and after loading a values file:
 * - it refuses a VLAN ID outside 1..dot1qMaxVlanId: a new row of dot1qVlanStaticTable (noCreation) or a
 *   port VLAN ID, dot1qPvid (wrongValue);
 * - dot1qVlanCurrentTable follows dot1qVlanStaticTable: every active static VLAN is a current VLAN
 *   (time mark 0, status permanent, created at the sysUpTime it first appeared) with the static egress and
 *   untagged ports; dot1qNumVlans counts them;
 * - hmAgentClearVlan = enable removes every VLAN but VLAN 1, which gets all ports untagged again, sets every
 *   port VLAN ID back to 1, and reads back disable.
 */
package stubs.device;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.snmp4j.PDU;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

class QBridge {

	private static final int ACTIVE = 1, CREATE_AND_GO = 4, CREATE_AND_WAIT = 5, PERMANENT = 2, ENABLE = 1,
			DISABLE = 2;

	private QBridge() {
	}

	/** Checks the VLAN IDs of a Set: {errorStatus, errorIndex}, or null when the VLAN objects accept it. */
	static int[] check(MibStore store, List<? extends VariableBinding> vbs) {
		MibStore.Obj rowStatus = store.byName.get("dot1qVlanStaticRowStatus");
		MibStore.Obj pvid = store.byName.get("dot1qPvid");
		for (int i = 0; i < vbs.size(); i++) {
			OID oid = vbs.get(i).getOid();
			Variable v = vbs.get(i).getVariable();
			if (rowStatus != null && oid.size() == rowStatus.oid.size() + 1 && oid.startsWith(rowStatus.oid)
					&& v instanceof Integer32 && (v.toInt() == CREATE_AND_GO || v.toInt() == CREATE_AND_WAIT) && !isVlanId(store, oid.last())) {
				return new int[] { PDU.noCreation, i + 1 };
			}
			if (pvid != null && oid.startsWith(pvid.oid) && oid.size() > pvid.oid.size()
					&& v instanceof UnsignedInteger32 && !isVlanId(store, v.toLong())) {
				return new int[] { PDU.wrongValue, i + 1 };
			}
		}
		return null;
	}

	private static boolean isVlanId(MibStore store, long vlan) {
		Variable max = store.get("dot1qMaxVlanId", "0");
		return vlan >= 1 && vlan <= (max == null || max.toInt() == 0 ? 4094 : max.toInt());
	}

	/** Brings the VLANs in use in line with the configured ones (after a Set or the values file). */
	static void follow(MibStore store) {
		MibStore.Obj staticEntry = store.byName.get("dot1qVlanStaticEntry");
		MibStore.Obj currentEntry = store.byName.get("dot1qVlanCurrentEntry");
		if (staticEntry == null || currentEntry == null) {
			return;
		}
		Variable clear = store.get("hmAgentClearVlan", "0");
		if (clear != null && clear.toInt() == ENABLE) {
			clearVlans(store, staticEntry);
		}
		TreeSet<OID> staticRows = rows(store, staticEntry);
		for (OID row : new ArrayList<OID>(rows(store, currentEntry))) {
			OID vlan = new OID(new int[] { row.last() });
			if (!staticRows.contains(vlan) || !isActive(store, vlan)) {
				store.destroyRow(currentEntry, row);
			}
		}
		for (OID vlan : staticRows) {
			if (!isActive(store, vlan)) {
				continue;
			}
			OID row = new OID(new int[] { 0 }).append(vlan);
			if (!store.rowExists(currentEntry, row)) {
				store.createRow(currentEntry, row);
				put(store, "dot1qVlanCreationTime", row, sysUpTime(store));
			}
			put(store, "dot1qVlanFdbId", row, new Gauge32(vlan.last()));
			put(store, "dot1qVlanStatus", row, new Integer32(PERMANENT));
			put(store, "dot1qVlanCurrentEgressPorts", row, store.get("dot1qVlanStaticEgressPorts", vlan.toString()));
			put(store, "dot1qVlanCurrentUntaggedPorts", row, store.get("dot1qVlanStaticUntaggedPorts", vlan.toString()));
		}
		put(store, "dot1qNumVlans", new OID(new int[] { 0 }), new Gauge32(rows(store, currentEntry).size()));
	}

	private static void clearVlans(MibStore store, MibStore.Obj staticEntry) {
		OctetString allPorts = new OctetString();
		for (OID port : rows(store, store.byName.get("dot1qPortVlanEntry"))) {
			int p = port.last() - 1;
			while (allPorts.length() <= p / 8) {
				allPorts.append((byte) 0);
			}
			allPorts.set(p / 8, (byte) (allPorts.get(p / 8) | 0x80 >> p % 8));
			put(store, "dot1qPvid", port, new Gauge32(1));
		}
		OID one = new OID(new int[] { 1 });
		for (OID vlan : new ArrayList<OID>(rows(store, staticEntry))) {
			if (!vlan.equals(one)) {
				store.destroyRow(staticEntry, vlan);
			}
		}
		if (store.rowExists(staticEntry, one)) {
			put(store, "dot1qVlanStaticEgressPorts", one, allPorts);
			put(store, "dot1qVlanStaticUntaggedPorts", one, allPorts);
			put(store, "dot1qVlanForbiddenEgressPorts", one, new OctetString());
		}
		put(store, "hmAgentClearVlan", new OID(new int[] { 0 }), new Integer32(DISABLE));
	}

	private static boolean isActive(MibStore store, OID vlan) {
		Variable status = store.get("dot1qVlanStaticRowStatus", vlan.toString());
		return status != null && status.toInt() == ACTIVE;
	}

	private static TreeSet<OID> rows(MibStore store, MibStore.Obj entry) {
		TreeSet<OID> r = entry == null ? null : store.rows.get(entry);
		return r == null ? new TreeSet<OID>() : r;
	}

	private static Variable sysUpTime(MibStore store) {
		MibStore.Obj up = store.byName.get("sysUpTime");
		return up == null ? new TimeTicks(0) : store.get(new OID(up.oid).append(0));
	}

	private static void put(MibStore store, String name, OID instance, Variable v) {
		MibStore.Obj o = store.byName.get(name);
		if (o != null && v != null) {
			store.values.put(new OID(o.oid).append(instance), v);
		}
	}
}
