/*
 * Text-only element that holds the fixed profile name.
 */
package com.renvaza.profinet;

class ProfileName extends StandardElement {

    ProfileName(GSDMLVersion configuration) {
        super("Device Profile for PROFINET Devices");
    }

}
