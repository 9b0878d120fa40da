/*
 * Plain concrete MibAttribute; Mib builds its ccitt, iso and joint-iso-ccitt roots from it.
 */
package com.renvaza.network.mib;

public class ObjectIdentifier extends MibAttribute {

    public ObjectIdentifier(MIBDefinition a_mibDef, String a_name) {
        super(a_mibDef, a_name);
    }

}
