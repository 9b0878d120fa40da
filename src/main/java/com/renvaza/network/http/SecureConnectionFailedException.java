/*
 * IOException subtype that carries only a cause, set with initCause after construction.
 */
package com.renvaza.network.http;

import java.io.IOException;

public class SecureConnectionFailedException
    extends IOException
  {
    public SecureConnectionFailedException( Throwable cause )
      {
        super.initCause( cause );
      }
  }
