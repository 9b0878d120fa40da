package com.renvaza.network.snmp;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.logging14.LogHelper;

import java.util.Vector;
import java.util.logging.Logger;

/**
 * Diese Klasse dient der Verwaltung von SNMPv3 Parametern eines Agenten.
 */
public class V3Engine {
	/**
	 * OIDs a Report-PDU may carry in its first binding; checkErrorOid maps each to error code 10
	 * to 15.
	 */
	static final Oid OID_UNSUPPORTED_SEC_LEVELS = new Oid("1.3.6.1.6.3.15.1.1.1.0");

	static final Oid OID_NOT_IN_TIME_WINDOWS = new Oid("1.3.6.1.6.3.15.1.1.2.0");

	static final Oid OID_UNKNOWN_USER_NAMES = new Oid("1.3.6.1.6.3.15.1.1.3.0");

	static final Oid OID_UNKNOWN_ENGINE_IDS = new Oid("1.3.6.1.6.3.15.1.1.4.0");

	static final Oid OID_WRONG_DIGESTS = new Oid("1.3.6.1.6.3.15.1.1.5.0");

	static final Oid OID_DECRYPTION_ERRORS = new Oid("1.3.6.1.6.3.15.1.1.6.0");
	
	private static final Logger LOGGER = LogHelper.getLogger("com.renvaza.snmp");

	/**
	 * Once engineBoots reaches this value, every reply counts as outside the time window.
	 */
	private static final int MAX_VALUE = Integer.MAX_VALUE;

	/**
	 * -1 means no request yet, so the first updateEngineTime adds nothing.
	 */
	private long lastAccess = -1;

	private final SNMPSyncConnection connection;

	private final TAddress address;

	private int retries;

	private int timeout;

	private OctetString contextEngineID;

	private OctetString msgAuthorativeEngineID;

	private int engineTime;

	private int engineBoots;

	/**
	 * Erzeugt eine Engine fuer einen Agenten
	 * 
	 * @param connection
	 *            der verwendete Connection
	 * @param address
	 *            die TA-Adresse
	 * @param retries
	 *            die Anzahl der Retries
	 * @param timeout
	 *            Timeout
	 */
	public V3Engine(SNMPSyncConnection connection, TAddress address, int retries, int timeout) {
		this.connection = connection;
		this.address = address;
		setRetries(retries);
		setTimeout(timeout);
	}

	/**
	 * Liefert den <code>ContextEngineID</code>
	 * 
	 * @return contextEngineID
	 */
	public OctetString getContextEngineID() {
		return contextEngineID;
	}

	/**
	 * setzt die Anzahl der Retries
	 * 
	 * @param retries
	 *            Anzahl/Wert der Retries
	 */
	public void setRetries(int retries) {
		this.retries = retries;
	}

	/**
	 * setzt die Zeit fuer das Timeout
	 * 
	 * @param timeout
	 *            Timeout
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/*
	 * Handshake V3 - request EngineID
	 */
	private boolean performHandshake() throws SnmpException, InterruptedException {
		LOGGER.finer("entering");
		boolean ok = true;
		// Discovery runs only while no context engine ID is known. Once one is set, later calls
		// skip it and return true.
		if (isEngineIDEmpty()) {
			// An empty GET request is sent to draw the report that carries the agent's engine ID,
			// boots and time.
			NonTrapPDU pdu = new NonTrapPDU(PDU.GET_REQUEST);
			MessageV3 getReportMsg = new MessageV3(pdu);

			MessageV3 reportMsg = (MessageV3) connection.performRequest(getReportMsg, address, retries, timeout);
			if (reportMsg != null) {
				contextEngineID = reportMsg.getContextEngineID();
				msgAuthorativeEngineID = reportMsg.getUSM().getMsgAuthoritativeEngineID();
				engineTime = reportMsg.getUSM().getMsgAuthoritativeEngineTime();
				engineBoots = reportMsg.getUSM().getMsgAuthoritativeEngineBoots();

				LOGGER.finest("ContextEngineID: " + contextEngineID + ", AuthorativeEngineID: " + msgAuthorativeEngineID);
			} else {
			    LOGGER.fine("No Report-Message received");
			}
			// A missing reply fails the handshake; request then returns null without sending the
			// message.
			ok = (reportMsg != null);
		}
		return ok;
	}

	private boolean isEngineIDEmpty() {
		return contextEngineID == null;
	}

	/**
	 * Fuehrt einen Request aus
	 * 
	 * @param sendMsg
	 *            das Message, die gesendet werden soll
	 */
	public synchronized MessageV3 request(MessageV3 sendMsg) throws SnmpException, InterruptedException {
		return request(sendMsg, true);
	}

