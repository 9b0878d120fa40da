/*
 * Element with one Value attribute set to the given release string.
 */
package com.renvaza.profinet;

class SoftwareRelease extends StandardElement {

    SoftwareRelease(GSDMLVersion configuration, String value) {
        setAttributes(new String[][]{
            {"Value", value}
        });
    }

}
