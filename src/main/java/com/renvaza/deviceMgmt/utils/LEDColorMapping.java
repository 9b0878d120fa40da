package com.renvaza.deviceMgmt.utils;

import com.renvaza.deviceMgmt.dialog.LEDBlock;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;

import java.awt.Color;

/**
 * Provides the mapping between device state codes and the color to be displayed.
 */
public abstract class LEDColorMapping
{

  /**
   * Returns null for any value other than the four LED states, including null, so callers must
   * handle a null color.
   */
  public static Color getColor(Object value)
  {
    Color color = null;
    if (HMPRIV_MGMT_SNMP_MIB.LEDState.OFF.equals(value))
    {
      color = Color.BLACK;
    }
    else if (HMPRIV_MGMT_SNMP_MIB.LEDState.GREEN.equals(value))
    {
      color = Color.GREEN;
    }
    else if (HMPRIV_MGMT_SNMP_MIB.LEDState.RED.equals(value))
    {
      color = Color.RED;
    }
    else if (HMPRIV_MGMT_SNMP_MIB.LEDState.YELLOW.equals(value))
    {
      color = Color.YELLOW;
    }
    return color;
  }

  /**
   * Returns the Color (LED on) corresponding to the power supply state
   * 
   * @param value
   *          supply state of the power supply, defined
   *          in HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE
   * @return Color of the power supply LED
   */
  public static Color getColorPS(Object value)
  {
    // Only OK shows green. Every other state, including unmatched values and null, gives the
    // LED-off color, so this never returns null.
    Color color = null;
    if (HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.NOT_INSTALLED.equals(value))
    {
      color = LEDBlock.DEFAULT_LEDOFF_COLOR;
    }
    else if (HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.OK.equals(value))
    {
      color = Color.GREEN;
    }
    else if (HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.FAILED.equals(value))
    {
      color = LEDBlock.DEFAULT_LEDOFF_COLOR;
    }
    else if (HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.UNKNOWN.equals(value))
    {
      color = LEDBlock.DEFAULT_LEDOFF_COLOR;
    }
    else
    {
      color = LEDBlock.DEFAULT_LEDOFF_COLOR;
    }
    return color;
  }

  /**
   * Returns the color for the MAU LED state
   * 
   * @param value
   *          MAU state
   * @return Color of the MAU LED
   */
  public static Color getColorMau(Object value)
  {
    // Only AVAILABLE shows green. Every other state, including unmatched values and null, gives
    // the LED-off color, so this never returns null.
    Color color = null;
    if (HMPRIV_MGMT_SNMP_MIB.HM_MAU_STATE.OTHER.equals(value))
    {
      color = LEDBlock.DEFAULT_LEDOFF_COLOR;
    }
    else if (HMPRIV_MGMT_SNMP_MIB.HM_MAU_STATE.AVAILABLE.equals(value))
    {
      color = Color.GREEN;
    }
    else if (HMPRIV_MGMT_SNMP_MIB.HM_MAU_STATE.NOT_AVAILABLE.equals(value))
    {
      color = LEDBlock.DEFAULT_LEDOFF_COLOR;
    }
    else if (HMPRIV_MGMT_SNMP_MIB.HM_MAU_STATE.UNKNOWN.equals(value))
    {
      color = LEDBlock.DEFAULT_LEDOFF_COLOR;
    }
    else
    {
      color = LEDBlock.DEFAULT_LEDOFF_COLOR;
    }
    return color;
  }
}
