package com.renvaza.deviceMgmt.utils;

import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.network.http.HTTPSUtilities;
import com.renvaza.network.http.HttpConnectionFactory;
import com.renvaza.network.http.IHttpConnection;
import com.renvaza.network.http.SocketCreationFailedException;
import com.renvaza.network.http.URLBuilder;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.Logger;

/**
 * Abstract with a private constructor: holds static helpers only and is never instantiated.
 */
public abstract class HttpUtil {

    private static Logger LOGGER = LogHelper.getLogger("HTTP Utilities");

    private HttpUtil() {
    }

    /**
     * This method can upload a configuration file to a device.
     *
     * @param agent
     *            the device
     * @param configData
     *            content of config-file
     * @return response of the device after upload
     * @throws IOException
     *             exception
     */
    public static String uploadConfig(AgentModel agent, String configData) throws IOException {

        // create temporary file
        File tmpFile = File.createTempFile("abc", null);

        // The file is written and closed before the upload so that the connection reads the
        // complete content. FileWriter uses the platform default encoding.
        FileWriter fw = new FileWriter(tmpFile);
        fw.write(configData);
        fw.close();

        IHttpConnection connection = HttpConnectionFactory.createHttpConnection(false);
        connection.setFollowRedirects(true);
        String response;
        try {
            response = connection.write(tmpFile, URLBuilder.buildUploadPlatform4ConfigURL(agent)); //$NON-NLS-1$
        } catch (SocketCreationFailedException se) {
            // Wrapped so that callers handle a single IOException type.
            throw new IOException(se);
        }

        // remove temp file
        tmpFile.delete();

        LOGGER.fine("Response: " + response); //$NON-NLS-1$

        return response;
    }

    /**
     * This method can download the current active configuration file of
     * the device. Any error is rethrown as a RuntimeException.
     *
     * @param agent the agent
     * @return the active profile is Returned
     * @throws IOException if error occur
     */
    public static byte[] downloadConfigFile(AgentModel agent) throws IOException {

        // Every failure, including IOException, leaves this method as a RuntimeException, so the
        // declared IOException never escapes from here.
        try {
            final int ACTIVE = 1;
            // Reads the profile table to find the profile whose active flag is 1. That profile's
            // name plus ".cfg" is then fetched from the "nv" store over HTTPS.
            MibTable tab = new DefaultMibTable(agent, new String[] { "hmSec2FMNvProfileName", //$NON-NLS-1$
                    "hmSec2FMNvProfileActive" }); //$NON-NLS-1$
            tab.refreshTable();
            MibTableEntry entry = tab.getEntry("hmSec2FMNvProfileActive", Integer.valueOf(ACTIVE)); //$NON-NLS-1$
            String configName = entry.getValue("hmSec2FMNvProfileName").toString() + ".cfg"; //$NON-NLS-1$ //$NON-NLS-2$

            URL url = URLBuilder.buildDownloadEagleConfigurationURL(agent, HttpUtility.HTTPS_PORT, configName, "nv"); //$NON-NLS-1$

            InputStream is = HTTPSUtilities.getInputStream(url, HttpUtility.HTTP_METHOD_POST);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // Copies one byte at a time until read returns -1 at the end of the stream.
            while (true) {
                int c = is.read();
                if (c == -1)
                    break;
                baos.write(c);
            }

            return baos.toByteArray();

        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

    }

    /*
     * Returns the content between <htmlCmd> and </htmlCmd>, or the whole content if that fails
     */
    public static String getEnclosingContent(String content, String htmlCmd) {
        // Tags are matched against a lower-cased copy, so matching ignores case, while the
        // substring is cut from the original and keeps its case. If the closer is missing, indexOf
        // gives -1, substring throws, and the whole content is returned.
        String opener = "<" + htmlCmd.toLowerCase() + ">"; //$NON-NLS-1$ //$NON-NLS-2$
        String closer = "</" + htmlCmd.toLowerCase() + ">"; //$NON-NLS-1$ //$NON-NLS-2$
        try {
            String lowerCaseContent = content.toLowerCase();
            return content.substring(lowerCaseContent.indexOf(opener) + opener.length(), lowerCaseContent
                .indexOf(closer));
        } catch (IndexOutOfBoundsException e) {
            LOGGER.warning(e.toString());
        }

        return content;
    }

    /**
     * Returns the content between the tags <body> and </body>, prefixed with <html>.
     * @param content The String to be investigated.
     * @return The tag <html> followed by the body content.
     */
    public static String getHTMLContent(String content) {
        // No closing tag is added. For example, "<HTML><BODY>Hi</BODY></HTML>" gives "<html>Hi".
        String htmlContent = "<html>"+getEnclosingContent(content,"body"); //$NON-NLS-1$ //$NON-NLS-2$
        LOGGER.finest(htmlContent);
        return htmlContent ;
    }

}
