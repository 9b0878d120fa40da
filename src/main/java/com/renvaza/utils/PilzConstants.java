/*
 * Returns another TECHNICAL_SUPPORT value; other keys fall through to RenvazaDefaults.
 */
package com.renvaza.utils;

public class PilzConstants extends RenvazaDefaults {
	
	public Object get(String token) {
		if (token.equals("TECHNICAL_SUPPORT"))
			return "technicalSupportPilz";
		else
			return super.get(token);
	}

}
