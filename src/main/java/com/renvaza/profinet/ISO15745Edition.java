/*
 * Builds the ISO15745Edition element from the fixed value "1", whatever the version.
 */
package com.renvaza.profinet;

/**
<ISO15745Edition>1</ISO15745Edition>
*/

class ISO15745Edition extends StandardElement {
	ISO15745Edition(GSDMLVersion configuration) {
		super("1");
	}
}
