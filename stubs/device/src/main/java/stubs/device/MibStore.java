/*
 * Stand-in for the managed switch's SNMP agent data (its MIB objects and their values); not part of the
 * program. It reads the project's mib.xml (a plain DOM parse) for each object's OID, syntax, access, table
 * index and DEFVAL, and a values file of one product (stubs/device/<X>.values) for the values the device
 * holds. Get, GetNext and Set work on one store: a Set is kept and read back. A scalar the values file
 * leaves out answers its DEFVAL or the zero of its syntax; table rows exist only as the values file or a
 * Set (RowStatus createAndGo/createAndWait) makes them.
 *
 * Values file: one "name = value" (scalar) or "name.instance = value" (column) a line, '#' starts a comment
 * line. Values: numbers or enumeration labels, text, 0x... for bytes, dotted OIDs or object names,
 * dotted IP addresses.
 */
package stubs.device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.snmp4j.PDU;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Opaque;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps every instance in one in-memory map, so Get, GetNext and Set see only what mib.xml, the
 * values file and earlier Sets put there; after loading, values change only through a Set, the
 * follow and set calls it makes, and the clock read, and sysUpTime counts from the construction of
 * this store.
 */
public class MibStore {

	/** The syntax of an object, its textual conventions followed down to the ASN.1 type. */
	static class Syntax {
		int type;						// SMIConstants.SYNTAX_..., 0 for SEQUENCE
		final List<String> names = new ArrayList<String>();	// own name and the textual conventions below it
		final Map<String, Integer> labels = new LinkedHashMap<String, Integer>();
		final List<long[]> ranges = new ArrayList<long[]>();

		boolean is(String name) {
			return names.contains(name);
		}
	}

	/** One ObjectIdentifier or ObjectType of mib.xml. */
	static class Obj {
		String name, parentName, access = "not accessible", augments;
		int subId;
		boolean objectType;
		Syntax syntax;
		List<String> index;
		List<Boolean> implied;
		Element defVal;
		OID oid;
		Obj parent;
		final List<Obj> children = new ArrayList<Obj>();

		boolean isEntry() {
			return index != null || augments != null;
		}

		boolean isColumn() {
			return objectType && parent != null && parent.isEntry();
		}

		boolean isScalar() {
			return objectType && !isEntry() && !isColumn() && syntax.type != 0;
		}

		boolean isReadable() {
			return access.equals("read only") || access.equals("read write") || access.equals("read create");
		}

		boolean isWritable() {
			return access.equals("read write") || access.equals("read create") || access.equals("write only");
		}
	}

	private static final Map<String, Integer> ASN1 = new HashMap<String, Integer>();
	static {
		ASN1.put("INTEGER", SMIConstants.SYNTAX_INTEGER);
		ASN1.put("Integer32", SMIConstants.SYNTAX_INTEGER);
		ASN1.put("OCTETSTRING", SMIConstants.SYNTAX_OCTET_STRING);
		ASN1.put("BITS", SMIConstants.SYNTAX_OCTET_STRING);
		ASN1.put("OBJECTIDENTIFIER", SMIConstants.SYNTAX_OBJECT_IDENTIFIER);
		ASN1.put("IpAddress", SMIConstants.SYNTAX_IPADDRESS);
		ASN1.put("NetworkAddress", SMIConstants.SYNTAX_IPADDRESS);
		ASN1.put("Counter", SMIConstants.SYNTAX_COUNTER32);
		ASN1.put("Counter32", SMIConstants.SYNTAX_COUNTER32);
		ASN1.put("Gauge", SMIConstants.SYNTAX_GAUGE32);
		ASN1.put("Gauge32", SMIConstants.SYNTAX_GAUGE32);
		ASN1.put("Unsigned32", SMIConstants.SYNTAX_GAUGE32);
		ASN1.put("TimeTicks", SMIConstants.SYNTAX_TIMETICKS);
		ASN1.put("Opaque", SMIConstants.SYNTAX_OPAQUE);
		ASN1.put("Counter64", SMIConstants.SYNTAX_COUNTER64);
		ASN1.put("COUNTER64", SMIConstants.SYNTAX_COUNTER64);
		ASN1.put("SEQUENCE", 0);
	}

