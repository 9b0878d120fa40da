/*
 * Plain HTTP variant of AbstractConnection. It gives the superclass a StandardSocketFactory and
 * opens URL connections by putting the scheme in front of the base URL.
 */
package com.renvaza.network.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpConnection
    extends AbstractConnection
{

  HttpConnection()
  {
    super(new StandardSocketFactory());
  }

  @Override
  protected final HttpURLConnection openUrlConnection(String baseUrl)
      throws IOException
  {
    final URL url = new URL("http" + baseUrl);
    return (HttpURLConnection) url.openConnection();
  }
}
