/*
 * Stand-in for what the switch does with the rows of its routing pages (m100geL3P); not part of the program. A
 * MibStore asks it whether a Set is refused and calls it after each Set:
 * - a static route (hmAgentSwitchIpRouteStaticStatus = createAndGo/createAndWait) whose mask is not a net mask
 *   (ones, then zeros) or whose address has host bits is refused (wrongValue);
 * - a new VLAN router interface (hmAgentSwitchIpVlanEntry) gets its own ifIndex from 65 on (after the ports, the
 *   CPU and the link aggregations), an ifEntry of type l2vlan and a router interface row; removing the VLAN
 *   router interface removes them;
 * - hmAgentSwitchIpInterfaceClearIp = enable clears the address and net mask of the router interface;
 * - a new ARP entry (hmAgentSwitchArpEntry, made by its RowStatus) is a static one on the router interface whose
 *   net holds its address; hmAgentSwitchArpStaticEntryCountCurrent and TotalEntryCountCurrent count the entries.
 */
package stubs.device;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

class RoutingPages {

	private static final int CREATE_AND_GO = 4, CREATE_AND_WAIT = 5, FIRST_ROUTER_IF_INDEX = 65, L2VLAN = 135, ENABLE = 1,
			DISABLE = 2, ARP_STATIC = 4;

	private RoutingPages() {
	}

	static int[] check(MibStore store, List<? extends VariableBinding> vbs) {
		MibStore.Obj status = store.byName.get("hmAgentSwitchIpRouteStaticStatus");
		for (int i = 0; status != null && i < vbs.size(); i++) {
			OID oid = vbs.get(i).getOid();
			Variable v = vbs.get(i).getVariable();
			if (oid.size() == status.oid.size() + 12 && oid.startsWith(status.oid) && v instanceof Integer32
					&& (v.toInt() == CREATE_AND_GO || v.toInt() == CREATE_AND_WAIT)) {
				long address = address(oid, status.oid.size()), mask = address(oid, status.oid.size() + 4);
				long inverted = ~mask & 0xffffffffL;
				if ((inverted & (inverted + 1)) != 0 || (address & inverted) != 0) {
					return new int[] { PDU.wrongValue, i + 1 };
				}
			}
		}
		return null;
	}

	private static long address(OID oid, int from) {
		long a = 0;
		for (int i = 0; i < 4; i++) {
			a = a << 8 | oid.get(from + i);
		}
		return a;
	}

	static void follow(MibStore store) {
		MibStore.Obj vlanEntry = store.byName.get("hmAgentSwitchIpVlanEntry");
		MibStore.Obj ifEntry = store.byName.get("ifEntry");
		MibStore.Obj ipIfEntry = store.byName.get("hmAgentSwitchIpInterfaceEntry");
		if (vlanEntry == null || ifEntry == null || ipIfEntry == null) {
			return;
		}
		TreeSet<Integer> inUse = new TreeSet<Integer>();
		for (OID row : rows(store, vlanEntry)) {
			Variable ifIndex = store.get("hmAgentSwitchIpVlanIfIndex", row.toString());
			if (ifIndex != null && ifIndex.toInt() != 0) {
				inUse.add(ifIndex.toInt());
				continue;
			}
			int next = FIRST_ROUTER_IF_INDEX;
			while (store.rowExists(ifEntry, new OID(new int[] { next }))) {
				next++;
			}
			OID index = new OID(new int[] { next });
			put(store, "hmAgentSwitchIpVlanIfIndex", row, new Integer32(next));
			store.createRow(ifEntry, index);
			put(store, "ifType", index, new Integer32(L2VLAN));
			put(store, "ifDescr", index, new OctetString("VLAN router interface " + row));
			store.createRow(ipIfEntry, index);
			inUse.add(next);
		}
		for (OID row : rows(store, ifEntry)) {
			Variable type = store.get("ifType", row.toString());
			if (type != null && type.toInt() == L2VLAN && row.get(0) >= FIRST_ROUTER_IF_INDEX && !inUse.contains(row.get(0))) {
				store.destroyRow(ifEntry, row);
				if (store.rowExists(ipIfEntry, row)) {
					store.destroyRow(ipIfEntry, row);
				}
			}
		}
		for (OID row : rows(store, ipIfEntry)) {
			Variable clear = store.get("hmAgentSwitchIpInterfaceClearIp", row.toString());
			if (clear != null && clear.toInt() == ENABLE) {
				put(store, "hmAgentSwitchIpInterfaceIpAddress", row, new IpAddress("0.0.0.0"));
				put(store, "hmAgentSwitchIpInterfaceNetMask", row, new IpAddress("0.0.0.0"));
				put(store, "hmAgentSwitchIpInterfaceClearIp", row, new Integer32(DISABLE));
			}
		}
		List<OID> arp = rows(store, store.byName.get("hmAgentSwitchArpEntry"));
		int statics = 0;
		for (OID row : arp) {
			if (store.get("hmAgentSwitchArpInterface", row.toString()).toInt() == 0) {
				put(store, "hmAgentSwitchArpType", row, new Integer32(ARP_STATIC));
				for (OID ipIf : rows(store, ipIfEntry)) {
					long mask = address(store, "hmAgentSwitchIpInterfaceNetMask", ipIf);
					if (mask != 0 && (address(row, 0) & mask) == (address(store, "hmAgentSwitchIpInterfaceIpAddress", ipIf) & mask)) {
						put(store, "hmAgentSwitchArpInterface", row, new Integer32(ipIf.get(0)));
					}
				}
			}
			statics += store.get("hmAgentSwitchArpType", row.toString()).toInt() == ARP_STATIC ? 1 : 0;
		}
		put(store, "hmAgentSwitchArpStaticEntryCountCurrent", new OID("0"), new Integer32(statics));
		put(store, "hmAgentSwitchArpTotalEntryCountCurrent", new OID("0"), new Integer32(arp.size()));
	}

	private static long address(MibStore store, String name, OID row) {
		return address(new OID(store.get(name, row.toString()).toString()), 0);
	}

	private static void put(MibStore store, String name, OID row, Variable value) {
		MibStore.Obj o = store.byName.get(name);
		if (o != null) {
			store.values.put(new OID(o.oid).append(row), value);
		}
	}

	private static List<OID> rows(MibStore store, MibStore.Obj entry) {
		TreeSet<OID> r = store.rows.get(entry);
		return r == null ? new ArrayList<OID>() : new ArrayList<OID>(r);
	}
}
