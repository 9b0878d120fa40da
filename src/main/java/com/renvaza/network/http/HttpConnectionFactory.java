/*
 * Picks the HTTPS or the plain HTTP implementation of IHttpConnection from a single flag. The
 * private constructor leaves only the static factory method.
 */
package com.renvaza.network.http;

import com.renvaza.common.utils.logging14.LogHelper;

import java.util.logging.Logger;

public class HttpConnectionFactory
  {
    private static Logger logger = LogHelper.getLogger( HttpConnectionFactory.class.getName() );

    private HttpConnectionFactory()
      {

      }

    public static IHttpConnection createHttpConnection( boolean secure )
      {
        return secure ? new HttpsConnection() : new HttpConnection();
      }
  }