	private void setSecurityParameter(MessageV3 msg) {
		msg.setContextEngineID(contextEngineID);
		msg.getUSM().setMsgAuthoritativeEngineID(msgAuthorativeEngineID);
		msg.getUSM().setMsgAuthoritativeEngineTime(engineTime);
		msg.getUSM().setMsgAuthoritativeEngineBoots(engineBoots);
	}

	private void updateEngineTime() {
		if (lastAccess == -1) {
			lastAccess = System.currentTimeMillis();
		}
		// Adds the whole seconds since the last request. Example: lastAccess 10000 ms, now 12500
		// ms adds 2; the remaining 500 ms are dropped, since lastAccess moves to now.
		long currentTime = System.currentTimeMillis();
		engineTime += (currentTime - lastAccess) / 1000;
		lastAccess = currentTime;
	}

	/**
	 * performs a SNMP-PDU request
	 * 
	 * @param sendMsg
	 *            to send
	 * @param automaticTimeWindowSynchronisation
	 *            true if perform a retry when Message out of Time-Window
	 * @return MessageV3 | null
	 */
	public synchronized MessageV3 request(MessageV3 sendMsg, boolean automaticTimeWindowSynchronisation) throws SnmpException,
			InterruptedException {
		MessageV3 rcvMsg = null;
		LOGGER.finer("entry");
		// Runs before setSecurityParameter so the outgoing engine time includes the elapsed
		// seconds.
		updateEngineTime();
		if (performHandshake()) { // do handshake and update context Engine ID
			setSecurityParameter(sendMsg); // set context engine id and security parameters
			rcvMsg = (MessageV3) connection.performRequest(sendMsg, address,
					retries, timeout);
			if (rcvMsg != null) {
				// The report check comes first; the time window is then checked on whichever
				// message it returned, possibly a resent one.
				rcvMsg = checkReceiveMessage(rcvMsg, sendMsg,
						automaticTimeWindowSynchronisation);
			}
			if (rcvMsg != null) {
				rcvMsg = checkTimeWindow(rcvMsg, sendMsg,
						automaticTimeWindowSynchronisation);
			}
			// Only moves boots and time forward.
			if (rcvMsg != null) { // update EngineBoots and EngineTime
				updateEngineBootsAndTime(rcvMsg.getUSM()
						.getMsgAuthoritativeEngineBoots(), rcvMsg.getUSM()
						.getMsgAuthoritativeEngineTime());
			}
		}
		LOGGER.finer("return");
		return rcvMsg;
	}

	/**
	 * Resends once and handles no further report: anything but a GET response raises code 20, and
	 * a stale time raises code 31.
	 */
	private synchronized MessageV3 requestResponsePDU(MessageV3 sendMsg)
			throws SnmpException, InterruptedException {
		MessageV3 rcvMsg = null;
		LOGGER.finer("entry");
		setSecurityParameter(sendMsg);
		rcvMsg = (MessageV3) connection.performRequest(sendMsg, address,
				retries, timeout);
		if (rcvMsg != null) {
			if (rcvMsg.getNonTrapPDU().getType() != PDU.GET_RESPONSE) {
				throw new SnmpException(
						"Received Report-PDU instaed of Data-PDU",
						20);
			} else {
				checkTimeWindow(rcvMsg);
				updateEngineBootsAndTime(rcvMsg.getUSM()
						.getMsgAuthoritativeEngineBoots(), rcvMsg.getUSM()
						.getMsgAuthoritativeEngineTime());
			}
		}
		LOGGER.finer("return");
		return rcvMsg;
	}

	private MessageV3 checkReceiveMessage(MessageV3 rcvMsg, MessageV3 sendMsg,
			boolean automaticTimeWindowSynchronisation) throws SnmpException,
			InterruptedException {
		// Only Report-PDUs are inspected; other PDUs are returned unchanged.
		if (rcvMsg.getNonTrapPDU().getType() == PDU.REPORT_PDU) { // check report for
			// errors
			Vector varBindList = rcvMsg.getPDU().getVarBindList();
			if (varBindList.size() > 0) {
				VarBind vb = (VarBind) varBindList.elementAt(0);
				// Throws for every OID except not-in-time-window with synchronisation on, so the
				// lines below are the retry path only.
				checkErrorOid(vb.getOid(), automaticTimeWindowSynchronisation);
				LOGGER.fine("outside timewindow from agent, perform retry"
								+ " with engineBoots: " + engineBoots
								+ ", EngineTime: " + engineTime);
				// Adopts the agent's boots and time from the report before the single resend.
				engineBoots = rcvMsg.getUSM().getMsgAuthoritativeEngineBoots();
				engineTime = rcvMsg.getUSM().getMsgAuthoritativeEngineTime();
				rcvMsg = requestResponsePDU(sendMsg);
			} else {
				// A report without bindings raises an exception with error code 0.
				throw new SnmpException("Report-PDU with unknown Format received");
			}
		}
		return rcvMsg;
	}

