/*
 * Checked exception that wraps whatever failure happened while creating a socket.
 */
package com.renvaza.network.http;

public class SocketCreationFailedException extends Exception
  {
    public SocketCreationFailedException( Throwable cause )
      {
        super( cause );
      }
  }
