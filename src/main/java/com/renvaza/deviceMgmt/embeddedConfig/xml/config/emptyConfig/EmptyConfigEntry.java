/*
 * Represents one table row as string values held in the same order as the parent table's
 * attributes, so each value is found through its attribute's position. A new row starts from each
 * column's MIB default and then has its index columns filled from the given index OID; a row read
 * from XML instead rebuilds its index OID from the stored index values. writeValue stores typed
 * values as strings and notifies observers only on a real change, while writeValueForce stores
 * text silently.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidBuffer;
import com.renvaza.deviceMgmt.embeddedConfig.ConfigInterface;
import com.renvaza.deviceMgmt.embeddedConfig.ValidatorException;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.XmlConfigHelper;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.DefaultMibTableEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Entry")
public class EmptyConfigEntry extends Observable implements ConfigInterface, Child {

    /**
     * Fixed OID added to the rebuilt index in place of octet-string index parts, only for tables
     * whose name starts with hmMrp.
     */
    @XmlTransient
    private static final Oid domainOid = new Oid("255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255");
    @XmlElement(name = "Value", required = true)
    private List<Value> values = new ArrayList<Value>();
    @XmlTransient
    private Oid index;
    @XmlTransient
    private Table parentTable;

    private EmptyConfigEntry() {
    }

    /**
     * parentTable is assigned first because setMIBDefaultValues and getAttributePos walk its
     * attributes; the index field is set only after the index columns are written.
     */
    public EmptyConfigEntry(Table parentTable, Oid index) {
        this.parentTable = parentTable;
        setMIBDefaultValues();
        List<String> attributes = new ArrayList<String>();
        for (EmptyConfigAttribute attr : parentTable.getAttributes()) {
            attributes.add(attr.getName());
        }
        // A table model is built from the column names just to learn which of them are index
        // attributes; each one's value is decoded from the index OID and stored through
        // writeValue.
        DefaultMibTable table = new DefaultMibTable(attributes.toArray(new String[attributes.size()]));
        DefaultMibTable.IndexAttribute[] indexVar = table.getIndexAttributesArray();
        for (DefaultMibTable.IndexAttribute indexAttr : indexVar) {
            Object indexValue = DefaultMibTableEntry.getValueFromIndex(indexAttr.getName(), index, indexVar);
            writeValue(indexAttr.getName(), indexValue);
        }
        this.index = index;
    }

    /**
     * Adds one Value per parent attribute in attribute order, which creates the positional
     * mapping; a column whose MIB default is null keeps a Value with no text set.
     */
    private void setMIBDefaultValues() {
        for (EmptyConfigAttribute attribute : parentTable.getAttributes()) {
            ObjectType objectType = XmlConfigHelper.getObjectType(attribute.getName());
            Object defValue = objectType.getDefaultValue();
            Value v = new Value();
            values.add(v);
            if (defValue != null) {
                v.setValue(XmlConfigHelper.convertToString(attribute.getName(), objectType, defValue));
            }
        }
    }

    public List<Value> getValues() {
        return values;
    }

    // rebuilds the index from the stored index values once JAXB has set the parent table
    private void afterUnmarshal(Unmarshaller u, Object parent) {
        // JAXB passes the enclosing Table as parent, so the cast relies on entries only appearing
        // inside a Table element.
        parentTable = (Table) parent;
        OidBuffer buffer = new OidBuffer();
        for (ObjectType.IndexElement e : XmlConfigHelper.getIndexElements(parentTable.getName())) {
            ObjectType ot = XmlConfigHelper.getObjectType(e.getName());
            Value value = values.get(getAttributePos(e.getName()));
            String sValue = value.getValue();
            // Octet-string index parts are not taken from the stored text: they add the fixed
            // domainOid for hmMrp tables and nothing otherwise, while every other syntax converts
            // its stored text to OID parts.
            if (ot.getSyntax().isOctetString()) {
                if (parentTable.getName().startsWith("hmMrp")) {
                    buffer.add(domainOid);
                }
            } else {
                buffer.add(ot.getSyntax().convertValue2Oid(sValue));
            }
        }
        index = buffer.getOid();
    }

    public Table getParentTable() {
        return parentTable;
    }

    @Override
    public Oid getIndex() {
        return index;
    }

    @Override
    public Oid getInternalIndex() {
        return index;
    }

    @Override
    public Object getValue(String name) {
        ObjectType ot = XmlConfigHelper.getObjectType(name);
        return XmlConfigHelper.convertToAttributeObject(ot, values.get(getAttributePos(name)).getValue());
    }

    public String getStringValue(String name) {
        return values.get(getAttributePos(name)).getValue();
    }

    private int getAttributePos(String mibAttributeName) {
        int pos = 0;
        for (EmptyConfigAttribute attribute : parentTable.getAttributes()) {
            if (attribute.getName().equals(mibAttributeName)) {
                return pos;
            }
            pos++;
        }
        // Reached when no attribute has that name; the message lists the parent's attributes to
        // show what was available.
        throw new RuntimeException("attribute " + mibAttributeName + " not found" + "parentTable: " + Arrays.deepToString(parentTable.getAttributes().toArray()));
    }

    @Override
    public final void writeValue(String mibAttributeName, Object value) throws ValidatorException {
        int attributePos = getAttributePos(mibAttributeName);
        Value v = values.get(attributePos);
        if (value != null) {
            // Empty stored text is overwritten without comparison; otherwise it is converted back
            // to an object and compared with equals, so writing an equal value changes nothing and
            // sends no notice.
            if (v.getValue().isEmpty()) {
                v.setValue(XmlConfigHelper.convertToString(mibAttributeName, XmlConfigHelper.getObjectType(mibAttributeName), value));
                setChanged();
                notifyObservers();
            } else {
                //valiade so the new Value is not the same of some older one
                Object t = XmlConfigHelper.convertToAttributeObject(XmlConfigHelper.getObjectType(mibAttributeName), v.getValue());
                if (!t.equals(value)) {
                    v.setValue(XmlConfigHelper.convertToString(mibAttributeName, XmlConfigHelper.getObjectType(mibAttributeName), value));
                    setChanged();
                    notifyObservers();
                }
            }
        } else {
            throw new ValidatorException(mibAttributeName, null, new NullPointerException());
        }
    }

    @Override
    public void writeValueForce(String mibAttributeName, Object value) {
        int attributePos = getAttributePos(mibAttributeName);
        Value v = values.get(attributePos);
        v.setValue(value.toString());
    }
}
