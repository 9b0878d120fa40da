/*
 * Builds a Const element whose ByteOffset is the given integer in decimal and whose Data string is
 * passed through unchanged.
 */
package com.renvaza.profinet;

/**
 <Const ByteOffset="0" Data="00" />
*/

class Const extends StandardElement {

	Const(GSDMLVersion version, int byteOffset, String data) {
		super(new String[][] {
				{ "ByteOffset", Integer.toString(byteOffset) }, { "Data",  data } });
	}
}
