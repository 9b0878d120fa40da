/*
 * Abstracts socket creation so that connections can use either plain or TLS sockets.
 */
package com.renvaza.network.http;

import java.net.Socket;

public interface ISocketFactory
  {
    public Socket createSocket( String host, int port ) throws SocketCreationFailedException;
  }
