package com.renvaza.deviceMgmt.embeddedConfig.xml.config.referenceConfig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A MIB group or table entry of the reference configuration: its writable
 * children belong to the configuration, changed by the included and excluded
 * attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Node")
public class Node {

    @XmlAttribute(required = true)
    private String name;
    /**
     * Optional. When the attribute is absent this stays false, and the node is treated as a group.
     */
    @XmlAttribute(required = false)
    private boolean table;
    /**
     * Empty when no Attribute elements are present. The node then contributes its writable
     * children unchanged.
     */
    @XmlElement(name = "Attribute")
    private List<Attribute> attributes = new ArrayList<Attribute>();

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public boolean isTable() {
        return table;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }
}
