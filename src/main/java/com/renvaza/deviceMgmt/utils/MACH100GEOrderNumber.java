/*
 * Recognises order numbers beginning with MACH104 and sets the inherited gigabit port count in the
 * constructor from the variant. Each variant check standardizes the inherited orderNumber and
 * compares it with one full variant string. Plain 16-port PoE variants get 20 ports, the +2X PoE
 * variants get 22, and every other MACH104 number gets 24.
 */
package com.renvaza.deviceMgmt.utils;

/**
 * The <code>MACH100GEOrderNumber</code> provides information about ports for
 * some MACH10x series GE device that have an order number as <code>String</code>
 * starting with MACH104.
 */
public class MACH100GEOrderNumber extends ProductOrderNumber
{

  protected static boolean isOrderNumber(String orderNumber)
  {
    // Case-sensitive prefix test; a null orderNumber throws NullPointerException.
    return (orderNumber.startsWith("MACH104"));
  }

  protected MACH100GEOrderNumber(String orderNumber)
  {
    super(orderNumber);

    // The checks used here are final, so no subclass override can change what the constructor
    // sees. For example, "MACH104-16TX-POEP-R" matches is16TX_POEP_R and yields 20 ports.
    if (is16TX_POEP() || is16TX_POEP_E() || is16TX_POEP_R() || is16TX_POEP_L3P() || is16TX_POEP_E_L3P() || is16TX_POEP_R_L3P())
    {
      numberOfGigabitEthernetPorts = 20;
    }
    else if (is16TX_POEP_plus_2X_E() || is16TX_POEP_plus_2X_R() || is16TX_POEP_plus_2X() || is16TX_POEP_plus_2X_E_L3P() || is16TX_POEP_plus_2X_R_L3P()
        || is16TX_POEP_plus_2X_L3P())
    {
      numberOfGigabitEthernetPorts = 22;
    }
    else
    {
      // Fallback for any MACH104 number in neither group, including the 20TX variants and
      // unrecognised numbers.
      numberOfGigabitEthernetPorts = 24;
    }
  }

  public boolean is20TX_F()
  {
    return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-20TX-F");
  }

  public boolean is20TX_F_L3P()
  {
    return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-20TX-F-L3P");
  }

  public boolean is20TX_FR()
  {
    return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-20TX-FR");
  }

  public boolean is20TX_FR_L3P()
  {
    return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-20TX-FR-L3P");
  }

  public boolean is20TX_F_4POE()
  {
    return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-20TX-F-4POE");
  }

  public boolean is20TX_F_4POE_L3P()
  {
    return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-20TX-F-4POE-L3P");
  }

  public final boolean is16TX_POEP()
  {
    return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-16TX-POEP");
  }

  public final boolean is16TX_POEP_L3P()
  {
    return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-16TX-POEP-L3P");
  }

  public final boolean is16TX_POEP_R()
  {
    return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-16TX-POEP-R");  
  }
  
  public final boolean is16TX_POEP_R_L3P()
  {
    return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-16TX-POEP-R-L3P");
  }

  public final boolean is16TX_POEP_E()
  {
    return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-16TX-POEP-E");
  }

  public final boolean is16TX_POEP_E_L3P()
  {
    return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-16TX-POEP-E-L3P");
  }

  public final boolean is16TX_POEP_plus_2X_R()
  {
    return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-16TX-POEP+2X-R");
  }

  public final boolean is16TX_POEP_plus_2X_R_L3P()
  {
    return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-16TX-POEP+2X-R-L3P");
  }

  public final boolean is16TX_POEP_plus_2X()
  {
    return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-16TX-POEP+2X");
  }

  public final boolean is16TX_POEP_plus_2X_L3P()
  {
    return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-16TX-POEP+2X-L3P");
  }

  public final boolean is16TX_POEP_plus_2X_E()
  {
    return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-16TX-POEP+2X-E");
  }

  public final boolean is16TX_POEP_plus_2X_E_L3P()
  {
    return convertToStandardizedOrderNumber(orderNumber).equals("MACH104-16TX-POEP+2X-E-L3P");
  }

  public boolean isL3P()
  {
    // A suffix test on the standardized form, so it is true for every variant ending in L3P, with
    // or without a dedicated check.
    return convertToStandardizedOrderNumber(orderNumber).endsWith("L3P");
  }
}
