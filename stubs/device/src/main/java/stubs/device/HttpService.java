/*
 * Stand-in for the HTTP and HTTPS server of the switch as far as it carries SNMP (SNMP over HTTP(S), the way
 * com.renvaza.network.snmp.snmpOverHTTP.SNMPoverHTTPConnection describes it): POST /snmp passes the body, a BER
 * SNMP message, to the stand-in's own SNMP agent on 127.0.0.1 and answers its response as the body;
 * POST /snmp/login checks "Authorization: Basic" against the stand-in's user and password and answers
 * "user=<user>" and "secLevel=3" (authPriv), or 401. HTTPS uses a self-signed certificate made at start
 * (keytool of the running JDK). Listens on 127.0.0.1 only; a port 0 takes a free port.
 */
package stubs.device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class HttpService {

	private static final char[] STORE_PASSWORD = "device".toCharArray();

	private final int snmpPort;
	private final String user;
	private final String password;
	private HttpServer http;
	private HttpsServer https;

	/**
	 * Starts the servers on 127.0.0.1; a negative port starts no server of that kind.
	 *
	 * @param snmpPort the UDP port of the stand-in's SNMP agent
	 */
	public HttpService(int snmpPort, String user, String password, int httpPort, int httpsPort) throws Exception {
		this.snmpPort = snmpPort;
		this.user = user;
		this.password = password;
		if (httpPort >= 0) {
			http = HttpServer.create(new InetSocketAddress(Device.HOST, httpPort), 0);
			serve(http);
		}
		if (httpsPort >= 0) {
			https = HttpsServer.create(new InetSocketAddress(Device.HOST, httpsPort), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
			serve(https);
		}
	}

	private void serve(HttpServer server) {
		server.createContext("/snmp", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					if (exchange.getRequestURI().getPath().equals("/snmp/login")) {
						login(exchange);
					} else {
						snmp(exchange);
					}
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	private void snmp(HttpExchange exchange) throws IOException {
		byte[] request = readAll(exchange.getRequestBody());
		try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName(Device.HOST))) {
			socket.setSoTimeout(2000);
			socket.send(new DatagramPacket(request, request.length, InetAddress.getByName(Device.HOST), snmpPort));
			DatagramPacket response = new DatagramPacket(new byte[8192], 8192);
			socket.receive(response);
			answer(exchange, 200, java.util.Arrays.copyOf(response.getData(), response.getLength()));
		} catch (SocketTimeoutException e) {
			answer(exchange, 504, new byte[0]); // the agent gave no response
		}
	}

	private void login(HttpExchange exchange) throws IOException {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		if (expected.equals(authorization)) {
			answer(exchange, 200, ("user=" + user + "\nsecLevel=3\n").getBytes(StandardCharsets.UTF_8));
		} else {
			answer(exchange, 401, new byte[0]);
		}
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try (InputStream i = in) {
			return i.readAllBytes();
		}
	}

	/* A key store with a new self-signed certificate for 127.0.0.1, made by keytool. */
	private static SSLContext selfSigned() throws Exception {
		File store = File.createTempFile("device", ".p12");
		store.delete();
		try {
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", "device", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=" + Device.HOST, "-ext", "SAN=IP:" + Device.HOST, "-storetype", "PKCS12",
					"-keystore", store.getPath(), "-storepass", new String(STORE_PASSWORD))
					.redirectErrorStream(true).start();
			String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed: " + output);
			}
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				keyStore.load(in, STORE_PASSWORD);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore, STORE_PASSWORD);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} finally {
			store.delete();
		}
	}

	/** Serves a further path on the servers (the applet pages). */
	public void createContext(String path, HttpHandler handler) {
		if (http != null) http.createContext(path, handler);
		if (https != null) https.createContext(path, handler);
	}

	public int getHttpPort() {
		return http.getAddress().getPort();
	}

	public int getHttpsPort() {
		return https.getAddress().getPort();
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
		}
		if (https != null) {
			https.stop(0);
		}
	}
}
