package com.renvaza.network.snmp.snmpOverHTTP;

import com.renvaza.network.http.HTTPMessage;
import com.renvaza.network.http.TrustfulManager;
import com.renvaza.network.mib.constants.SNMP_FRAMEWORK_MIB.SnmpSecurityLevel;
import com.renvaza.network.snmp.ConnectionType;
import com.renvaza.network.snmp.LoginException;
import com.renvaza.network.snmp.PacketBasedConnection;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.TAddress;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Base64;
import java.util.Properties;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Exchanges SNMP messages with the agent through its HTTP or HTTPS server
 * instead of UDP. The protocol:
 * <ul>
 * <li><b>SNMP request:</b> <code>POST /snmp HTTP/1.1</code> with
 * <code>Content-Type: application/octet-stream</code>; the body is the
 * BER-coded SNMP message, the same bytes as the UDP datagram. The answer
 * <code>200 OK</code> carries the BER-coded response message as its body;
 * any other status means that the agent gave no response.</li>
 * <li><b>Login:</b> <code>POST /snmp/login HTTP/1.1</code> with
 * <code>Authorization: Basic base64(user:password)</code> and no body. The
 * answer <code>200 OK</code> carries the SNMPv3 user and its security level
 * (<code>SnmpSecurityLevel</code> of the SNMP-FRAMEWORK-MIB: 1
 * noAuthNoPriv, 2 authNoPriv, 3 authPriv) as the lines
 * <code>user=&lt;name&gt;</code> and <code>secLevel=&lt;n&gt;</code>;
 * <code>401 Unauthorized</code> refuses the login.</li>
 * </ul>
 * Every request uses its own TCP (TLS for HTTPS) connection, closed after the
 * answer (<code>Connection: close</code>). Certificates are not checked:
 * the devices use self-signed ones. The request is sent once; an I/O error
 * ends it with an {@link SnmpException} and is reported to
 * {@link #connectionClosed(IOException)}.
 */
public class SNMPoverHTTPConnection extends PacketBasedConnection {

    /** the path of the SNMP requests */
    public static final String SNMP_PATH = "/snmp";

    /** the path of the login */
    public static final String LOGIN_PATH = "/snmp/login";

    /**
     * Only SNMP_OVER_HTTPS gets TLS; every other type uses a plain socket.
     */
    private final ConnectionType type;

    /**
     * At most one open connection. It is null between requests, set by open and cleared by close.
     */
    private Socket socket;

    /** the timeout in 1/10 seconds */
    private int timeout = 50;

    /**
     * @param type
     *            {@link ConnectionType#SNMP_OVER_HTTP} or
     *            {@link ConnectionType#SNMP_OVER_HTTPS}
     */
    public SNMPoverHTTPConnection(ConnectionType type) {
        this.type = type;
        repeater = new NonRepeatable();
    }

    /**
     * Called when a connection to the agent broke or could not be made.
     *
     * @param cause
     *            the cause
     */
    protected void connectionClosed(IOException cause) {
    }

    /**
     * Logs in at the HTTP(S) server of the agent.
     *
     * @param address
     *            the address and port of the server
     * @param username
     *            the user
     * @param password
     *            the password
     * @return the SNMPv3 user and security level to use
     * @throws LoginException
     *             if the server cannot be reached, or refuses the login
     */
    public synchronized ConnectionInfo login(TAddress address, String username, String password) throws LoginException {
        HTTPMessage request = newRequest(LOGIN_PATH, address);
        request.setContent(new byte[0]);
        // getBytes uses the platform default charset, so non-ASCII credentials depend on the JVM.
        request.setRequestProperty(HTTPMessage.PARAM_AUTHORIZATION,
                "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes()));
        // Used only in the exception reports; open builds its own address.
        InetSocketAddress socketAddress = new InetSocketAddress(address.getTransportAddress(), address.getTransportDomain());
        try {
            open(address);
        } catch (IOException e) {
            throw new LoginException(LoginException.Type.CONNECT, e, socketAddress);
        }
        HTTPMessage response;
        try {
            try {
                send(request);
            } catch (IOException e) {
                throw new LoginException(LoginException.Type.SEND, e, socketAddress);
            }
            try {
                response = new HTTPMessage(socket.getInputStream());
            } catch (IOException e) {
                throw new LoginException(LoginException.Type.RECEIVE, e, socketAddress);
            }
        } finally {
            // Closed in the finally block, so the socket is released on success and on failure
            // before the answer is checked.
            close();
        }
        // Any status other than 200, including 401, is reported as RESPONSE_PARSE_ERROR with the
        // status in the message.
        if (response.getStatusCode() != HTTPMessage.ST_SUCCESS_OK) {
            throw new LoginException(LoginException.Type.RESPONSE_PARSE_ERROR,
                    new IOException("login refused: HTTP " + response.getStatusCode()), socketAddress);
        }
        try {
            Properties p = new Properties();
            // A missing secLevel line causes a NullPointerException and a non-number causes a
            // NumberFormatException; both are caught below.
            p.load(new ByteArrayInputStream(response.getContent()));
            return new ConnectionInfo(p.getProperty("user"),
                    SnmpSecurityLevel.fromValue(Integer.parseInt(p.getProperty("secLevel").trim())));
        } catch (Exception e) {
            throw new LoginException(LoginException.Type.RESPONSE_PARSE_ERROR, e, socketAddress);
        }
    }

    /**
     * Ends the use of the server: an open connection is closed.
     */
    public synchronized void logout() {
        close();
    }

    private HTTPMessage newRequest(String path, TAddress address) {
        HTTPMessage request = new HTTPMessage("POST " + path + " HTTP/1.1");
        // The Host header carries the IP literal and port, never a host name.
        request.setRequestProperty("Host", address.getTransportAddress().getHostAddress() + ":" + address.getTransportDomain());
        request.setRequestProperty("Connection", "close");
        return request;
    }

    private void open(TAddress address) throws IOException {
        // Drops any socket left by a request whose answer was never read.
        close();
        if (type == ConnectionType.SNMP_OVER_HTTPS) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null key managers mean no client certificate is offered; the null random source
                // means the default SecureRandom is used.
                sslContext.init(null, new TrustManager[] { new TrustfulManager() }, null);
                socket = sslContext.getSocketFactory().createSocket();
            } catch (java.security.GeneralSecurityException e) {
                throw new IOException(e);
            }
        } else {
            socket = new Socket();
        }
        // The timeout is in tenths of seconds, so the default 50 gives 5000 ms, for both connect
        // and each read.
        socket.setSoTimeout(timeout * 100);
        socket.connect(new InetSocketAddress(address.getTransportAddress(), address.getTransportDomain()), timeout * 100);
    }

    private void send(HTTPMessage request) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write(request.getCompleteMsg());
        out.flush();
    }

    private void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // closed anyway
            }
            // Set to null so that receiveIntern can tell that no request is pending.
            socket = null;
        }
    }

    @Override
    protected void initConnection(TAddress receiverAddress) {
        // Only remembers the target; the connection is opened per request in sendIntern.
        lastReceiverAddress = receiverAddress;
    }

    @Override
    protected void setTimeout(int timeout, TAddress address, int version) {
        // Kept in tenths of seconds and applied at the next open; an already open socket keeps its
        // old timeout.
        this.timeout = timeout;
    }

    @Override
    protected DatagramPacket initPacket(byte[] buf, TAddress address) {
        DatagramPacket packet = new DatagramPacket(buf, buf.length);
        packet.setAddress(address.getTransportAddress());
        packet.setPort(address.getTransportDomain());
        return packet;
    }

    @Override
    protected void sendIntern(DatagramPacket packet) throws SnmpException {
        HTTPMessage request = newRequest(SNMP_PATH, lastReceiverAddress);
        request.setRequestProperty("Content-Type", "application/octet-stream");
        byte[] data = new byte[packet.getLength()];
        // Copies only offset to offset+length, because the packet buffer may be larger.
        System.arraycopy(packet.getData(), packet.getOffset(), data, 0, data.length);
        request.setContent(data);
        try {
            open(lastReceiverAddress);
            send(request);
        } catch (IOException e) {
            // Error code 2 is the same one the UDP connection uses for send failures.
            close();
            connectionClosed(e);
            throw new SnmpException(e, 2);
        }
    }

    @Override
    protected DatagramPacket receiveIntern() throws IOException {
        HTTPMessage response;
        try {
            // Reached when no send succeeded before this receive.
            if (socket == null) {
                throw new IOException("no request sent");
            }
            response = new HTTPMessage(socket.getInputStream());
        } catch (IOException e) {
            connectionClosed(e);
            throw e;
        } finally {
            // The connection always closes after one answer, even on error.
            close();
        }
        // Raised after close and not reported to connectionClosed, since the connection itself
        // worked.
        if (response.getStatusCode() != HTTPMessage.ST_SUCCESS_OK) {
            throw new IOException("no SNMP response, HTTP " + response.getStatusCode());
        }
        byte[] content = response.getContent();
        DatagramPacket packet = new DatagramPacket(content, content.length);
        // The answer's source is set to the target, as a UDP reply would carry it.
        packet.setAddress(lastReceiverAddress.getTransportAddress());
        packet.setPort(lastReceiverAddress.getTransportDomain());
        return packet;
    }

    @Override
    public String toString() {
        return "SNMP over " + (type == ConnectionType.SNMP_OVER_HTTPS ? "HTTPS" : "HTTP");
    }
}