	private MessageV3 checkTimeWindow(MessageV3 rcvMsg, MessageV3 sendMsg,
			boolean automaticTimeWindowSynchronisation) throws SnmpException,
			InterruptedException {
		// check latest engine time, if received engine time from agent is ok
		int recEngineTime = rcvMsg.getUSM().getMsgAuthoritativeEngineTime();
		int recEngineBoots = rcvMsg.getUSM().getMsgAuthoritativeEngineBoots();
		if (isOutsideTimeWindow(recEngineBoots, recEngineTime)) {
			// Without synchronisation a stale reply is an error (code 31); with it, the stored
			// values are replaced and the message is sent once more.
			if (!automaticTimeWindowSynchronisation) {
				throw new SnmpException("outside timewindow from management\n"
						+ "ReceivedEngineBoots: " + recEngineBoots
						+ ", EngineBoots: " + engineBoots + "\n"
						+ "ReceivedEngineTime: " + recEngineTime
						+ ", EngineTime: " + engineTime,
						31);
			}
			engineBoots = recEngineBoots;
			engineTime = recEngineTime;
			LOGGER.fine("outside timewindow from management,"
							+ " perform retry with engineBoots: " + engineBoots
							+ ", EngineTime: " + engineTime);
			rcvMsg = requestResponsePDU(sendMsg);
		}
		return rcvMsg;
	}

	private boolean isOutsideTimeWindow(int recEngineBoots, int recEngineTime) {
		// Example with stored boots 5 and time 1000: received (5, 849) is outside, (5, 850)
		// inside, and boots 4 is always outside.
		return (engineBoots == MAX_VALUE) // engine boots counter reached its
		// maximum
		|| (recEngineBoots < engineBoots) // engine boots are less then
		// that one stored
		|| ((recEngineBoots == engineBoots) && (recEngineTime < engineTime - 150)); // engine boots are the same and stored engine time
		// is greater by more than 150 seconds
	}

	private void checkTimeWindow(MessageV3 rcvMsg) throws SnmpException {
		// check latest engine time, if received engine time from agent is ok
		int recEngineTime = rcvMsg.getUSM().getMsgAuthoritativeEngineTime();
		int recEngineBoots = rcvMsg.getUSM().getMsgAuthoritativeEngineBoots();
		if (isOutsideTimeWindow(recEngineBoots, recEngineTime)) {
			throw new SnmpException("outside timewindow from management\n"
					+ "ReceivedEngineBoots: " + recEngineBoots
					+ ", EngineBoots: " + engineBoots + "\n"
					+ "ReceivedEngineTime: " + recEngineTime + ", EngineTime: "
					+ engineTime, 31);
		}
	}

	private void checkErrorOid(Oid oid,
			boolean automaticTimeWindowSynchronisation) throws SnmpException {
		if (oid.equals(OID_NOT_IN_TIME_WINDOWS)) {
			if (!automaticTimeWindowSynchronisation) { // if user wants no
				// retry, throw exception
				throw new SnmpException("outside timewindow from agent",
						10);
			}
			// else: do retry
		} else if (oid.equals(OID_UNSUPPORTED_SEC_LEVELS)) {
			throw new SnmpException("unsupported Security level",
					11);
		} else if (oid.equals(OID_UNKNOWN_USER_NAMES)) {
			throw new SnmpException("unknown user name",
					12);
		} else if (oid.equals(OID_UNKNOWN_ENGINE_IDS)) {
			throw new SnmpException("unknown engine id",
					13);
		} else if (oid.equals(OID_WRONG_DIGESTS)) {
			throw new SnmpException("wrong digests", 14);
		} else if (oid.equals(OID_DECRYPTION_ERRORS)) {
			throw new SnmpException("decryption error",
					15);
		} else {
			throw new SnmpException("undefined errorcode",
					16);
		}
	}

	private void updateEngineBootsAndTime(int recEngineBoots, int recEngineTime) {
		// Example with stored (5, 1000): received (5, 990) is ignored, while (6, 3) is taken.
		if ((recEngineBoots > engineBoots) // update Engine Boots and Time,
				// if they are newer
				|| ((recEngineBoots == engineBoots) && (recEngineTime > engineTime))) {
			engineBoots = recEngineBoots;
			engineTime = recEngineTime;
		}
	}
}
