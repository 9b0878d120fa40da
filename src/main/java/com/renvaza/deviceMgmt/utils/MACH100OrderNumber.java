/*
 * Recognises MACH102 order numbers and sets the inherited fast-ethernet port count from the
 * variant. Unlike the MACH104 checks, each variant check compares the raw orderNumber exactly,
 * without standardizing it first.
 */
package com.renvaza.deviceMgmt.utils;

/**
 * The <code>MACH100OrderNumber</code> provides information about ports for some
 * MACH100 series device that have an order number as <code>String</code>
 * starting with MACH102.
 */
public class MACH100OrderNumber extends ProductOrderNumber
{

  protected static boolean isOrderNumber(String orderNumber)
  {
    return (orderNumber.startsWith("MACH102"));
  }

  protected MACH100OrderNumber(String orderNumber)
  {
    super(orderNumber);

    // Port count is fixed once here from the order number passed to super.
    determinePortNumber();
  }

  public boolean is8TP()
  {
    return orderNumber.equals("MACH102-8TP");
  }

  public boolean is8TP_R()
  {
    return orderNumber.equals("MACH102-8TP-R");
  }

  public boolean is8TP_F()
  {
    return orderNumber.equals("MACH102-8TP-F");
  }

  public boolean is8TP_FR()
  {
    return orderNumber.equals("MACH102-8TP-FR");
  }

  public boolean is24TP_F()
  {
    return orderNumber.equals("MACH102-24TP-F");
  }

  public boolean is24TP_FR()
  {
    return orderNumber.equals("MACH102-24TP-FR");
  }

  /**
   * For example, "MACH102-24TP-FR" gives 24 ports. A number matching no branch leaves
   * numberOfFastEthernetPorts as the superclass set it.
   */
  public void determinePortNumber()
  {
    if (is8TP() || is8TP_R())
    {
      numberOfFastEthernetPorts = 8;
    }
    else if (is8TP_F() || is8TP_FR())
    {
      numberOfFastEthernetPorts = 8;
    }
    else if (is24TP_F() || is24TP_FR())
    {
      numberOfFastEthernetPorts = 24;
    }
  }

  public boolean isTP_F()
  {
    return (is8TP_F() || is24TP_F());
  }

  public boolean isTP_FR()
  {
    return (is8TP_FR() || is24TP_FR());
  }

  public boolean is24TP_ForFR()
  {
    return (is24TP_F() || is24TP_FR());
  }

  public boolean is8TP_ForFR()
  {
    return (is8TP_F() || is8TP_FR());
  }

  public boolean isTP_ForFR()
  {
    return (isTP_F() || isTP_FR());
  }

  /**
   * Same result as is24TP_ForFR.
   */
  public boolean is24()
  {
    return (is24TP_F() || is24TP_FR());
  }

}
