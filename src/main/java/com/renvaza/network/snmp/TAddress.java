package com.renvaza.network.snmp;

import com.renvaza.common.utils.Asn1Class;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.OctetString;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

/**
 * Diese Klasse umfasst die Adresse eines Agenten
 */
public class TAddress implements com.renvaza.common.utils.Asn1Class {
    /**
     * Four IPv4 address bytes followed by two port bytes, high byte first.
     */
    public static final int LENGTH = 6;

    private static final String SEP = ":";

    private InetAddress contentsIPAddress; // IP address of the agent
    private int contentsPortNum; // udp port on which the agent listens on

    /**
     * Creates TAddress object from IP address and port number
     *
     * @param src
     *            IP address and port number separated with ":"
     */
    public TAddress(String src) throws IllegalArgumentException {
        if (src == null)
            throw new IllegalArgumentException("Source is null");
        // The first colon splits host from port, so everything after it must parse as the port
        // number.
        int sep = src.indexOf(SEP);
        if (sep == -1)
            throw new IllegalArgumentException("Invalid Format (missing separator)");
        try {
            contentsIPAddress = InetAddressUtility.getFromHostAddress(src.substring(0, sep));
            // Non-numeric port text surfaces as NumberFormatException and is reported as an
            // invalid port.
            setTransportDomain(Integer.parseInt(src.substring(sep + 1, src.length())));
        } catch (java.net.UnknownHostException uhe) {
            throw new IllegalArgumentException("Invalid Format (IPAddress)");
        } catch (NumberFormatException nfe) {
            throw new IllegalArgumentException("Invalid Format (Portno)");
        }
    }

    /**
     * Creates TAddress object from 6 byte long octetstring according to TAddress
     * ASN.1 type
     *
     * @param src
     */
    public TAddress(OctetString src) throws IllegalArgumentException {

        if (src == null)
            throw new IllegalArgumentException("Source is NULL");
        if (src.getLength() != LENGTH)
            throw new IllegalArgumentException("Source is != 6");
        try {
            // getByAddress only rejects an illegal array length, and the length check above
            // guarantees four bytes, so this catch is treated as unreachable.
            contentsIPAddress = InetAddress.getByAddress(src.getBytes(0, 4));
        } catch (java.net.UnknownHostException uhe) {
            throw new RuntimeException("Internal program error");
        }
        short[] p = src.getShorts();
        // Bytes 4 and 5 form the port, high byte first: 0x00, 0xA1 gives 161.
        setTransportDomain((p[4] << 8) + (p[5] << 0));
    }

    /**
     * Creates TAddress object from InetAddress object and port number
     *
     * @param address
     *            InetAddress object
     * @param port
     *            port number # of agent's port
     */
    public TAddress(InetAddress address, int port) throws IllegalArgumentException {
        contentsIPAddress = address;
        setTransportDomain(port);
    }

    /**
     * Creates TAddress object from a string containing the host address and a
     * seperate paramenter for the port number
     *
     * @param address
     *            IP/hostname isde
     * @param port
     *            port number
     */
    public TAddress(String address, int port) throws IllegalArgumentException {
        try {
            contentsIPAddress = InetAddressUtility.getFromHostAddress(address);
        } catch (java.net.UnknownHostException uhe) {
            throw new IllegalArgumentException("Invalid Format (IPAddress)");
        }
        setTransportDomain(port);
    }

    private void setTransportDomain(int portNum) {
        checkTransportDomain(portNum);
        contentsPortNum = portNum;
    }

    /**
     * Only a negative port is rejected, and all constructors validate through here.
     */
    private static void checkTransportDomain(int portNum) throws IllegalArgumentException {
        if (portNum < 0)
            throw new IllegalArgumentException("Port < 0");
    }

