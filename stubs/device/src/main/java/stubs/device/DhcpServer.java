/*
 * Stand-in for the switch's DHCP server as far as it checks a Set; not part of the program. A MibStore calls it
 * before it keeps a Set: a pool of hmDHCPServerPoolTable whose end address (hmDHCPServerPoolEndIpAddress) would
 * lie before its start address (hmDHCPServerPoolStartIpAddress) is refused (wrongValue, at the address set).
 */
package stubs.device;

import java.util.List;

import org.snmp4j.PDU;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

class DhcpServer {

	private DhcpServer() {
	}

	/** Checks the pool address ranges of a Set: {errorStatus, errorIndex}, or null when the pools accept it. */
	static int[] check(MibStore store, List<? extends VariableBinding> vbs) {
		MibStore.Obj start = store.byName.get("hmDHCPServerPoolStartIpAddress");
		MibStore.Obj end = store.byName.get("hmDHCPServerPoolEndIpAddress");
		if (start == null || end == null) {
			return null;
		}
		for (int i = 0; i < vbs.size(); i++) {
			OID oid = vbs.get(i).getOid();
			MibStore.Obj o = oid.startsWith(start.oid) ? start : oid.startsWith(end.oid) ? end : null;
			if (o == null || oid.size() <= o.oid.size()) {
				continue;
			}
			String row = new OID(oid.getValue(), o.oid.size(), oid.size() - o.oid.size()).toString();
			long first = address(value(store, vbs, start, row));
			long last = address(value(store, vbs, end, row));
			if (first != 0 && last != 0 && last < first) {
				return new int[] { PDU.wrongValue, i + 1 };
			}
		}
		return null;
	}

	/** The value a Set gives the column of the row, else the one held. */
	private static Variable value(MibStore store, List<? extends VariableBinding> vbs, MibStore.Obj column, String row) {
		OID oid = new OID(column.oid).append(new OID(row));
		for (VariableBinding vb : vbs) {
			if (vb.getOid().equals(oid)) {
				return vb.getVariable();
			}
		}
		return store.get(column.name, row);
	}

	private static long address(Variable v) {
		if (!(v instanceof IpAddress)) {
			return 0;
		}
		long a = 0;
		for (byte b : ((IpAddress) v).toByteArray()) {
			a = a << 8 | b & 0xff;
		}
		return a;
	}
}
