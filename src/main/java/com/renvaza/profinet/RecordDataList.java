/*
 * List element whose children are the given items in order, with no attributes.
 */
package com.renvaza.profinet;

class RecordDataList extends StandardElement {

    RecordDataList(GSDMLVersion configuration, StandardElement... item) {
        super(item);
    }
}
