/*
 * Translates six catalog codes, each with and without a trailing "C", into one of three RSR20
 * order strings, then parses that string as a rugged order number. The constructor looks up its
 * argument unchanged, so it must equal a key exactly.
 */
package com.renvaza.deviceMgmt.utils;

import java.util.HashMap;

public class TCSESMEOrderNumber extends RSRuggedOrderNumber {

  private static HashMap<String, String> map = new HashMap<String, String>();
  private static final String RSR20_T1 = "RSR20-0800T1T1T1SCCHPHHXX.X.";
  private static final String RSR20_M2 = "RSR20-0800M2M2T1SCCHPHHXX.X.";
  private static final String RSR20_S2 = "RSR20-0800S2S2T1SCCHPHHXX.X.";

  static {
    map.put("TCSESM083F23F1", RSR20_T1);
    map.put("TCSESM063F2CU1", RSR20_M2);
    map.put("TCSESM063F2CS1", RSR20_S2);

    map.put("TCSESM083F23F1C", RSR20_T1);
    map.put("TCSESM063F2CU1C", RSR20_M2);
    map.put("TCSESM063F2CS1C", RSR20_S2);
  }
  
  protected TCSESMEOrderNumber(String orderNumber)
  throws IllegalArgumentException {
    super(map.get(orderNumber));
  }

	protected static boolean isOrderNumber(String orderNumber) 
	{
		return map.get(orderNumber) != null; 
	}
}
