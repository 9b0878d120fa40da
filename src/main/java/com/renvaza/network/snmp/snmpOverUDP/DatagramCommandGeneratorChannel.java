package com.renvaza.network.snmp.snmpOverUDP;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * Implementierung eines Kanals mit Hilfe <code>DatagramSocket</code>.
 * Erstellt per Default einen DatagramSocket. Bietet diverse Methoden zum
 * senden und empfangen von Paketen.
 */
public class DatagramCommandGeneratorChannel {

    /**
     * Der verwendete Socket um Pakete zu senden oder zu empfangen.
     */
    private DatagramSocket socket;

    /**
     * Standardkonstruktor erstellt einen <code>DatagramSocket</code>.
     * 
     * @throws SocketException
     *             Wird Exception gegeben, konnte der Socket nicht erstellt
     *             werden
     */
    public DatagramCommandGeneratorChannel() throws SocketException {
        super();

        // An unbound DatagramSocket gets an ephemeral local port on the wildcard address.
        socket = new DatagramSocket();
    }

    /**
     * Erstellt einen Kanal auf dem gegebenen Socket (z.B. ueber einen Proxy).
     * 
     * @param socket
     *            der zu verwendende Socket
     */
    public DatagramCommandGeneratorChannel(DatagramSocket socket) {
        // The socket is taken as is; close() closes it, so the channel owns it from here on.
        this.socket = socket;
    }

    /**
     * Empfange ein Datenpaket vom Socket.
     * 
     * @param p
     *            Das Datenpaket
     * @throws IOException
     *             Wird Exception gegeben, ist ein IOError am Socket aufgetretet
     */
    void receive(DatagramPacket p) throws IOException {
        // Blocks until a packet arrives or the SoTimeout expires (SocketTimeoutException). A
        // packet longer than the buffer is truncated.
        socket.receive(p);
    }

    /**
     * Schließt den verwendeten Socket.
     */
    void close() {
        socket.close();
    }

    /**
     * Sendet ein Datenpaket.
     * 
     * @param p
     *            Das Datenpaket
     * @throws IOException
     *             IOExcetion beim Senden
     */
    void send(DatagramPacket p) throws IOException {
        socket.send(p);
    }

    /**
     * Setze die Zeit, wie lange auf Daten gewartet wird.
     * 
     * @param timeout
     *            Die Zeit in Millisekunden
     * @throws SocketException
     *             SocketException
     */
    void setSoTimeout(int timeout) throws SocketException {
        // 0 means waiting without limit.
        socket.setSoTimeout(timeout);
    }
}
