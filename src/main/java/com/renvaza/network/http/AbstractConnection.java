/*
 * Uploads a file to a device's web server as a hand-built multipart/form-data POST sent over a raw
 * socket from the socket factory. The request is assembled in memory from a header, content-type
 * lines, two form parts, the file bytes and a tail carrying a language field. All of it uses a
 * boundary chosen so that it does not occur in the file. sendData only sends. write also starts a
 * Reader thread that collects the response while the request goes out in 1000-byte chunks.
 * Afterwards, if enabled, write follows a 301 or 303 redirect by fetching the Location page.
 * Subclasses supply openUrlConnection, and isSecure tells the HTTPS variant apart.
 */
package com.renvaza.network.http;

import com.renvaza.common.utils.logging14.LogHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Random;
import java.util.logging.Logger;

/**
 * is the abstract superclass of http and https connection
 * 
 */
abstract class AbstractConnection implements IHttpConnection {
    /**
     * Status-line prefixes; isRedirected searches for them anywhere in the response text.
     */
    private static final String HTTP_ERRORCODE_REDIRECTED_SEE_OTHER = "HTTP/1.1 303";
    private static final String HTTP_ERRORCODE_REDIRECTED_MOVED_PERMANENTLY = "HTTP/1.1 301";

    private static Logger logger = LogHelper.getLogger(AbstractConnection.class.getPackage().getName());

    /**
     * CRLF line end used for every header and multipart line.
     */
    private static final String SEP = "\r\n";
    /**
     * 1000 * 60 * 30 = 1,800,000 ms, a 30-minute socket read timeout.
     */
    private static final int TIMEOUT = 1000 * 60 * 30;

    /**
     * Starts false, so write returns the raw response unless setFollowRedirects(true) was called.
     */
    private boolean followRedirects;
    private ISocketFactory socketFactory;

    /**
     * Checked wrapper that carries the reader thread's IOException over to write. There it is told
     * apart from write's own IOExceptions and unwrapped to its cause.
     */
    private static class ResponseIOException extends Exception {
        public ResponseIOException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * Runs on its own thread during write. data and throwable are read by the sending thread after
     * join.
     */
    private static class Reader implements Runnable {

        /**
         * Reading stops as soon as the collected text ends with this exact, case-sensitive tag,
         * even if the socket stays open.
         */
        private static final String END_TOKEN_FOR_RECEIVER = "</BODY>";
        private final Socket socket;
        private final Thread senderThread;
        StringBuffer data = new StringBuffer();
        ResponseIOException throwable;

        public Reader(Socket socket, Thread senderThread) {
            this.socket = socket;
            this.senderThread = senderThread;
        }

        @Override
        public void run() {
            try {
                collectResponse();
            } catch (IOException ioe) {
                logger.fine("Reader.run, Caught IOException: <" + ioe + ">, rethrow as ResponseIOException");
                // run cannot throw a checked exception, so the failure is stored for write to
                // inspect.
                throwable = new ResponseIOException(ioe);
            }
            logger.finest("Reader.run, Interrupt sender-Thread");
            // Interrupting the sender is run's last step. It tells write's send loop to stop,
            // because the response is complete or reading has failed.
            senderThread.interrupt();
        }

        private void collectResponse() throws IOException {
            InputStream is = socket.getInputStream();
            int c;
            // Each byte 0..255 becomes the char with the same code, so the response is decoded one
            // byte per character.
            while ((c = is.read()) != -1) {
                data.append((char) c);
                logger.finest(data.toString());
                // The whole buffer is converted and checked after every byte, so reading ends
                // right after the end tag arrives.
                if (data.toString().endsWith(END_TOKEN_FOR_RECEIVER)) {
                    break;
                }
            }
        }
    }

    /**
     * method to create a new instance of AbstractConnection
     */
    AbstractConnection(ISocketFactory initialSocketFactory) {
        socketFactory = initialSocketFactory;
    }

