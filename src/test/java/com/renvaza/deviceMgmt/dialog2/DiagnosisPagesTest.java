/*
 * Opens each product's diagnosis pages from its ResourceView in a frame, loads them against the
 * connected device, and checks that device values reach the page and that edits and button actions
 * reach the device, read back with device.getValue. start connects a product after clearing
 * PortMirrorPanel's static mask set. open shows and loads a page and records it so stop can
 * destroy every page before the fixture stops the device. run waits for doOperation's completion
 * callback, awaitMessage and shownDialog find and close a message dialog, and row and column
 * locate a port or an attribute in a table model.
 */
package com.renvaza.deviceMgmt.dialog2;

import static com.renvaza.TestUtilities.all;
import static com.renvaza.TestUtilities.find;
import static com.renvaza.TestUtilities.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.SwingUtilities3;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.JTableExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TabbedPaneManager;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.products.WebIf.ViewResource;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.table.MibTableUtilities;

import stubs.device.TelnetService;

/**
 * The diagnosis pages (report, statistics, mirroring, LLDP, cable test, SFP, signal contact, device status, syslog,
 * alarms, port monitor, auto disable, I/O module, ACD) from the products' ResourceViews against the device stand-in, with
 * the agent set up as the start does.
 */
public class DiagnosisPagesTest extends PageFixture {

	/**
	 * Each row gives a product key first, then the page keys that product's view offers.
	 */
	private static final String[][] PAGES = {
			{ "miceL2E", "report", "technicalSupport", "portStatistic", "portUtilization", "portMirroring.L2BL2E", "lldp", "sfp",
					"relayState", "deviceState", "syslog", "trap", "acd" },
			{ "miceL2P", "report", "technicalSupport", "portStatistic", "portUtilization", "portMirroring", "lldp.withMED",
					"cableDiagnosis", "sfp", "relayState", "deviceState", "syslog", "trap", "portMonitor", "autoDisable",
					"digitalIOModule", "acd" },
			{ "m1000geL2P", "report", "technicalSupport", "portStatistic", "portUtilization", "portMirroring", "lldp.withMED",
					"cableDiagnosis", "sfp", "relayState.mar", "deviceState.rs", "syslog", "trap", "portMonitor", "autoDisable", "acd" },
			{ "m4002xgL2P", "report", "technicalSupport", "portStatistic", "portUtilization", "portMirroring", "lldp.withMED",
					"cableDiagnosis", "sfp", "relayState.mach", "deviceState.mach", "syslog", "trap", "portMonitor.with10gbit",
					"autoDisable", "acd" },
			{ "m100L2P", "report", "technicalSupport", "portStatistic", "portUtilization", "portMirroring", "lldp.withMED",
					"cableDiagnosis", "sfp", "relayState.1", "deviceState.rs", "syslog", "trap", "portMonitor", "autoDisable", "acd" },
			{ "m100geL3P", "report", "technicalSupport", "portStatistic", "portUtilization", "portMirroring", "lldp.withMED",
					"cableDiagnosis", "sfp", "relayState.mar", "deviceState.rs", "syslog", "trap", "portMonitor.with10gbit",
					"autoDisable", "acd" } };

	/**
	 * Set by start; open builds the ResourceView class name from it.
	 */
	private String product;

	/**
	 * Every page opened since start; stop destroys and clears them.
	 */
	private final List<DataPanel> pages = new ArrayList<DataPanel>();

	private void start(String product) throws Exception {
		start(product, false);
	}

	/**
	 * Starts the product's stand-in and the agent; with web, the stand-in serves HTTP too and the agent is the
	 * SNMPv3 user, whose name and password the report uses for the device's files and its command line.
	 */
	private void start(String product, boolean web) throws Exception {
		this.product = product;
		// one product is one program: PortMirrorPanel keeps the mask columns of its product in a static set
		Field maskColumns = PortMirrorPanel.class.getDeclaredField("PORTMASKCOLUMNS");
		maskColumns.setAccessible(true);
		((Set<?>) maskColumns.get(null)).clear();
		if (web) {
			connect(product, true, "-httpPort", "0");
			// the program reads the device before it shows a page: the agent knows the device's engine
			MibTableUtilities.getScalarVariable(agent, "sysName");
		} else {
			connect(product, false);
		}
		setUpAsTheStart(product);
	}

