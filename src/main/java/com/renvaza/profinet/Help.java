/*
 * Builds a Help element that carries the given text id as its TextId.
 */
package com.renvaza.profinet;

/**
* like <Help TextId="H_PortLinkDown" />
*/
class Help extends StandardElement {
	Help(GSDMLVersion configuration, String textId) {
		super(new String[][] { { "TextId", textId } });
	}
}
