package com.renvaza.network.telnet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.EventListener;
import java.util.concurrent.TimeUnit;

import javax.swing.event.EventListenerList;

/**
 * Klasse die Telnet unterstützt.
 * 
 * <p>
 * Einfacher der RFC 854 für Telnet und den RFC 857 für Echo, sendet sonst keine
 * anderen Kommandos und Opition an den Server
 * 
 * 
 */
public class TelnetClient
{
    // Bytes von der RFC 854
    public static final int CMD_ECHO = 0x01;
    /**
     * Option codes follow ECHO (1) and SUPPRESS-GO-AHEAD (3); the command bytes below are those of
     * RFC 854.
     */
    public static final int CMD_SUPPRESS_GO_AHEAD = 0x03;
    public static final int SE = 0xF0; // <subnegotiation>|"IAC", "SE"
    public static final int NOP = 0xF1; // <no operation>|"IAC", "NOP"
    public static final int DATA_MARK = 0xF2; // "IAC", "DM"
    public static final int OP_WILL = 0xFB; // "IAC", "WILL"
    public static final int OP_WONT = 0xFC; // "IAC", "WONT"
    public static final int OP_DO = 0xFD; // "IAC", "DO"
    public static final int OP_DONT = 0xFE; // "IAC", "DONT"
    public static final int IAC = 0xFF; // interpret as command|"IAC",
                                        // "IAC/ESC"

    private long time = 10;
    /**
     * Default wait of 10 seconds for sendAndWait and waitForClose.
     */
    private TimeUnit unit = TimeUnit.SECONDS;

    private InputStream is;
    private OutputStream os;

    private Socket connection;

    /**
     * Listeners are called from the reader thread, not from the thread that sends.
     */
    private EventListenerList listenerList = new EventListenerList();

    private Thread readerThread;

    /**
     * One runnable shared by every reader thread that connect starts.
     */
    private CallbackReader reader = new CallbackReader();

    /**
     * Listener method für gesendete und empfangenene Daten
     * 
     */
    public interface CharListener extends EventListener
    {
        /**
         * Callback methode für empfangenen Daten
         * 
         * @param chars
         *            empfangene Daten
         */
        public void charRead(char[] chars);

        /**
         * Method die aufgerufen wird, wenn die Verbindung zum Server getrennt
         * wurde
         */
        public void connectionClosed();

        /**
         * Methode die aufgerufen wird, wenn eine Exception gefangen wurde
         * 
         * @param cause
         */
        public void exceptionCaught(IOException cause);
    }

    /**
     * Fügt einen Listener hinzu, der die empfangenen Daten erhält
     * 
     * @param listener
     *            Listener der Daten emfängt
     */
    public void setCharListener(CharListener listener)
    {
        addCharListener(listener);
    }

    /**
     * Fügt eine neue Listener-Klasse hinzu
     * 
     * @param l
     *            Listener-Klasse die die Daten empfängt
     */
    public void addCharListener(CharListener l)
    {
        listenerList.add(CharListener.class,
                l);
    }

    /**
     * Entfernt eine bestehende Listener Klasse
     * 
     * @param l
     *            Listener-Klasse die zu löschen ist
     */
    public void removeCharListener(CharListener l)
    {
        listenerList.remove(CharListener.class,
                l);
    }

