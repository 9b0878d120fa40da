package com.renvaza.deviceMgmt.utils;

import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device as the pages see it: the SNMP agent with the MIB tables the pages
 * share, the named properties of the device (configuration file names, service
 * mode, PROFINET locking, ...) and the converter between ifIndex and module and
 * port. Every change of a property is fired as a property change of that name
 * with the agent as source.
 */
public class AgentModel extends SNMPAgent {

	/** name of the configuration file on the device, without extension */
	public static final String PROP_CONFIG_FILENAME = "config.filename";
	/** extension of the binary configuration file */
	public static final String PROP_CONFIG_BINARY_EXTENSION = "config.binaryExtension";
	/** extension of the script (CLI) configuration file */
	public static final String PROP_CONFIG_SCRIPT_EXTENSION = "config.scriptExtension";
	/** Boolean: the device is in service mode */
	public static final String PROP_SERVICE_MODE = "serviceMode";
	/** Boolean: a PROFINET connection locks the configuration */
	public static final String PROP_PROFINET_LOCKING = "profiNetLocking";

	/**
	 * Guarded by its own lock. Changes are fired after the lock is released, so listeners can read
	 * properties without blocking.
	 */
	private final Map<String, Object> properties = new HashMap<String, Object>();

	/** the tables the pages share, by table name */
	private final Map<String, MibTable> tables = new HashMap<String, MibTable>();

	private IfIndexConverter ifIndexConverter;

	private URL documentBase;

	/**
	 * @param host the address of the device.
	 */
	public AgentModel(InetAddress host) {
		super(host);
		// Defaults, fired before any listener can be added.
		addProperty(PROP_CONFIG_BINARY_EXTENSION, "cfg");
		addProperty(PROP_CONFIG_SCRIPT_EXTENSION, "cli");
	}

	/**
	 * Sets a property and tells the listeners of that property.
	 */
	public void addProperty(String key, Object value) {
		Object old;
		synchronized (properties) {
			old = properties.put(key, value);
		}
		firePropertyChange(key, old, value);
	}

	/**
	 * @return the value of the property, null if it is not set.
	 */
	public Object getProperty(String key) {
		synchronized (properties) {
			return properties.get(key);
		}
	}

	/**
	 * Registers a table the pages share under its name.
	 */
	public void addTable(MibTable table) {
		synchronized (tables) {
			// A table with the same name replaces the earlier one, which deleteData and destroy
			// then no longer reach.
			tables.put(table.getName(), table);
		}
	}

	/**
	 * @return the registered table of that name, null if there is none.
	 */
	public MibTable getTable(String name) {
		synchronized (tables) {
			return tables.get(name);
		}
	}

	/**
	 * Drops the data of all registered tables; they are read again when used.
	 */
	public void deleteData() {
		setSpinLock(null); // read again, from the device or the configuration that takes its place
		// Works on a copy, so table calls run outside the lock and tables may be registered
		// meanwhile.
		for (MibTable table : getTables()) {
			table.deleteData();
		}
	}

	/**
	 * Releases the registered tables and the listeners.
	 */
	@Override
	public void destroy() {
		// The tables are released before the map is cleared and the agent itself is destroyed.
		for (MibTable table : getTables()) {
			table.destroy();
		}
		synchronized (tables) {
			tables.clear();
		}
		super.destroy();
	}

	private List<MibTable> getTables() {
		synchronized (tables) {
			return new ArrayList<MibTable>(tables.values());
		}
	}

	public IfIndexConverter getIfIndexConverter() {
		return ifIndexConverter;
	}

	public void setIfIndexConverter(IfIndexConverter ifIndexConverter) {
		this.ifIndexConverter = ifIndexConverter;
	}

	public void setServiceMode(boolean serviceMode) {
		// Stored as a Boolean, as PROP_SERVICE_MODE documents.
		addProperty(PROP_SERVICE_MODE, Boolean.valueOf(serviceMode));
	}

	public void setPROFINETLocking(boolean locking) {
		addProperty(PROP_PROFINET_LOCKING, Boolean.valueOf(locking));
	}

	/**
	 * @param documentBase the address the program was loaded from.
	 */
	public void setDocumentBase(URL documentBase) {
		this.documentBase = documentBase;
	}
}
