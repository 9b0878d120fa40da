/*
 * Text-only element that names the profile's source organisation.
 */
package com.renvaza.profinet;

class ProfileSource extends StandardElement {

    ProfileSource(GSDMLVersion configuration) {
        super("PROFIBUS Nutzerorganisation e. V. (PNO)");
    }

}
