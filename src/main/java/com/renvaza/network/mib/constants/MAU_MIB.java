/*
 * Holds media-availability codes as Integer constants and autonegotiation admin status codes as
 * int constants, in non-instantiable nested classes.
 */
package com.renvaza.network.mib.constants;

public class MAU_MIB
{
  private MAU_MIB()
  {
  }

  public abstract static class IF_MAU_MEDIA_AVAILABLE
  {
    public static final Integer OTHER = new Integer(1);

    public static final Integer AVAILABLE = new Integer(3);
  }

  public abstract static class IF_MAU_AUTONEG_ADMIN_STATUS
  {
    public static final int ENABLED = 1;

    public static final int DISABLED = 2;
  }
}
