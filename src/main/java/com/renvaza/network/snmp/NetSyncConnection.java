package com.renvaza.network.snmp;

import com.renvaza.common.utils.LogHelper;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class supports the sending and receiving of ASN1-Messages using the UDP
 * over IP (UDP/IP).<br>
 * <br>
 * The performRequest method only returns control to the caller when either the
 * response Message is received completely or the configured number of trials
 * has expired. It throws an InterruptedException when the calling Thread was
 * interrupted during waiting for the response message.
 */
public class NetSyncConnection implements SNMPSyncConnection {
	private static final Logger LOGGER = LogHelper.getMyLogger("com.renvaza.snmp");
	private static final Logger MSG_LOGGER = LogHelper.getMyLogger("com.renvaza.snmpByteLogger");

	private DatagramSocket socket;
	private final static int DATAGRAM_LENGTH = 8192;
	private static NetSyncConnection connection;
	private static int nextId = 1;
	private TAddress lastReceiverAddress;

	/**
	 * @noinstantiate
	 */
	public static class DatagramSocketFactory {
		public DatagramSocket createDatagramSocket() throws SocketException {
			return new DatagramSocket();
		}
	}

	/**
	 * Set your own factory for creating datagram sockets.
	 * 
	 * @param datagramSocketFactory
	 *            this is the factory for creating datagram sockets
	 */
	public void setDatagramSocketFactory(DatagramSocketFactory datagramSocketFactory) {
		this.datagramSocketFactory = datagramSocketFactory;
	}

	private static Control CONTROL = new Control();

	/**
	 * Hooks that are notified about the synchronous message sending.
	 *
	 * @noinstantiate
	 */
	public static class Control {
		/**
		 * This method is called before a request is performed with the given
		 * parameters. The default implementation does nothing.
		 */
		public void doPerformRequest(Message messageToSend, TAddress transport, int numberOfTrials, int timeout) {
		}

		/**
		 * This method is always called, when the sending of a message finishes
		 * with a timeout.
		 */
		public void timeout(TAddress transport, int snmpVersion, int attempts, long maxTimeout, long totalTimeElapsed) {
		}

		/**
		 * This method is always called, when the sending of a message finishes
		 * with a successful reception of the response message.
		 */
		public void response(TAddress transport, int snmpVersion, int attempt, long responseTime,
				long totalResponseTime) {
		}

		/**
		 * This method is always called, when an error occurred.
		 */
		public void error(TAddress transport, int snmpVersion) {
		}
	}

	/**
	 * Sets the control for the synchronous message sending.
	 * 
	 * @param control
	 *            this the control of sync. message sending
	 */
	public static void setControl(Control control) {
		// The control is static, so it applies to every connection.
		CONTROL = control;
	}

	private DatagramSocketFactory datagramSocketFactory = new DatagramSocketFactory();

	/**
	 * Gets an instance of this class.
	 * 
	 * @return the object of this class itself.
	 */
	public static NetSyncConnection getConnection() {
		// The instance is created on first use and is then shared by every caller of
		// getConnection.
		if (connection == null) {
			connection = new NetSyncConnection();
		}
		return connection;
	}

	private void initSocket(TAddress transportAddress) throws SnmpException {
		// A new socket is opened whenever the target changes, so each target gets a fresh local
		// port. Repeated requests to the same target reuse the open socket.
		if (socket == null || !transportAddress.equals(lastReceiverAddress)) {
			if (socket != null) {
				socket.close();
			}
			try {
				socket = datagramSocketFactory.createDatagramSocket();
				lastReceiverAddress = transportAddress;
			} catch (SocketException se) {
				throw new SnmpException(se, 1);
			}
		}

	}

	private DatagramPacket initPacket(byte[] data, TAddress transport) {
		DatagramPacket packet = new DatagramPacket(data, data.length);
		packet.setAddress(transport.getTransportAddress());
		packet.setPort(transport.getTransportDomain());
		return packet;
	}

