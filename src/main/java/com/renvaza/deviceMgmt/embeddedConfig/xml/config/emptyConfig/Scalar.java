/*
 * Models a scalar group as a named list of attributes that is both observable and an observer:
 * attributes added through addAttribute are subscribed, and any notice from them, or from a change
 * written here, is passed on to this scalar's own observers. Values are read and written by
 * attribute name, with typed values converted to strings for storage. The parent MIB comes from
 * the constructor or, after reading XML, from JAXB's afterUnmarshal callback.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.embeddedConfig.ConfigInterface;
import com.renvaza.deviceMgmt.embeddedConfig.ValidatorException;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.XmlConfigHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.FIELD)
public class Scalar extends Observable implements ConfigInterface, Child, Observer {

    @XmlElement(name = "Attribute", required = true)
    private List<EmptyConfigAttribute> attributes = new ArrayList<EmptyConfigAttribute>();
    @XmlAttribute(required = true)
    private String name;
    /**
     * Kept as text and not marshalled; getIndex parses it into a new Oid on each call and gives
     * null while it is unset.
     */
    @XmlTransient
    private String index;
    @XmlTransient
    private EmptyConfigMib parentMib;

    private Scalar() {
    }

    public Scalar(EmptyConfigMib parentMib) {
        this.parentMib = parentMib;
    }

    public List<EmptyConfigAttribute> getAttributes() {
        return attributes;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    /**
     * JAXB calls this after reading the element, passing the enclosing MIB as parent.
     */
    private void afterUnmarshal(Unmarshaller u, Object parent) {
        this.parentMib = (EmptyConfigMib) parent;
    }

    public EmptyConfigMib getParentMib() {
        return parentMib;
    }

    public EmptyConfigAttribute getAttributeByName(String name) {
        for (EmptyConfigAttribute a : attributes) {
            if (a.getName().equals(name)) {
                return a;
            }
        }
        return null;
    }

    public boolean containsAttribute(String name) {
        return getAttributeByName(name) != null;
    }

    /**
     * Besides appending, add subscribes this scalar to the attribute and notifies observers at
     * once; attributes placed in the list directly, such as by JAXB, are not subscribed.
     */
    public void addAttribute(EmptyConfigAttribute a) {
        attributes.add(a);
        add(a);
    }

    public void removeAttribute(EmptyConfigAttribute a) {
        attributes.remove(a);
    }

    @Override
    public Oid getIndex() {
        return index == null ? null : new Oid(index);
    }

    @Override
    public Oid getInternalIndex() {
        return getIndex();
    }

    @Override
    public Object getValue(String name) {
        // An unknown name makes getAttributeByName return null and the call fails with
        // NullPointerException; writeValue and writeValueForce behave the same way.
        return getAttributeByName(name).getValue();
    }

    @Override
    public void writeValue(String mibAttributeName, Object value) throws ValidatorException {
        EmptyConfigAttribute a = getAttributeByName(mibAttributeName);
        if (value != null) {
            // An attribute with no value is written unconditionally; otherwise its converted value
            // is compared with equals, so rewriting an equal value sends no notice.
            if (!a.containsValue()) {
                a.setValue(XmlConfigHelper.convertToString(mibAttributeName, XmlConfigHelper.getObjectType(mibAttributeName), value));
                setChanged();
                notifyObservers();
            } else if (!a.getValue().equals(value)) {
                a.setValue(XmlConfigHelper.convertToString(mibAttributeName, XmlConfigHelper.getObjectType(mibAttributeName), value));
                setChanged();
                notifyObservers();
            }
        } else {
            throw new ValidatorException(mibAttributeName, null, new NullPointerException());
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        setChanged();
        notifyObservers();
    }

    /*package*/ void add(Child child) {
        child.addObserver(this);
        setChanged();
        notifyObservers();
    }

    @Override
    public void writeValueForce(String mibAttributeName, Object value) {
        EmptyConfigAttribute a = getAttributeByName(mibAttributeName);
        a.setValue(value.toString());
    }
}
