/*
 * Stand-in for the switch's bookkeeping of its logins and access tables; not part of the program. The SNMP agent
 * (SnmpService) calls it after each Set the store has taken:
 * - a new password of a login, hmAgentUserPassword.<name> (written encrypted the way the program's WebIfEncryption
 *   does it: the characters in reverse order, each odd character code raised by one, each even one lowered by one;
 *   the same turns it back), becomes the MD5 and DES password of the SNMPv3 user of that name: the user's next
 *   request needs it (a password shorter than SNMPv3 allows leaves the login without SNMPv3);
 * - a name written to hmAgentSnmpCommunityCreate makes a row of hmAgentSnmpCommunityConfigTable at the lowest free
 *   index from 0 (that name, any address and mask, read only, status config); status destroy removes the row;
 * - hmAgentRadiusServerIndexNextValid names the lowest free index of hmAgentRadiusServerConfigTable, 0 when all
 *   are taken.
 */
package stubs.device;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

class AccessControl {

	private static final int COMMUNITY_CONFIG = 3, COMMUNITY_DESTROY = 4, COMMUNITY_READ_ONLY = 1;

	static void set(MibStore store, USM usm, List<? extends VariableBinding> vbs) {
		synchronized (store) {
			for (VariableBinding vb : vbs) {
				String name = nameOf(store, vb.getOid());
				if ("hmAgentUserPassword".equals(name)) {
					OID login = instance(store, name, vb.getOid());
					String password = decrypt(new String(((OctetString) vb.getVariable()).getValue(), StandardCharsets.ISO_8859_1));
					byte[] b = new byte[login.size()];
					for (int i = 0; i < b.length; i++) {
						b[i] = (byte) login.get(i);
					}
					OctetString user = new OctetString(b);
					usm.removeAllUsers(user);
					// SNMPv3 takes no password shorter than 8 characters (RFC 3414 11.2): the login has no SNMPv3 then
					if (password.length() >= 8) {
						usm.addUser(new UsmUser(user, AuthMD5.ID, new OctetString(password), PrivDES.ID,
								new OctetString(password)));
					}
				} else if ("hmAgentSnmpCommunityCreate".equals(name)) {
					MibStore.Obj entry = store.byName.get("hmAgentSnmpCommunityConfigEntry");
					OID row = new OID(new int[] { lowestFree(store, entry, 0, Integer.MAX_VALUE) });
					store.createRow(entry, row);
					put(store, "hmAgentSnmpCommunityName", row, vb.getVariable());
					put(store, "hmAgentSnmpCommunityIPAddress", row, new IpAddress("0.0.0.0"));
					put(store, "hmAgentSnmpCommunityIPMask", row, new IpAddress("0.0.0.0"));
					put(store, "hmAgentSnmpCommunityAccessMode", row, new Integer32(COMMUNITY_READ_ONLY));
					put(store, "hmAgentSnmpCommunityStatus", row, new Integer32(COMMUNITY_CONFIG));
				} else if ("hmAgentSnmpCommunityStatus".equals(name) && vb.getVariable().toInt() == COMMUNITY_DESTROY) {
					store.destroyRow(store.byName.get("hmAgentSnmpCommunityConfigEntry"), instance(store, name, vb.getOid()));
				}
			}
			MibStore.Obj radius = store.byName.get("hmAgentRadiusServerConfigEntry");
			if (radius != null) {
				int next = lowestFree(store, radius, 1, 3);
				put(store, "hmAgentRadiusServerIndexNextValid", new OID("0"), new Integer32(next > 3 ? 0 : next));
			}
		}
	}

	/** WebIfEncryption.encrypt, which is its own inverse. */
	static String decrypt(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = s.length() - 1; i >= 0; i--) {
			int c = s.charAt(i);
			b.append((char) (c % 2 == 0 ? c - 1 : c + 1));
		}
		return b.toString();
	}

	private static String nameOf(MibStore store, OID oid) {
		for (MibStore.Obj o : store.byName.values()) {
			if (o.objectType && oid.size() > o.oid.size() && oid.startsWith(o.oid)
					&& (o.isColumn() || o.isScalar())) {
				return o.name;
			}
		}
		return null;
	}

	private static OID instance(MibStore store, String name, OID oid) {
		OID base = store.byName.get(name).oid;
		return new OID(oid.getValue(), base.size(), oid.size() - base.size());
	}

	private static int lowestFree(MibStore store, MibStore.Obj entry, int first, int max) {
		int i = first;
		while (i <= max && store.rowExists(entry, new OID(new int[] { i }))) {
			i++;
		}
		return i;
	}

	private static void put(MibStore store, String name, OID instance, org.snmp4j.smi.Variable v) {
		store.values.put(new OID(store.byName.get(name).oid).append(instance), v);
	}
}
