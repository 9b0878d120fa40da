/*
 * Stand-in for the switch's file system and its actions (the way the configuration, software and reboot pages
 * drive them over SNMP); not part of the program. It keeps, beside the stand-in's store (MibStore):
 * - the factory state: the store as the values file left it;
 * - the saved configuration ("NVRAM"): the text of a configuration, at start that of the factory state;
 * - the event log: time and text of what happened (start, save, load, update, restart, ...);
 * - the software: hmSysGroupSwVersion.1 of the store, "<stored> RAM: <running> BAK: <backup>".
 *
 * A configuration is the text of the writable instances of the store, one "name.instance = value" line each
 * (the values file form, read back by MibStore.loadValues); the binary file (.cfg) holds it under a '#'
 * header, the script (.cli, "show running-config") under a '!' header. Loading one starts from the factory
 * state: tables with writable columns keep only the rows the configuration holds.
 *
 * A Set of hmFSAction runs the action at once and leaves hmFSActionResult ok or failed (hmFSLastMessage says
 * why): configSave/configLoad (running to saved and back), configLoadDefault (running to factory),
 * setToFactory (both), logClear, toggleImage (stored and backup software swap), the remote actions and
 * update with the URL of hmFSConfFileName/hmFSUpdFileName (any URL Java reads; saving needs a file: URL).
 * A Set of hmSysGroupAction.1 reset or hotRestart restarts the device at once, or after
 * hmSysGroupActionDelayPreset.1 seconds (hmSysGroupActionDelayCurrent.1 counts down, a preset of 0 aborts): the
 * stored software runs and the saved configuration is loaded. Any other accepted Set of a writable object
 * leaves hmConfigurationStatus notInSync until the configuration is saved or loaded.
 *
 * A software image is a file whose first line is its version, "<family>-<nn.n.nn> <date> <time>"; the device
 * takes images of the family it runs (the text before '-').
 */