	@Override
	public void stop() throws Exception {
		// as the program closes a page: the loads a page started by itself (after a reset, a delete, a test) stop
		EventQueue.invokeAndWait(() -> pages.forEach(DataPanel::destroy));
		// Lets tasks queued by destroy run before the device is stopped.
		onEdt(() -> null);
		pages.clear();
		super.stop();
	}

	@Test
	public void everyProductShowsItsPagesWithTheDevicesValues() throws Exception {
		List<String> failed = new ArrayList<String>();
		// Failures are collected per page so one broken page doesn't hide the others; the final
		// assertEquals lists them all.
		for (String[] pages : PAGES) {
			start(pages[0]);
			for (int i = 1; i < pages.length; i++) {
				try {
					open(pages[i]);
					// A dialog showing after the load counts as a failure, reported with its
					// message.
					Object shown = shownDialog();
					if (shown != null) {
						failed.add(pages[0] + " " + pages[i] + ": " + shown);
					}
				} catch (Throwable t) {
					failed.add(pages[0] + " " + pages[i] + ": " + t);
				}
			}
			stop();
		}
		assertEquals("", String.join("\n", failed));
	}

	@Test
	public void reportWritesTheSupportFilesOfTheDeviceIntoOneZip() throws Exception {
		start("miceL2P", true);
		DataPanel dp = open("report");
		assertNull(shownDialog());
		File dir = Files.createTempDirectory("report").toFile();
		// The Telnet service on port 23 is only started while the lock is held, and stopped in
		// finally.
		try (RandomAccessFile lock = telnetPortLock()) {
			TelnetService telnet = new TelnetService(device.getFileSystem(), 23);
			try {
				// what the "report" button runs once a directory is chosen
				EventQueue.invokeAndWait(() -> dp.runInBackground(new SwitchDumpPanel(dp, dir.getPath())));
				File zip = new File(dir, "127.0.0.1_miceL2P-stand-in.zip");
				assertEquals(Dialog2Utilities.getFormattedString("dialog.report.endMessage", new Object[] { zip.getPath() }),
						awaitMessage(60));
				List<String> names = new ArrayList<String>();
				String cli = null;
				try (ZipFile z = new ZipFile(zip)) {
					for (ZipEntry e : Collections.list(z.entries())) {
						names.add(e.getName());
						if (e.getName().equals("CLICommands.txt")) {
							cli = new String(readAll(z.getInputStream(e)), StandardCharsets.ISO_8859_1);
						}
					}
				}
				// The configuration file names are built from agent properties: one base name with
				// a binary and a script extension.
				String config = agent.getProperty("config.filename") + ".";
				// The entries must appear in exactly this order.
				assertEquals(Arrays.asList("event_log.html", "systemInfo.html", config + agent.getProperty("config.binaryExtension"),
						config + agent.getProperty("config.scriptExtension"), "dump.hmd", "exception_log.html", "trapLog.txt",
						"CLICommands.txt"), names);
				// Spot checks of the command line output: the prompt, a system information line
				// and an interface table header.
				assertTrue(cli, cli.contains("(miceL2P-stand-in) #") && cli.contains("System Name.......") && cli.contains("Intf   Name"));
			} finally {
				telnet.stop();
			}
		} finally {
			// Runs even when the report fails; the files are deleted first because a directory
			// must be empty to be deleted.
			for (File f : dir.listFiles()) {
				f.delete();
			}
			dir.delete();
		}
	}

