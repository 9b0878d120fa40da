/*
 * Builds IOConfigData from the two-element array the device returns for the given access point.
 * Index 0 is the maximum input length and index 1 the maximum output length, both written in
 * decimal.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

/**
 * like <IOConfigData MaxInputLength="255" MaxOutputLength="255" />
 */

class IOConfigData extends StandardElement {
	IOConfigData(GSDMLVersion configuration, final Device device, int dapNo) {
		int[] inputOutputLength = device.getMaxInputOutputLength(dapNo);

		setAttributes(new String[][] { { "MaxInputLength", Integer.toString(inputOutputLength[0]) },
				{ "MaxOutputLength", Integer.toString(inputOutputLength[1]) } });
	}
}
