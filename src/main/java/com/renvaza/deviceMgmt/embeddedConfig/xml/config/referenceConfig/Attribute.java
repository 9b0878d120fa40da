package com.renvaza.deviceMgmt.embeddedConfig.xml.config.referenceConfig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A MIB object added to (INCLUDE) or removed from (EXCLUDE) the writable
 * children of its node.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Attribute")
public class Attribute {

    public enum Type {
        INCLUDE, EXCLUDE
    }

    /**
     * Both attributes are required in the XML. The type decides whether the named object is added
     * to the node or removed from it.
     */
    @XmlAttribute(required = true)
    private String name;
    @XmlAttribute(required = true)
    private Type type;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public Type getType() {
        return type;
    }
}
