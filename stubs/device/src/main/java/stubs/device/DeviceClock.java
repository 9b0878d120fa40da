/*
 * Stand-in for the switch's clock, as the time pages read and set it; not part of the program. The clock runs
 * with the host's clock from the time it was last set (by a Set or the values file):
 * hmNetSNTPTime answers its UTC time in seconds since 1900, hmSystemTime its local time (hmNetSNTPLocalOffset
 * minutes added) in seconds since 1970. Until it is set, the device's UTC time is the host's.
 */
package stubs.device;

import java.util.Map;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;

class DeviceClock {

	/** seconds from 1900-01-01 to 1970-01-01 */
	private static final long EPOCH_1900 = 2208988800L;

	private final OID sntpTime, systemTime, localOffset;

	/** seconds the device's clock is ahead of the host's */
	private long ahead;

	/** @param objects the objects of mib.xml by name */
	DeviceClock(Map<String, MibStore.Obj> objects) {
		sntpTime = instance(objects.get("hmNetSNTPTime"));
		systemTime = instance(objects.get("hmSystemTime"));
		localOffset = instance(objects.get("hmNetSNTPLocalOffset"));
	}

	private static OID instance(MibStore.Obj o) {
		return o == null ? null : new OID(o.oid).append(0);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** the local offset in seconds */
	private long offset(Map<OID, Variable> values) {
		Variable v = localOffset == null ? null : values.get(localOffset);
		return v == null ? 0 : v.toLong() * 60;
	}

	/** The time the clock answers for this instance, or null if the instance is none of the clock's. */
	Variable read(OID oid, Map<OID, Variable> values) {
		if (oid.equals(sntpTime)) {
			return new TimeTicks(now() + EPOCH_1900 + ahead);
		}
		if (oid.equals(systemTime)) {
			return new TimeTicks(now() + ahead + offset(values));
		}
		return null;
	}

	/** Sets the clock when the value is one of its times. */
	void stored(OID oid, Variable v, Map<OID, Variable> values) {
		if (oid.equals(sntpTime)) {
			ahead = v.toLong() - EPOCH_1900 - now();
		} else if (oid.equals(systemTime)) {
			ahead = v.toLong() - offset(values) - now();
		}
	}
}
