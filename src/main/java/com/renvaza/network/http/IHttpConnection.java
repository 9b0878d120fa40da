/*
 * Contract shared by the plain and secure connection classes for sending a file to a URL. write
 * returns a String and sendData returns nothing.
 */
package com.renvaza.network.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

public interface IHttpConnection
  {
    String write( File file, URL urlString ) throws FileNotFoundException, IOException, SocketCreationFailedException;

    void sendData( File file, URL urlString ) throws FileNotFoundException, IOException, SocketCreationFailedException;

    boolean isSecure();

    void setFollowRedirects( boolean follow );
  }