	@Test
	public void portStatisticsShowTheCountersAndResetClearsThem() throws Exception {
		start("m100L2P");
		DataPanel dp = open("portStatistic");
		MtTableModel tm = model(dp);
		// Row of ifIndex 1 and the column whose attribute is etherStatsPkts; the expected 18500
		// and 7500 are what the device shows before the reset.
		int row = row(tm, 1);
		int pkts = column(tm, "etherStatsPkts");
		assertEquals(18500L, ((Number) onEdt(() -> tm.getValueAt(row, pkts))).longValue());
		assertEquals(7500L, ((Number) onEdt(() -> tm.getValueAt(row, 1))).longValue());
		// The reset is clicked on the dispatch thread, and the loop waits up to 5 s for the
		// counter to read 0.
		onEdt(() -> { button(dp, Dialog2Utilities.getString("dialog.reboot.button.resetport.text")).doClick(); return null; });
		for (int i = 0; i < 100 && ((Number) onEdt(() -> tm.getValueAt(row, pkts))).longValue() != 0; i++) {
			Thread.sleep(50);
		}
		assertEquals(0L, ((Number) onEdt(() -> tm.getValueAt(row, pkts))).longValue());
		assertEquals(0L, ((Number) onEdt(() -> tm.getValueAt(row, 1))).longValue());
		assertEquals("0", device.getValue("dot3StatsLateCollisions", "2").toString());
	}

	@Test
	public void mirroringSessionMadeOnThePageIsHeldByTheDevice() throws Exception {
		start("m1000geL2P");
		DataPanel dp = open("portMirroring");
		PortMirrorPanel pm = dp.getModel(PortMirrorPanel.class);
		RecordContainer rc = (RecordContainer) pm.get(1);
		MtTableModel tm = model(dp);
		// no destination port: the page refuses to write
		EventQueue.invokeLater(() -> dp.doOperation(Operation.WRITE, SNMPContainer.Mode.ASYNCHRON));
		// awaitMessage also closes the message; admin mode stays 2 because nothing was written.
		assertEquals(Dialog2Utilities.getString("dialog.portMirroring.destport.error.text"), awaitMessage(5));
		assertEquals("2", device.getValue("hmAgentPortMirrorAdminMode", "1").toString());
		int port2 = row(tm, 2), port3 = row(tm, 3);
		// Port 2 is marked in column 1 and port 3 in column 2; editor 1 sets destination port 5
		// and editor 0 sets admin mode 1.
		onEdt(() -> {
			tm.setValueAt(Boolean.TRUE, port2, 1);
			tm.setValueAt(Boolean.TRUE, port3, 2);
			rc.getEditor(1).setValue(new Gauge(5L));
			rc.getEditor(0).setValue(Integer.valueOf(1));
			return null;
		});
		run(dp, Operation.WRITE);
		assertEquals("1", device.getValue("hmAgentPortMirrorAdminMode", "1").toString());
		assertEquals("5", device.getValue("hmAgentPortMirrorDestinationPort", "1").toString());
		// The masks put port 1 in the top bit of the first byte, so port 2 gives 40 and port 3
		// gives 20.
		assertEquals("40", ((org.snmp4j.smi.OctetString) device.getValue("hmAgentPortMirrorIngressMask", "1")).toHexString());
		assertEquals("20", ((org.snmp4j.smi.OctetString) device.getValue("hmAgentPortMirrorEgressMask", "1")).toHexString());
		// The delete button resets the session; the loop waits up to 5 s for admin mode 2, and
		// then the destination port must read 0.
		onEdt(() -> { button(dp, Dialog2Utilities.getString("dialog.portMirroring.button.delete")).doClick(); return null; });
		for (int i = 0; i < 100 && !"2".equals(device.getValue("hmAgentPortMirrorAdminMode", "1").toString()); i++) {
			Thread.sleep(50);
		}
		assertEquals("0", device.getValue("hmAgentPortMirrorDestinationPort", "1").toString());
		run(dp, Operation.LOAD);
		stop();

		// MICE L2E: one mask for the frames received and sent
		start("miceL2E");
		DataPanel l2e = open("portMirroring.L2BL2E");
		RecordContainer session = (RecordContainer) l2e.getModel(PortMirrorPanel.class).get(1);
		MtTableModel sources = model(l2e);
		int source = row(sources, 4);
		onEdt(() -> {
			sources.setValueAt(Boolean.TRUE, source, 1);
			session.getEditor(1).setValue(new Gauge(1L));
			session.getEditor(0).setValue(Integer.valueOf(1));
			return null;
		});
		run(l2e, Operation.WRITE);
		// Port 4 alone in the single source mask gives 10, by the same bit order as above.
		assertEquals("10", ((org.snmp4j.smi.OctetString) device.getValue("hmAgentPortMirrorSourcePortMask", "1")).toHexString());
		assertEquals("1", device.getValue("hmAgentPortMirrorDestinationPort", "1").toString());
	}

