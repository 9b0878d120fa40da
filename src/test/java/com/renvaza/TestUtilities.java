package com.renvaza;

import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import stubs.device.Device;

/**
 * What the tests of several packages share: work on the event dispatch thread, the components of a window's tree, a
 * free UDP port on the stand-in's host, the SNMPv3 login the stand-in takes.
 */
public final class TestUtilities {

	private TestUtilities() {
	}

	/**
	 * Runs c on the event dispatch thread and waits for it; an exception from c comes out of
	 * task.get() wrapped in an ExecutionException. Not for use on the dispatch thread itself,
	 * where invokeAndWait throws.
	 */
	public static <T> T onEdt(Callable<T> c) throws Exception {
		FutureTask<T> task = new FutureTask<T>(c);
		EventQueue.invokeAndWait(task);
		return task.get();
	}

	/** The first component of that type in the tree from c on, c included. */
	public static <T> T find(Component c, Class<T> type) {
		// Null when nothing in the tree matches.
		return find(c, type, t -> true);
	}

	/** The first component of that type in the tree from c on, c included, that the test takes. */
	public static <T> T find(Component c, Class<T> type, Predicate<? super T> which) {
		// Depth first with c before its children, so the outermost match wins.
		if (type.isInstance(c) && which.test(type.cast(c))) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T t = find(child, type, which);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The components of that type in the order of the tree: also those of tabs not shown. */
	public static <T> List<T> all(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				found.addAll(all(child, type));
			}
		}
		return found;
	}

	/** A UDP port free at this moment on the stand-in's host. */
	public static int freePort() throws Exception {
		// Port 0 lets the system choose. The socket is closed on return, so another socket can
		// still take the port before the test binds it.
		try (DatagramSocket s = new DatagramSocket(0, InetAddress.getByName(Device.HOST))) {
			return s.getLocalPort();
		}
	}

	/** SNMPv3 as the stand-in takes it: the user, MD5 and DES, both with the password. */
	public static void loginV3(SNMPAgent agent, String user, String password) {
		SnmpConfigurationEntry c = agent.getSnmpConfig();
		c.setVersion("3");
		c.setUsername(user);
		c.setAuthentication("MD5");
		c.setAuthenticationPassword(password);
		c.setPrivacy("DES");
		c.setPrivacyPassword(password);
	}
}
