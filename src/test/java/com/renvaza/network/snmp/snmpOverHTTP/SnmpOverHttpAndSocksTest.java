/*
 * Loads the product MIB into the shared Mib and starts one Device for the whole class, then runs
 * the same get, set and get round (readAndWrite) through an SNMPAgent over three transports. The
 * transports are SNMP over HTTP, SNMP over HTTPS after an explicit login, and UDP through a danted
 * SOCKS5 proxy that its test launches and tears down itself. The agent helper logs in with SNMPv3
 * before every round. Two further tests parse a chunked HTTP response on its own and check that a
 * refused HTTPS login ends in LoginException.
 */
package com.renvaza.network.snmp.snmpOverHTTP;

import static com.renvaza.TestUtilities.freePort;
import static com.renvaza.TestUtilities.loginV3;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.http.HTTPMessage;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.constants.SNMP_FRAMEWORK_MIB.SnmpSecurityLevel;
import com.renvaza.network.snmp.ConnectionType;
import com.renvaza.network.snmp.LoginException;
import com.renvaza.network.snmp.TAddress;
import com.renvaza.network.snmp.snmpOverUDP.DatagramCommandGeneratorChannel;
import com.renvaza.network.snmp.snmpOverUDP.DatagramPacketConnection;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;
import com.renvaza.network.socks.Proxy;
import com.renvaza.network.socks.Socks5DatagramSocket;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.device.Device;

/**
 * SNMP read and write over HTTP and HTTPS (SNMPoverHTTPConnection, after a login) and over UDP through a
 * SOCKS5 proxy (Debian's dante-server), against the device stand-in.
 */
public class SnmpOverHttpAndSocksTest {

	/**
	 * Shared by every test, started once in start and stopped in stop.
	 */
	private static Device device;

	@BeforeClass
	public static void start() throws Exception {
		Properties p = new Properties();
		p.put("ignoreMultipleDefinitions", "true");
		try (InputStream in = SnmpOverHttpAndSocksTest.class.getResourceAsStream("/com/renvaza/products/apps/miceL2P/mib.xml")) {
			MIBLoader.loadXML(Mib.getMib(), in, p);
		}
		// SNMP gets a free port from TestUtilities, while HTTP and HTTPS ask for port 0, which is
		// why the tests read the bound ports back from getHttpService instead of using constants.
		int port = freePort();
		device = Device.start("-product", "miceL2P", "-port", "" + port, "-httpPort", "0", "-httpsPort", "0");
	}

	@AfterClass
	public static void stop() throws Exception {
		device.stop();
	}

	/**
	 * Points the agent at the device host through the given connection and port and logs in with
	 * SNMPv3. Retries (2) and the timeout (20) are set only after loginV3, so the login itself
	 * runs with the agent's defaults.
	 */
	private static SNMPAgent agent(com.renvaza.network.snmp.SNMPSyncConnection connection, int port) throws Exception {
		SNMPAgent agent = new SNMPAgent(InetAddress.getByName(Device.HOST));
		agent.setConnection(connection);
		agent.setSnmpPortNo(port);
		loginV3(agent, Device.USER, Device.PASSWORD);
		agent.setRetries(2);
		agent.setTimeout(20);
		return agent;
	}

	/**
	 * Compares hmSysProduct read over the agent with the device's own value, then writes
	 * sysLocation and checks it twice: once in the device store and once read back over the same
	 * agent. One call thus covers get, set and the effect of a set on one transport.
	 */
	private static void readAndWrite(SNMPAgent agent, String location) throws Exception {
		assertEquals(device.getValue("hmSysProduct", "0").toString(),
				MibTableUtilities.getScalarVariable(agent, "hmSysProduct").toString());
		MibTableUtilities.setScalarVariable(agent, "sysLocation", new OctetString(location));
		assertEquals(location, device.getValue("sysLocation", "0").toString());
		assertEquals(location, MibTableUtilities.getScalarVariable(agent, "sysLocation").toString());
	}

	@Test
	public void readsAndWritesOverHttpAndHttpsAfterLogin() throws Exception {
		// Over HTTP the agent helper's loginV3 is the only login; the HTTPS case below also calls
		// login directly so it can inspect the returned ConnectionInfo.
		SNMPoverHTTPConnection http = new SNMPoverHTTPConnection(ConnectionType.SNMP_OVER_HTTP);
		readAndWrite(agent(http, device.getHttpService().getHttpPort()), "over http");

		SNMPoverHTTPConnection https = new SNMPoverHTTPConnection(ConnectionType.SNMP_OVER_HTTPS);
		int httpsPort = device.getHttpService().getHttpsPort();
		ConnectionInfo info = https.login(new TAddress(InetAddress.getByName(Device.HOST), httpsPort), Device.USER,
				Device.PASSWORD);
		assertEquals(Device.USER, info.getUsername());
		// The device user logs in at AUTH_PRIV.
		assertEquals(SnmpSecurityLevel.AUTH_PRIV, info.getSecLevel());
		readAndWrite(agent(https, httpsPort), "over https");
	}

