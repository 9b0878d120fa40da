/*
 * Runs SNMP request and response exchanges over datagrams, leaving the transport to subclasses
 * through initConnection, initPacket, setTimeout, sendIntern and receiveIntern.
 * performRequestIntern gives each non-trap request an id from a counter shared by all instances,
 * writes it into the request id and, for v3, the message id, encodes the message once and hands
 * the packet to perform. perform loops under the Repeater's control: it sends, waits for a
 * datagram, retries with a new timeout on RepeatableException and skips replies whose id does not
 * match, then reports the outcome to the control object. Traps skip this loop; they are sent once
 * and no reply is awaited.
 */
package com.renvaza.network.snmp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;

/**
 * Base class for connections that exchange SNMP messages as datagram packets.
 *
 * @see com.renvaza.network.snmp.Message
 *
 */
public abstract class PacketBasedConnection extends LoggableConnection {

    /**
     * Static, so ids differ across all connections; after Integer.MAX_VALUE it wraps to a negative
     * value.
     */
    private static int nextId = 1;
    protected TAddress lastReceiverAddress;
    /**
     * Must be set before a non-trap request reaches perform, which calls it on every pass.
     */
    protected Repeater repeater;

    protected abstract void sendIntern(DatagramPacket packet) throws SnmpException;

    protected abstract void initConnection(TAddress receiverIPAddress) throws SnmpException;

    protected abstract void setTimeout(int timeout, TAddress address, int version) throws SnmpException;

    protected abstract DatagramPacket receiveIntern() throws IOException, RepeatableException;

