/*
 * Text-only element whose content is "Device".
 */
package com.renvaza.profinet;

class ProfileClassID extends StandardElement {

    ProfileClassID(GSDMLVersion configuration) {
        super("Device");
    }

}
