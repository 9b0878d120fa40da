/*
 * Text-only element that holds the fixed profile identification string.
 */
package com.renvaza.profinet;

class ProfileIdentification extends StandardElement {

    ProfileIdentification(GSDMLVersion configuration) {
        super("PROFINET Device Profile");
    }

}
