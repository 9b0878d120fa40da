/*
 * Connects a TelnetClient to the inherited panel. A listener set in the constructor passes each
 * received chunk to appendToPanel and clears the connected flag when the reader reports a closed
 * connection or a read error. Keystrokes reach send, which forwards a character as one byte while
 * connected and otherwise reconnects instead. Connecting opens the socket, sets the flag and, if
 * both credentials are present, sends user and password as two lines.
 */
package com.renvaza.network.telnet;

import com.renvaza.common.components.telnet.TelnetProtocolInterface;

import java.io.IOException;

public class TelnetInterface extends TelnetProtocolInterface
{
    private TelnetClient telnetClient = new TelnetClient();

    private String address;

    private String user;

    private String password;

    private boolean connected = false;

    /**
     * Erzeugt ein Telnet-Interface für die angegebene Adresse
     * @param address
     */
    public TelnetInterface(String address)
    {
        this.address = address;
        telnetClient.setCharListener(new TelnetClient.CharListener()
        {
            public void charRead(char[] characters)
            {
                appendToPanel(new String(characters));

            }

            public void connectionClosed()
            {
                appendToPanel("Connection closed, Press return to reconnect\n");
                // This runs on the reader thread, so the next keystroke in send reconnects instead
                // of being transmitted.
                connected = false;
            }

            public void exceptionCaught(IOException cause)
            {
                appendToPanel("Exception in read (" + cause.toString() + "), Press return to reconnect\n");
                connected = false;
            }
        });
    }
    
    public TelnetInterface(String address, String user, String password)
    {
        this(address);
        this.user = user;
        this.password = password;
    }

    /**
     * Verbindet sich mit dem Telnet Server
     */
    public void connect()
    {
        reconnect();
    }
    
    private void reconnect() {
        try
        {
            synchronized (this)
            {
                telnetClient.connect(address);
                connected = true;
            }
            // Login lines are sent only when both values are non-null.
            if (user != null && password != null) {
                telnetClient.send(user);
                telnetClient.send(password);
            }
        }
        catch (IOException e)
        {
            // Failures only reach the panel, and if the socket did not open, connected stays false
            // so the next keystroke tries again.
            appendToPanel("IOException while connecting /log on to server\n");
        }
    }

    /**
     * Sendet ein Zeichen an den Server
     */
    protected synchronized void send(char character) throws IOException
    {
        // The keystroke that finds the connection down is not sent; it only triggers the
        // reconnect.
        if (!connected)
        {
            reconnect();
        }
        else
        {
            telnetClient.send((byte) character);
        }
    }
}