	private static final int ROW_ACTIVE = 1, ROW_NOT_IN_SERVICE = 2, ROW_NOT_READY = 3, ROW_CREATE_AND_GO = 4,
			ROW_CREATE_AND_WAIT = 5, ROW_DESTROY = 6;

	final Map<String, Obj> byName = new HashMap<String, Obj>();
	private final TreeMap<OID, Obj> byOid = new TreeMap<OID, Obj>();
	private final Map<String, Element> conventions = new HashMap<String, Element>();
	/** readable instances and their values, in OID order */
	final TreeMap<OID, Variable> values = new TreeMap<OID, Variable>();
	/** the rows of each table entry */
	final Map<Obj, TreeSet<OID>> rows = new HashMap<Obj, TreeSet<OID>>();
	private final long startTime = System.currentTimeMillis();
	/** the device's answer to an accepted Set (FileSystem), or null */
	java.util.function.Consumer<List<? extends VariableBinding>> afterSet;
	private OID sysUpTime;
	private DeviceClock clock;

	public MibStore(InputStream mibXml) throws Exception {
		loadMib(mibXml);
		clock = new DeviceClock(byName);
	}

	// ---------------------------------------------------------------- mib.xml

	private void loadMib(InputStream in) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Element root = f.newDocumentBuilder().parse(in).getDocumentElement();
		for (Element tc : elements(root, "TextualConvention")) {
			conventions.put(tc.getAttribute("name"), first(tc, "Syntax"));
		}
		for (Element e : elements(root, "ObjectIdentifier")) {
			add(e, false);
		}
		for (Element e : elements(root, "ObjectType")) {
			Obj o = add(e, true);
			o.access = e.getAttribute("access");
			o.syntax = syntax(first(e, "Syntax"));
			o.defVal = first(e, "DefValue");
			if (e.hasAttribute("augments")) {
				o.augments = e.getAttribute("augments");
			}
			Element index = first(e, "Index");
			if (index != null) {
				o.index = new ArrayList<String>();
				o.implied = new ArrayList<Boolean>();
				for (Element v : elements(index, "Value")) {
					o.index.add(v.getAttribute("name"));
					o.implied.add("true".equalsIgnoreCase(v.getAttribute("implied")));
				}
			}
		}
		for (Obj o : byName.values()) {
			oid(o);
			if (o.objectType) {
				byOid.put(o.oid, o);
			}
		}
		for (Obj o : byName.values()) {
			if (o.isScalar() && o.isReadable()) {
				values.put(new OID(o.oid).append(0), defaultValue(o));
			}
		}
		Obj up = byName.get("sysUpTime");
		sysUpTime = up == null ? null : new OID(up.oid).append(0);
	}

	private Obj add(Element e, boolean objectType) {
		Obj o = new Obj();
		o.name = e.getAttribute("name");
		o.parentName = e.getAttribute("Parent");
		o.subId = Integer.parseInt(e.getAttribute("OID"));
		o.objectType = objectType;
		byName.put(o.name, o);
		return o;
	}

	private OID oid(Obj o) {
		if (o.oid == null) {
			String p = o.parentName;
			if (p.equals("iso") || p.equals("ccitt") || p.equals("joint-iso-ccitt")) {
				o.oid = new OID(new int[] { p.equals("iso") ? 1 : p.equals("ccitt") ? 0 : 2, o.subId });
			} else {
				o.parent = byName.get(p);
				if (o.parent == null) {
					throw new IllegalArgumentException("mib.xml: parent " + p + " of " + o.name + " not defined");
				}
				o.parent.children.add(o);
				o.oid = new OID(oid(o.parent)).append(o.subId);
			}
		}
		return o.oid;
	}

	private Syntax syntax(Element s) {
		Syntax syntax = new Syntax();
		for (Element level = s; level != null;) {
			String name = level.getAttribute("name");
			syntax.names.add(name);
			if (syntax.labels.isEmpty()) {
				for (Element en : elements(level, "Enumeration")) {
					syntax.labels.put(en.getAttribute("name"), Integer.valueOf(en.getAttribute("value")));
				}
			}
			if (syntax.ranges.isEmpty()) {
				for (Element r : elements(level, "Range")) {
					long low = Long.parseLong(r.getAttribute("value"));
					String up = r.getAttribute("upperValue");
					syntax.ranges.add(new long[] { low, up.equals("null") ? low : Long.parseLong(up) });
				}
			}
			Integer type = ASN1.get(name);
			if (type != null) {
				syntax.type = type;
				break;
			}
			level = conventions.get(name);
			if (level == null) {
				throw new IllegalArgumentException("mib.xml: syntax " + name + " not defined");
			}
		}
		return syntax;
	}

	private static List<Element> elements(Element parent, String tag) {
		List<Element> l = new ArrayList<Element>();
		NodeList nl = parent.getElementsByTagName(tag);
		for (int i = 0; i < nl.getLength(); i++) {
			l.add((Element) nl.item(i));
		}
		return l;
	}

	private static Element first(Element parent, String tag) {
		Node n = parent.getElementsByTagName(tag).item(0);
		return (Element) n;
	}

	// ---------------------------------------------------------------- values file

	/** Reads a values file: "name = value" for scalars, "name.instance = value" for columns. */
	public synchronized void loadValues(Reader reader) throws IOException {
		BufferedReader in = new BufferedReader(reader);
		String line;
		int lineNo = 0;
		while ((line = in.readLine()) != null) {
			lineNo++;
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			int eq = line.indexOf('=');
			if (eq < 0) {
				throw new IOException("line " + lineNo + ": no '=' in " + line);
			}
			String key = line.substring(0, eq).trim();
			String text = line.substring(eq + 1).trim();
			int dot = key.indexOf('.');
			String name = dot < 0 ? key : key.substring(0, dot);
			Obj o = byName.get(name);
			if (o == null || !(o.isScalar() || o.isColumn())) {
				throw new IOException("line " + lineNo + ": " + name + " is no scalar or column of mib.xml");
			}
			OID instance = new OID(dot < 0 ? "0" : key.substring(dot + 1));
			try {
				Variable v = parse(o, text);
				if (o.isColumn()) {
					createRow(o.parent, instance);
				}
				if (o.isReadable()) {
					values.put(new OID(o.oid).append(instance), v);
				}
				clock.stored(new OID(o.oid).append(instance), v, values);
			} catch (RuntimeException e) {
				throw new IOException("line " + lineNo + ": " + e.getMessage(), e);
			}
		}
		QBridge.follow(this);
	}

	private Variable parse(Obj o, String text) {
		if (text.length() > 1 && text.startsWith("\"") && text.endsWith("\"")) {
			text = text.substring(1, text.length() - 1);
		}
		switch (o.syntax.type) {
		case SMIConstants.SYNTAX_INTEGER:
			Integer label = o.syntax.labels.get(text);
			return new Integer32(label != null ? label : Integer.parseInt(text));
		case SMIConstants.SYNTAX_OCTET_STRING:
		case SMIConstants.SYNTAX_OPAQUE:
			byte[] b = text.startsWith("0x") ? new BigInteger("01" + text.substring(2), 16).toByteArray()
					: null;
			OctetString s = b == null ? new OctetString(text) : new OctetString(b, 1, b.length - 1);
			return o.syntax.type == SMIConstants.SYNTAX_OPAQUE ? new Opaque(s.getValue()) : s;
		case SMIConstants.SYNTAX_OBJECT_IDENTIFIER:
			Obj named = byName.get(text);
			return named != null ? new OID(named.oid) : new OID(text);
		case SMIConstants.SYNTAX_IPADDRESS:
			return new IpAddress(text);
		case SMIConstants.SYNTAX_COUNTER32:
			return new Counter32(Long.parseLong(text));
		case SMIConstants.SYNTAX_GAUGE32:
			return new Gauge32(Long.parseLong(text));
		case SMIConstants.SYNTAX_TIMETICKS:
			return new TimeTicks(Long.parseLong(text));
		case SMIConstants.SYNTAX_COUNTER64:
			return new Counter64(Long.parseLong(text));
		default:
			throw new IllegalArgumentException(o.name + " holds no value");
		}
	}

	/** The DEFVAL of the object, or the zero of its syntax. */
	private Variable defaultValue(Obj o) {
		Element d = o.defVal;
		if (d != null) {
			if (d.hasAttribute("bigInteger")) {
				if (o.syntax.type == SMIConstants.SYNTAX_OCTET_STRING) {
					String hex = new BigInteger(d.getAttribute("bigInteger")).toString(16);
					return parse(o, (hex.length() % 2 == 0 ? "0x" : "0x0") + hex);
				}
				return parse(o, d.getAttribute("bigInteger"));
			}
			if (d.hasAttribute("string")) {
				return parse(o, d.getAttribute("string"));
			}
			if (d.hasAttribute("oid")) {
				return new OID(d.getAttribute("oid"));
			}
			if (d.hasAttribute("objectName")) {
				return parse(o, d.getAttribute("objectName"));
			}
			// BITS: the named bits set
			List<Element> bits = elements(d, "Value");
			int max = -1;
			for (Element b : bits) {
				max = Math.max(max, o.syntax.labels.get(b.getAttribute("name")));
			}
			byte[] bytes = new byte[max / 8 + 1];
			for (Element b : bits) {
				int bit = o.syntax.labels.get(b.getAttribute("name"));
				bytes[bit / 8] |= 0x80 >> (bit % 8);
			}
			return new OctetString(max < 0 ? new byte[0] : bytes);
		}
		switch (o.syntax.type) {
		case SMIConstants.SYNTAX_INTEGER:
			return new Integer32(0);
		case SMIConstants.SYNTAX_OBJECT_IDENTIFIER:
			return new OID("0.0");
		case SMIConstants.SYNTAX_IPADDRESS:
			return new IpAddress("0.0.0.0");
		case SMIConstants.SYNTAX_OCTET_STRING:
		case SMIConstants.SYNTAX_OPAQUE:
			// a string of fixed size (a MacAddress) holds that many zero bytes
			boolean fixed = o.syntax.ranges.size() == 1 && o.syntax.ranges.get(0)[0] == o.syntax.ranges.get(0)[1];
			return fixed ? new OctetString(new byte[(int) o.syntax.ranges.get(0)[0]]) : parse(o, "0x");
		default:
			return parse(o, "0");
		}
	}

	// ---------------------------------------------------------------- rows

	boolean rowExists(Obj entry, OID row) {
		TreeSet<OID> r = rows.get(entry);
		return r != null && r.contains(row);
	}

	/**
	 * Makes the row with its columns at DEFVAL or zero and its index columns from the instance; without DEFVAL a
	 * RowStatus starts notInService (the row waits to be put to work, as after createAndWait) and another
	 * enumeration at its first label.
	 */
	void createRow(Obj entry, OID row) {
		if (rowExists(entry, row)) {
			return;
		}
		if (!rows.containsKey(entry)) {
			rows.put(entry, new TreeSet<OID>());
		}
		rows.get(entry).add(row);
		for (Obj c : entry.children) {
			if (c.isReadable()) {
				boolean label = c.defVal == null && c.syntax.type == SMIConstants.SYNTAX_INTEGER && !c.syntax.labels.isEmpty();
				values.put(new OID(c.oid).append(row), !label ? defaultValue(c) : new Integer32(c.syntax.is("RowStatus")
						? ROW_NOT_IN_SERVICE : c.syntax.labels.values().iterator().next()));
			}
		}
		Obj base = entry.augments == null ? entry : byName.get(entry.augments);
		Map<String, Variable> index = decodeIndex(base, row);
		for (Map.Entry<String, Variable> e : index.entrySet()) {
			Obj c = byName.get(e.getKey());
			if (c != null && c.parent == entry && c.isReadable()) {
				values.put(new OID(c.oid).append(row), e.getValue());
			}
		}
		for (Obj other : byName.values()) {
			if (entry.name.equals(other.augments)) {
				createRow(other, row);
			}
		}
	}

	void destroyRow(Obj entry, OID row) {
		rows.get(entry).remove(row);
		for (Obj c : entry.children) {
			values.remove(new OID(c.oid).append(row));
		}
		for (Obj other : byName.values()) {
			if (entry.name.equals(other.augments) && rowExists(other, row)) {
				destroyRow(other, row);
			}
		}
	}

	/** The index values of a row instance (RFC 2578 7.7), as far as they can be read. */
	private Map<String, Variable> decodeIndex(Obj entry, OID row) {
		Map<String, Variable> m = new LinkedHashMap<String, Variable>();
		int[] sub = row.getValue();
		int pos = 0;
		try {
			for (int i = 0; i < entry.index.size(); i++) {
				Obj idx = byName.get(entry.index.get(i));
				boolean implied = entry.implied.get(i);
				Syntax s = idx.syntax;
				int len;
				switch (s.type) {
				case SMIConstants.SYNTAX_OCTET_STRING:
				case SMIConstants.SYNTAX_OBJECT_IDENTIFIER:
					boolean fixed = s.ranges.size() == 1 && s.ranges.get(0)[0] == s.ranges.get(0)[1];
					len = implied ? sub.length - pos : fixed ? (int) s.ranges.get(0)[0] : sub[pos++];
					int[] part = new int[len];
					System.arraycopy(sub, pos, part, 0, len);
					pos += len;
					if (s.type == SMIConstants.SYNTAX_OBJECT_IDENTIFIER) {
						m.put(idx.name, new OID(part));
					} else {
						byte[] b = new byte[len];
						for (int k = 0; k < len; k++) {
							b[k] = (byte) part[k];
						}
						m.put(idx.name, new OctetString(b));
					}
					break;
				case SMIConstants.SYNTAX_IPADDRESS:
					m.put(idx.name, new IpAddress(sub[pos] + "." + sub[pos + 1] + "." + sub[pos + 2] + "." + sub[pos + 3]));
					pos += 4;
					break;
				default:
					m.put(idx.name, parse(idx, Long.toString(sub[pos++] & 0xffffffffL)));
				}
			}
		} catch (RuntimeException e) {
			// an instance that does not match the index syntax: its columns keep their defaults
		}
		return m;
	}

	// ---------------------------------------------------------------- requests

	/** The object whose OID is the longest prefix of the given OID. */
	private Obj objectOf(OID oid) {
		for (int n = oid.size(); n > 0; n--) {
			Obj o = byOid.get(new OID(oid.getValue(), 0, n));
			if (o != null) {
				return o;
			}
		}
		return null;
	}

	private Variable read(OID oid, Variable stored) {
		if (oid.equals(sysUpTime)) {
			// Answers hundredths of a second since this store was built, so a new store reads as a
			// fresh agent start whatever the values file holds.
			return new TimeTicks((System.currentTimeMillis() - startTime) / 10);
		}
		Variable time = clock.read(oid, values);
		return time != null ? time : stored;
	}

	/** Get: the value, noSuchInstance or noSuchObject. */
	public synchronized Variable get(OID oid) {
		Variable v = values.get(oid);
		if (v != null) {
			return read(oid, v);
		}
		Obj o = objectOf(oid);
		return o != null && (o.isScalar() || o.isColumn()) && o.isReadable() ? Null.noSuchInstance
				: Null.noSuchObject;
	}

	/** GetNext: the next instance in OID order with its value, or null at the end of the MIB. */
	public synchronized VariableBinding next(OID oid) {
		Map.Entry<OID, Variable> e = values.higherEntry(oid);
		return e == null ? null : new VariableBinding(e.getKey(), read(e.getKey(), e.getValue()));
	}

	/** The value of an instance, given by object name and instance ("0" for scalars), or null. */
	public synchronized Variable get(String name, String instance) {
		Obj o = byName.get(name);
		return o == null ? null : values.get(new OID(o.oid).append(new OID(instance)));
	}

	/**
	 * Set: checks every binding, then keeps all values or none. Returns {errorStatus, errorIndex} in SNMPv2
	 * terms (the SNMPv1 caller maps them).
	 */
	public synchronized int[] set(List<? extends VariableBinding> vbs) {
		int[] result = apply(vbs);
		recordReturnCode(vbs, result);
		if (result[0] == PDU.noError && afterSet != null) afterSet.accept(vbs);
		return result;
	}

	/**
	 * The device's answer to a Set that carries the spin lock first (hmMgmtSESpinLock.0): the spin lock is used up
	 * by a refused Set too, hmMgmtSeReturnCode.spin says ok or, for a refused value, hmMgmtSESWrongValueReturn with
	 * the value and the object's name as hmMgmtSEParameterValue.spin.1 and .2.
	 */
	private void recordReturnCode(List<? extends VariableBinding> vbs, int[] result) {
		Obj spinLock = byName.get("hmMgmtSESpinLock");
		if (spinLock == null || vbs.isEmpty() || result[1] == 1 || !vbs.get(0).getOid().equals(new OID(spinLock.oid).append(0))) {
			return;
		}
		int spin = vbs.get(0).getVariable().toInt();
		OID instance = new OID(new int[] { spin });
		if (result[0] == PDU.noError) {
			values.put(new OID(byName.get("hmMgmtSeReturnCode").oid).append(instance), new OID(byName.get("hmMgmtSESOkReturn").oid));
			return;
		}
		values.put(new OID(spinLock.oid).append(0), new Integer32(spin == Integer.MAX_VALUE ? 0 : spin + 1));
		VariableBinding refused = vbs.get(result[1] - 1);
		Obj o = objectOf(refused.getOid());
		values.put(new OID(byName.get("hmMgmtSeReturnCode").oid).append(instance), new OID(byName.get("hmMgmtSESWrongValueReturn").oid));
		OID parameter = new OID(byName.get("hmMgmtSEParameterValue").oid).append(instance);
		values.put(new OID(parameter).append(1), new OctetString(refused.getVariable().toString()));
		values.put(new OID(parameter).append(2), new OctetString(o == null ? refused.getOid().toString() : o.name));
	}

	private int[] apply(List<? extends VariableBinding> vbs) {
		Obj[] objs = new Obj[vbs.size()];
		OID[] instances = new OID[vbs.size()];
		// rows the request creates: entry -> row -> RowStatus value
		Map<Obj, Map<OID, Integer>> creating = new HashMap<Obj, Map<OID, Integer>>();
		for (int i = 0; i < vbs.size(); i++) {
			VariableBinding vb = vbs.get(i);
			Obj o = objectOf(vb.getOid());
			if (o == null || !(o.isScalar() || o.isColumn()) || o.oid.size() == vb.getOid().size()) {
				return new int[] { PDU.notWritable, i + 1 };
			}
			objs[i] = o;
			instances[i] = new OID(vb.getOid().getValue(), o.oid.size(), vb.getOid().size() - o.oid.size());
			if (o.isColumn() && o.syntax.is("RowStatus") && vb.getVariable() instanceof Integer32) {
				int status = vb.getVariable().toInt();
				if (status == ROW_CREATE_AND_GO || status == ROW_CREATE_AND_WAIT) {
					if (!creating.containsKey(o.parent)) {
						creating.put(o.parent, new HashMap<OID, Integer>());
					}
					creating.get(o.parent).put(instances[i], status);
				}
			}
			if (o.isColumn() && RingPages.creates(o, vb.getVariable()) && !rowExists(o.parent, instances[i])) {
				if (!creating.containsKey(o.parent)) {
					creating.put(o.parent, new HashMap<OID, Integer>());
				}
				creating.get(o.parent).put(instances[i], 0);
			}
		}
		for (int i = 0; i < vbs.size(); i++) {
			int error = check(objs[i], instances[i], vbs.get(i).getVariable(), creating);
			if (error != PDU.noError) {
				return new int[] { error, i + 1 };
			}
		}
		int[] refused = QBridge.check(this, vbs);
		if (refused == null) {
			refused = RoutingPages.check(this, vbs);
		}
		if (refused == null) refused = DhcpServer.check(this, vbs);
		if (refused != null) {
			return refused;
		}
		for (Map.Entry<Obj, Map<OID, Integer>> e : creating.entrySet()) {
			for (OID row : e.getValue().keySet()) {
				createRow(e.getKey(), row);
			}
		}
		for (int i = 0; i < vbs.size(); i++) {
			Obj o = objs[i];
			OID oid = vbs.get(i).getOid();
			Variable v = vbs.get(i).getVariable();
			if (o.syntax.is("TestAndIncr")) {
				v = new Integer32(v.toInt() == Integer.MAX_VALUE ? 0 : v.toInt() + 1);
			} else if (o.isColumn() && o.syntax.is("RowStatus")) {
				int status = v.toInt();
				if (status == ROW_DESTROY) {
					if (rowExists(o.parent, instances[i])) {
						destroyRow(o.parent, instances[i]);
					}
					continue;
				}
				// createAndGo makes the row active at once, its other columns at their defaults,
				// with no check that the row can go to work; an agent following the SNMPv2
				// RowStatus convention refuses with inconsistentValue a createAndGo it cannot make
				// active.
				v = new Integer32(status == ROW_CREATE_AND_GO ? ROW_ACTIVE
						: status == ROW_CREATE_AND_WAIT ? ROW_NOT_IN_SERVICE : status);
			}
			if (o.isReadable()) {
				values.put(new OID(oid), v);
			}
			clock.stored(oid, v, values);
		}
		QBridge.follow(this);
		SystemPages.follow(this);
		RingPages.follow(this);
		RoutingPages.follow(this);
		LinkAggregation.set(this, vbs);
		DiagnosisPages.set(this, vbs);
		return new int[] { PDU.noError, 0 };
	}

	private int check(Obj o, OID instance, Variable v, Map<Obj, Map<OID, Integer>> creating) {
		if (!o.isWritable()) {
			return PDU.notWritable;
		}
		if (v.getSyntax() != o.syntax.type) {
			return PDU.wrongType;
		}
		// Only INTEGER values are checked against the ranges of their syntax here; a Gauge32 or
		// Unsigned32 outside its ranges is accepted, while an agent following the SNMP standard
		// answers wrongValue for a value that can never be assigned.
		if (o.syntax.type == SMIConstants.SYNTAX_INTEGER) {
			if (!o.syntax.labels.isEmpty() && !o.syntax.labels.containsValue(v.toInt())) {
				return PDU.wrongValue;
			}
			if (!inRanges(o.syntax, v.toInt())) {
				return PDU.wrongValue;
			}
		} else if (o.syntax.type == SMIConstants.SYNTAX_OCTET_STRING && o.syntax.labels.isEmpty()
				&& !inRanges(o.syntax, ((OctetString) v).length())) {
			return PDU.wrongLength;
		}
		if (o.isScalar()) {
			if (!instance.equals(new OID("0"))) {
				return PDU.noCreation;
			}
			if (o.syntax.is("TestAndIncr") && !v.equals(values.get(new OID(o.oid).append(0)))) {
				return PDU.inconsistentValue;
			}
			return PDU.noError;
		}
		boolean exists = rowExists(o.parent, instance);
		Map<OID, Integer> created = creating.get(o.parent);
		boolean creates = created != null && created.containsKey(instance);
		if (o.syntax.is("RowStatus")) {
			int status = v.toInt();
			if (status == ROW_NOT_READY) {
				return PDU.wrongValue;
			}
			if (exists && creates || !exists && !creates && status != ROW_DESTROY) {
				return PDU.inconsistentValue;
			}
			return PDU.noError;
		}
		return exists || creates ? PDU.noError : PDU.noCreation;
	}

	private static boolean inRanges(Syntax s, long value) {
		if (s.ranges.isEmpty()) {
			return true;
		}
		for (long[] r : s.ranges) {
			if (value >= r[0] && value <= r[1]) {
				return true;
			}
		}
		return false;
	}
}
