/*
 * Base for conditions bound to one MIB variable, stored as an ObjectName built from its name
 * string.
 */
package com.renvaza.detection.rules.xml;

import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.ObjectName;

public abstract class MibCondition extends AbstractCondition {

    private ObjectName mibVarible;

    public MibCondition() {
    }

    public void setMibVariable(String mibVar) {
        mibVarible = new ObjectName(mibVar);
    }

    public ObjectName getMibVariable() {
        return mibVarible;
    }

    public String getMibVariableName() {
        return mibVarible.getName();
    }

    /**
     * Looks up the variable's MIB attribute and returns its parent's name; lookup failures surface
     * as MibException.
     */
    public String getParentName() throws MibException {
        return Mib.getMib().getMibAttribute(mibVarible).getParent().getName();
    }
}