	@Test
	public void cableTestOnAPortShowsTheDevicesResult() throws Exception {
		start("miceL2P");
		DataPanel dp = open("cableDiagnosis");
		CableTesterPanel ct = dp.getModel(CableTesterPanel.class);
		// Editor 0 takes the port to test.
		onEdt(() -> { ct.getEditor(0).setValue("3"); return null; });
		// the page waits 15 s for the device to test
		run(dp, Operation.WRITE, 30);
		// The result editors may fill only after the operation's callback, so they are polled up
		// to 5 s; the page must show status 2 and value 19, and the device must hold status 2.
		for (int i = 0; i < 100 && !Integer.valueOf(2).equals(onEdt(() -> ct.getEditor(1).getValue())); i++) {
			Thread.sleep(50);
		}
		assertEquals(Integer.valueOf(2), onEdt(() -> ct.getEditor(1).getValue()));
		assertEquals("19", onEdt(() -> ct.getEditor(2).getValue()).toString());
		assertEquals("2", device.getValue("hmAgentCableTesterStatus", "0").toString());
	}

	@Test
	public void cableTestWithoutAPortShowsThePagesMessageAndStartsNoTest() throws Exception {
		start("m1000geL2P");
		DataPanel dp = open("cableDiagnosis");
		// No port is chosen, so the write fails to convert the empty selection. The message names
		// the object's MIB label and the page's empty selection text, and no test starts.
		EventQueue.invokeLater(() -> dp.doOperation(Operation.WRITE, SNMPContainer.Mode.ASYNCHRON));
		assertEquals(MessageFormat.format(ResourceBundle.getBundle("com.renvaza.deviceMgmt.basedialog.Resources")
				.getString("errorDialog.invalidInput.notConvertable.text"), Dialog2Utilities.getMibString("hmAgentCableTesterIfIndex"),
				"<Nothing selected>"), awaitMessage(5));
		assertEquals("4", device.getValue("hmAgentCableTesterStatus", "0").toString()); // uninitialized
	}

	@Test
	public void autoDisableResetOfAPortReachesTheDeviceAsTheMibNamesIt() throws Exception {
		start("miceL2P");
		DataPanel dp = open("autoDisable");
		JTableExt table = onEdt(() -> ((TableContainer) dp.getModel(MultiDataManager.class).get(0)).getTable());
		// The written reset value is mapped to its enum label in the MIB, so the check doesn't
		// depend on the number behind true.
		String reset = resetPort2(dp, table, "dialog.autoDisable.button.reset", "hmAutoDisIntfReset");
		assertEquals("true", Mib.getMib().getObjectType("hmAutoDisIntfReset").getSyntax().getEnum()
				.getEnumString(Integer.parseInt(reset)));
	}

	@Test
	public void portMonitorResetOfAPortOnTheSpeedDuplexTabReachesTheDevice() throws Exception {
		start("miceL2P");
		DataPanel dp = open("portMonitor");
		PortMonitorPanel pm = dp.getModel(PortMonitorPanel.class);
		JTableExt table = onEdt(() -> {
			// Tab 4 is selected first so its table is showing before port 2 is picked in it.
			pm.getTabbedPane().setSelectedIndex(4);
			return ((TableContainer) pm.get(4)).getTable();
		});
		assertEquals("1", resetPort2(dp, table, "dialog.portMonitor.button.reset", "hmPortMonitorIntfReset"));
	}

