/*
 * Holds the CONFIG_DATA element of an empty configuration as a list of MIB elements, which JAXB
 * fills while reading XML or callers extend through addMib.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CONFIG_DATA")
public class EmptyConfConfigData {

    @XmlElement(name = "MIB", required = true)
    private List<EmptyConfigMib> mibs = new ArrayList<EmptyConfigMib>();

    /**
     * Returns the field itself, so changes made through the returned list are marshalled too.
     */
    public List<EmptyConfigMib> getMIB() {
        return mibs;
    }

    public void addMib(EmptyConfigMib m) {
        mibs.add(m);
    }
}
