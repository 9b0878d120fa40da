/*
 * Element that carries only an xml:lang attribute holding the given language.
 */
package com.renvaza.profinet;

class Language extends StandardElement {

    Language(GSDMLVersion configuration, String language) {
        super(new String[][]{{"xml:lang", language}});
    }

}
