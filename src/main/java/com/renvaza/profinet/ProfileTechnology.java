/*
 * Text-only element whose content is "GSDML".
 */
package com.renvaza.profinet;

class ProfileTechnology extends StandardElement {

    ProfileTechnology(GSDMLVersion configuration) {
        super("GSDML");
    }

}
