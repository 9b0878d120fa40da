/*
 * Empty element with no attributes, children or text.
 */
package com.renvaza.profinet;

class PrimaryLanguage extends StandardElement {

    PrimaryLanguage(GSDMLVersion configuration) {
    }

}
