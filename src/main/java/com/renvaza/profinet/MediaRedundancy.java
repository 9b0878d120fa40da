/*
 * Element that advertises the Manager and Client roles, with no children.
 */
package com.renvaza.profinet;

class MediaRedundancy extends StandardElement {

    MediaRedundancy() {
        setAttributes(new String[][]{
            {"SupportedRole", "Manager;Client"}
        });
    }

}
