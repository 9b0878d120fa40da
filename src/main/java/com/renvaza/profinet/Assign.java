/*
 * Builds an Assign element that carries the given text id and content as its TextId and Content
 * attributes.
 */
package com.renvaza.profinet;

/**
 <Assign TextId="T_DefaultVendorName" Content="..." />
*/

class Assign extends StandardElement {

	Assign(GSDMLVersion version, String textId, String content) {
		super(new String[][] { { "TextId", textId },
				{ "Content", content } });
	}
}
