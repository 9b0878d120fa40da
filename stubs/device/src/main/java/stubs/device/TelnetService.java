/*
 * Stand-in for the switch's command line over telnet (what the CLI page, TelnetPanel, and the report page,
 * SwitchDumpPanel, talk to); not part of the program. Listens on 127.0.0.1 (port 23 by default, the port
 * com.renvaza.network.telnet.TelnetClient connects to) and answers from the stand-in's FileSystem and store:
 * it offers echo and suppress-go-ahead (IAC WILL), asks "User:" and "Password:" (the stand-in's user and
 * password), echoes what is typed and shows the prompt "(<sysName>) >", after "enable" "(<sysName>) #".
 * Commands: enable, exit (back to ">", or the end), logout/quit (asks "Would you like to save them now? (y/n)"
 * while the configuration is not saved), show running-config (after enable: the script of the running
 * configuration), show sysinfo, show port all, show mac-addr-table (dot1qTpFdbPort), show mac-filter-table igmpsnooping
 * (none), copy system:running-config nvram:startup-config (saves),
 * help; anything else is answered as an invalid command.
 */
package stubs.device;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

public class TelnetService {

	private static final int IAC = 255, WILL = 251, SB = 250, SE = 240, ECHO = 1, SGA = 3;

	private final FileSystem files;
	private final ServerSocket server;

