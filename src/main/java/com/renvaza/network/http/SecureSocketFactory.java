/*
 * Creates client-mode TLS sockets that finish their handshake before they are returned. Each call
 * builds a fresh SSLContext from a SunX509 key manager, a TrustfulManager and a SecureRandom
 * seeded from /dev/urandom when that file can be read. Any exception along the way is wrapped in
 * SocketCreationFailedException.
 */
package com.renvaza.network.http;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

class SecureSocketFactory
    implements ISocketFactory
  {
    private static char[] passphrase = "passphrase".toCharArray();

    public Socket createSocket( String host, int port ) throws SocketCreationFailedException
      {
        try
          {
            SSLSocket sslSocket = (SSLSocket) getSocketFactory().createSocket( host, port );
            sslSocket.setNeedClientAuth( false );
            sslSocket.setWantClientAuth( false );
            sslSocket.setUseClientMode( true );
            // Handshaking here makes TLS errors surface from this method as
            // SocketCreationFailedException, rather than on the first read or write.
            sslSocket.startHandshake();
            return sslSocket;
          }
        catch ( Exception ex )
          {
            throw new SocketCreationFailedException( ex );
          }
      }

    /**
     * Falls back to an unseeded SecureRandom if /dev/urandom cannot be opened or read, for example
     * on systems that lack that file.
     */
    private static SecureRandom randomSeed()
      {
        byte[] seed = new byte[128];
        SecureRandom randomSeed;
        try
          {
            FileInputStream urandom = new FileInputStream( "/dev/urandom" );
            urandom.read( seed );
            randomSeed = new SecureRandom( seed );
            urandom.close();
          }
        catch ( IOException e )
          {
            randomSeed = new SecureRandom();
          }
        return randomSeed;
      }

    /**
     * A new SSLContext is built on every call, so no context or key managers are kept between
     * sockets.
     */
    private static SocketFactory getSocketFactory() throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException, UnrecoverableKeyException
      {
        String type = "TLS";
        SSLContext sslContext = SSLContext.getInstance( type );

        KeyManagerFactory keyMgrFactory = KeyManagerFactory.getInstance( "SunX509" );
        keyMgrFactory.init( null, passphrase );
        KeyManager[] keyManagers = keyMgrFactory.getKeyManagers();

        sslContext.init( keyManagers, new TrustManager[]{new TrustfulManager()}, randomSeed() );

        return sslContext.getSocketFactory();
      }
  }
