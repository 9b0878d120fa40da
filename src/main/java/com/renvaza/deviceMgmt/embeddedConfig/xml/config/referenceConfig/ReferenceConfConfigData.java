/*
 * Maps the CONFIG_DATA XML element to a list of MIB entries through JAXB field binding. getMIB
 * creates that list on first use, so callers never get null. getMibByName scans it in order and
 * returns the first entry whose name equals the argument.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml.config.referenceConfig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CONFIG_DATA")
public class ReferenceConfConfigData {

    @XmlElement(name = "MIB", required = true)
    private List<ReferenceConfigMib> mib;

    public List<ReferenceConfigMib> getMIB() {
        if (mib == null) {
            mib = new ArrayList<>();
        }
        return mib;
    }

    public ReferenceConfigMib getMibByName(String name) {
        for (ReferenceConfigMib m : getMIB()) {
            if (m.getName().equals(name)) {
                return m;
            }
        }
        // Null means no entry matched, which is also the result when the list is empty.
        return null;
    }
}