	/**
	 * Sends a Message. This method is for Traps only.
	 * 
	 * @param messageToSend
	 *            message which is send
	 * @param transport
	 * 		    transport address on which the message is send
	 * @throws SnmpException
	 *             when the message cannot be sent.
	 * 
	 * @see Message
	 * @see MessageV3
	 */
	public synchronized void sendTrap(Message messageToSend, TAddress transport) throws SnmpException {
		initSocket(transport);
		send(initPacket(messageToSend.toCodedByteBuffer(), transport));
	}

	/**
	 * This method is used for all Requests. It sends the given
	 * <code>messageToSend</code> and returns the response message or
	 * <code>null</code> if no response was received.
	 * 
	 * @param messageToSend
	 *            message which is send.
	 * @param transport
	 * 		    transport address on which the message is send
	 * @param numberOfTrials
	 *            number of send requests until message is viewed as lost.
	 * @param timeout
	 *            timeout in 1/10 seconds until the next send request is performed.
	 *            
	 * @return response message
	 * 
	 * @throws SnmpException
	 *             if sending message was not successful.
	 * @throws InterruptedException
	 *             if sending is interrupted.
	 * @throws IllegalArgumentException
	 * 			   if numberOfTrials is not positive
	 * 
	 * @see Message
	 * @see MessageV3
	 * @see PDU
	 * @see NonTrapPDU
	 * @see TrapPDU
	 */
	@Override
	public synchronized Message performRequest(Message messageToSend, TAddress transport, int numberOfTrials, int timeout)
			throws SnmpException, InterruptedException, IllegalArgumentException {

		Message responseMessage = null;
		long starttime = 0;
		String authentication = null;
		String authenticationPassword = null;
		String privacyPassword = null;

		CONTROL.doPerformRequest(messageToSend, transport, numberOfTrials, timeout);

		initSocket(transport);

		PDU pdu = messageToSend.getPDU();
		if (pdu instanceof TrapPDU) {
			// A trap is sent once, with no retries and no wait, and the method returns null.
			sendTrap(messageToSend, transport);
		} else {
			// The trial count is checked only for requests, because traps ignore it.
			if (numberOfTrials <= 0) {
				throw new IllegalArgumentException("numberOfTrials <= 0");
			}
			// The same ID is written into the PDU request ID and the v3 message ID, and a response
			// is accepted only if it carries that ID back.
			int id = nextId++;
			if (LOGGER.isLoggable(Level.FINER)) {
				starttime = System.currentTimeMillis();
				SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss.SSS");
				LOGGER.log(Level.FINER,
						"enter: RequestId/MsgId: 0x{0}, {1} Retries, {2} sec Timeout, Threadname: {3}, Time: {4}, IP: {5}",
						new Object[] { Integer.toHexString(id), Integer.valueOf(numberOfTrials),
								Float.valueOf(timeout / 10f), Thread.currentThread().getName(),
								df.format(new Date()),transport});
			}
			if (pdu instanceof NonTrapPDU) {
				((NonTrapPDU) pdu).setRequestId(id);
			}
			if (messageToSend instanceof MessageV3) {
				((MessageV3) messageToSend).setMsgID(id);

				authentication = ((MessageV3) messageToSend).getAuthentication();
				authenticationPassword = ((MessageV3) messageToSend).getAuthenticationPassword();
				privacyPassword = ((MessageV3) messageToSend).getPrivacyPassword();
			}

			if (LOGGER.isLoggable(Level.FINE))
				LOGGER.log(Level.FINE, "send Message: {0}", messageToSend);

			responseMessage = perform(initPacket(messageToSend.toCodedByteBuffer(), transport), numberOfTrials, timeout, id, authentication,
					authenticationPassword, privacyPassword, messageToSend.getVersion());

			if (responseMessage != null) {
				// SNMPv1 is only allowed to send GetResponses:
				if (messageToSend instanceof MessageV1) {
					// A v1 request must be answered with GET_RESPONSE; any other PDU type fails
					// with code 20.
					if (responseMessage.getNonTrapPDU().getType() != PDU.GET_RESPONSE) {
						throw new SnmpException("", 20);
					}
				}
			}

			if (LOGGER.isLoggable(Level.FINE)) {

				LOGGER.log(Level.FINE, "received Message: {0}", ((responseMessage == null) ? "NULL" : responseMessage
						.toString()));

				if (LOGGER.isLoggable(Level.FINER)) {
					LOGGER.log(Level.FINER,
							"leaving: RequestId/MsgId: 0x{0}, after {1} sec, ResponseMsg {2}",
							new Object[] { Integer.toHexString(id),
									Float.valueOf((System.currentTimeMillis() - starttime) / 1000.0f),
									((responseMessage == null ? "NOT received" : "received!")) });
				}
			}
		}
		return responseMessage;
	}

