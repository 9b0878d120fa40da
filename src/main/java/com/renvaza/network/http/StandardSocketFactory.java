/*
 * Creates plain, unencrypted sockets. Any exception from the Socket constructor, such as an
 * unknown host or a refused connection, is wrapped in SocketCreationFailedException.
 */
package com.renvaza.network.http;

import java.net.Socket;

class StandardSocketFactory
    implements ISocketFactory
  {
    public StandardSocketFactory()
      {
      }

    public Socket createSocket( String host, int port ) throws SocketCreationFailedException
      {
        try
          {
            return new Socket( host, port );
          }
        catch ( Exception ex )
          {
            throw new SocketCreationFailedException( ex );
          }

      }
  }
