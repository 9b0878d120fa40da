/*
 * Runs DetectionCLI in its own JVM against a miceL2P Device on port 161 and compares the CLI's
 * whole output with the findings expected from the lines appended to the device's values file.
 * Each test starts its device through startDevice and @After stops it. One test then mends the two
 * values over SNMP from this JVM and expects no output; another checks the errors for too few
 * arguments and for an unknown company.
 */
package com.renvaza.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.device.Device;

/**
 * DetectionCLI against the device stand-in on 127.0.0.1:161 (the port the CLI uses; the tests run as root),
 * with the community "public" the CLI logs in with: it prints one line per finding of default_rules.xml.
 */
public class DetectionCLITest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Device device;

	@After
	public void stop() throws Exception {
		if (device != null) {
			device.stop();
		}
	}

	/** Starts the miceL2P stand-in with its values file followed by the given lines. */
	private void startDevice(String... lines) throws Exception {
		File values = tmp.newFile("miceL2P.values");
		String text = new String(Files.readAllBytes(Paths.get("stubs/device/miceL2P.values")), StandardCharsets.UTF_8);
		// The appended lines follow the stock values, joined by newlines and with one final
		// newline.
		Files.write(values.toPath(), (text + String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
		device = Device.start("-product", "miceL2P", "-port", "161", "-community", "public", "-values", values.getPath());
	}

	private static String cli(String... args) throws Exception {
		// The command is the running JDK's java, this JVM's class path and the CLI's main class,
		// followed by the given arguments.
		String[] command = new String[args.length + 4];
		command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = DetectionCLI.class.getName();
		System.arraycopy(args, 0, command, 4, args.length);
		// stderr is merged into stdout, so the CLI's error messages are part of the compared
		// output.
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		// The output is read to the end before waitFor, so a full pipe cannot stall the child
		// process.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The exit status must be 0 even when the CLI reports an error; the output is given as the
		// message when it is not.
		assertEquals(out, 0, p.waitFor());
		// Trimming drops the final newline, so a run with no findings returns "".
		return out.trim();
	}

	@Test
	public void printsTheBrokenRulesUntilTheyAreMended() throws Exception {
		startDevice("sysLocation =", "hmNetSNTPClientStatus = enable", "hmNetSNTPServer = 0.0.0.0");
		assertEquals("Rule:sntpNoServer@@Warning@@Warning: The SNTP client is enabled, but no SNTP server is set\n"
				+ "Rule:locationNotSet@@Information@@Information: The location of the device is not set",
				cli("127.0.0.1", "miceL2P", "renvaza"));

		// The miceL2P MIB is loaded into the global Mib before the values are set by name below.
		Properties p = new Properties();
		p.put("ignoreMultipleDefinitions", "true");
		try (InputStream in = getClass().getResourceAsStream("/com/renvaza/products/apps/miceL2P/mib.xml")) {
			MIBLoader.loadXML(Mib.getMib(), in, p);
		}
		SNMPAgent agent = new SNMPAgent(InetAddress.getByName(Device.HOST));
		agent.setSnmpPortNo(161);
		agent.setCommunity("public");
		// A location and a real SNTP server address are set on the device, so both rules that
		// fired above should no longer fire.
		MibTableUtilities.setScalarVariable(agent, "sysLocation", new OctetString("rack 1"));
		MibTableUtilities.setScalarVariable(agent, "hmNetSNTPServer", InetAddress.getByName(Device.HOST));
		assertEquals("", cli("127.0.0.1", "miceL2P", "renvaza"));
	}

	/** no operand and bits on joined client tables, the protocol and the VLANs of an LLDP neighbour */
	@Test
	public void findsPortsAndNeighboursThatDoNotMatch() throws Exception {
		// Each line sets one value on a port or an LLDP neighbour, and the expected output lists
		// four findings in that order.
		startDevice("dot1qPortIngressFiltering.3 = false", "ifMauAutoNegCapAdvertisedBits.2.1 = 0x4800",
				"lldpXdot1RemProtocolId.0.1.1.1 = 0x0180632fff00", "lldpXdot1LocVlanName.1.2 = vlan2",
				"lldpXdot1RemVlanName.0.1.1.3 = vlan3");
		assertEquals("Rule:ingressFilteringOff@@Information@@Information: Port 1.3: ingress filtering is off,"
				+ " frames of VLANs the port is no member of are accepted\n"
				+ "Rule:autoNegNoFullDuplex@@Error@@Error: Port 1.2: autonegotiation offers no full duplex mode\n"
				+ "Rule:rstpNeighbour@@Warning@@Warning: Port 1.1: RSTP runs on this port, but the neighbour neighbour"
				+ " runs no spanning tree\n"
				+ "Rule:vlanMismatch@@Warning@@Warning: Port 1.1: a VLAN of this port is missing at the neighbour"
				+ " neighbour", cli("127.0.0.1", "miceL2P", "renvaza"));
	}

	@Test
	public void needsThreeArgumentsAndAKnownCompany() throws Exception {
		// Two arguments give the missing-parameter error, and a third argument the CLI does not
		// know gives the company error; both still exit with 0, as cli requires.
		assertEquals("An error occurred: java.lang.RuntimeException: Missing parameter <ip-address> <device name>"
				+ " <company name>", cli("127.0.0.1", "miceL2P"));
		assertEquals("An error occurred: java.lang.RuntimeException: Wrong company name",
				cli("127.0.0.1", "miceL2P", "acme"));
	}
}
