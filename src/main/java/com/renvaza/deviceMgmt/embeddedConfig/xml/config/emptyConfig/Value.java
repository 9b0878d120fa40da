package com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * The value of one column in a table entry; empty when not set.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Value")
public class Value {

    /**
     * Defaults to "", so an unset value marshals as an empty element and getValue does not return
     * null unless null is set.
     */
    @XmlValue
    private String value = "";

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
