package com.renvaza.deviceMgmt.utils;

/**
 * The <code>IfIndexCoverter</code> provides information about module and port
 * numbers or port names and vice versa.
 */
public class MACH100GEIfIndexConverter
{

  /**
   * Has no mapping of its own and shares the MAR converter instance.
   */
  public static final IfIndexConverter INSTANCE = MARIfIndexConverter.INSTANCE;

}