    @Override
    public synchronized Message performRequestIntern(Message messageToSend, TAddress receiverAddress, int numberOfTrials, int timeout)
            throws SnmpException, InterruptedException, IllegalArgumentException {

        Message responseMessage = null;
        long starttime = 0;
        String authentication = null;
        String authenticationPassword = null;
        String privacyPassword = null;

        // The control object is told about the request before the connection is set up.
        getControl().doPerformRequest(messageToSend, receiverAddress, numberOfTrials, timeout);
        initConnection(receiverAddress);

        PDU pdu = messageToSend.getPDU();

        if (pdu instanceof TrapPDU) {

            // Traps return null, because responseMessage is never assigned on this path.
            sendTrap(messageToSend, receiverAddress);
        } else {
            // Checked only for non-trap requests, since traps make a single send.
            if (numberOfTrials <= 0) {
                throw new IllegalArgumentException("numberOfTrials <= 0");
            }

            int id = nextId++;

            if (LOGGER.isLoggable(Level.FINER)) {
                // The start time is taken only when FINER is enabled, and it is read only under
                // FINER as well.
                starttime = System.currentTimeMillis();
                java.text.SimpleDateFormat df = new SimpleDateFormat ("hh:mm:ss.SSS");
                // The timeout is divided by ten to show it in seconds.
                LOGGER.log(Level.FINER, "enter: RequestId/MsgId: 0x{0}, {1} Retries, {2} sec Timeout, Threadname: {3}, Time: {4}, IP: {5}",
                        new Object[]{Integer.toHexString(id), numberOfTrials, timeout / 10f, Thread.currentThread().getName(),
                        df.format(new Date()), receiverAddress});
            }

            if (pdu instanceof NonTrapPDU) {
                ((NonTrapPDU) pdu).setRequestId(id);
            }

            if (messageToSend instanceof MessageV3) {
                ((MessageV3) messageToSend).setMsgID(id);
                // The v3 credentials are kept so perform can decrypt and check the reply with the
                // MessageV3 constructor.
                authentication = ((MessageV3) messageToSend).getAuthentication();
                authenticationPassword = ((MessageV3) messageToSend).getAuthenticationPassword();
                privacyPassword = ((MessageV3) messageToSend).getPrivacyPassword();
                ((MessageV3) messageToSend).getUSM().getMsgAuthoritativeEngineID();
            }

            // The message is encoded once, so every retry resends the same bytes with the same id.
            responseMessage = perform(initPacket(messageToSend.toCodedByteBuffer(), receiverAddress),
                                      receiverAddress,
                                      numberOfTrials,
                                      timeout,
                                      id,
                                      authentication,
                                      authenticationPassword,
                                      privacyPassword,
                                      messageToSend.getVersion());

            // Under v1, a reply whose PDU is not a GetResponse is raised as SnmpException code 20.
            if (responseMessage != null && messageToSend instanceof MessageV1 && responseMessage.getNonTrapPDU().getType() != PDU.GET_RESPONSE) {
                throw new SnmpException("", 20);
            }
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINE, "received Message: {0}", responseMessage == null ? "NULL" : responseMessage.toString());
                if (LOGGER.isLoggable(Level.FINER)) {
                    LOGGER.log(Level.FINER, "leaving: RequestId/MsgId: 0x{0}, after {1} sec, ResponseMsg {2}", new Object[]{Integer.toHexString(id), (System.currentTimeMillis() - starttime) / 1000f, responseMessage == null ? "NOT received"
                                    : "received!"});
                }

            }
        }
        return responseMessage;
    }

    /**
     * Returns the matching reply, or null when the Repeater stops the loop before one arrives.
     */
    private Message perform(DatagramPacket packet, TAddress receiverAddress, int numberOfTrials, int timeout,
                            int id,
                            String authentication, String authenticationPassword,
                            String privacyPassword, int expectedVersion) throws SnmpException, InterruptedException {
        boolean sendMsg = true;

        Message responseMessage = null;
        long totalStart = System.currentTimeMillis();
        long trialStart = 0;
        // Kept so the final report can state the starting count and how many trials were used.
        int initialAttempts = numberOfTrials;
        int messageWithWrongIdReceived = 0;
        // With Repeatable and numberOfTrials 3, three timeouts lower it to 0 and the loop ends
        // with a null result.
        while(repeater.shouldRepeat(numberOfTrials, messageWithWrongIdReceived)) {
            trialStart = System.currentTimeMillis();
            // Checked at the start of each trial, so an interrupt ends the request between trials.
            if (Thread.currentThread().isInterrupted()) {
                LOGGER.info("interrupted");
                throw new InterruptedException();
            }

            // Set on every pass because a timeout may have changed the value.
            setTimeout(timeout, receiverAddress, expectedVersion);
            if (sendMsg) //wenn bei einer Mehrfachabfrage versch. Messages empfangen werden, wird gar nicht mehr geschickt
            {
                // After a reply with the wrong id, the request is not resent; the loop only waits
                // again for the matching reply.
                sendIntern(packet);
            }

            DatagramPacket responseBuffer;
            try {
                responseBuffer = receiveIntern();
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine(new String(responseBuffer.getData(), 0, responseBuffer.getLength()));
                }
            } catch (RepeatableException ex) {
                //*** damit können Threads in timeoutRetries gestoppt werden
                if (Thread.currentThread().isInterrupted()) {
                    LOGGER.info("interrupted_");
                    throw new InterruptedException();
                }
                // With Repeatable, a timeout of 10 grows to 20 and then 40 over successive
                // timeouts.
                timeout = repeater.calculateTimeout(timeout);
                numberOfTrials--;
                sendMsg = true;
                LOGGER.log(Level.FINEST, "RequestId/MsgId: 0x{0}, Retry!", Integer.toHexString(id));
                continue;
            } catch (IOException ioe) {
                // Any other I/O failure ends the request at once, with no retry.
                throw new SnmpException(ioe, 3);
            }

            int version;
            try {
                // Only the version is read first, to choose between v1/v2c parsing and v3
                // decoding.
                version = Message.getVersion(responseBuffer.getData(), responseBuffer.getLength());
            } catch (BERException e) {
                throw new SnmpException(e);
            }

            if (version == expectedVersion) {
                if (version == 0 || version == 1) {
                    responseMessage = Message.parseCodedData(responseBuffer.getData(), responseBuffer.getLength());
                    // A reply to another request is dropped and counted; Repeatable stops after
                    // five such replies.
                    if (responseMessage.getNonTrapPDU().getRequestId() != id) //wenn die requestId sich unterscheidet
                    {
                        responseMessage = null;
                        sendMsg = false;
                        messageWithWrongIdReceived++;
                        continue;
                    }
                } else {
                    responseMessage = new MessageV3(responseBuffer.getData(),
                            responseBuffer.getLength(),
                            authentication,
                            authenticationPassword, privacyPassword);
                    // A v3 reply with another message id is logged and dropped, and the loop waits
                    // again without resending.
                    if (((MessageV3) responseMessage).getMsgID() != id) //wenn die requestId sich unterscheidet
                    {
                        LOGGER.log(Level.FINE, "received Msg with unexpected id, expected: 0x{0}, received: 0x{1}", new Object[]{Integer.toHexString(id), Integer.toHexString(((MessageV3) responseMessage).getMsgID())});
                        responseMessage = null;
                        sendMsg = false;
                        continue;
                    }
                }
            } else {
                // A version mismatch is reported to the control object and ends the request with
                // no retry.
                getControl().error(receiverAddress, expectedVersion);
                throw new SnmpException("Received SNMP-Version: " + version + ", expected SNMP-Version: " + expectedVersion);
            }
            // Reached only for a reply whose version and id both match.
            break;
        }
        long now = System.currentTimeMillis();
        if (responseMessage == null) {
            getControl().timeout(receiverAddress, expectedVersion, initialAttempts, timeout, now-totalStart);
        } else {
            // The trial count is the number of timed-out trials: 3 initial trials, one timeout,
            // then a reply reports 1. The two durations are the last trial and the whole request.
            getControl().response(receiverAddress, expectedVersion, initialAttempts -numberOfTrials, now-trialStart, now -totalStart);
        }

        return responseMessage;
    }



    protected  abstract DatagramPacket initPacket(byte[] buf, TAddress address);

    /**
     * Sets up the connection and sends the encoded message once; no id is assigned and no reply is
     * read.
     */
    public final synchronized void sendTrap(Message messageToSend, TAddress receiverAddress) throws SnmpException {
        initConnection(receiverAddress);
        final DatagramPacket packet = initPacket(messageToSend.toCodedByteBuffer(), receiverAddress);
        sendTrap(packet);
    }

    private void sendTrap(DatagramPacket packet) throws SnmpException {
        if (LOGGER.isLoggable(Level.FINEST)) {
            java.text.SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss.SSS");
            LOGGER.log(Level.FINEST, "send: RequestId/MsgId: Time: {0}", df.format(new java.util.Date()));
        }
        sendTrapIntern(packet);
    }

    /**
     * Subclasses can override this; the default sends the trap like any other packet.
     */
    protected void sendTrapIntern(DatagramPacket packet) throws SnmpException {
        sendIntern(packet);
    }

    /**
     * Decides whether a request is repeated and how the timeout changes
     * between trials.
     */
    protected abstract static class Repeater {

        /**
         * Returns true if the request should be repeated.
         *
         * @param numberOfTrials remaining number of trials
         * @param messageWithWrongIdReceived number of messages that are not applicable
         * @return true if another trial should be made
         */
        abstract boolean shouldRepeat(int numberOfTrials, int messageWithWrongIdReceived);

        /**
         * The base version throws UnsupportedOperationException, so only an override gives a
         * usable timeout.
         */
        int calculateTimeout(int timeout) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }

    /**
     * A repeatable repeats request by doubling the timeout value. After five
     * no applicable messages have been received it aborts the request.
     */
    public static class Repeatable extends Repeater {

        @Override
        boolean shouldRepeat(int numberOfTrials, int messageWithWrongIdReceived) {
            // Example: with 2 trials left and 4 wrong-id replies, the loop goes on; reaching 0
            // trials or 5 wrong-id replies stops it.
            return numberOfTrials > 0 && messageWithWrongIdReceived < 5;
        }

        @Override
        int calculateTimeout(int timeout) {
            return timeout * 2;
        }
    }

    /**
     * Keeps the request loop running without any limit on the number of trials.
     */
    public static class NonRepeatable extends Repeater {

        @Override
        boolean shouldRepeat(int numberOfTrials, int messageWithWrongIdReceived) {
            // Never stops on its own; the loop ends only with a matching reply or an exception.
            return true;
        }
    }

    /**
     * Exception that signals that the request should be repeated, e.g.
     * after a timeout.
     *
     * @see Repeater#shouldRepeat(int, int)
     */
    protected static class RepeatableException extends Exception {

        public RepeatableException() {
            super("Connection repeats request after a timeout.");
        }
    }
}
