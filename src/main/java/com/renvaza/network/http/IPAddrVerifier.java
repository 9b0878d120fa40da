package com.renvaza.network.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Accepts only the host name this verifier was created with.
 */
class IPAddrVerifier
    implements HostnameVerifier
  {
    private String hostName;

    IPAddrVerifier( String hostName )
      {
        this.hostName = hostName;
      }

    public boolean verify( String hostName, SSLSession event )
      {
        // Exact, case-sensitive string match; the session is ignored, so another spelling of the
        // same host fails.
        return this.hostName.equals( hostName );
      }
  }