	/**
	 * 
	 * @param packet
	 * @param numberOfTrials
	 *            number of retries until a message is marked as failed
	 * @param timeout
	 *            timout in 1/10 Seconds
	 * 
	 * @param id
	 * 			  SNMP request id
	 * @param authentication
	 * 			  SNMPv3 authentication process	
	 * @param authenticationPassword
	 * 			  password credential for SNMPv3		  
	 * @param privacyPassword
	 * 			  privacy credential for SNMPv3
	 * @param expectedVersion
	 * 			  expected SNMP version		 
	 * @return the response message
	 * 
	 * @throws SnmpException
	 *             when sending message is not successful.
	 */
	private Message perform(DatagramPacket packet, int numberOfTrials, int timeout, int id, String authentication,
			String authenticationPassword, String privacyPassword, int expectedVersion) throws SnmpException,
			InterruptedException {
		boolean sendMsg = true;
		Message responseMessage = null;
		long totalStart = System.currentTimeMillis();
		long trialStart = 0;
		int initialAttempts = numberOfTrials;
		TAddress target = new TAddress(packet.getAddress(), packet.getPort());
		//allow only 5 messages with wrong request Id per sending
		int messageWithWrongIdReceived = 0;

		// The loop ends on a matching response (break), when every trial has timed out, or after 5
		// responses whose request ID did not match. Only a timeout uses up a trial, so a stray
		// response does not cost a resend.
		while (numberOfTrials > 0 && messageWithWrongIdReceived < 5) {
			trialStart = System.currentTimeMillis();

			if (Thread.currentThread().isInterrupted()) {
				LOGGER.info("interrupted");
				throw new InterruptedException();
			}
			try {
				// The timeout is in tenths of a second, so 10 gives 1000 ms. A value of 0 makes
				// receive wait with no limit.
				socket.setSoTimeout(timeout * 100);
			} catch (SocketException e) {
				// The socket is dropped so that the next initSocket call opens a new one.
				socket.close();
				socket = null;
				LOGGER.warning("SocketException");
				CONTROL.error(target, expectedVersion);
				throw new SnmpException(e, 2);
			}

			// After a response with the wrong ID, the loop waits again without resending, and the
			// wait restarts at the full current timeout.
			if (sendMsg) {
				send(packet);
			}

			// Datagrams longer than DATAGRAM_LENGTH bytes are cut off by receive.
			DatagramPacket responseBuffer = new DatagramPacket(new byte[DATAGRAM_LENGTH], DATAGRAM_LENGTH);

			long receiveTime = 0;
			try {

				socket.receive(responseBuffer);
				receiveTime = System.currentTimeMillis();
				if (MSG_LOGGER.isLoggable(Level.FINE)) {
					MSG_LOGGER.fine(new String(responseBuffer.getData(), 0, responseBuffer.getLength()));
				}

				LOGGER.log(Level.FINEST, "Receive Datagrampacket from: {0}",
						((InetSocketAddress) responseBuffer.getSocketAddress()).getAddress().getHostAddress());
			} catch (InterruptedIOException ex) {
				// A socket timeout and a thread interrupt both arrive here. The interrupt flag
				// tells them apart, so only a real timeout leads to a retry.
				if (Thread.currentThread().isInterrupted()) {
					LOGGER.info("interrupted_");
					throw new InterruptedException();
				} else {
					// Each timeout doubles the wait for the next trial. With 3 trials and timeout
					// 10, the waits are 1 s, 2 s and 4 s, 7 s in total.
					timeout = 2 * timeout;
					numberOfTrials--;
					sendMsg = true;
					LOGGER.log(Level.FINEST, "RequestId/MsgId: 0x{0}, Retry!", Integer.toHexString(id));
				}
				continue;
			} catch (IOException ioe) {
				throw new SnmpException(ioe, 3);
			}

			// check if received version equals expectedVersion
			int version = Message.getVersion(responseBuffer.getData(), responseBuffer.getLength());

			// A version mismatch stops the request at once instead of retrying, and it is reported
			// to CONTROL as an error.
			if (version != expectedVersion) {
				CONTROL.error(target, expectedVersion);
				throw new SnmpException("Received SNMP-Version: " + version + ", expected SNMP-Version: "
						+ expectedVersion);
			}

			// Versions 0 and 1 use the plain parse. Any other version is decoded as MessageV3
			// using the request's credentials.
			if (version != 0 && version != 1) {
				responseMessage = new MessageV3(responseBuffer.getData(), responseBuffer.getLength(), authentication,
						authenticationPassword, privacyPassword);
				if (((MessageV3) responseMessage).getMsgID() != id) {
					LOGGER.log(Level.FINE, "received Msg with unexpected id, expected: 0x{0}, received: 0x{1}",
							new Object[] { Integer.toHexString(id),
									Integer.toHexString(((MessageV3) responseMessage).getMsgID()) });
					responseMessage = null;
					sendMsg = false;
					continue;
				}

			} else {
				responseMessage = Message.parseCodedData(responseBuffer.getData(), responseBuffer.getLength());
				if (responseMessage.getNonTrapPDU().getRequestId() != id) {
					responseMessage = null;
					sendMsg = false;
					++messageWithWrongIdReceived;
					continue;
				}
			}
			break;
		}

		long now = System.currentTimeMillis();
		if (responseMessage == null) {
			// maxTimeout is the already-doubled value in tenths. After 3 timeouts starting from
			// 10, this reports 80.
			CONTROL.timeout(target, expectedVersion, initialAttempts, timeout, now - totalStart);
		} else {
			// attempts counts the trials that timed out before success, so it is 0 when the first
			// send was answered. responseTime is measured from the start of the last loop pass.
			CONTROL.response(target, expectedVersion, (initialAttempts - numberOfTrials), now - trialStart, now
					- totalStart);
		}

		return responseMessage;
	}

	private void send(DatagramPacket packet) throws SnmpException {

		try {
			if (LOGGER.isLoggable(Level.FINEST)) {
				SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss.SSS");
				LOGGER.log(Level.FINEST, "send: RequestId/MsgId: Time: {0}", df.format(new Date()));
			}
			socket.send(packet);

			if (MSG_LOGGER.isLoggable(Level.FINE)) {
				MSG_LOGGER.fine(new String(packet.getData()));
			}

		} catch (SocketException e) {
			// The socket is discarded on a socket-level failure so that the next call reopens it.
			// Other I/O errors keep it open.
			socket.close();
			socket = null;
			LOGGER.fine("SocketException");
			throw new SnmpException(e, 2);
		} catch (IOException ioe) {
			throw new SnmpException(ioe, 2);
		}

	}

	public void destroy() {
		try {
			// Any failure here is ignored, including a socket that was never opened, and the field
			// is cleared either way.
			socket.close();
		} catch (Exception ex) {

		}
		socket = null;
	}
}