    void setSocketFactory(ISocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    public ISocketFactory getSocketFactory() {
        return this.socketFactory;
    }

    /**
     * builds the data to send
     * 
     * @param uploadFile
     *            The file which will be send
     * @param referFile
     *            address of device (link for startpage) as URL
     * @return byte buffer with data
     * @throws IOException
     *             if an I/O error occurs.
     * 
     */
    private ByteBuffer buildSendData(File uploadFile, URL referFile) throws IOException {

        // The whole file is read into memory; the boundary and the request buffer are both built
        // from this array.
        byte[] uploadData = readFile(uploadFile);

        String boundary = getBoundary(uploadData);

        return buildSendData(boundary, uploadFile, uploadData, referFile);

    }

    /*
     * builds the data to send
     */
    private ByteBuffer buildSendData(String boundary, File uploadFile, byte[] uploadData, URL referFile) {
        byte[] header = getHeader(referFile).getBytes();
        // The Content-Length value covers only the body: disposition, file and tail, not these
        // header lines.
        byte[] contentType = getContentType(boundary, calculateContentLength(uploadFile, boundary)).getBytes();
        byte[] contentDisposition = getContentDisposition(boundary, uploadFile.getName()).getBytes();
        byte[] tail = getTail(boundary).getBytes();

        // The buffer is sized to the exact sum, so after the five puts it is full and its backing
        // array is exactly the request.
        ByteBuffer bb = ByteBuffer.allocate(header.length + contentType.length + contentDisposition.length
                + uploadData.length + tail.length);

        bb.put(header);
        bb.put(contentType);
        bb.put(contentDisposition);
        bb.put(uploadData);
        bb.put(tail);
        return bb;
    }

    /*
     * creates a multipart boundary that does not occur in the upload data
     */
    private String getBoundary(byte[] uploadData) {
        // A boundary is 27 hyphens followed by a random long, for example 27 hyphens then "-42". A
        // new one is drawn until it does not occur in the file decoded with the default charset.
        String boundary;
        do {
            boundary = "";
            Random boundaryRandomGenerator = new Random();
            long random = boundaryRandomGenerator.nextLong();
            for (int i = 1; i <= 27; i++) {
                boundary = boundary + "-";
            }
            boundary = boundary + random;
        } while (new String(uploadData).indexOf(boundary) >= 0);

        return boundary;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.renvaza.network.http.IHttpConnection#setFollowRedirects(boolean)
     */
    @Override
    public void setFollowRedirects(boolean value) {
        this.followRedirects = value;
    }

    private Socket initSocket(URL referFile, Socket socket) throws SocketCreationFailedException, SocketException {
        // URL.getPort gives -1 when the URL has no explicit port; the scheme's default port is
        // then used.
        int port = referFile.getPort();
        if (port == -1) {
            port = referFile.getDefaultPort();
        }
        // The factory is fetched through the getter on each call, so a factory set by
        // setSocketFactory applies to later uploads.
        socket = getSocketFactory().createSocket(referFile.getHost(), port);
        socket.setSoTimeout(TIMEOUT);
        return socket;
    }

    private boolean isRedirected(String content) {
        return content.indexOf(HTTP_ERRORCODE_REDIRECTED_SEE_OTHER) >= 0
                || content.indexOf(HTTP_ERRORCODE_REDIRECTED_MOVED_PERMANENTLY) >= 0;
    }

    private URL getRedirectedURL(String content) throws MalformedURLException {
        String url = content.substring(content.indexOf("Location: ") + "Location: ".length());
        url = url.substring(0, url.indexOf("\r"));
        return new URL(url);
    }

    private String readPage(URL url) throws IOException {
        StringBuffer content = new StringBuffer();
        HttpURLConnection httpcon;

        // Any status other than 200 returns "HTML-Responsecode: " plus the status message instead
        // of a body. Body lines are joined without line separators.
        httpcon = (HttpURLConnection) HTTPSUtilities.openConnection(url);

        httpcon.setUseCaches(false);
        if (httpcon.getResponseCode() != 200) {// Could not connect...
            content.append("HTML-Responsecode: " + httpcon.getResponseMessage());
        } else {// Connection opened...
            BufferedReader input = new BufferedReader(new InputStreamReader(httpcon.getInputStream()));
            String line;
            while ((line = input.readLine()) != null) {
                content.append(line);
            }
            input.close();
        }
        return content.toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.renvaza.network.http.IHttpConnection#sendData(java.io.File, java.net.URL)
     */
    @Override
    public final void sendData(File uploadFile, URL referFile) throws FileNotFoundException, IOException,
            SocketCreationFailedException {

        Socket socket = null;

        try {
            // The null socket passed in is ignored; initSocket returns a newly created socket.
            socket = initSocket(referFile, socket);

            OutputStream stream = socket.getOutputStream();

            ByteBuffer bb = buildSendData(uploadFile, referFile);
            // Sends the whole backing array, which is exactly the request because the buffer was
            // filled to capacity. The socket is then closed without reading any response.
            stream.write(bb.array());

            stream.flush();
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.renvaza.network.http.IHttpConnection#write(java.io.File, java.net.URL)
     */
    @Override
    public final String write(File uploadFile, final URL referFile) throws FileNotFoundException, IOException,
            SocketCreationFailedException {
        Socket socket = null;
        String ret = null;
        try {
            socket = initSocket(referFile, socket);

            OutputStream stream = socket.getOutputStream();

            ByteBuffer bb = buildSendData(uploadFile, referFile);

            // The reader receives the current thread so it can interrupt the send loop once the
            // response is in.
            Reader reader = new Reader(socket, Thread.currentThread());
            Thread readerThread = new Thread(reader);
            readerThread.start();

            try {
                // Bytes put so far, which equals the capacity because the buffer is full; rewind
                // allows copying them out from the start.
                int used = bb.capacity() - bb.remaining();
                bb.rewind();
                byte[] dest = new byte[used];
                bb.get(dest);

                // do not write the content in one shot, make packets here
                int maxPacketSize = 1000;
                int pos = 0;
                int rest;
                while (pos < dest.length) {
                    // Length of the next chunk. For 2500 bytes, the chunks start at 0, 1000 and
                    // 2000 with lengths 1000, 1000 and 500.
                    rest = (pos + maxPacketSize < dest.length) ? maxPacketSize : dest.length - pos;
                    if (pos == 0) { // debug only
                        StringBuffer res = new StringBuffer();
                        for (int i = pos; i < rest; i++) {
                            res.append(Character.toString((char) dest[i]));
                        }
                        logger.finest(res.toString());
                    }
                    stream.write(dest, pos, rest);
                    pos += maxPacketSize;
                    // Thread.interrupted also clears the flag; sending stops early if the reader
                    // has already finished.
                    if (Thread.interrupted()) {
                        break;
                    }
                }

                stream.flush();
                try {
                    // Waits until the reader has stopped. Its closing interrupt may arrive before
                    // or during join, and either way the flag ends up cleared, so it does not
                    // reach the caller.
                    readerThread.join();
                    Thread.interrupted(); // clear interrupted flag
                } catch (InterruptedException ie) {
                    // ignore
                }

                // A reader failure is raised only when nothing was received; partial data is
                // returned as the result.
                if (reader.throwable != null && reader.data.toString().length() == 0) {
                    throw reader.throwable;
                } else {
                    // ReaderIOException in combination with readed data
                    ret = reader.data.toString();
                }
            } catch (ResponseIOException e) {
                logger.fine("Caught ResponseIOException: <" + e + ">, rethrow exception");
                throw (IOException) reader.throwable.getCause();
            } catch (IOException e) {
                String bytesRead = reader.data.toString();
                if (bytesRead.length() <= 0) {
                    logger.fine("Caught IOException: <" + e + ">, rethrow exception");
                    throw e;
                } else {
                    ret = bytesRead;
                }
            }
        } finally {
            if (socket != null) {
                socket.close();
            }
        }

        logger.finest("Receiver returns: <" + ret + ">");

        // The redirect is followed only after the upload socket is closed, and the result is
        // replaced by the redirected page's text.
        if (followRedirects && isRedirected(ret)) {
            URL redirectedURL = getRedirectedURL(ret);
            redirectedURL = changeLanguage(redirectedURL);
            ret = readPage(redirectedURL);
        }
        return ret;
    }

    private static URL changeLanguage(URL url) {
        String lang = HTTPSUtilities.getLanguage();

        // Only the English setting changes the URL, replacing each "_de.html" with "_en.html";
        // other languages keep the Location URL unchanged.
        if (lang.equals("en")) {
            try {
                url = new URL(url.toString().replaceAll("_de.html", "_en.html"));
            } catch (MalformedURLException e) {
                throw new RuntimeException(e);
            }
        }
        return url;
    }

    /**
     * reads the content of a file and return it
     * 
     * @param uploadFile
     *            The file to read
     * @return byte array with the content of the file
     * @throws IOException
     *             if an I/O error occurs.
     */
    private static byte[] readFile(File uploadFile) throws IOException {
        FileInputStream in = new FileInputStream(uploadFile);

        // The length is cast to int; the loop repeats read until that many bytes have been filled.
        int size = (int) uploadFile.length();
        byte[] data = new byte[size];
        int read = 0;

        while (read < size) {
            read += in.read(data, read, size - read);
        }
        in.close();
        return data;
    }

    /**
     * builds the header of the http request
     * 
     * @param referFile
     *            address of device (link for startpage) as URL
     * @return string with the header
     */
    private String getHeader(URL referFile) {

        StringBuffer buffer = new StringBuffer();
        // URL.getFile gives the path plus any query. The header block ends with a single CRLF
        // here, and the blank line that closes it comes from getContentType.
        buffer.append("POST " + referFile.getFile());
        buffer.append(" ").append("HTTP/1.1");
        buffer.append(SEP).append("Host: ").append(referFile.getHost());
        buffer.append(SEP).append("User-Agent: ").append("Device-WebApplet");
        buffer.append(SEP).append("Accept: ").append(
                "text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");
        buffer.append(SEP).append("Accept-Language: ").append("en-us,en;q=0.7,de-de;q=0.3");
        buffer.append(SEP).append("Accept-Encoding: ").append("gzip,deflate");
        buffer.append(SEP).append("Accept-Charset: ").append("ISO-8859-1,utf-8;q=0.7,*;q=0.7");
        buffer.append(SEP).append("Keep-Alive: 300");
        buffer.append(SEP).append("Connection: keep-alive");
        buffer.append(SEP).append("Referer: ");
        buffer.append(referFile.toString());
        buffer.append(SEP);

        return buffer.toString();
    }

    /**
     * builds the last block of the request
     * 
     * @param boundary
     *            string with the boundary
     * @return final block o the request as string without the data block
     */
    private String getTail(String boundary) {

        // A CRLF ends the file part. It is followed by a "lang" field holding the current language
        // and the closing boundary marked with a trailing "--".
        StringBuffer buffer = new StringBuffer();
        buffer.append(SEP);
        buffer.append("--").append(boundary);
        buffer.append(SEP).append("Content-Disposition: form-data; name=\"lang\"");
        buffer.append(SEP);
        buffer.append(SEP).append(HTTPSUtilities.getLanguage());
        buffer.append(SEP).append("--").append(boundary).append("--");
        buffer.append(SEP);
        return buffer.toString();
    }

    /**
     * builds the content type string for the request
     * 
     * @param boundary
     *            string with the boundary
     * @param contentLength
     *            total length of the request
     * @return string with the content type.
     * 
     */
    private String getContentType(String boundary, int contentLength) {

        StringBuffer buffer = new StringBuffer();
        // Two CRLFs at the end close the HTTP header block, so the multipart body starts right
        // after.
        buffer.append("Content-Type: multipart/form-data; boundary=").append(boundary);
        buffer.append(SEP).append("Content-Length: ").append(contentLength);
        buffer.append(SEP);
        buffer.append(SEP);
        return buffer.toString();
    }

    /**
     * builds the content disposition string for the request
     * 
     * @param boundary
     *            string with the boundary
     * @param file
     *            name of the file to upload
     * @return string with the content disposition
     */
    private String getContentDisposition(String boundary, String file) {

        StringBuffer buffer = new StringBuffer();
        // The first part is a B1 field with the value Update. The second part's headers announce
        // the file, whose bytes follow the closing blank line.
        buffer.append("--").append(boundary);
        buffer.append(SEP).append("Content-Disposition: form-data; name=\"B1\"");
        buffer.append(SEP);
        buffer.append(SEP).append("Update");
        buffer.append(SEP).append("--").append(boundary);
        buffer.append(SEP).append(
                "Content-Disposition: form-data; name=\".Filename_handle\"; filename=\"" + file + "\"");
        buffer.append(SEP).append("Content-Type: application/octet-stream");
        buffer.append(SEP);
        buffer.append(SEP);
        return buffer.toString();
    }

    /**
     * calculates the length of the request
     * 
     * @param filename
     *            Name of the upload file
     * @param boundary
     *            String with the boundary
     * @return length of the request
     */
    private int calculateContentLength(File filename, String boundary) {

        // Counts the characters of the two strings plus the file's byte length. This matches the
        // body's byte count when getBytes gives one byte per character.
        return getContentDisposition(boundary, filename.getName()).length() + (int) filename.length()
                + getTail(boundary).length();
    }

    /**
     * opens a connection to the device and returns it
     * 
     * @param address
     *            address of the device (http(s)://<deviceip>)
     * @return connection to the device
     * @throws IOException
     *             if an I/O error occurs.
     */
    protected abstract HttpURLConnection openUrlConnection(String address) throws IOException;
    
    @Override
    public final boolean isSecure() {
        // True for HttpsConnection and any subclass of it, false for every other connection.
        return this instanceof HttpsConnection;
    }

}
