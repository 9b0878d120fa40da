/*
 * Element with one Value attribute, taken from a ProductOrderNumber or from a plain string.
 */
package com.renvaza.profinet;

import com.renvaza.deviceMgmt.utils.ProductOrderNumber;

class OrderNumber extends StandardElement {

    OrderNumber(ProductOrderNumber orderNumber) {
        setAttributes(new String[][]{{"Value", orderNumber.getOrderNumber()}});
    }

    OrderNumber(String orderNumber) {
        setAttributes(new String[][]{{"Value", orderNumber}});
    }

}
