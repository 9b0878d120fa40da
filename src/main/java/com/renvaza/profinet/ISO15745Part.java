/*
 * Builds the ISO15745Part element from the fixed value "4", whatever the version.
 */
package com.renvaza.profinet;

/**
<ISO15745Part>4</ISO15745Part>
*/

class ISO15745Part extends StandardElement {
	ISO15745Part(GSDMLVersion configuration) {
		super("4");
	}
}
