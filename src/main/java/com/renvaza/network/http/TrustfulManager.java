package com.renvaza.network.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * A trust manager that accepts every certificate; the devices use
 * self-signed certificates.
 */
public class TrustfulManager implements X509TrustManager {

    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    /**
     * Returns an empty array rather than null, so code that walks the accepted issuers needs no
     * null check.
     */
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
