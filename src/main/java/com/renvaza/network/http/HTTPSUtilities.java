package com.renvaza.network.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashSet;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.swing.JPanel;

/**
 * Provides detailed accesses to https data over the network.
 */
public class HTTPSUtilities {

    private static HashSet<String> OK_TOKENS = new HashSet<String>();

    static {
        OK_TOKENS.add("error_config_none");
        OK_TOKENS.add("error_none");
        OK_TOKENS.add("HTTP_CONFIG_UPLOAD_DE successful");
        OK_TOKENS.add("meta name=\"result\" content=\"success\"");
        OK_TOKENS.add("Update erfolgreich beendet");
        OK_TOKENS.add("Update der Konfiguration erfolgreich beendet");
    }

    /**
     * This method parses a HTTP response and returns the Status based on the content of the response.
     *
     * @param content The HTTP response as String.
     * @return 1 if the response is ok, otherwise 0.
     */
    public static int getMessageType(String content) {
        if (isResponseOk(content)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * This method parses a HTTP response and returns the Status based on the content of the response.
     *
     * @param content The HTTP response as String.
     * @return the type of the response true or false.
     */
    public static boolean isResponseOk(String content) {
        boolean responseOk = false;

        if (content != null) {
            for (String okTokens : OK_TOKENS) {
                if (content.indexOf(okTokens) < 0)
                    continue;
                responseOk = true;
                break;
            }
        }

        return responseOk;
    }

    static String getLanguage() {
        String lang = JPanel.getDefaultLocale().getLanguage();
        if (!lang.equals("de")) {
            lang = "en";
        }
        return lang;
    }

    /**
     * Downloads the file that is specified by the given url.
     *
     * @param source The source URL.
     * @return The Data as bytearray.
     * @throws IOException Downloading the file from the source failed.
     */
    public static byte[] downloadFile(URL source) throws IOException {
        InputStream is = HTTPSUtilities.openConnection(source).getInputStream();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int data;
        while ((data = is.read()) != -1) {
            baos.write(data);
        }
        return baos.toByteArray();
    }

    public static InputStream getInputStream(URL url, final String method) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) openConnection(url);
        connection.setRequestMethod(method);
        connection.setUseCaches(false);
        final int responseCode = connection.getResponseCode();
        if (HttpURLConnection.HTTP_OK != responseCode)
            throw new IOException("ResponseCode = " + responseCode);
        return connection.getInputStream();
    }

    public static synchronized URLConnection openConnection(URL url) throws IOException {
        final URLConnection aConnection;
        if (url.getProtocol().equals("https")) {
            try {

                SSLSocketFactory defaultSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
                HostnameVerifier defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, new TrustManager[]{new TrustfulManager()}, new SecureRandom());
                HttpsURLConnection.setFollowRedirects(false);
                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

                HttpsURLConnection.setDefaultHostnameVerifier(new IPAddrVerifier(url.getHost()));

                aConnection = url.openConnection();

                HttpsURLConnection httpsConnection = (HttpsURLConnection) aConnection;
                httpsConnection.setSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
                httpsConnection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());

                // Restore the previous defaults so only this connection is affected.
                HttpsURLConnection.setDefaultSSLSocketFactory(defaultSocketFactory);
                HttpsURLConnection.setDefaultHostnameVerifier(defaultHostnameVerifier);

            } catch (NoSuchAlgorithmException nse) {
                throw new IOException("SSL not found", nse);
            } catch (KeyManagementException kme) {
                throw new IOException("KeyManagement Exception", kme);
            }
        } else {
            aConnection = url.openConnection();
        }
        return aConnection;
    }
}
