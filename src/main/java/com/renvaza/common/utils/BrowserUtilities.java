package com.renvaza.common.utils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * BrowserUtilities - contains routines to let the default browser load an URL
 */
public class BrowserUtilities {
    /**
     * Writes at FINE level only. Nothing is logged at the default INFO level.
     */
    private static Logger LOGGER = com.renvaza.common.utils.logging14.LogHelper
            .getLogger(BrowserUtilities.class.getName());
    /**
     * Matched case-sensitively as a prefix of the os.name property.
     */
    private static final String WIN_ID = "Windows";
    /**
     * The handler is given as "rundll32 url.dll,FileProtocolHandler" and split at the space by
     * exec.
     */
    private static final String WIN_PATH = "rundll32";
    private static final String WIN_FLAG = "url.dll,FileProtocolHandler";
    private static final String UNIX_PATH = "mozilla";
    /**
     * Wrapped as "-remote openFile(<url>)" so the URL goes to a running mozilla session instead of
     * a new one.
     */
    private static final String UNIX_FLAG_FILE = "-remote openFile";

    private BrowserUtilities() {
    }

    /**
     * Display an URL in the default browser
     * 
     * @param url
     *            The URL to display
     * @throws IOException
     *             The error is caught and passed to the caller
     * @throws InterruptedException
     *             The error is caught and passed to the caller
     */
    public static void displayURL(URL url) throws IOException,
            InterruptedException {
        // forceNewBrowser is true, so on Unix this never tries the remote-session path.
        displayURL(url, null, true);
    }

    /**
     * Display an HTML file in the file: - notation
     * 
     * @param url
     *            see above
     * @throws IOException
     *             see above
     * @throws InterruptedException
     *             see above
     */
    public static void displayFileURL(URL url) throws IOException,
            InterruptedException {
        // forceNewBrowser is false, so on Unix with the default browser the remote command is
        // tried first.
        displayURL(url, null, false);
    }

    /**
     * Builds the URL to hand to the Windows URL handler. For http/https URLs
     * whose file name contains a '.', the last character of the file name is
     * replaced by its %xx quoted form, e.g.
     * http://203.0.113.4/base/bla/bla.html becomes
     * http://203.0.113.4/base/bla/bla.htm%6c
     * A query is appended again, a reference is dropped.
     * 
     * @param url
     *            The URL to handle
     * @return The URL needed to display the content on windows
     * @throws MalformedURLException
     *             The URL is bogus
     */
    private static URL getURLForWindows(URL url) throws MalformedURLException {
        // Only properly handle http/https URLs - if you choose another
        // protocol - here be dragons
        if (!url.getProtocol().toLowerCase().startsWith("http")) {
            // The prefix test also lets "https" through, because both start with "http".
            return url;
        }

        // Get the URL path, that is everything behind the URL
        String path = url.getPath();

        // Split the path into directory and the "file" part
        int index = path.lastIndexOf("/");
        if (index != -1) {
            String directory = path.substring(0, index);
            String filename = path.substring(index + 1);

            // Quote the last character of a file name with an extension
            index = filename.indexOf(".");
            // The dot position only signals that an extension exists. The last character is quoted
            // wherever the dot is: "a.b.c" becomes "a.b.%63".
            if (index != -1) {
                StringBuffer sb = new StringBuffer(filename);
                char lastChar = sb.charAt(sb.length() - 1);
                sb = new StringBuffer(sb.substring(0, sb.length() - 1));
                sb.append("%");
                // toHexString gives lowercase digits with no padding, so the result is two digits
                // only for characters 0x10 to 0xFF. Example: 'm' becomes "%6d".
                sb.append("" + Integer.toHexString(lastChar));
                path = directory + "/" + sb.toString();
            }
        }

        // If there is a query behind the local reference, append it accordingly
        String query = url.getQuery();
        if (query != null) {
            path = path + "?" + query;
        }

        // Only protocol, host, port and path with query are carried over, so a "#reference" is
        // lost. A port of -1 keeps the protocol default.
        return new URL(url.getProtocol(), url.getHost(), url.getPort(), path);
    }

