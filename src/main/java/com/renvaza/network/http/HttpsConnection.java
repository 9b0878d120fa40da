/*
 * HTTPS variant of AbstractConnection. It pairs a SecureSocketFactory with URL connections opened
 * through HTTPSUtilities.openConnection.
 */
package com.renvaza.network.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpsConnection
    extends AbstractConnection
  {

    HttpsConnection()
      {
        super( new SecureSocketFactory() );
      }

    @Override
    protected final HttpURLConnection openUrlConnection( String baseUrl ) throws IOException
      {
        try
          {
            return (HttpURLConnection) HTTPSUtilities.openConnection( new URL( "https" + baseUrl ) );
          }
        catch ( IOException generalSecurityException )
          {
            // Every IOException is rewrapped here, including the ones HTTPSUtilities throws for
            // SSL algorithm or key management errors, so callers can tell secure-connection
            // failures apart.
            throw new SecureConnectionFailedException( generalSecurityException );
          }
      }
  }
