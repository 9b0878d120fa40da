package com.renvaza.common.utils;

/**
 * An interface for classes which can be converted to ASN.1 representation.
 */
public interface Asn1Class {

    /**
     * The returned object's type depends on the implementing class.
     */
    public Object toAsn1();
}
