/*
 * Holds a trap definition: its enterprise name, variable list and generic trap code. The trap's
 * OID is derived from the enterprise's OID plus the trap's own sub-identifier.
 */
package com.renvaza.network.mib;

import com.renvaza.common.utils.Oid;

import java.util.List;
import java.util.Vector;

/**
 * Class for a Trap Instance.
 *
 * @see MibAttribute
 */
public class TrapType extends MibAttribute {
    
    private List variablenList = new Vector();
    
    private String enterprise = "";
    
    /**
     * This class has no setter for the code, so getGenericTrapCode returns 6 for every instance.
     */
    private int genericTrapCode = 6;
    

    public TrapType(MIBDefinition mibDefinition, String name) {
        super(mibDefinition, name);
    }
    
    public Oid getObjectId() {
        // An oid that is already set wins. Otherwise the enterprise name is looked up, giving the
        // enterprise OID plus getSubId(), or getSubId() alone when no attribute of that name
        // exists.
        if (oid != null) {
            return oid;
        }
        MibAttribute attr = getMIBDefintion().
                getMibAttribute(enterprise);
        return (attr == null ? new Oid(getSubId()) : new Oid(attr.getObjectId(), getSubId()));
    }

    /* package */ void setVariableList(List variablenList) {
        this.variablenList = variablenList;
    }

    public List getVariableList() {
        return variablenList;
    }

    /* package */ void setEnterprise(String a_enterprise) {
        // Keeps enterprise non-null, since getObjectId passes it to getMibAttribute.
        if (a_enterprise == null) {
            throw new IllegalArgumentException("enterprise is null");
        }
        enterprise = a_enterprise;
    }

    public String getEnterprise() {
        return (enterprise);
    }

    public int getGenericTrapCode() {
        return genericTrapCode;
    }
}
