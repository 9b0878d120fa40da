/*
 * Stand-in for the switch's web pages and files that the program fetches and sends over HTTP(S) (the paths of
 * com.renvaza.network.http.URLBuilder); not part of the program. Served on the stand-in's HttpService from its
 * FileSystem:
 *   GET  /base/system/event_log.html    the event log, a table of time and text
 *   GET  /base/system/systemInfo.html   system data, software versions and ports of the store
 *   GET  /base/system/dump.hmd          the message log (the event log as text lines; the switch scrambles it)
 *   GET  /base/system/exception_log.html the exception log: the stand-in has none
 *   GET  /base/style.css                the style sheet of the pages
 *   GET  /filesystem/<name>.cfg|.cli    the running configuration, binary (values form) or script
 *   GET  /filesystem/offlineCfg.octf    the answer to the last offline configuration sent
 *   POST /base/httpConfig_de.html       a configuration file (multipart, as the program sends it): .cfg/.cli
 *                                       files are loaded and saved, a .octf file (flat offline configuration)
 *                                       is applied and answered in offlineCfg.octf
 *   POST /base/update_de.html           a software image, stored as the software to run next
 * A POST answers "303 See Other" to the same page, whose GET (_de or _en) shows the result. Every path but the
 * style sheet needs the query "lang=..:user=<user>:comm=<key>" ('&' separates too) of URLBuilder: the stand-in's
 * user and, as WebIfEncryption.encrypt makes it, the hex MD5 key of its password localized to its SNMP engine.
 * Without them: 401.
 */
package stubs.device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.snmp4j.mp.MPv3;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

public class WebPages implements HttpHandler {

	private final FileSystem files;
	private final String key;
	private final Map<String, String> results = new HashMap<String, String>();
	private String octf;

	public WebPages(FileSystem files) {
		this.files = files;
		byte[] engineId = MPv3.createLocalEngineID(new OctetString("stand-in " + files.snmpPort));
		StringBuilder hex = new StringBuilder();
		for (byte b : new AuthMD5().passwordToKey(new OctetString(files.password), engineId)) {
			hex.append(String.format("%02x", b & 0xff));
		}
		key = hex.toString();
	}

