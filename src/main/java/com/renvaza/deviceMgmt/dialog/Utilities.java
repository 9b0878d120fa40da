package com.renvaza.deviceMgmt.dialog;

import java.util.MissingResourceException;

/**
 * Translates strings using the dialog bundle.
 * Returns the token itself if no translation is found.
 */

public class Utilities
{
  public Utilities()
  {
  }

  /**
   * Bundle named after this package plus ".dialog", i.e. com.renvaza.deviceMgmt.dialog.dialog.
   */
  final static String myBundle = Utilities.class.getPackage().getName()+".dialog";

  public static String getString(final String token)
  {
    try
    {
      return com.renvaza.deviceMgmt.utils.Utilities.getString(token, myBundle);
    }
    catch (MissingResourceException ex)
    {
      // A missing key shows the key itself instead of failing.
      return token;
    }
  }

}
