package com.renvaza.network.snmp;

import java.awt.EventQueue;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the SNMP requests and responses that are logged to the logger
 * <code>com.renvaza.snmp.msglogger</code> in a table window, one row per
 * message: time, direction, target, SNMP user (or version), PDU type and the
 * variable bindings. The log records carry the message and the target as
 * parameters.
 */
public class SNMPMessageTableHandler extends Handler {

	/**
	 * The column order must match the row array built in publish.
	 */
	private static final String[] COLUMNS = { "Time", "Direction", "Target", "User", "PDU", "Error", "VarBinds" };

	/**
	 * The table is read-only for the user.
	 */
	private final DefaultTableModel model = new DefaultTableModel(COLUMNS, 0) {
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};

	private SnmpConfigurationEntry snmpConfig;

	private JFrame frame;

	/**
	 * @param snmpConfig
	 *            the settings of the agent, shown as the user of the messages
	 */
	public void setSNMPConfig(SnmpConfigurationEntry snmpConfig) {
		this.snmpConfig = snmpConfig;
	}

	/**
	 * @return the table of the logged messages
	 */
	public DefaultTableModel getTableModel() {
		return model;
	}

	@Override
	public void publish(LogRecord record) {
		if (!isLoggable(record)) {
			return;
		}
		// Parameter 0 is the message and parameter 1 is the target. If either is missing or of
		// another type, the cell is left empty or shows "none".
		Object[] p = record.getParameters();
		Message msg = p != null && p.length > 0 && p[0] instanceof Message ? (Message) p[0] : null;
		// SimpleDateFormat is not thread-safe, so a new one is made for each record, as publish
		// can run on any logging thread.
		final Object[] row = new Object[] {
				new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(record.getMillis())),
				record.getMessage(),
				p != null && p.length > 1 ? p[1] : "",
				getUser(msg),
				msg == null ? "none" : getTypeText(msg.getPDU().getType()),
				msg == null || !(msg.getPDU() instanceof NonTrapPDU) ? "" : NonTrapPDU.getErrorStatusText(msg.getNonTrapPDU().getErrorStatus()),
				msg == null ? "" : msg.getPDU().getVarBindList().toString() };
		// The Swing model and frame are touched only on the event dispatch thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				model.addRow(row);
				showFrame();
			}
		});
	}

	private String getUser(Message msg) {
		if (msg instanceof MessageV3) {
			return String.valueOf(((MessageV3) msg).getUSM().getMsgUserName());
		} else if (msg instanceof MessageV1) {
			// the community is a password: not shown
			return msg instanceof MessageV2c ? "SNMPv2c" : "SNMPv1";
		}
		// For any other message, or none, the configured user name is shown.
		return snmpConfig == null ? "" : snmpConfig.getUsername();
	}

	private static String getTypeText(int type) {
		switch (type) {
			case PDU.GET_REQUEST: return "Get";
			case PDU.GETNEXT_REQUEST: return "GetNext";
			case PDU.GET_RESPONSE: return "Response";
			case PDU.SET_REQUEST: return "Set";
			case PDU.TRAP: return "Trap";
			case PDU.GETBULK_REQUEST: return "GetBulk";
			case PDU.INFORM_PDU: return "Inform";
			case PDU.TRAPv2_PDU: return "TrapV2";
			case PDU.REPORT_PDU: return "Report";
			default: return String.valueOf(type);
		}
	}

	private void showFrame() {
		// The frame is created once and only when a display exists. In headless mode the rows
		// still go into the model.
		if (frame == null && !java.awt.GraphicsEnvironment.isHeadless()) {
			frame = new JFrame("SNMP messages");
			frame.getContentPane().add(new JScrollPane(new JTable(model)));
			frame.setSize(800, 400);
			frame.setVisible(true);
		}
	}

	@Override
	public void flush() {
	}

	@Override
	public void close() {
		// After close, the next published record opens a new frame.
		if (frame != null) {
			frame.dispose();
			frame = null;
		}
	}
}