	/** Serves the pages on the stand-in's HTTP(S). */
	public void serve(HttpService http) {
		http.createContext("/base/", this);
		http.createContext("/filesystem/", this);
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/base/style.css")) {
				answer(exchange, 200, "text/css", "body { font-family: sans-serif; } th { text-align: left; }\n");
			} else if (!authorized(exchange.getRequestURI().getRawQuery())) {
				answer(exchange, 401, "text/html", page("Access denied", "Wrong user or password."));
			} else if (exchange.getRequestMethod().equals("POST")) {
				post(exchange, path);
			} else if (path.equals("/base/system/event_log.html")) {
				answer(exchange, 200, "text/html", eventLog());
			} else if (path.equals("/base/system/systemInfo.html")) {
				answer(exchange, 200, "text/html", systemInfo());
			} else if (path.equals("/base/system/dump.hmd")) {
				StringBuilder b = new StringBuilder();
				for (String[] e : files.getEventLog()) {
					b.append(e[0]).append(' ').append(e[1]).append('\n');
				}
				answer(exchange, 200, "application/octet-stream", b.toString());
			} else if (path.equals("/base/system/exception_log.html")) {
				answer(exchange, 200, "text/html", page("Exception Log", "No exceptions."));
			} else if (path.equals("/filesystem/offlineCfg.octf") && octf != null) {
				answer(exchange, 200, "text/plain", octf);
			} else if (path.startsWith("/filesystem/") && (path.endsWith(".cfg") || path.endsWith(".cli"))) {
				answer(exchange, 200, "application/octet-stream", files.configuration(path.endsWith(".cli")));
			} else if (results.containsKey(path.replace("_en.html", "_de.html"))) {
				answer(exchange, 200, "text/html", results.get(path.replace("_en.html", "_de.html")));
			} else {
				answer(exchange, 404, "text/html", page("Not found", path));
			}
		} finally {
			exchange.close();
		}
	}

	private boolean authorized(String query) {
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : (query == null ? "" : query).split("[:&]")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return files.user.equals(p.get("user")) && key.equalsIgnoreCase(p.get("comm"));
	}

	private void post(HttpExchange exchange, String path) throws IOException {
		String body = new String(FileSystem.readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String name = null, data = null;
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b >= 0) {
			String boundary = "--" + type.substring(b + "boundary=".length()).trim();
			for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
				int f = part.indexOf("filename=\"");
				int start = part.indexOf("\r\n\r\n");
				if (f >= 0 && start > f) {
					name = part.substring(f + 10, part.indexOf('"', f + 10));
					data = part.substring(start + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
				}
			}
		}
		String result;
		if (data == null) {
			result = page("Error", "No file received.");
		} else if (path.startsWith("/base/update_")) {
			try {
				String version = files.update(data.getBytes(StandardCharsets.ISO_8859_1));
				result = page("Update erfolgreich beendet", "The software " + version + " is stored; it runs after a restart.");
			} catch (IOException e) {
				result = page("Update failed", e.getMessage());
			}
		} else if (name.endsWith(".octf")) {
			octf = null;
			octf = files.applyFlat(new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			result = page("HTTP_CONFIG_UPLOAD_DE successful", "The offline configuration is applied.");
		} else {
			try {
				files.loadFile(new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				result = page("HTTP_CONFIG_UPLOAD_DE successful", "The configuration " + name + " is loaded and saved.");
			} catch (IOException e) {
				result = page("Configuration not loaded", e.getMessage());
			}
		}
		results.put(path.replace("_en.html", "_de.html"), result);
		String host = exchange.getRequestHeaders().getFirst("Host");
		exchange.getResponseHeaders().set("Location", (exchange.getHttpContext().getServer() instanceof com.sun.net.httpserver.HttpsServer
				? "https" : "http") + "://" + Device.HOST + ":" + exchange.getLocalAddress().getPort() + path + "?" + exchange.getRequestURI().getRawQuery());
		answer(exchange, 303, "text/html", "<HTML><BODY>See " + (host == null ? "" : host) + path + "</BODY></HTML>");
	}

	private String eventLog() {
		StringBuilder b = new StringBuilder("<table>\n<tr><th>Time</th><th>Event</th></tr>\n");
		for (String[] e : files.getEventLog()) {
			b.append("<tr><td>").append(e[0]).append("</td><td>").append(escape(e[1])).append("</td></tr>\n");
		}
		return page("Event Log", b.append("</table>").toString());
	}

	private String systemInfo() {
		String[] v = files.versions();
		StringBuilder b = new StringBuilder("<table>\n");
		row(b, "System name", files.text("sysName"));
		row(b, "System description", files.text("sysDescr"));
		row(b, "Location", files.text("sysLocation"));
		row(b, "Contact", files.text("sysContact"));
		row(b, "Uptime", String.valueOf(files.get("sysUpTime", "0")));
		row(b, "IP address", files.text("hmNetLocalIPAddr"));
		row(b, "Stored software", v[0]);
		row(b, "Running software", v[1]);
		row(b, "Backup software", v[2]);
		b.append("</table>\n<table>\n<tr><th>Port</th><th>Name</th><th>Admin state</th><th>Link</th></tr>\n");
		Map<OID, Variable> descr = files.column("ifDescr");
		for (Map.Entry<OID, Variable> e : descr.entrySet()) {
			String i = e.getKey().toString();
			Variable admin = files.get("ifAdminStatus", i), oper = files.get("ifOperStatus", i);
			b.append("<tr><td>").append(i).append("</td><td>").append(escape(e.getValue().toString())).append("</td><td>")
					.append(admin == null ? "" : admin.toInt() == 1 ? "up" : "down").append("</td><td>")
					.append(oper == null ? "" : oper.toInt() == 1 ? "up" : "down").append("</td></tr>\n");
		}
		return page("System Information", b.append("</table>").toString());
	}

	private static void row(StringBuilder b, String label, String value) {
		b.append("<tr><td>").append(label).append("</td><td>").append(escape(value)).append("</td></tr>\n");
	}

	private static String page(String title, String body) {
		return "<HTML><HEAD><TITLE>" + title + "</TITLE></HEAD><BODY><H1>" + title + "</H1>\n" + body + "\n</BODY></HTML>\n";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		try (OutputStream out = exchange.getResponseBody()) {
			exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			out.write(bytes);
		} catch (IOException e) {
			// the program sent an offline configuration and did not wait for the answer
		}
	}
}