    /**
     * prueft, ob ein String eine TransportDomain enthaelt
     * <ul>
     * <li>ohne ":" wird false geliefert
     * <li>mit ":" und gueltiger Portnummer wird true geliefert
     * <li>bei ungueltiger Adresse oder Portnummer wird eine
     * IllegalArgumentException geworfen
     * </ul>
     */
    public static boolean containsPort(String src) throws IllegalArgumentException {
        // Without a colon the address is still validated, so a bad host throws instead of
        // returning false.
        if (src == null)
            throw new IllegalArgumentException("Source is null");
        int sep = src.indexOf(SEP);
        try {
            if (sep == -1) {
                InetAddressUtility.getFromHostAddress(src);
                return false;
            } else {
                InetAddressUtility.getFromHostAddress(src.substring(0, sep));
                checkTransportDomain(Integer.parseInt(src.substring(sep + 1, src.length())));
                return true;
            }
        } catch (java.net.UnknownHostException uhe) {
            throw new IllegalArgumentException("Invalid Format (IPAddress)");
        } catch (NumberFormatException nfe) {
            throw new IllegalArgumentException("Invalid Format (Portno)");
        }
    }

    /**
     * Returns the <code>InetAddress</code> containing the IP address of the
     * agent
     *
     * @return InetAddress containing the IP address of the agent
     */
    public InetAddress getTransportAddress() {
        return contentsIPAddress;
    }

    /**
     * Returns the <code>InetSocketAddress</code> containing the box address and the port of the
     * agent
     *
     * @return InetSocketAddress containing the IP address and port of the agent
     */
    public InetSocketAddress getSocketAddress() {
        // InetSocketAddress itself throws IllegalArgumentException for ports above 65535.
        return new InetSocketAddress(getTransportAddress(), getTransportDomain());
    }

    /**
     * Returns the <code>int</code> cointaining the port number under which the
     * agent listens
     *
     * @return int containing the port number under which the agent listens
     */
    public int getTransportDomain() {
        return contentsPortNum;
    }

    /**
     * returns cs in der Form "&lt;ip&gt;:&lt;port&gt;" bzw. "&lt;ip&gt;" ohne Port
     */
    public String toString(boolean showPort) {
        // getHostAddress gives the numeric literal, never a host name.
        StringBuffer s = new StringBuffer(contentsIPAddress.getHostAddress());
        if (showPort) {
            s.append(SEP).append(contentsPortNum);
        }
        return s.toString();
    }

    /**
     * @see #toString(boolean)
     * @return the result of <code>toString(true)</code>
     */
    @Override
    public String toString() {
        return toString(true);
    }

    /**
     * Creates Octetstring of TAdress
     *
     * @return OctetString the generated Octet string
     */
    public OctetString toOctetString() {
        // Only the first four address bytes are written, which fits the fixed LENGTH of 6.
        byte[] addressBytes = contentsIPAddress.getAddress();
        // Only the low 16 bits of the port are kept: 161 becomes 0x00, 0xA1.
        byte hiByte = (byte) ((contentsPortNum & 0xff00) >> 8);
        byte loByte = (byte) contentsPortNum;
        return new OctetString(new byte[] { addressBytes[0], addressBytes[1], addressBytes[2], addressBytes[3], hiByte, loByte });
    }

    /**
     * Equal when both addresses are equal or both null, and the ports match.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof TAddress))
            return false;
        TAddress sockAddr = (TAddress) obj;
        boolean sameIP = false;
        if (contentsIPAddress != null) {
            sameIP = contentsIPAddress.equals(sockAddr.contentsIPAddress);
        } else {
            sameIP = ((sockAddr.contentsIPAddress == null) && (sockAddr.contentsIPAddress == null));
        }
        return sameIP && (contentsPortNum == sockAddr.contentsPortNum);
    }

    /**
     * Equal address and port produce the same text, which keeps this consistent with equals.
     */
    @Override
    public int hashCode() {
        return toString(true).hashCode();
    }

    /**
     * Diese Methode uebernimmt die SNMP-Kodierung eines <code>TAddress</code>s
     */
    @Override
    public Object toAsn1() {
        return toOctetString();
    }
}
