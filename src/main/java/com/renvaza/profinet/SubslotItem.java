/*
 * Element with a TextId and a decimal SubslotNumber, which also registers the TextId in the shared
 * set.
 */
package com.renvaza.profinet;

class SubslotItem extends StandardElement {

    SubslotItem(GSDMLVersion version, int subslotNo, String textId) {
        setAttributes(new String[][]{
            {"TextId", textId},
            {"SubslotNumber", Integer.toString(subslotNo)}
        });
    }

}
