/*
 * Flags a remote LLDP neighbor whose management address does not answer a reachability check.
 * processSynchronized refreshes the remote management address table, pings each address on its own
 * thread and waits for all of them. Each result is stored under the local port number. isTrue
 * later looks up that result for an entry's port.
 */
package com.renvaza.detection.rules.xml;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.OctetString;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ReachableCondition extends MibCondition {
	private static final String LLDP_REM_MAN_ADDR = "lldpRemManAddr";
	private static final String LLDP_REM_MAN_ADDR_SUBTYPE = "lldpRemManAddrIfSubtype";
	private static final String LLDP_REM_LOC_PORT_NUM = "lldpRemLocalPortNum";
	// filled concurrently by the Ping tasks
	private Map<String, Boolean> reachableMap = new ConcurrentHashMap<String, Boolean>();
	private MibTable lldpRemManAddrTable;

	public ReachableCondition() {
		setMibVariable("lldpRemPortId");
	}

	@Override
	public void setSynchronValues() {
		lldpRemManAddrTable = new DefaultMibTable(new String[]{LLDP_REM_MAN_ADDR, LLDP_REM_MAN_ADDR_SUBTYPE});
	}

	@Override
	public void processSynchronized(SNMPAgent snmpAgent) throws Exception {
		lldpRemManAddrTable.setAgent(snmpAgent);
		lldpRemManAddrTable.refreshTable();
		ExecutorService executor = null;
		try {
			// One thread per table entry; zero entries makes the pool constructor throw, leaving
			// executor null.
			executor = Executors.newFixedThreadPool(lldpRemManAddrTable.getNoOfEntries());
		} catch (IllegalArgumentException ex) {
			// no entries, nothing to ping
		}
		if (executor != null) {
			Iterator<MibTableEntry> tableIterator = lldpRemManAddrTable.getIterator();
			while (tableIterator.hasNext()) {
				MibTableEntry tableEntry = tableIterator.next();
				// Turns the space-separated decimal bytes into dotted form, e.g. 10 0 0 5 becomes
				// 10.0.0.5.
				String ipAddress = tableEntry.getOctetStringValue(LLDP_REM_MAN_ADDR).toDecimalString().replace(" ", ".");
				String index = tableEntry.getValue(LLDP_REM_LOC_PORT_NUM).toString();
				executor.execute(new Ping(ipAddress, index));
			}
			executor.shutdown();
			// Blocks until every ping has finished, so isTrue sees all results.
			executor.awaitTermination(1, TimeUnit.DAYS);
		}
	}

	@Override
	public State isTrue(Object value, MibTableEntry entry) {
		try {
			boolean result = false;
			OctetString entryValue = entry.getOctetStringValue(getMibVariable().getName());
			if (!entryValue.toDisplayString().equals("FDB")) {
				// A port without a stored result gives null, whose unboxing throws and is reported
				// as NOT_CHECKED by the catch below.
				result = reachableMap.get(entry.getValue(LLDP_REM_LOC_PORT_NUM).toString());
				// Reachable means the condition is FALSE; unreachable means TRUE.
				return result ? State.FALSE : State.TRUE;
			} else {
				return State.NOT_CHECKED;
			}
		} catch (Exception ex) {
			return State.NOT_CHECKED;
		}
	}

	/**
	 * Inner class so each task writes into its enclosing condition's map, keyed by the local port
	 * number.
	 */
	class Ping implements Runnable {
		private static final int TIMEOUT = 4000;
		private String hostAddress;
		private String index;

		Ping(String host, String index) {
			this.hostAddress = host;
			this.index = index;
		}

		@Override
		public void run() {
			// Null management addresses are not pinged, so their ports keep no result.
			if (!hostAddress.equals(InetAddressUtility.NULL_ADDRESS.toString())) {
				try {
					reachableMap.put(index, PING_RESOLVER.isReachable(InetAddress.getByName(hostAddress), TIMEOUT));
				} catch (Exception e) {
					new RuntimeException(e);
				}
			}
		}

	}

	public static class PingResolver {
		protected boolean isReachable(InetAddress address, int timeout) throws IOException {
			return address.isReachable(timeout);
		}
	}

	/**
	 * Static, so setPingResolver replaces the check for every instance; a subclass overriding
	 * isReachable can supply results without network access.
	 */
	private static PingResolver PING_RESOLVER = new PingResolver();

	public static void setPingResolver(PingResolver pingResolver) {
		ReachableCondition.PING_RESOLVER = pingResolver;
	}

}
