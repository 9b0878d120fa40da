/*
 * Stand-in for the managed industrial Ethernet switch (the device the program manages); not part of the
 * program. It listens on 127.0.0.1 only and serves the switch's SNMP agent (SnmpService) from the
 * project's mib.xml and the product's values file (MibStore).
 *
 * Settings: -product <X> (miceL2P, m1000geL2P, m4002xgL2P, m100L2P, m100geL3P, miceL2E), -port <UDP port>
 * (1161), -user <SNMPv3 user> (user), -c <password> (privpass1: the MD5 and DES password of the user and
 * the SNMPv1/v2c community, as the program's -c), -community <community> (the SNMPv1/v2c community
 * alone, e.g. public for the detection CLI; the password), -values <file> (stubs/device/<X>.values), -mib <file>
 * (the product's mib.xml on the class path), -httpPort <TCP port> and -httpsPort <TCP port> (none: SNMP over
 * HTTP and HTTPS, HttpService, with the login page that starts the program as an applet, AppletPages, and the
 * pages and files of the configuration, software, system information and event log pages, WebPages),
 * -telnetPort <TCP port> (none: the command line, TelnetService); from the command line (main) -httpPort is 80 and
 * -telnetPort 23 unless given (-1: none). The file system and its actions: FileSystem.
 *
 * In a test: Device d = Device.start("miceL2P", port); ... d.stop();
 */
package stubs.device;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class Device {

	public static final String HOST = "127.0.0.1";
	public static final int PORT = 1161;
	public static final String USER = "user";
	public static final String PASSWORD = "privpass1";

	private final MibStore store;
	private final SnmpService snmp;
	private final String product;
	private final int port;
	private HttpService http;
	private final FileSystem files;
	private TelnetService telnet;

	private Device(String product, int port, String user, String password, String community, String valuesFile,
			String mibFile)
			throws Exception {
		this.product = product;
		this.port = port;
		try (InputStream mib = openMib(product, mibFile);
				Reader values = new InputStreamReader(new FileInputStream(
						valuesFile != null ? valuesFile : "stubs/device/" + product + ".values"),
						StandardCharsets.UTF_8)) {
			store = new MibStore(mib);
			store.loadValues(values);
		}
		snmp = new SnmpService(store, HOST, port, community, user, password);
		files = new FileSystem(store, product, port, user, password);
	}

	private static InputStream openMib(String product, String mibFile) throws IOException {
		if (mibFile != null) {
			return new FileInputStream(mibFile);
		}
		InputStream in = Device.class.getResourceAsStream("/com/renvaza/products/apps/" + product + "/mib.xml");
		if (in == null) {
			File source = new File("src/main/resources/com/renvaza/products/apps/mib.xml");
			if (!source.exists()) {
				throw new IOException("mib.xml of " + product + " not found");
			}
			in = new FileInputStream(source);
		}
		return in;
	}

	/** Starts the stand-in of a product on 127.0.0.1:port with user USER and password PASSWORD. */
	public static Device start(String product, int port) throws Exception {
		return new Device(product, port, USER, PASSWORD, PASSWORD, null, null);
	}

	/** Starts the stand-in with the settings of the command line. */
	public static Device start(String... settings) throws Exception {
		String product = null, user = USER, password = PASSWORD, community = null, values = null, mib = null;
		int port = PORT, httpPort = -1, httpsPort = -1, telnetPort = -1;
		for (int i = 0; i + 1 < settings.length; i += 2) {
			String value = settings[i + 1];
			switch (settings[i]) {
			case "-product": product = value; break;
			case "-port": port = Integer.parseInt(value); break;
			case "-user": user = value; break;
			case "-c": password = value; break;
			case "-community": community = value; break;
			case "-values": values = value; break;
			case "-mib": mib = value; break;
			case "-httpPort": httpPort = Integer.parseInt(value); break;
			case "-httpsPort": httpsPort = Integer.parseInt(value); break;
			case "-telnetPort": telnetPort = Integer.parseInt(value); break;
			default: throw new IllegalArgumentException("unknown setting " + settings[i]);
			}
		}
		if (product == null) {
			throw new IllegalArgumentException("usage: -product <X> [-port 1161] [-user user] [-c privpass1] [-community public]"
					+ " [-values file] [-mib file]");
		}
		Device d = new Device(product, port, user, password, community != null ? community : password, values, mib);
		if (httpPort >= 0 || httpsPort >= 0) d.http = new HttpService(port, user, password, httpPort, httpsPort);
		if (d.http != null) new AppletPages(product, user, password).serve(d.http);
		if (d.http != null) new IcdFile(d.store).serve(d.http);
		if (d.http != null) new WebPages(d.files).serve(d.http);
		if (telnetPort >= 0) d.telnet = new TelnetService(d.files, telnetPort);
		return d;
	}

	/** The value the stand-in holds for an instance ("0" for a scalar), as SNMP4J variable, or null. */
	public Object getValue(String name, String instance) {
		return store.get(name, instance);
	}

	public void stop() throws IOException {
		snmp.close();
		if (http != null) http.stop();
		if (telnet != null) telnet.stop();
		files.stop();
	}

	/** The HTTP(S) server of the stand-in, null if it was started without -httpPort and -httpsPort. */
	public HttpService getHttpService() {
		return http;
	}

	/** The file system of the stand-in: its event log and restarts. */
	public FileSystem getFileSystem() {
		return files;
	}

	/** The command line of the stand-in, null if it was started without -telnetPort. */
	public TelnetService getTelnetService() {
		return telnet;
	}

	public int getPort() {
		return port;
	}

	public static void main(String[] args) throws Exception {
		java.util.List<String> settings = new java.util.ArrayList<>(java.util.Arrays.asList(args));
		if (!settings.contains("-httpPort")) settings.addAll(java.util.Arrays.asList("-httpPort", "80"));
		if (!settings.contains("-telnetPort")) settings.addAll(java.util.Arrays.asList("-telnetPort", "23"));
		Device d = start(settings.toArray(new String[0]));
		System.out.println("device stand-in of " + d.product + ": SNMP on udp " + HOST + ":" + d.port
				+ " (Ctrl-C ends it)");
		Thread.currentThread().join();
	}
}