    /**
     * Helper function which displays an URL in default or user specific browser
     * @param url
     *            The URL to display in the browser
     * @param browserExe
     *            The browser command (or null if default is to be used)
     * @param forceNewBrowser
     *            true = open new browser, false = reuse open viewer
     * @throws IOException
     *             The error is caught and passed to the caller
     * @throws InterruptedException
     *             The error is caught and passed to the caller
     */
    public static void displayURL(URL url, String browserExe,
            boolean forceNewBrowser) throws IOException, InterruptedException {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("URL <" + url + "> BrowserExe <" + browserExe
                    + "> ForceNewBrowser is " + forceNewBrowser);
        }
        if (isWindowsPlatform()) {
            if (browserExe == null) {
                // Only replaced when no browser was given. A caller-supplied command is used as
                // is, also on Windows.
                browserExe = WIN_PATH + " " + WIN_FLAG;

            }
            // The URL is passed in a quoted form, see getURLForWindows
            exec(browserExe, getURLForWindows(url).toString());
        }else{
            // Base URL for the command and the boolean flag which indicates
            // for the next execution step, if a new browser should be opened
            String urlString = url.toString();
            // Set only when the default mozilla is used in remote mode, so the exit code is
            // checked only then.
            boolean reuse = false;

            // If the browser location is unknown (e.g. user did not define
            // it) then use the default browser and supply a special argument
            // for Unix in order to place the above URL into a already known
            // mozilla session
            if (browserExe == null) {
                browserExe = UNIX_PATH;
                if (!forceNewBrowser) {
                    urlString = UNIX_FLAG_FILE + "(" + url + ")";
                    reuse = true;
                }
            }
            
            // If the user wants to reuse the current browser
            // 1. Launch the browser
            // 2. Use the urlString (and maybe reuse) to open the
            // user selected URL
            if (!forceNewBrowser) {
                // 0 indicates that there is a already a Mozilla process
                Process p = exec(browserExe, urlString);
                // waitFor blocks the calling thread until the remote command exits. A nonzero exit
                // means no session took the URL, so a fresh browser is launched.
                if (reuse && (p.waitFor() != 0)) {
                    // If the above command was successful, the exit code
                    // is zero. Otherwise just execute the standard command
                    exec(browserExe, url.toString());
                }
            } else {
                // A new browser process is started even if one is running.
                exec(browserExe, url.toString());
            }
        }
    }

    /**
     * Helper function which executes a command
     * 
     * @param executable
     *            The filename of the executable to execute
     * @param arguments
     *            The arguments to pass to the executable
     * @return Process The running command.
     * @throws IOException
     *             The error is caught and passed to the caller
     */
    private static Process exec(String executable, String arguments)
            throws IOException {
        LOGGER.fine(executable + " " + arguments);
        // Runtime.exec(String) splits the line at whitespace, so an executable path or URL
        // containing spaces turns into several arguments.
        Process p = Runtime.getRuntime().exec(executable + " " + arguments);
        LOGGER.fine("returns " + (p == null ? "null" : p.toString()));
        return p;
    }

    /**
     * Return true if the platform seems to be Windows based
     * 
     * @return boolean If the platform is Windows.
     */
    public static boolean isWindowsPlatform() {
        String os = System.getProperty("os.name");
        // A missing os.name property counts as non-Windows.
        return os != null && os.startsWith(WIN_ID);
    }

    /**
     * Test by opening some arbitrary address
     * @throws Exception
     *             The test goofed
     */
    public static void main(String[] args) throws Exception {
        // Pathological case
        displayURL(new URL("http://203.0.113.14/base/system/event_log.html"));

        // Standard cases
        displayURL(new URL("http://203.0.113.14/base/system"));
        // No path and no file extension, so getURLForWindows leaves these unchanged.
        displayURL(new URL("http://203.0.113.14/"));
        displayURL(new URL("http://203.0.113.14"));
    }
}