	@Test
	public void readsAChunkedResponseWithLowercaseHeaderNames() throws Exception {
		// The header names are lower case, and there is one chunk of size A (hex, so 10 bytes)
		// followed by the closing zero chunk; getContent must return the ten digits without the
		// chunk framing.
		HTTPMessage response = new HTTPMessage(new ByteArrayInputStream(
				"HTTP/1.1 200 OK\r\ntransfer-encoding: chunked\r\n\r\nA\r\n0123456789\r\n0\r\n\r\n".getBytes()));
		assertEquals(200, response.getStatusCode());
		assertEquals("0123456789", new String(response.getContent()));
	}

	@Test
	public void refusedLoginEndsInLoginException() throws Exception {
		// With the wrong password the HTTPS login fails, and the connection reports the refusal as
		// RESPONSE_PARSE_ERROR.
		SNMPoverHTTPConnection https = new SNMPoverHTTPConnection(ConnectionType.SNMP_OVER_HTTPS);
		try {
			https.login(new TAddress(InetAddress.getByName(Device.HOST), device.getHttpService().getHttpsPort()),
					Device.USER, "wrongpass1");
			fail();
		} catch (LoginException e) {
			assertEquals(LoginException.Type.RESPONSE_PARSE_ERROR, e.getType());
		}
	}

	@Test
	public void readsAndWritesOverUdpThroughSocks5Proxy() throws Exception {
		// danted's config, pid file and log go into this temporary directory, which the finally
		// block empties and deletes.
		File dir = Files.createTempDirectory("danted").toFile();
		int proxyPort;
		// Binds port 0 and closes the socket again, only to learn a port number that danted can
		// then bind.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName(Device.HOST))) {
			proxyPort = s.getLocalPort();
		}
		File conf = new File(dir, "danted.conf");
		Files.write(conf.toPath(), ("logoutput: stderr\ninternal: 127.0.0.1 port = " + proxyPort + "\n"
				+ "external: 127.0.0.1\nclientmethod: none\nsocksmethod: none\n"
				+ "client pass { from: 127.0.0.0/8 to: 0.0.0.0/0 }\n"
				+ "socks pass { from: 127.0.0.0/8 to: 127.0.0.0/8 command: udpassociate udpreply }\n").getBytes());
		// Uses the absolute path if that file exists, otherwise leaves the lookup of danted to the
		// PATH.
		String danted = new File("/usr/sbin/danted").exists() ? "/usr/sbin/danted" : "danted";
		Process proxy = new ProcessBuilder(danted, "-f", conf.getPath(), "-p", new File(dir, "pid").getPath())
				.redirectErrorStream(true).redirectOutput(new File(dir, "log")).start();
		DatagramPacketConnection udp = DatagramPacketConnection.getInstance();
		// An array so the anonymous factory can count the channels it makes; the assertion after
		// the round shows that traffic really went through Socks5DatagramSocket.
		final int[] socksChannels = { 0 };
		try {
			// Blocks until danted accepts TCP connections: at most 100 tries 50 ms apart, about 5
			// seconds.
			waitForPort(proxyPort);
			// as Main.newAgent does with -Xproxy.Host / -Xproxy.Port
			Proxy.setDefaultProxy(Device.HOST, proxyPort);
			// Swaps the channel factory of the singleton connection so that each new channel wraps
			// a Socks5DatagramSocket created after the default proxy has been set. createChannel
			// may throw only SocketException, so any other failure is wrapped in a
			// RuntimeException.
			udp.setDatagramSocketFactory(new DatagramPacketConnection.ChannelFactory() {
				public DatagramCommandGeneratorChannel createChannel() throws SocketException {
					try {
						socksChannels[0]++;
						return new DatagramCommandGeneratorChannel(new Socks5DatagramSocket());
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			});
			readAndWrite(agent(udp, device.getPort()), "over socks");
			assertTrue(socksChannels[0] > 0);
		} finally {
			// Puts back a plain factory and destroys the singleton connection, so later users of
			// it get ordinary UDP channels. The proxy is stopped and awaited before its files are
			// deleted.
			udp.setDatagramSocketFactory(new DatagramPacketConnection.ChannelFactory());
			udp.destroy();
			proxy.destroy();
			proxy.waitFor();
			// dir holds only the config, the pid file and the log, so dir.delete can succeed once
			// they are gone.
			for (File f : dir.listFiles()) {
				f.delete();
			}
			dir.delete();
		}
	}

	/**
	 * Polls with a TCP connect; each refused attempt sleeps 50 ms, and after 100 failures the test
	 * fails.
	 */
	private static void waitForPort(int port) throws Exception {
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket(Device.HOST, port)) {
				return;
			} catch (java.io.IOException e) {
				Thread.sleep(50);
			}
		}
		fail("SOCKS proxy did not start");
	}
}
