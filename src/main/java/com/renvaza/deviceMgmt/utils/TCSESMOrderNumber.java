/*
 * Translates fixed catalog codes into RS20 or RS30 order strings and parses them through the
 * rail-switch parent constructor, so getOrderNumber returns the translated string rather than the
 * catalog code. isOrderNumber accepts only exact keys, with no case folding or trimming.
 */
package com.renvaza.deviceMgmt.utils;

import java.util.HashMap;

public class TCSESMOrderNumber extends OpenRailOrderNumber {

  private static HashMap<String, String> map = new HashMap<String, String>();

  static {
    map.put("TCSESM043F23F0", "RS20-0400T1T1SDAP");
    map.put("TCSESM043F1CU0", "RS20-0400M2T1SDAP");
    map.put("TCSESM043F2CU0", "RS20-0400M2M2SDAP");
    map.put("TCSESM043F1CS0", "RS20-0400S2T1SDAP");
    map.put("TCSESM043F2CS0", "RS20-0400S2S2SDAP");
    
    map.put("TCSESM083F23F0", "RS20-0800T1T1SDAP");
    map.put("TCSESM083F1CU0", "RS20-0800T1M2SDHP");
    map.put("TCSESM083F2CU0", "RS20-0800M2M2SDAP");
    map.put("TCSESM083F1CS0", "RS20-0800T1S2SDHP");
    map.put("TCSESM083F2CS0", "RS20-0800S2S2SDAP");
    map.put("TCSESM083F2CX0", "RS20-0800M2S2SDAP");
    
    map.put("TCSESM103F23G0", "RS30-0802T1T1SDAP");
    map.put("TCSESM103F2LG0", "RS30-0802O6O6SDAP");
    
    map.put("TCSESM163F23F0", "RS20-1600T1T1SDAP");
    map.put("TCSESM163F2CU0", "RS20-1600M2M2SDAP");
   
    map.put("TCSESM243F2CU0", "RS20-2400M2M2SDAP");
  }
  
  protected TCSESMOrderNumber(String orderNumber)
  throws IllegalArgumentException {
    // map.get runs before the parent constructor, so the parent parses the translated string,
    // never the catalog code itself.
    super(map.get(orderNumber));
  }

	protected static boolean isOrderNumber(String orderNumber) 
	{
		return map.get(orderNumber) != null; 
	}
}
