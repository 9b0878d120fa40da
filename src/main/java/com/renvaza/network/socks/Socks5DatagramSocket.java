package com.renvaza.network.socks;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * A datagram socket that sends and receives through the SOCKS5 proxy of
 * {@link Proxy} (RFC 1928, UDP ASSOCIATE, no authentication). The TCP
 * connection to the proxy holds the association and is closed with this
 * socket. Each datagram to the relay of the proxy carries the SOCKS5 UDP
 * header with the address of the destination (IPv4); received datagrams have
 * it removed and report the address of the sender.
 */
public class Socks5DatagramSocket extends DatagramSocket {

	private static final int VERSION = 5;
	private static final int NO_AUTHENTICATION = 0;
	private static final int CMD_UDP_ASSOCIATE = 3;
	private static final int ATYP_IPV4 = 1;
	private static final int ATYP_DOMAIN = 3;
	private static final int ATYP_IPV6 = 4;

	private final Socket control;
	private final InetSocketAddress relay;

	/**
	 * Associates a new UDP socket with the proxy set in {@link Proxy}.
	 *
	 * @throws IOException
	 *             if no proxy is set, or it cannot be reached or refuses
	 */
	public Socks5DatagramSocket() throws IOException {
		// The UDP socket is bound first because its local port is sent in the UDP ASSOCIATE
		// request.
		super();
		InetAddress proxyHost = Proxy.getDefaultHost();
		if (proxyHost == null) {
			// The constructor throws, so the bound UDP socket must be closed here; control is
			// still null at this point.
			close();
			throw new SocketException("no SOCKS proxy set");
		}
		control = new Socket(proxyHost, Proxy.getDefaultPort());
		try {
			OutputStream out = control.getOutputStream();
			DataInputStream in = new DataInputStream(control.getInputStream());
			// Greeting: version 5, one method offered, that method being no authentication.
			out.write(new byte[] { VERSION, 1, NO_AUTHENTICATION });
			// The proxy must answer with version 5 and choose method 0, otherwise the association
			// is given up.
			if (in.readUnsignedByte() != VERSION || in.readUnsignedByte() != NO_AUTHENTICATION) {
				throw new SocketException("SOCKS proxy wants authentication");
			}
			// the client address: the local port of this socket, any address
			out.write(new byte[] { VERSION, CMD_UDP_ASSOCIATE, 0, ATYP_IPV4, 0, 0, 0, 0,
					(byte) (getLocalPort() >> 8), (byte) getLocalPort() });
			// The version byte of the reply is read but not checked.
			in.readUnsignedByte();
			int reply = in.readUnsignedByte();
			// Reserved byte of the reply.
			in.readUnsignedByte();
			if (reply != 0) {
				throw new SocketException("SOCKS proxy refuses UDP ASSOCIATE, reply " + reply);
			}
			InetAddress bindAddress = readAddress(in);
			int bindPort = in.readUnsignedShort();
			// A relay reported as the any address means the proxy's own address.
			if (bindAddress.isAnyLocalAddress()) {
				bindAddress = proxyHost;
			}
			relay = new InetSocketAddress(bindAddress, bindPort);
		} catch (IOException e) {
			// Both sockets are closed because no object is returned to close them later.
			control.close();
			close();
			throw e;
		}
	}

	private static InetAddress readAddress(DataInputStream in) throws IOException {
		int type = in.readUnsignedByte();
		byte[] address;
		if (type == ATYP_IPV4) {
			address = new byte[4];
		} else if (type == ATYP_IPV6) {
			address = new byte[16];
		} else if (type == ATYP_DOMAIN) {
			// A domain name is preceded by its length byte (0 to 255), so no terminator is needed.
			byte[] name = new byte[in.readUnsignedByte()];
			in.readFully(name);
			return InetAddress.getByName(new String(name, "ISO-8859-1"));
		} else {
			throw new SocketException("SOCKS address type " + type);
		}
		in.readFully(address);
		return InetAddress.getByAddress(address);
	}

	@Override
	public void send(DatagramPacket p) throws IOException {
		InetAddress target = p.getAddress();
		// The header below has room for a 4-byte address only.
		if (!(target instanceof Inet4Address)) {
			throw new SocketException("only IPv4 targets through SOCKS: " + target);
		}
		// 10 header bytes: RSV (2) and FRAG (1) stay 0 from array defaults, ATYP (1), address (4),
		// port (2, big-endian). Port 161 gives 0x00, 0xA1.
		byte[] data = new byte[10 + p.getLength()];
		data[3] = ATYP_IPV4;
		System.arraycopy(target.getAddress(), 0, data, 4, 4);
		data[8] = (byte) (p.getPort() >> 8);
		data[9] = (byte) p.getPort();
		System.arraycopy(p.getData(), p.getOffset(), data, 10, p.getLength());
		super.send(new DatagramPacket(data, data.length, relay));
	}

	@Override
	public synchronized void receive(DatagramPacket p) throws IOException {
		// 262 bytes cover the largest SOCKS5 UDP header: RSV 2 + FRAG 1 + ATYP 1 + length 1 +
		// 255-byte name + port 2.
		byte[] buf = new byte[p.getData().length - p.getOffset() + 262];
		DatagramPacket packet = new DatagramPacket(buf, buf.length);
		super.receive(packet);
		DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(buf, 0, packet.getLength()));
		in.readUnsignedShort(); // reserved
		// Only unfragmented datagrams (FRAG 0) are handled.
		if (in.readUnsignedByte() != 0) {
			throw new SocketException("fragmented SOCKS datagram");
		}
		InetAddress source = readAddress(in);
		int port = in.readUnsignedShort();
		// What is left after the header is the payload.
		int length = in.available();
		// A payload longer than the caller's buffer is cut to the buffer's size.
		in.readFully(p.getData(), p.getOffset(), Math.min(length, p.getData().length - p.getOffset()));
		p.setLength(Math.min(length, p.getData().length - p.getOffset()));
		p.setAddress(source);
		p.setPort(port);
	}

	@Override
	public void close() {
		super.close();
		// control is null when the constructor calls close before assigning it.
		if (control != null) {
			try {
				control.close();
			} catch (IOException e) {
				// closed anyway
			}
		}
	}
}
