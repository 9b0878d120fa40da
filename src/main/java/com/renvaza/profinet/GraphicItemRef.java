/*
 * Builds a GraphicItemRef. The one-argument form fixes type DeviceSymbol and target "1"; the other
 * form takes both from its arguments.
 */
package com.renvaza.profinet;

class GraphicItemRef extends StandardElement {

	GraphicItemRef(GSDMLVersion configuration) {
		super(new String[][] { { "Type", "DeviceSymbol" }, 
							   { "GraphicItemTarget", "1" }});
	}

	GraphicItemRef(GSDMLVersion configuration, String targetNo, String textId) {
		super(new String[][] { { "Type", textId }, 
							   { "GraphicItemTarget", targetNo }});

	}
}
