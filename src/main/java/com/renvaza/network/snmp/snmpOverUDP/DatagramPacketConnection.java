/*
 * Sends and receives SNMP packets over UDP through one shared connection object that keeps a
 * single channel, tied to the last target address. initConnection must run before setTimeout,
 * sendIntern or receiveIntern, because they use the channel it creates; a different target closes
 * the old channel and opens a new one. A SocketException while setting the timeout or sending
 * closes and clears the channel, so the next initConnection builds a fresh one. Receive errors
 * become RepeatableException instead.
 */
package com.renvaza.network.snmp.snmpOverUDP;

import com.renvaza.network.snmp.PacketBasedConnection;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.TAddress;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;

public class DatagramPacketConnection extends PacketBasedConnection {
    private DatagramCommandGeneratorChannel channel;

    private static DatagramPacketConnection instance;

    /**
     * Standardkonstruktor.
     */
    private DatagramPacketConnection() {
        super();
        repeater = new Repeatable();
    }

    public static DatagramPacketConnection getInstance() {
        // Created on the first call and returned afterwards, so every caller shares one channel
        // and one last receiver address.
        if (instance == null) {
            instance = new DatagramPacketConnection();
        }
        return instance;
    }

    protected void setTimeout(int timeout, TAddress target, int expectedVersion) throws SnmpException {

        try {
            // For example, a timeout of 15 gives a receive wait of 1500 ms.
            channel.setSoTimeout(timeout * 100); /*
                                                         * wait for responses
                                                         * timeout*100 milliSec
                                                         */
        } catch (SocketException e) {
            // Clearing the channel forces initConnection to build a new one; the control is told
            // of the error before the SnmpException with code 2 is thrown.
            channel.close();
            channel = null;
            DatagramPacketConnection.LOGGER.warning("SocketException");
            getControl().error(target, expectedVersion);
            throw new SnmpException(e, 2);
        }
    }

    /**
     * Empfange ein Paket vom Kanal.
     * @return Das empfangene Paket
     * @throws IOException
     *             Wird Exception gegeben, so gab es einen IOErrror beim
     *             Empfangen eines Paketes
     */
    protected DatagramPacket receiveIntern() throws IOException, RepeatableException {
        // A datagram longer than 8192 bytes is cut to the buffer length by DatagramSocket.receive.
        DatagramPacket responseBuffer = new DatagramPacket(new byte[8192],
                8192);

        try {
            channel.receive(responseBuffer);
            DatagramPacketConnection.LOGGER.log(Level.FINEST, "Receive Datagrampacket from: {0}",
                    ((InetSocketAddress) responseBuffer.getSocketAddress()).getAddress().getHostAddress());
            return responseBuffer;
        } catch (IOException ex) {
            // Every IOException, including the timeout that expires after the wait set in
            // setTimeout, is turned into a RepeatableException without its cause.
            throw new RepeatableException();
        }
    }

    protected DatagramPacket initPacket(byte[] data, TAddress transport) {
        DatagramPacket packet = new DatagramPacket(data, data.length);
        packet.setAddress(transport.getTransportAddress());
        // The transport domain of the address is used as the UDP port.
        packet.setPort(transport.getTransportDomain());
        return packet;
    }

    public static class ChannelFactory {
        public DatagramCommandGeneratorChannel createChannel() throws SocketException {
            return new DatagramCommandGeneratorChannel();
        }
    }

    /**
     * Only initConnection uses this factory, so replacing it through the setter changes how every
     * later channel is built.
     */
    private ChannelFactory datagramSocketFactory = new ChannelFactory();

    public void setDatagramSocketFactory(ChannelFactory datagramSocketFactory) {
        this.datagramSocketFactory = datagramSocketFactory;
    }

    protected void initConnection(TAddress address) throws SnmpException {
        // The current channel is kept while the target equals the last receiver address.
        if ((channel == null) || (!address.equals(lastReceiverAddress))) {
            if (channel != null)
                channel.close();
            try {
                channel = datagramSocketFactory.createChannel();
                lastReceiverAddress = address;
            } catch (SocketException se) {
                // Creation failure uses code 1 and leaves lastReceiverAddress unchanged.
                throw new SnmpException(se, 1);
            }
        }
    }

    /**
     * Sendet ein Paket. Sends the given DatagramPacket over the channel.
     * @param packet
     *            Das Paket das gesendet werden sollte
     * @throws SnmpException
     */
    protected void sendIntern(DatagramPacket packet) throws SnmpException {

        try {
            if (DatagramPacketConnection.LOGGER.isLoggable(Level.FINEST)) {
                SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss.SSS");
                DatagramPacketConnection.LOGGER.log(Level.FINEST, "send: RequestId/MsgId: Time: {0}",
                        df.format(new Date()));

            }
            channel.send(packet);
            if (DatagramPacketConnection.LOGGER.isLoggable(Level.FINE)) {
                // the packet content may carry the community string
                DatagramPacketConnection.LOGGER.fine("sent packet, length: " + packet.getLength());
            }
        } catch (SocketException e) {
            // Same recovery as in setTimeout, without notifying the control; a plain IOException
            // keeps the channel.
            channel.close();
            channel = null;
            DatagramPacketConnection.LOGGER.fine("SocketException");
            throw new SnmpException(e, 2);
        } catch (IOException ioe) {
            throw new SnmpException(ioe, 2);
        }
    }

    public void destroy() {
        // Any exception from close, including a null channel, is swallowed, and the field is
        // cleared in every case.
        try {
            channel.close();
        } catch (Exception ex) {

        }
        channel = null;
    }
}
