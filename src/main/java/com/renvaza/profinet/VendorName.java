/*
 * Element with a single Value attribute set from the given string.
 */
package com.renvaza.profinet;

class VendorName extends StandardElement {

    VendorName(final GSDMLVersion configuration, final String value) {
        super(new String[][] { { "Value", value } });
    }

}
