package com.renvaza.detection;

import java.util.MissingResourceException;

/**
 * Translates strings using the detection bundle.
 * Returns the token itself if no translation is found.
 */

public class Utilities
{
  public Utilities()
  {
  }

  /**
   * Bundle base name is the package name plus ".detection", e.g.
   * "com.renvaza.detection.detection".
   */
  final static String myBundle = Utilities.class.getPackage().getName()+".detection";

  public static String getString(final String token)
  {
    try
    {
      return com.renvaza.deviceMgmt.utils.Utilities.getString(token, myBundle);
    }
    catch (MissingResourceException ex)
    {
      // A missing key falls back to the token itself instead of failing.
      return token;
    }
  }

}