	/** Starts listening on 127.0.0.1:port (0: a free port). */
	public TelnetService(FileSystem files, int port) throws IOException {
		this.files = files;
		server = new ServerSocket(port, 5, InetAddress.getByName(Device.HOST));
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					final Socket s = server.accept();
					Thread session = new Thread(() -> session(s), "telnet session");
					session.setDaemon(true);
					session.start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "telnet server");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
	}

	private void session(Socket s) {
		try (Socket socket = s) {
			Session session = new Session(socket.getInputStream(), socket.getOutputStream());
			session.run();
		} catch (IOException e) {
			// the client went away
		}
	}

	private class Session {
		final InputStream in;
		final OutputStream out;
		boolean skipLineFeed;
		boolean enabled;

		Session(InputStream in, OutputStream out) {
			this.in = in;
			this.out = out;
		}

		void run() throws IOException {
			out.write(new byte[] { (byte) IAC, (byte) WILL, ECHO, (byte) IAC, (byte) WILL, SGA });
			boolean loggedIn = false;
			for (int i = 0; i < 3 && !loggedIn; i++) {
				print("\r\nUser:");
				String user = readLine(true);
				print("Password:");
				String password = readLine(false);
				loggedIn = files.user.equals(user) && files.password.equals(password);
				if (!loggedIn) {
					print("\r\nLogin incorrect\r\n");
				}
			}
			if (!loggedIn) {
				return;
			}
			files.log("Login of " + files.user + " over telnet");
			for (;;) {
				print("\r\n(" + files.text("sysName") + ") " + (enabled ? "#" : ">"));
				String line = readLine(true);
				if (line == null || !command(line.trim().replaceAll("\\s+", " "))) {
					return;
				}
			}
		}

		/** Runs a command; false ends the session. */
		boolean command(String c) throws IOException {
			if (c.isEmpty()) {
				return true;
			} else if (c.equals("enable")) {
				enabled = true;
			} else if (c.equals("exit") && enabled) {
				enabled = false;
			} else if (c.equals("exit") || c.equals("logout") || c.equals("quit")) {
				Variable status = files.get("hmConfigurationStatus", "0");
				if (status != null && status.toInt() == 2) {
					print("\r\nThe system has unsaved changes.\r\nWould you like to save them now? (y/n) ");
					int answer = readChar();
					if (answer == 'y' || answer == 'Y') {
						files.saveRunning();
						print("\r\nConfiguration saved!");
					}
				}
				print("\r\n");
				return false;
			} else if (c.equals("show running-config")) {
				if (!enabled) {
					print("\r\nError: use 'enable' first.");
				} else {
					print("\r\n" + files.configuration(true).replace("\n", "\r\n"));
				}
			} else if (c.equals("show sysinfo")) {
				String[] v = files.versions();
				print("\r\nSystem Description............................. " + files.text("sysDescr")
						+ "\r\nSystem Name.................................... " + files.text("sysName")
						+ "\r\nSystem Location................................ " + files.text("sysLocation")
						+ "\r\nSystem Contact................................. " + files.text("sysContact")
						+ "\r\nSystem Up Time................................. " + files.get("sysUpTime", "0")
						+ "\r\nRunning Software............................... " + v[1]
						+ "\r\nStored Software................................ " + v[0]
						+ "\r\nBackup Software................................ " + v[2]);
			} else if (c.equals("show port all")) {
				StringBuilder b = new StringBuilder("\r\nIntf   Name                     Admin  Link");
				for (Map.Entry<OID, Variable> e : files.column("ifDescr").entrySet()) {
					String i = e.getKey().toString();
					Variable admin = files.get("ifAdminStatus", i), oper = files.get("ifOperStatus", i);
					b.append(String.format("\r\n%-6s %-24s %-6s %s", i, e.getValue(), admin != null && admin.toInt() == 1 ? "Enable" : "Disable",
							oper != null && oper.toInt() == 1 ? "Up" : "Down"));
				}
				print(b.toString());
			} else if (c.equals("show mac-addr-table")) {
				StringBuilder b = new StringBuilder("\r\nVLAN  MAC Address        Intf");
				for (Map.Entry<OID, Variable> e : files.column("dot1qTpFdbPort").entrySet()) {
					int[] i = e.getKey().getValue();
					b.append(String.format("\r\n%-5d %02x:%02x:%02x:%02x:%02x:%02x  %s", i[0], i[1], i[2], i[3], i[4], i[5], i[6], e.getValue()));
				}
				print(b.toString());
			} else if (c.equals("show mac-filter-table igmpsnooping")) {
				print("\r\nNo IGMP snooping entries.");
			} else if (c.equals("copy system:running-config nvram:startup-config")) {
				files.saveRunning();
				print("\r\nConfiguration saved!");
			} else if (c.equals("help") || c.equals("?")) {
				print("\r\nenable  exit  logout  show running-config  show sysinfo  show port all"
						+ "\r\ncopy system:running-config nvram:startup-config");
			} else {
				print("\r\nError: Invalid command '" + c + "'");
			}
			return true;
		}

		void print(String text) throws IOException {
			out.write(text.getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
		}

		/** The next character typed, telnet commands left out; -1 at the end. */
		int readChar() throws IOException {
			for (;;) {
				int c = in.read();
				if (c != IAC) {
					return c;
				}
				int cmd = in.read();
				if (cmd == SB) {
					for (int p = 0, x; (x = in.read()) != -1 && !(p == IAC && x == SE); p = x) {
						// a subnegotiation is left out
					}
				} else if (cmd >= WILL) {
					in.read();
				} else if (cmd == IAC) {
					return IAC;
				}
			}
		}

		/** A line typed, echoed if asked; null at the end. */
		String readLine(boolean echo) throws IOException {
			StringBuilder line = new StringBuilder();
			for (;;) {
				int c = readChar();
				if (c == -1) {
					return null;
				}
				if (skipLineFeed) {
					skipLineFeed = false;
					if (c == '\n' || c == 0) {
						continue;
					}
				}
				if (c == '\r' || c == '\n') {
					skipLineFeed = c == '\r';
					print("\r\n");
					return line.toString();
				} else if (c == '\b' || c == 127) {
					if (line.length() > 0) {
						line.setLength(line.length() - 1);
						if (echo) {
							print("\b \b");
						}
					}
				} else if (c == 27) {
					// a cursor key: ESC [ <letter>
					readChar();
					readChar();
				} else if (c >= 32 && c < 127) {
					line.append((char) c);
					if (echo) {
						print(String.valueOf((char) c));
					}
				}
			}
		}
	}
}