	/** Selects port 2 in the table, clicks the page's reset button and waits until the device holds 1 in that object; returns its value. */
	private String resetPort2(DataPanel dp, JTableExt table, String buttonKey, String object) throws Exception {
		int port2 = row((MtTableModel) table.getModel(), 2);
		onEdt(() -> {
			// The model row is turned into a view row because the table may be sorted.
			int r = table.convertRowIndexToView(port2);
			table.setRowSelectionInterval(r, r);
			button(dp, Dialog2Utilities.getString(buttonKey)).doClick();
			return null;
		});
		// Waits up to 5 s, then returns whatever the device holds, so a caller's assertion shows
		// the actual value on timeout.
		for (int i = 0; i < 100 && !"1".equals(String.valueOf(device.getValue(object, "2"))); i++) {
			Thread.sleep(50);
		}
		return String.valueOf(device.getValue(object, "2"));
	}

	@Test
	public void alarmDestinationSyslogServerSignalContactAndPortMonitorConditionMadeOnThePagesAreHeldByTheDevice() throws Exception {
		start("miceL2P");
		DataPanel trap = open("trap");
		MtTableModel tm = model(trap);
		run(trap, Operation.CREATE);
		// After CREATE the new receiver is held with status 3 before anything is written.
		assertEquals("config", "3", device.getValue("hmAgentSnmpTrapReceiverStatus", "1").toString());
		int row = row(tm, 1);
		JTableExt table = onEdt(() -> find(trap, JTableExt.class));
		// an address that is not one: the page refuses it with its message
		onEdt(() -> {
			table.editCellAt(table.convertRowIndexToView(row), 1);
			((JTextField) table.getEditorComponent()).setText("192.0.2.400");
			return null;
		});
		// stopCellEditing is queued because the invalid address makes the table show a blocking
		// message; the device keeps 0.0.0.0.
		EventQueue.invokeLater(() -> table.getCellEditor().stopCellEditing());
		Object message = awaitMessage(5);
		assertTrue(String.valueOf(message), String.valueOf(message).contains("192.0.2.400"));
		assertEquals("0.0.0.0", device.getValue("hmAgentSnmpTrapReceiverIPAddress", "1").toString());
		onEdt(() -> {
			tm.setValueAt(InetAddress.getByName("192.0.2.40"), row, 1);
			tm.setValueAt(Integer.valueOf(1), row, 3);
			return null;
		});
		run(trap, Operation.WRITE);
		assertEquals("192.0.2.40", device.getValue("hmAgentSnmpTrapReceiverIPAddress", "1").toString());
		assertEquals("1", device.getValue("hmAgentSnmpTrapReceiverStatus", "1").toString());

		DataPanel syslog = open("syslog");
		MtTableModel hosts = model(syslog);
		run(syslog, Operation.CREATE);
		// The syslog CREATE makes host index 2; a result of -1 would mean no such row.
		int server = row(hosts, 2);
		assertTrue(server >= 0);
		onEdt(() -> { hosts.setValueAt(InetAddress.getByName("192.0.2.50"), server, 1); return null; });
		run(syslog, Operation.WRITE);
		assertEquals("192.0.2.50", device.getValue("hmAgentLogHostTableIpAddress", "2").toString());
		assertEquals("1", device.getValue("hmAgentLogHostTableRowStatus", "2").toString());

		DataPanel relay = open("relayState");
		RecordContainer contact = onEdt(() -> (RecordContainer) relay.getModel(RelayStatePanel.class).get(0));
		// the tab of signal contact 1 loads after the page has read which contacts there are
		for (int i = 0; i < 100 && onEdt(() -> contact.getEditor(2).getValue()) == null; i++) {
			Thread.sleep(50);
		}
		onEdt(() -> { contact.getEditor(1).setValue(Integer.valueOf(1)); return null; });
		run(relay, Operation.WRITE);
		assertEquals("1", device.getValue("hmSigConMode", "1").toString());

		DataPanel monitor = open("portMonitor");
		MtTableModel global = model(monitor);
		int port = row(global, 2);
		// Column 2 of port 2 set to 1 must arrive as that port's link flap mode.
		onEdt(() -> { global.setValueAt(Integer.valueOf(1), port, 2); return null; });
		run(monitor, Operation.WRITE);
		assertEquals("1", device.getValue("hmPortMonitorConditionLinkFlapMode", "2").toString());
	}

