/*
 * Stand-in for the switch's web pages that start the management program as an applet (the way
 * com.renvaza.apps.appletStarter.AppletManager and AppletInspector read them); not part of the program.
 * GET /index.html answers the login page: an <applet> tag of com.renvaza.deviceMgmt.products.WebIf.WebIfApplet
 * with codebase /applet and archive start.jar, and the parameters main (the product's Main class), user and
 * password (the stand-in's SNMPv3 user and password). /applet/start.jar is a plain jar with the applet class
 * whose manifest Class-Path names the main jar, /applet/renvaza.jar.pack.gz the program (its classes and
 * resources, from the class path entry that holds the product's mib.xml) packed with Pack200 and gzip by
 * commons-compress. Both jars are made once per run, in the background from the first start on.
 */
package stubs.device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.apache.commons.compress.harmony.pack200.Archive;
import org.apache.commons.compress.harmony.pack200.PackingOptions;

public class AppletPages {

	public static final String APPLET = "com.renvaza.deviceMgmt.products.WebIf.WebIfApplet";
	public static final String START_JAR = "start.jar";
	public static final String MAIN_JAR = "renvaza.jar.pack.gz";

	/* the jars of a program location, made once */
	private static final Map<String, FutureTask<byte[][]>> JARS = new HashMap<>();

	private final String product;
	private final String user;
	private final String password;
	private final FutureTask<byte[][]> jars;

	public AppletPages(String product, String user, String password) throws IOException {
		this.product = product;
		this.user = user;
		this.password = password;
		URL mib = AppletPages.class.getResource("/com/renvaza/products/apps/" + product + "/mib.xml");
		if (mib == null) {
			throw new IOException("the program's classes of " + product + " are not on the class path");
		}
		jars = jars(mib.toString().substring(0, mib.toString().indexOf("com/renvaza/products/apps/")));
	}

	private static synchronized FutureTask<byte[][]> jars(final String location) {
		FutureTask<byte[][]> task = JARS.get(location);
		if (task == null) {
			task = new FutureTask<>(new Callable<byte[][]>() {
				public byte[][] call() throws Exception {
					return makeJars(location);
				}
			});
			JARS.put(location, task);
			Thread t = new Thread(task, "pack200");
			t.setDaemon(true);
			t.start();
		}
		return task;
	}

	/** Serves the login page and the jars on the stand-in's HTTP(S). */
	public void serve(HttpService http) {
		http.createContext("/index.html", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange, 200, loginPage().getBytes(StandardCharsets.UTF_8));
			}
		});
		http.createContext("/applet/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				try {
					if (path.equals("/applet/" + START_JAR)) {
						answer(exchange, 200, jars.get()[0]);
					} else if (path.equals("/applet/" + MAIN_JAR)) {
						answer(exchange, 200, jars.get()[1]);
					} else {
						answer(exchange, 404, new byte[0]);
					}
				} catch (InterruptedException | ExecutionException e) {
					answer(exchange, 500, new byte[0]);
				}
			}
		});
	}

	private String loginPage() {
		return "<html><head><title>" + product + "</title></head><body>\n"
				+ "<applet code=\"" + APPLET + ".class\" codebase=\"/applet\" archive=\"" + START_JAR
				+ "\" width=\"1000\" height=\"700\">\n"
				+ "<param name=\"main\" value=\"com.renvaza.products.apps." + product + "." + product + "_Main\">\n"
				+ "<param name=\"user\" value=\"" + user + "\">\n"
				+ "<param name=\"password\" value=\"" + password + "\">\n"
				+ "</applet>\n</body></html>\n";
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		try {
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} finally {
			exchange.close();
		}
	}

	/* {start jar, packed main jar} of the program at a class path location (a directory or a jar) */
	private static byte[][] makeJars(String location) throws Exception {
		File program;
		File temp = null;
		if (location.startsWith("jar:")) {
			program = new File(new URI(location.substring(4, location.length() - 2)));
		} else {
			temp = File.createTempFile("program", ".jar");
			program = temp;
			Path dir = Paths.get(new URI(location));
			try (JarOutputStream out = new JarOutputStream(new FileOutputStream(temp));
					Stream<Path> files = Files.walk(dir)) {
				for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
					out.putNextEntry(new JarEntry(dir.relativize(p).toString().replace(File.separatorChar, '/')));
					out.write(Files.readAllBytes(p));
					out.closeEntry();
				}
			}
		}
		try (JarFile jar = new JarFile(program)) {
			return new byte[][] { startJar(jar), pack(jar) };
		} finally {
			if (temp != null) {
				temp.delete();
			}
		}
	}

	/* a plain jar with the applet's classes; its manifest names the main jar */
	private static byte[] startJar(JarFile program) throws IOException {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, MAIN_JAR);
		String prefix = APPLET.replace('.', '/');
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (JarOutputStream out = new JarOutputStream(bytes, manifest)) {
			for (Enumeration<JarEntry> e = program.entries(); e.hasMoreElements();) {
				JarEntry entry = e.nextElement();
				if (entry.getName().equals(prefix + ".class") || entry.getName().startsWith(prefix + "$")) {
					out.putNextEntry(new JarEntry(entry.getName()));
					try (InputStream in = program.getInputStream(entry)) {
						in.transferTo(out);
					}
					out.closeEntry();
				}
			}
		}
		return bytes.toByteArray();
	}

	/*
	 * The jar packed with Pack200 and gzip. The packer of commons-compress reads class files as of Java 7 and
	 * leaves out their stack maps (which a class file of Java 7 on must have where it branches); a class with a
	 * stack map or a later class file attribute (nests, invokedynamic, records, ...) goes into the archive as it
	 * is (a "pass" file), as Pack200 provides for files it cannot pack.
	 */
	public static byte[] pack(JarFile jar) throws IOException {
		PackingOptions options = new PackingOptions();
		for (String name : laterClassFiles(jar)) {
			options.addPassFile(name);
		}
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		try {
			new Archive(jar, packed, options).pack(); // gzip is the options' default
		} catch (org.apache.commons.compress.harmony.pack200.Pack200Exception e) {
			throw new IOException(e);
		}
		return packed.toByteArray();
	}

	private static final String[] LATER_ATTRIBUTES = { "StackMapTable", "NestHost", "NestMembers", "BootstrapMethods", "Record",
			"PermittedSubclasses", "Module", "MethodParameters", "TypeAnnotations" };

	private static List<String> laterClassFiles(JarFile jar) throws IOException {
		List<String> names = new ArrayList<>();
		for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
			JarEntry entry = e.nextElement();
			if (entry.getName().endsWith(".class")) {
				String text;
				try (InputStream in = jar.getInputStream(entry)) {
					text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
				}
				for (String attribute : LATER_ATTRIBUTES) {
					if (text.contains(attribute)) {
						names.add(entry.getName());
						break;
					}
				}
			}
		}
		return names;
	}
}
