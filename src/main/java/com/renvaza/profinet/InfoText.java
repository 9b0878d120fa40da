/*
 * Builds InfoText elements. The constructors differ only in how they form the TextId: passed
 * through as is, prefixed with "I_" after dropping a trailing "_2", taken from a module ID, or
 * given a "_DAP2" suffix for the second access point.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

/**
<InfoText TextId="I_..."/>
*/
class InfoText extends StandardElement {
	InfoText(GSDMLVersion configuration, final String textId) {
		// Drops a trailing "_2" before adding the prefix, so "AB_2" and "AB" both give "I_AB". Ids
		// shorter than two characters make substring throw StringIndexOutOfBoundsException.
		int length = textId.length();
		String Substring1 = textId.substring(0, length - 2);
		String Substring2 = textId.substring(length - 2, length);
		if (Substring2.equals("_2")) {
			setAttributes(new String[][] { { "TextId", "I_" + Substring1 } });
		} else {
			setAttributes(new String[][] { { "TextId", "I_" + textId } });
		}
	}

	InfoText(final String textId) {
		super( new String[][] { { "TextId", textId } });
	}
	
	InfoText(GSDMLVersion configuration, final Device.ModuleInfo moduleInfo) {
		super(new String[][] { { "TextId", "I_" + moduleInfo.module.getID() } });
	}
	
	/**
	 * dapNo 1 gives "I_" plus the id; any other number gives "I_" plus the id plus "_DAP2".
	 */
	InfoText(GSDMLVersion version, String textId, int dapNo) {
		if (dapNo == 1) {
			setAttributes(new String[][] { { "TextId", "I_" + textId } });
		} else {
			setAttributes(new String[][] { { "TextId", "I_" + textId + "_DAP2" } });
		}
	}
}