    /**
     * Fired das ein Zeichen über den Socket empfangen wurde.
     * 
     * @param characters
     *            empfangene Zeichen
     */
    protected void fireCharRead(char[] characters)
    {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0;
                i -= 2)
        {
            // EventListenerList stores class/listener pairs, hence the step of 2; going from the
            // end notifies the most recently added listener first.
            if (listeners[i] == CharListener.class)
            {
                ((CharListener) listeners[i + 1]).charRead(characters);
            }
        }
    }

    /**
     * Fired, das eine IO Exception gefangen wurde
     * 
     * @param exception
     *            gefangene Exception
     */
    protected void fireExceptionCaught(IOException exception)
    {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0;
                i -= 2)
        {
            if (listeners[i] == CharListener.class)
            {
                ((CharListener) listeners[i + 1]).exceptionCaught(exception);
            }
        }
    }

    /**
     * Wird gefired wenn die Verbindung zum Socket geschlossen wurde
     */
    protected void fireConnectionClosed()
    {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0;
                i -= 2)
        {
            if (listeners[i] == CharListener.class)
            {
                ((CharListener) listeners[i + 1]).connectionClosed();
            }
        }
    }

    /**
     * Reader Klasse für eingehende Daten zum Socket
     * 
     * 
     */
    private class CallbackReader implements Runnable
    {
        public void run()
        {
            try
            {
                for (;;)
                {
                    // Sized by the bytes available right now; this may be 0, which leads to the
                    // blocking read below.
                    char[] characters = new char[is.available()];
                    int count = 0;

                    // Stops when the buffer is full or nothing more is available; telnet commands
                    // consume bytes without adding characters, so count can end below the length.
                    while (count < characters.length && is.available() > 0)
                    {
                        // Each byte becomes one char with the same value; no charset decoding is
                        // done.
                        int b = readNextChar();
                        if (b == IAC)
                            readCommand();
                        else
                            characters[count++] = (char) b;
                    }
                    // Trim the slots left unused by command bytes.
                    if (count < characters.length)
                        characters = Arrays.copyOf(characters, count);

                    // Nothing was available, so block for one data byte instead of looping without
                    // waiting.
                    if (characters.length == 0)
                    {
                        int c = readNextDataChar();
                        // -1 is end of stream: listeners get connectionClosed and the thread ends.
                        if (c == -1)
                        {
                            // Verbindung geschlossen
                            fireConnectionClosed();
                            return;
                        }
                        else
                        {
                            characters = new char[]
                            { (char) c
                            };
                        }
                    }

                    fireCharRead(characters);

                }
            }
            catch (IOException ioe)
            {
                // An I/O error also ends the thread; listeners then get exceptionCaught but not
                // connectionClosed.
                fireExceptionCaught(ioe);
            }
        }
    }

    /**
     * Schliesst die Verbindung; noetig bevor das Objekt nicht mehr
     * gebraucht wird.
     */
    public void destroy()
    {
        if (connection != null)
        {
            try
            {
                // Closing the socket makes a read blocked in the reader thread throw a
                // SocketException, which reaches listeners as exceptionCaught.
                connection.close();
            }
            catch (Exception ioe)
            {
                // A close failure is turned into an unchecked exception.
                throw new RuntimeException(ioe);
            }
        }
    }

    /**
     * Factory für die Sockets.
     * 
     * 
     */
    static class SocketFactory
    {
        /**
         * Erzeugt ein neues Socket
         * 
         * @param host
         *            Ziel-IP zum verbinden
         * @param port
         *            Port an den verbunden werden soll
         * @return Erzeungtes Socket
         * @throws UnknownHostException
         * @throws IOException
         */
        public Socket createSocket(String host, int port) throws UnknownHostException, IOException
        {
            return new Socket(host, port);
        }
    }

    /**
     * Setzt eine andere SocketFactory
     * 
     * @param socketFactory
     *            zuverwendene SocketFactory
     */
    void setSocketFactory(SocketFactory socketFactory)
    {
        // Package-private so the socket creation can be replaced within the package.
        this.socketFactory = socketFactory;
    }

    private SocketFactory socketFactory = new SocketFactory();

    /**
     * Verbinded sich mit dem Ziel und erstellt alle noetigen Streams
     * @param host Ziel-IP zum verbinden
     * @throws IOException
     * @throws UnknownHostException
     */
    public void connect(String host) throws IOException, UnknownHostException
    {
        // Always port 23.
        connection = socketFactory.createSocket(host, 23);
        is = connection.getInputStream();
        os = connection.getOutputStream();
        readerThread = new Thread(reader, "TelnetClient-SocketReader: " + host);
        // The reader runs at minimum priority.
        readerThread.setPriority(Thread.MIN_PRIORITY);
        // Started only after both streams are assigned, since the reader uses is and replies
        // through os.
        readerThread.start();
    }

    /**
     * ließt das nächste Zeichen aus dem Input Stream
     * 
     * @return gelesenes Zeichen
     * @throws IOException
     */
    private int readNextChar() throws IOException
    {
        return is.read();
    }

    /**
     * ließt das nächste Datenzeichen/Byte aus dem Socket.
     * <p>
     * Filtert alle Kommandos von dem Stream, erkennt ein Kommando wird das nächste 
     * Zeichen als Befehl gelesen. Wenn das Kommando eine Option enthält, so wird in
     * reader and Server fürgeschickt
     * @return
     * @throws IOException
     */
    private int readNextDataChar() throws IOException
    {
        for (;;)
        {
            int c = readNextChar();
            if (c != IAC)
                return c;
            readCommand();
        }
    }

    /**
     * Liest ein mögliches Telnet Kommando ein 
     * @throws IOException Wenn dass Lesen aus dem Socket fehlschlägt
     */
    private void readCommand() throws IOException
    {
        // Called after an IAC byte. DO, DONT and WONT have their option byte consumed without any
        // reply; other commands consume only the command byte.
        int cmd = readNextChar();
        switch (cmd)
        {
        case OP_DO:
            readNextChar();
            break;
        case OP_DONT:
            readNextChar();
            break;
        // Of the WILL offers, only ECHO and SUPPRESS-GO-AHEAD are accepted with a DO; any other
        // gets no reply.
        case OP_WILL:
            int op = readNextChar();
            switch (op)
            {
            case CMD_ECHO:
                sendDo(CMD_ECHO);
                break;

            case CMD_SUPPRESS_GO_AHEAD:
                sendDo(CMD_SUPPRESS_GO_AHEAD);
                break;

            default:
                break;
            }
            break;
        case OP_WONT:
            readNextChar();
            break;
        }
    }

    /**
     * Sendet ein WONT Meldung an den Server
     * @param cmd Parmeter die an den Server gesendet wird
     * @throws IOException
     */
    private void sendWont(int cmd) throws IOException
    {
        byte data[] = new byte[]
        { (byte) IAC, (byte) OP_WONT, (byte) cmd
        };
        send(data);
    }

    /**
     * Sendet ein DO Meldung an den Server
     * @param cmd Parmeter die an den Server gesendet wird
     * @throws IOException
     */
    private void sendDo(int cmd) throws IOException
    {
        byte data[] = new byte[]
        { (byte) IAC, (byte) OP_DO, (byte) cmd
        };
        send(data);
    }

    /**
     * Sendet ein Datenpaket an den Server
     * @param data zu sendene Date
     * @throws IOException
     */
    public void send(byte data[]) throws IOException
    {
        // Flushed at once so the server sees the data immediately.
        os.write(data);
        os.flush();
    }

    /**
     * Sendet ein Byte an den Server
     * @param data zu sendene Byte
     * @throws IOException
     */
    public void send(byte data) throws IOException
    {
        os.write(data);
        os.flush();
    }

    /**
     * Sendet eine String an den Server, der aktuelle Termiantor wird ein LF sein
     * @param txt zu sendener String
     * @throws IOException
     */
    public void send(String txt) throws IOException
    {
        // Encoded with the platform default charset and ended with LF only, sent as a separate
        // write.
        send(txt.getBytes());
        send("\n".getBytes());
    }

    /**
     * Hilfklasse um über ein {@link Object} die Methode {@link Object#notifyAll()} aufzurufen
     *
     */
    private class SynchronListener implements CharListener
    {
        /**
         * Collects text across charRead calls, so a token split over several reads is still found.
         */
        StringBuilder read = new StringBuilder();
        IOException sendException;
        IOException receiveException;
        boolean done;

        final String receivedToken;
        final byte tokenToContinue;

        final String untilToken;

        final Object lock;

        private SynchronListener(String receivedToken, byte tokenToContinue, String untilToken,
                                 Object lock)
        {
            this.receivedToken = receivedToken;
            this.tokenToContinue = tokenToContinue;
            this.untilToken = untilToken;
            this.lock = lock;
        }

        public void charRead(char[] characters)
        {
            read.append(characters);
            if ((receivedToken != null) && read.toString().contains(receivedToken))
            {
                try
                {
                    // The continue byte is sent from the reader thread; a failure is kept and
                    // rethrown by sendAndWait.
                    send(tokenToContinue);
                }
                catch (IOException ex)
                {
                    sendException = ex;
                }
                // Cleared so the same prompt is not matched again; text before the prompt no
                // longer counts for untilToken.
                read = new StringBuilder();
            }
            if ((untilToken != null) && read.toString().contains(untilToken))
            {
                callNotify();
            }
        }

        public void connectionClosed()
        {
            callNotify();
        }

        public void exceptionCaught(IOException exception)
        {
            receiveException = exception;
            callNotify();
        }

        /**
         * Diese Methode wird nur in diesem Objekt verwendet. Die Methode macht
         * sonst gar nix besonderes sondern ist nur zur Übersichtlichkeit gedacht.
         */
        private void callNotify()
        {
            // done is set under the lock the waiter checks it under, so a notify that comes before
            // the wait is not lost.
            synchronized (lock)
            {
                done = true;
                lock.notifyAll();
            }
        }
    }

    /**
     * Versendet ein String, bis das Ende Token im ankommenden Stream gefunden wird.
     * 
     * @param txt
     *            zu sendender Text
     * @param endToken
     *            Token, das repräsentiert, das die Antwort fertig gelesen wurde
     * @throws IOException
     * @throws InterruptedException
     */
    public void sendAndWait(String txt, String endToken) throws IOException, InterruptedException
    {
        // A null tokenForMore means no continue byte is ever sent.
        sendAndWait(txt, null, (byte) 0x0, endToken);
    }

    /**
     * Wie {@link #sendAndWait(String, String)} nur, dass das andere Ende mit Tastendruck
     * fortgesetzt wird.
     */
    public void sendAndWait(String txt, String tokenForMore, byte tokenToContinue, String endToken)
                                                                                                    throws IOException,
                                                                                                    InterruptedException
    {
        Object lock = new Object();
        SynchronListener listener = new SynchronListener(tokenForMore, tokenToContinue, endToken,
                lock);
        // Registered before sending so an early reply is not missed.
        addCharListener(listener);
        send(txt);
        synchronized (lock)
        {
            // If the reply has already arrived, there is no wait. A timeout ends the wait without
            // an exception, so the caller cannot tell it apart from success.
            if (!listener.done)
                unit.timedWait(lock, time);
        }
        removeCharListener(listener);
        // A send error is reported before a receive error.
        if (listener.sendException != null)
            throw listener.sendException;
        if (listener.receiveException != null)
            throw listener.receiveException;

    }

    /**
     * Setzt ein Connection Timoue
     * 
     * @param time Timeoutzeit
     * @param unit Zeiteinheit
     */
    public void setTimeout(long time, TimeUnit unit)
    {
        // Applies to later calls of sendAndWait and waitForClose.
        this.time = time;
        this.unit = unit;
    }

    /**
     * Wartet bis zum Timeout auf das Ende des Readers und schliesst danach die Verbindung.
     * @throws InterruptedException
     * @throws RuntimeException Falls der Reader nicht innerhalb der Timoutzeit terminiert
     */
    public void waitForClose() throws InterruptedException, RuntimeException
    {
        unit.timedJoin(readerThread, time);
        // The reader ends only on end of stream or an I/O error, so this waits for the server to
        // close the connection.
        if (readerThread.isAlive())
            throw new RuntimeException("Reader is still running");
        // The socket is closed only after the reader has ended.
        destroy();
    }
}
