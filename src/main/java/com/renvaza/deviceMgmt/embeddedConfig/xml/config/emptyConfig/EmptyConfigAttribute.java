/*
 * Represents one named attribute whose value is kept as a string in XML and converted to a typed
 * object on read, using the MIB object type looked up by the attribute's name. It extends
 * Observable so scalars and tables can subscribe to it, but its own setters never notify; change
 * notices come from the containers' writeValue methods.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig;

import com.renvaza.deviceMgmt.embeddedConfig.xml.config.XmlConfigHelper;
import com.renvaza.network.mib.ObjectType;

import java.util.Observable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Attribute")
public class EmptyConfigAttribute extends Observable implements Child {

    @XmlAttribute
    private String name;
    @XmlAttribute
    private String value;
    /**
     * Written as the optional XML attribute "index"; the two-argument constructor sets it for
     * table index columns.
     */
    @XmlAttribute(required = false, name = "index")
    private boolean isIndexVar; //true if this is a index var or false otherwise
    @XmlAttribute(required = false)
    private String interpretAs;

    private EmptyConfigAttribute() {
    }

    public EmptyConfigAttribute(String name) {
        this.name = name;
    }

    public EmptyConfigAttribute(String name, boolean isIndexVar) {
        this(name);
        this.isIndexVar = isIndexVar;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public boolean containsValue() {
        return value != null;
    }

    /**
     * The type lookup by name runs first; null is returned when no value is stored, otherwise the
     * string is converted to an object of that type.
     */
    public Object getValue() {
        ObjectType attr = XmlConfigHelper.getObjectType(name);
        return value == null ? null : XmlConfigHelper.convertToAttributeObject(attr, value);
    }

    public String getStringValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return name + "/" + value;
    }
}