package stubs.device;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Opaque;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class FileSystem implements Consumer<List<? extends VariableBinding>> {

	static final int UPDATE = 2, CONFIG_LOAD = 3, CONFIG_SAVE = 4, CONFIG_LOAD_REMOTE = 5, CONFIG_SAVE_REMOTE = 6,
			CONFIG_LOAD_DEFAULT = 8, SET_TO_FACTORY = 9, LOG_CLEAR = 10, CONFIG_REMOTE_AND_SAVE = 15,
			UPDATE_BOOTCODE = 16, TOGGLE_IMAGE = 20, CONFIG_SAVE_REMOTE_SCRIPT = 21;
	static final int RESULT_OK = 3, RESULT_FAILED = 4;
	static final int RESET = 2, HOT_RESTART = 10;
	private static final OID GROUP = new OID("1");

	private final MibStore store;
	private final String product;
	final int snmpPort;
	final String user;
	final String password;

	private final Map<OID, MibStore.Obj> byOid = new HashMap<OID, MibStore.Obj>();
	private final TreeMap<OID, Variable> factoryValues;
	private final Map<MibStore.Obj, TreeSet<OID>> factoryRows = new HashMap<MibStore.Obj, TreeSet<OID>>();
	private String saved;
	private final List<String[]> log = new ArrayList<String[]>();
	private int restarts;

	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "device restart timer");
		t.setDaemon(true);
		return t;
	});
	private ScheduledFuture<?> countdown;

	public FileSystem(MibStore store, String product, int snmpPort, String user, String password) {
		this.store = store;
		this.product = product;
		this.snmpPort = snmpPort;
		this.user = user;
		this.password = password;
		synchronized (store) {
			for (MibStore.Obj o : store.byName.values()) {
				if (o.objectType) {
					byOid.put(o.oid, o);
				}
			}
			factoryValues = new TreeMap<OID, Variable>(store.values);
			for (Map.Entry<MibStore.Obj, TreeSet<OID>> e : store.rows.entrySet()) {
				factoryRows.put(e.getKey(), new TreeSet<OID>(e.getValue()));
			}
			saved = configuration(false);
			put("hmConfigurationSignature", "0", new OctetString(signature(saved)));
			store.afterSet = this;
		}
		log("System started (" + product + ")");
	}

	public void stop() {
		timer.shutdownNow();
	}

	// ---------------------------------------------------------------- SNMP actions

	/** The device's answer to an accepted Set (called by MibStore with the store locked). */
	public void accept(List<? extends VariableBinding> vbs) {
		boolean changed = false;
		for (VariableBinding vb : vbs) {
			String name = name(vb.getOid());
			if ("hmFSAction".equals(name)) {
				fsAction(vb.getVariable().toInt());
			} else if ("hmSysGroupAction".equals(name)) {
				groupAction(vb.getVariable().toInt());
			} else if ("hmSysGroupActionDelayPreset".equals(name)) {
				if (vb.getVariable().toInt() == 0) {
					abortRestart();
				}
			} else if (name != null && !name.equals("hmMgmtSESpinLock") && !name.endsWith("Action")) {
				changed = true;
			}
		}
		if (changed) {
			put("hmConfigurationStatus", "0", new Integer32(2));
		}
	}

	private String name(OID oid) {
		MibStore.Obj o = objectOf(oid);
		return o == null ? null : o.name;
	}

	private void fsAction(int action) {
		String message = "";
		try {
			switch (action) {
			case CONFIG_SAVE:
				save();
				break;
			case CONFIG_LOAD:
				load(saved);
				break;
			case CONFIG_LOAD_DEFAULT:
				factory();
				log("Configuration deleted (factory settings running)");
				break;
			case SET_TO_FACTORY:
				factory();
				save();
				log("Set to factory settings");
				break;
			case LOG_CLEAR:
				log.clear();
				break;
			case TOGGLE_IMAGE:
				String[] v = versions();
				setVersions(v[2], v[1], v[0]);
				log("Software images toggled: " + v[2] + " stored");
				break;
			case CONFIG_LOAD_REMOTE:
			case CONFIG_REMOTE_AND_SAVE:
				load(new String(read(text("hmFSConfFileName")), StandardCharsets.UTF_8));
				if (action == CONFIG_REMOTE_AND_SAVE) {
					save();
				}
				break;
			case CONFIG_SAVE_REMOTE:
			case CONFIG_SAVE_REMOTE_SCRIPT:
				write(text("hmFSConfFileName"), configuration(action == CONFIG_SAVE_REMOTE_SCRIPT));
				log("Configuration saved to " + text("hmFSConfFileName"));
				break;
			case UPDATE:
				update(read(text("hmFSUpdFileName")));
				break;
			case UPDATE_BOOTCODE:
				// Only reads the image, so an unreadable URL fails the action; this stub neither
				// checks nor keeps its content, unlike a switch, where a boot code update writes
				// the new boot code to the device.
				read(text("hmFSUpdFileName"));
				log("Boot code updated from " + text("hmFSUpdFileName"));
				break;
			default:
				break;
			}
			put("hmFSActionResult", "0", new Integer32(RESULT_OK));
		} catch (IOException | RuntimeException e) {
			message = e.getMessage() != null ? e.getMessage() : e.toString();
			put("hmFSActionResult", "0", new Integer32(RESULT_FAILED));
		}
		put("hmFSLastMessage", "0", new OctetString(message));
	}

	private void groupAction(final int action) {
		if (action != RESET && action != HOT_RESTART) {
			log("Group action " + label("hmSysGroupAction", action));
			return;
		}
		Variable preset = store.get("hmSysGroupActionDelayPreset", "1");
		int delay = preset == null ? 0 : preset.toInt();
		abortRestart();
		if (delay <= 0) {
			restart(action);
			return;
		}
		put("hmSysGroupActionDelayCurrent", "1", new Integer32(delay));
		countdown = timer.scheduleAtFixedRate(() -> {
			synchronized (store) {
				int left = store.get("hmSysGroupActionDelayCurrent", "1").toInt() - 1;
				put("hmSysGroupActionDelayCurrent", "1", new Integer32(Math.max(left, 0)));
				if (left <= 0) {
					put("hmSysGroupActionDelayPreset", "1", new Integer32(0));
					abortRestart();
					restart(action);
				}
			}
		}, 1, 1, TimeUnit.SECONDS);
	}

	private void abortRestart() {
		if (countdown != null) {
			countdown.cancel(false);
			countdown = null;
			put("hmSysGroupActionDelayCurrent", "1", new Integer32(0));
		}
	}

	/** A cold start or warm start: the stored software runs with the saved configuration. */
	private void restart(int action) {
		// The restart happens within the call that asked for it and the agent keeps answering
		// throughout, unlike a switch, which stops answering while it reboots.
		String[] v = versions();
		try {
			load(saved);
		} catch (IOException e) {
			factory();
		}
		setVersions(v[0], v[0], v[2]);
		restarts++;
		log((action == RESET ? "Cold start" : "Warm start") + ", software " + v[0]);
	}

	/** How often the device restarted since the stand-in started. */
	public int getRestarts() {
		synchronized (store) {
			return restarts;
		}
	}

	// ---------------------------------------------------------------- configuration

	/** The running configuration as binary (.cfg) or script (.cli, show running-config) text. */
	String configuration(boolean script) {
		synchronized (store) {
			StringBuilder b = new StringBuilder();
			b.append(script ? "! " : "# ").append(text("sysName")).append(" (").append(product).append(") ")
					.append(script ? "running configuration" : "configuration").append("\n");
			for (Map.Entry<OID, Variable> e : store.values.entrySet()) {
				MibStore.Obj o = objectOf(e.getKey());
				if (o == null || !o.isWritable() || o.syntax.is("TestAndIncr")) {
					continue;
				}
				OID instance = new OID(e.getKey().getValue(), o.oid.size(), e.getKey().size() - o.oid.size());
				b.append(o.name).append('.').append(instance).append(" = ").append(format(o, e.getValue())).append("\n");
			}
			return b.toString();
		}
	}

	/** The scalar or column of an instance. */
	private MibStore.Obj objectOf(OID oid) {
		for (int n = oid.size() - 1; n > 0; n--) {
			MibStore.Obj o = byOid.get(new OID(oid.getValue(), 0, n));
			if (o != null) {
				return o.isScalar() || o.isColumn() ? o : null;
			}
		}
		return null;
	}

	private static String format(MibStore.Obj o, Variable v) {
		switch (v.getSyntax()) {
		case SMIConstants.SYNTAX_INTEGER:
			for (Map.Entry<String, Integer> l : o.syntax.labels.entrySet()) {
				if (l.getValue() == v.toInt()) {
					return l.getKey();
				}
			}
			return Integer.toString(v.toInt());
		case SMIConstants.SYNTAX_OCTET_STRING:
		case SMIConstants.SYNTAX_OPAQUE:
			byte[] b = v instanceof Opaque ? ((Opaque) v).getValue() : ((OctetString) v).getValue();
			boolean text = o.syntax.type != SMIConstants.SYNTAX_OPAQUE && !o.syntax.is("BITS");
			for (byte c : b) {
				text &= c >= 0x20 && c < 0x7f;
			}
			if (text && !new String(b, StandardCharsets.ISO_8859_1).startsWith("0x")) {
				return "\"" + new String(b, StandardCharsets.ISO_8859_1) + "\"";
			}
			StringBuilder hex = new StringBuilder("0x");
			for (byte c : b) {
				hex.append(String.format("%02x", c & 0xff));
			}
			return hex.toString();
		case SMIConstants.SYNTAX_TIMETICKS:
		case SMIConstants.SYNTAX_COUNTER32:
		case SMIConstants.SYNTAX_GAUGE32:
		case SMIConstants.SYNTAX_COUNTER64:
			return Long.toString(v.toLong());
		default:
			return v.toString();
		}
	}

	/**
	 * Loads a configuration text into the running configuration: the factory state, without the rows of tables with
	 * writable columns, and the lines of the text.
	 */
	void load(String configuration) throws IOException {
		synchronized (store) {
			StringBuilder lines = new StringBuilder();
			TreeMap<MibStore.Obj, TreeSet<OID>> rows = new TreeMap<MibStore.Obj, TreeSet<OID>>((a, b) -> a.name.compareTo(b.name));
			BufferedReader in = new BufferedReader(new StringReader(configuration));
			for (String line; (line = in.readLine()) != null;) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("!") || line.startsWith("#")) {
					continue;
				}
				int eq = line.indexOf('=');
				int dot = line.indexOf('.');
				MibStore.Obj o = eq < 0 ? null : store.byName.get(line.substring(0, dot > 0 && dot < eq ? dot : eq).trim());
				if (o == null) {
					throw new IOException("not a configuration of this device: " + line);
				}
				if (o.isColumn()) {
					rows.computeIfAbsent(o.parent, k -> new TreeSet<OID>()).add(new OID(line.substring(dot + 1, eq).trim()));
				}
				lines.append(line).append('\n');
			}
			TreeMap<OID, Variable> before = new TreeMap<OID, Variable>(store.values);
			Map<MibStore.Obj, TreeSet<OID>> rowsBefore = copy(store.rows);
			factory();
			try {
				for (MibStore.Obj entry : new ArrayList<MibStore.Obj>(store.rows.keySet())) {
					if (hasWritableColumn(entry)) {
						for (OID row : new ArrayList<OID>(store.rows.get(entry))) {
							if (!rows.containsKey(entry) || !rows.get(entry).contains(row)) {
								store.destroyRow(entry, row);
							}
						}
					}
				}
				store.loadValues(new StringReader(lines.toString()));
			} catch (IOException | RuntimeException e) {
				restore(before, rowsBefore);
				throw e instanceof IOException ? (IOException) e : new IOException(e.getMessage(), e);
			}
			put("hmConfigurationStatus", "0", new Integer32(1));
			log("Configuration loaded");
		}
	}

	private static boolean hasWritableColumn(MibStore.Obj entry) {
		for (MibStore.Obj c : entry.children) {
			if (c.isWritable()) {
				return true;
			}
		}
		return false;
	}

	/** Loads a configuration file into the running configuration and saves it. */
	void loadFile(String configuration) throws IOException {
		load(configuration);
		save();
	}

	/** Saves the running configuration, as configSave does. */
	void saveRunning() {
		synchronized (store) {
			save();
		}
	}

	private void save() {
		saved = configuration(false);
		put("hmConfigurationSignature", "0", new OctetString(signature(saved)));
		put("hmConfigurationStatus", "0", new Integer32(1));
		log("Configuration saved");
	}

	/**
	 * The configuration to the factory one: writable scalars and the tables with writable columns as the values file
	 * left them; the state that is no configuration stays (read-only scalars, the other tables, the spin lock, the
	 * software versions).
	 */
	private void factory() {
		TreeMap<OID, Variable> current = new TreeMap<OID, Variable>(store.values);
		Map<MibStore.Obj, TreeSet<OID>> currentRows = copy(store.rows);
		Variable software = store.get("hmSysGroupSwVersion", "1");
		restore(factoryValues, factoryRows);
		for (MibStore.Obj entry : new ArrayList<MibStore.Obj>(store.rows.keySet())) {
			if (!hasWritableColumn(entry)) {
				for (OID row : new ArrayList<OID>(store.rows.get(entry))) {
					store.destroyRow(entry, row);
				}
				store.rows.remove(entry);
			}
		}
		for (Map.Entry<MibStore.Obj, TreeSet<OID>> e : currentRows.entrySet()) {
			if (!hasWritableColumn(e.getKey())) {
				store.rows.put(e.getKey(), e.getValue());
			}
		}
		for (Map.Entry<OID, Variable> e : current.entrySet()) {
			MibStore.Obj o = objectOf(e.getKey());
			if (o != null && (o.isScalar() && (!o.isWritable() || o.syntax.is("TestAndIncr"))
					|| o.isColumn() && !hasWritableColumn(o.parent))) {
				store.values.put(e.getKey(), e.getValue());
			}
		}
		if (software != null) {
			put("hmSysGroupSwVersion", "1", software);
		}
		QBridge.follow(store);
		put("hmConfigurationStatus", "0", new Integer32(1));
	}

	private void restore(TreeMap<OID, Variable> values, Map<MibStore.Obj, TreeSet<OID>> rows) {
		store.values.clear();
		store.values.putAll(values);
		store.rows.clear();
		store.rows.putAll(copy(rows));
		QBridge.follow(store);
	}

	private static Map<MibStore.Obj, TreeSet<OID>> copy(Map<MibStore.Obj, TreeSet<OID>> rows) {
		Map<MibStore.Obj, TreeSet<OID>> m = new HashMap<MibStore.Obj, TreeSet<OID>>();
		for (Map.Entry<MibStore.Obj, TreeSet<OID>> e : rows.entrySet()) {
			m.put(e.getKey(), new TreeSet<OID>(e.getValue()));
		}
		return m;
	}

	private static String signature(String configuration) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte c : MessageDigest.getInstance("MD5").digest(configuration.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02X", c & 0xff));
			}
			return b.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Applies an offline configuration in its flat form (XmlConfigWriterFlat: header lines, "clear_config,true|false",
	 * "OID,instance,type,value" lines, "End"): with clear_config true the running configuration is the factory one
	 * first; each value is set as an SNMP Set would set it. Answers the lines with "apply_date,<time>" first and
	 * each value line followed by its SNMP error status (0: taken).
	 */
	String applyFlat(String flat) throws IOException {
		synchronized (store) {
			StringBuilder result = new StringBuilder("apply_date," + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\n");
			BufferedReader in = new BufferedReader(new StringReader(flat));
			for (String line; (line = in.readLine()) != null;) {
				line = line.trim();
				if (line.isEmpty()) {
					continue;
				}
				if (line.equals("End")) {
					break;
				}
				String[] f = line.split(",", 4);
				if (f[0].equals("clear_config")) {
					if (f.length > 1 && f[1].equals("true")) {
						load("");
					}
					result.append(line).append('\n');
				} else if (f.length < 4 || !Character.isDigit(f[0].charAt(0))) {
					result.append(line).append('\n');
				} else {
					OID oid = new OID(f[0]).append(new OID(f[1]));
					MibStore.Obj o = objectOf(oid);
					int status;
					try {
						status = o == null ? org.snmp4j.PDU.noSuchName
								: store.set(java.util.Collections.singletonList(new VariableBinding(oid, value(o, f[2], f[3]))))[0];
					} catch (RuntimeException e) {
						status = org.snmp4j.PDU.wrongValue;
					}
					result.append(line).append(',').append(status).append('\n');
				}
			}
			log("Offline configuration applied");
			return result.append("End\n").toString();
		}
	}

	/* a value of the flat form: enumeration labels, text or hex bytes ("0a 1b"), dotted addresses and OIDs */
	private static Variable value(MibStore.Obj o, String type, String text) {
		switch (o.syntax.type) {
		case SMIConstants.SYNTAX_INTEGER:
			Integer label = o.syntax.labels.get(text);
			return new Integer32(label != null ? label : Integer.parseInt(text));
		case SMIConstants.SYNTAX_OCTET_STRING:
			boolean isText = o.syntax.is("DisplayString") || o.syntax.is("SnmpAdminString") || o.syntax.is("PortList");
			if (!isText && text.matches("[0-9a-fA-F]{2}([ :-][0-9a-fA-F]{2})*")) {
				String[] hex = text.split("[ :-]");
				byte[] b = new byte[hex.length];
				for (int i = 0; i < b.length; i++) {
					b[i] = (byte) Integer.parseInt(hex[i], 16);
				}
				return new OctetString(b);
			}
			return new OctetString(text);
		case SMIConstants.SYNTAX_OBJECT_IDENTIFIER:
			return new OID(text);
		case SMIConstants.SYNTAX_IPADDRESS:
			return new org.snmp4j.smi.IpAddress(text);
		case SMIConstants.SYNTAX_TIMETICKS:
			return new org.snmp4j.smi.TimeTicks(Long.parseLong(text));
		case SMIConstants.SYNTAX_GAUGE32:
			return new org.snmp4j.smi.Gauge32(Long.parseLong(text));
		case SMIConstants.SYNTAX_COUNTER32:
			return new org.snmp4j.smi.Counter32(Long.parseLong(text));
		case SMIConstants.SYNTAX_COUNTER64:
			return new org.snmp4j.smi.Counter64(Long.parseLong(text));
		default:
			throw new IllegalArgumentException(type + " " + text);
		}
	}

	// ---------------------------------------------------------------- software

	/** stored, running and backup version */
	String[] versions() {
		String s = text("hmSysGroupSwVersion", "1");
		int ram = s.indexOf("RAM: "), bak = s.indexOf("BAK: ");
		if (ram < 0 || bak < 0) {
			return new String[] { s, s, s };
		}
		return new String[] { s.substring(0, ram).trim(), s.substring(ram + 5, bak).trim(), s.substring(bak + 5).trim() };
	}

	private void setVersions(String stored, String running, String backup) {
		put("hmSysGroupSwVersion", "1", new OctetString(stored + " RAM: " + running + " BAK: " + backup));
		put("hmSysVersion", "0", new OctetString("SW: " + running));
	}

	/** Takes a software image: it becomes the stored software, the former one the backup. */
	String update(byte[] image) throws IOException {
		synchronized (store) {
			String first = new BufferedReader(new StringReader(new String(image, StandardCharsets.ISO_8859_1))).readLine();
			String version = first == null ? "" : first.trim();
			String[] v = versions();
			String family = v[1].contains("-") ? v[1].substring(0, v[1].indexOf('-') + 1) : v[1];
			if (!version.startsWith(family) || version.length() <= family.length()) {
				log("Software update refused: no image of this device");
				throw new IOException("The file is no software image of this device (" + family + "...).");
			}
			setVersions(version, v[1], v[0]);
			log("Software " + version + " stored");
			return version;
		}
	}

	// ---------------------------------------------------------------- event log, helpers

	void log(String text) {
		synchronized (store) {
			log.add(new String[] { new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), text });
		}
	}

	/** The entries of the event log: time and text. */
	public List<String[]> getEventLog() {
		synchronized (store) {
			return new ArrayList<String[]>(log);
		}
	}

	String text(String name) {
		return text(name, "0");
	}

	String text(String name, String instance) {
		Variable v = store.get(name, instance);
		return v instanceof OctetString ? ((OctetString) v).toString() : v == null ? "" : v.toString();
	}

	Variable get(String name, String instance) {
		return store.get(name, instance);
	}

	/** The instances of an object (the rows of its table) with their values, in OID order. */
	Map<OID, Variable> column(String name) {
		synchronized (store) {
			MibStore.Obj o = store.byName.get(name);
			Map<OID, Variable> m = new TreeMap<OID, Variable>();
			if (o != null) {
				OID next = o.oid.nextPeer();
				for (Map.Entry<OID, Variable> e : store.values.subMap(o.oid, next).entrySet()) {
					m.put(new OID(e.getKey().getValue(), o.oid.size(), e.getKey().size() - o.oid.size()), e.getValue());
				}
			}
			return m;
		}
	}

	private String label(String name, int value) {
		MibStore.Obj o = store.byName.get(name);
		for (Map.Entry<String, Integer> l : o.syntax.labels.entrySet()) {
			if (l.getValue() == value) {
				return l.getKey();
			}
		}
		return Integer.toString(value);
	}

	private void put(String name, String instance, Variable v) {
		MibStore.Obj o = store.byName.get(name);
		if (o != null && (o.isScalar() || store.rowExists(o.parent, new OID(instance)))) {
			store.values.put(new OID(o.oid).append(new OID(instance)), v);
		}
	}

	private static byte[] read(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	private static void write(String url, String text) throws IOException {
		URL u = new URL(url);
		if (!u.getProtocol().equals("file")) {
			throw new IOException("cannot write to " + url);
		}
		try (OutputStream out = new FileOutputStream(u.getPath())) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		in.transferTo(b);
		return b.toByteArray();
	}
}
