/*
 * Element with one ID attribute wrapping the given child elements, such as assignments.
 */
package com.renvaza.profinet;

class ValueItem extends StandardElement {

    ValueItem(final GSDMLVersion configuration, final String id, final StandardElement... text) {
        super(text, new String[][] { { "ID", id } });
    }

}
