/*
 * Element carrying a text id and its value as attributes.
 */
package com.renvaza.profinet;

class Text extends StandardElement {

    Text(final String textId, final String value) {
        super(new String[][] { { "TextId", textId }, { "Value", value } });
    }

}
