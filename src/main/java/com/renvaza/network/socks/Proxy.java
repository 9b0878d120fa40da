package com.renvaza.network.socks;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The SOCKS5 proxy that new {@link Socks5DatagramSocket}s use.
 */
public class Proxy {

	/**
	 * Static, so it applies to the whole process; sockets created earlier keep the relay they
	 * already associated with.
	 */
	private static InetAddress defaultHost;
	/**
	 * 0 until setDefaultProxy is called.
	 */
	private static int defaultPort;

	private Proxy() {
	}

	/**
	 * Sets the SOCKS5 proxy for sockets created later.
	 *
	 * @param host
	 *            name or address of the proxy
	 * @param port
	 *            the TCP port of the proxy
	 * @throws UnknownHostException
	 *             if the host cannot be resolved
	 */
	public static void setDefaultProxy(String host, int port) throws UnknownHostException {
		// Resolved once here; if resolution fails, the exception comes before any assignment and
		// the previous proxy stays set.
		defaultHost = InetAddress.getByName(host);
		defaultPort = port;
	}

	/**
	 * @return the address of the proxy, null if none is set
	 */
	public static InetAddress getDefaultHost() {
		return defaultHost;
	}

	public static int getDefaultPort() {
		return defaultPort;
	}
}