	@Test
	public void lldpShowsTheNeighbourAndIsSwitchedOffAndTheIOModuleLogsAnInput() throws Exception {
		start("miceL2P");
		DataPanel lldp = open("lldp.withMED");
		LLDPPanel lp = lldp.getModel(LLDPPanel.class);
		MtTableModel neighbours = model(lldp);
		int sysName = column(neighbours, "lldpRemSysName");
		assertEquals("neighbour", String.valueOf(onEdt(() -> neighbours.getValueAt(0, sysName))));
		// The MED table is the second tab of the panel's second part; its first row must show VLAN
		// 10.
		MtTableModel med = onEdt(() -> (MtTableModel) ((TableContainer) ((TabbedPaneManager) lp.get(1)).get(1)).getTable().getModel());
		int vlan = column(med, "lldpXMedRemMediaPolicyVlanID");
		assertEquals(Integer.valueOf(10), onEdt(() -> med.getValueAt(0, vlan)));
		onEdt(() -> { ((RecordContainer) lp.get(0)).getEditor(0).setValue(Integer.valueOf(2)); return null; });
		run(lldp, Operation.WRITE);
		assertEquals("2", device.getValue("hmLLDPAdminStatus", "0").toString());

		DataPanel io = open("digitalIOModule");
		MultiDataManager inputs = (MultiDataManager) io.getModel(IOModulePanel.class).get(0);
		MtTableModel tm = onEdt(() -> (MtTableModel) ((TableContainer) inputs.get(1)).getTable().getModel());
		assertEquals(Integer.valueOf(1), onEdt(() -> tm.getValueAt(0, 1)));
		onEdt(() -> {
			((RecordContainer) inputs.get(0)).getEditor(0).setValue(Integer.valueOf(1));
			tm.setValueAt(Integer.valueOf(1), 1, 2);
			return null;
		});
		run(io, Operation.WRITE);
		assertEquals("1", device.getValue("hmIOModConfigDigInputAdminState", "0").toString());
		assertEquals("1", device.getValue("hmIOModConfigDigInputLogEvent", "1.2").toString());
	}

	@Test
	public void utilizationAlarmDeviceStateSenseAutoDisableTimerAndAcdMadeOnThePagesAreHeldByTheDevice() throws Exception {
		start("miceL2P");
		DataPanel utilization = open("portUtilization");
		MtTableModel ports = model(utilization);
		int port1 = row(ports, 1), upper = column(ports, "hmIfaceUtilizationAlarmUpperThreshold");
		onEdt(() -> { ports.setValueAt(Integer.valueOf(8000), port1, upper); return null; });
		run(utilization, Operation.WRITE);
		assertEquals("8000", device.getValue("hmIfaceUtilizationAlarmUpperThreshold", "1.1").toString());

		DataPanel state = open("deviceState");
		onEdt(() -> { state.getModel(RecordContainer.class).getEditor(2).setValue(Integer.valueOf(1)); return null; });
		run(state, Operation.WRITE);
		assertEquals("1", device.getValue("hmDevMonSensePS1State", "1").toString());

		DataPanel autoDisable = open("autoDisable");
		MtTableModel timers = model(autoDisable);
		int port2 = row(timers, 2);
		onEdt(() -> { timers.setValueAt(new Gauge(30L), port2, 1); return null; });
		run(autoDisable, Operation.WRITE);
		assertEquals("30", device.getValue("hmAutoDisIntfTimer", "2").toString());

		DataPanel acd = open("acd");
		onEdt(() -> { ((RecordContainer) acd.getModel(MultiDataManager.class).get(0)).getEditor(0).setValue(Integer.valueOf(2)); return null; });
		run(acd, Operation.WRITE);
		assertEquals("2", device.getValue("hmNetACDStatus", "0").toString());
	}

