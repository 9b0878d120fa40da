/*
 * Text-only element that holds the fixed revision "1.00".
 */
package com.renvaza.profinet;

class ProfileRevision extends StandardElement {

    ProfileRevision(GSDMLVersion configuration) {
        super("1.00");
    }

}
