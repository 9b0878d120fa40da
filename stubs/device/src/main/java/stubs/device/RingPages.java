/*
 * Stand-in for what the switch does with the rows of its ring pages (HIPER-Ring, ring coupling); not part of the
 * program. Those rows are not made by a RowStatus: a MibStore asks it which Set makes a row and calls it after
 * each Set:
 * - hmRingRedMode = create on a new instance (group 1 and the primary ring port) makes the HIPER-Ring row,
 *   under creation; mode rm or rs puts it to work (redundancy manager inactive: the ring is closed, or ring
 *   switch) without configuration errors; mode delete removes it;
 * - hmRingCplRowStatus = notInService on a new instance (group 1 and the coupling port) makes the ring
 *   coupling row; delete removes it; the coupling's states are those of a device without a partner: at work
 *   (active) the coupling is active, its coupling port (and an outband control port) active with a link or else
 *   not connected, the partner's port not connected; not at work all of them not applicable;
 * - hmSrmRingport1IfIndex on a new instance (the ring id) makes the sub-ring row, not in service, without
 *   configuration errors (the page's create sends no RowStatus); its RowStatus puts it to work or removes it.
 */
package stubs.device;

import java.util.ArrayList;
import java.util.TreeSet;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

class RingPages {

	private static final int RING_CREATE = 1, RING_DELETE = 2, RING_RM = 3, RING_RS = 4, OPER_RM_INACTIVE = 3,
			OPER_RS = 4, OPER_UNDER_CREATION = 1, NO_ERROR = 1, CPL_ACTIVE = 1, CPL_NOT_IN_SERVICE = 2, CPL_DELETE = 6,
			CPL_OPER_ACTIVE = 1, CPL_OPER_NOT_APPLICABLE = 3, PORT_NOT_CONNECTED = 1, PORT_ACTIVE = 3,
			PORT_NOT_APPLICABLE = 4, OUTBAND = 1, IF_UP = 1;

	private RingPages() {
	}

	/** Whether a Set of this value to this column makes the row it names. */
	static boolean creates(MibStore.Obj o, Variable v) {
		return v instanceof Integer32 && ("hmRingRedMode".equals(o.name) && v.toInt() == RING_CREATE
				|| "hmRingCplRowStatus".equals(o.name) && v.toInt() == CPL_NOT_IN_SERVICE
				|| "hmSrmRingport1IfIndex".equals(o.name));
	}

	static void follow(MibStore store) {
		for (OID row : rows(store, "hmRingRedEntry")) {
			Variable mode = store.get("hmRingRedMode", row.toString());
			int m = mode == null ? 0 : mode.toInt();
			if (m == RING_DELETE) {
				store.destroyRow(store.byName.get("hmRingRedEntry"), row);
			} else {
				put(store, "hmRingRedOperState", row, m == RING_RM ? OPER_RM_INACTIVE : m == RING_RS ? OPER_RS : OPER_UNDER_CREATION);
				put(store, "hmRingRedConfigOperState", row, NO_ERROR);
			}
		}
		for (OID row : rows(store, "hmRingCouplingEntry")) {
			Variable status = store.get("hmRingCplRowStatus", row.toString());
			if (status != null && status.toInt() == CPL_DELETE) {
				store.destroyRow(store.byName.get("hmRingCouplingEntry"), row);
			} else {
				boolean on = status != null && status.toInt() == CPL_ACTIVE;
				Variable control = store.get("hmRingCplControlMode", row.toString());
				put(store, "hmRingCplOperState", row, on ? CPL_OPER_ACTIVE : CPL_OPER_NOT_APPLICABLE);
				put(store, "hmRingCplInterconnIfOpState", row, on ? link(store, row.last()) : PORT_NOT_APPLICABLE);
				put(store, "hmRingCplPartnerInterconnIfOpState", row, on ? PORT_NOT_CONNECTED : PORT_NOT_APPLICABLE);
				put(store, "hmRingCplControlIfOpState", row, on && control != null && control.toInt() == OUTBAND
						? link(store, store.get("hmRingCplControlIfIndex", row.toString()).toInt()) : PORT_NOT_APPLICABLE);
			}
		}
	}

	/** The state of a coupling port at work: active with a link, else not connected. */
	private static int link(MibStore store, int ifIndex) {
		Variable oper = store.get("ifOperStatus", Integer.toString(ifIndex));
		return oper != null && oper.toInt() == IF_UP ? PORT_ACTIVE : PORT_NOT_CONNECTED;
	}

	private static void put(MibStore store, String name, OID row, int value) {
		MibStore.Obj o = store.byName.get(name);
		if (o != null) {
			store.values.put(new OID(o.oid).append(row), new Integer32(value));
		}
	}

	private static ArrayList<OID> rows(MibStore store, String entry) {
		MibStore.Obj e = store.byName.get(entry);
		TreeSet<OID> r = e == null ? null : store.rows.get(e);
		return r == null ? new ArrayList<OID>() : new ArrayList<OID>(r);
	}
}