	/** The page of that key from the product's ResourceView, shown in a frame, with the agent set, loaded. */
	private DataPanel open(String key) throws Exception {
		// The ResourceView is created by reflection from the product's class name. The frame goes
		// into the fixture's frames, and the agent is set before the page loads.
		Component view = onEdt(() -> {
			Component page = ((ViewResource) Class.forName("com.renvaza.products.apps." + product + ".ResourceView")
					.getDeclaredConstructor().newInstance()).getView(key);
			JFrame frame = new JFrame();
			frames.add(frame);
			frame.add(page);
			frame.pack();
			frame.setVisible(true);
			if (page instanceof DataPanel) {
				((DataPanel) page).setAgent(agent);
			}
			return page;
		});
		// A view that isn't a DataPanel is shown but neither recorded nor loaded, and null comes
		// back.
		if (!(view instanceof DataPanel)) {
			return null;
		}
		DataPanel dp = (DataPanel) view;
		pages.add(dp);
		run(dp, Operation.LOAD);
		return dp;
	}

	private static MtTableModel model(DataPanel dp) throws Exception {
		return onEdt(() -> (MtTableModel) find(dp, JTableExt.class).getModel());
	}

	/** Runs an operation of the page and waits for its end. */
	private static void run(DataPanel dp, Operation op) throws Exception {
		run(dp, op, 10);
	}

	private static void run(DataPanel dp, Operation op, int seconds) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		EventQueue.invokeAndWait(() -> dp.doOperation(op, SNMPContainer.Mode.ASYNCHRON, () -> done.countDown()));
		assertTrue(op + " done", done.await(seconds, TimeUnit.SECONDS));
		// The final empty dispatch-thread call lets tasks queued as the operation ended run before
		// the test reads the page.
		onEdt(() -> null);
	}

	/** The row of the port (column 0, its ifIndex). */
	private static int row(MtTableModel tm, int ifIndex) throws Exception {
		return onEdt(() -> {
			for (int r = 0; r < tm.getRowCount(); r++) {
				// Boxing ifIndex makes equals match only Integer cells; -1 when no row has that
				// ifIndex.
				if (Integer.valueOf(ifIndex).equals(tm.getValueAt(r, 0))) {
					return r;
				}
			}
			return -1;
		});
	}

	private static int column(MtTableModel tm, String attribute) throws Exception {
		return onEdt(() -> {
			for (int c = 0; c < tm.getColumnCount(); c++) {
				// Compares the model's attribute names, not the visible headers; -1 when none
				// matches.
				if (attribute.equals(tm.getAttributeName(c))) {
					return c;
				}
			}
			return -1;
		});
	}

	private static JButton button(Component page, String text) {
		for (JButton b : all(page, JButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		return null;
	}

	/** The message of the dialog the page shows within the time, closed. */
	private static Object awaitMessage(int seconds) throws Exception {
		// Polls 20 times a second for the given number of seconds and closes the first showing
		// dialog, returning its message; null on timeout.
		for (int i = 0; i < seconds * 20; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					return closeMessage((JDialog) w);
				}
			}
		}
		return null;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// read fills at most 4096 bytes and returns -1 at end of stream, which ends the loop.
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	/** The message of a dialog showing, closed; null if none shows. */
	private static Object shownDialog() throws Exception {
		// The short wait gives a dialog that a page opens just after loading time to show.
		Thread.sleep(100);
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) {
				return closeMessage((JDialog) w);
			}
		}
		return null;
	}

	/** Closes the message the page shows and returns it. */
	private static Object closeMessage(JDialog dialog) throws Exception {
		JOptionPane pane = (JOptionPane) SwingUtilities3.getComponentOfClass(JOptionPane.class, dialog.getRootPane());
		Object message = onEdt(() -> pane.getMessage());
		// A pane with its own options gets the last of them as value and a plain pane gets OK;
		// either closes the dialog.
		EventQueue.invokeAndWait(() -> pane.setValue(pane.getOptions() == null ? JOptionPane.OK_OPTION : pane.getOptions()[pane.getOptions().length - 1]));
		// Waits up to 5 s for the dialog to close, and fails if it is still showing.
		for (int i = 0; i < 100 && onEdt(() -> dialog.isShowing()); i++) {
			Thread.sleep(50);
		}
		assertFalse(onEdt(() -> dialog.isShowing()));
		return message;
	}
}
