/*
 * Models a configuration table as a list of column attributes and a list of entries, where each
 * entry stores its values in this table's column order. generateAttributes fills the columns from
 * the MIB, index columns first and then writeable ones, skipping names already present. Columns
 * and entries added through the add methods are subscribed, so their change notices, and the
 * additions themselves, reach this table's observers. Entries are kept sorted by index as they are
 * added.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.XmlConfigHelper;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.ObjectType;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class Table extends Observable implements Child, Observer {

    @XmlElement(name = "Attribute", type = EmptyConfigAttribute.class)
    private List<EmptyConfigAttribute> attributes = new ArrayList<EmptyConfigAttribute>();
    @XmlElement(name = "Entry", type = EmptyConfigEntry.class)
    private List<EmptyConfigEntry> entries = new ArrayList<EmptyConfigEntry>();
    @XmlAttribute(required = true)
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public EmptyConfigAttribute getAttributeByName(String name) {
        for (EmptyConfigAttribute a : attributes) {
            if (a.getName().equals(name)) {
                return a;
            }
        }
        return null;
    }

    public List<EmptyConfigAttribute> getAttributes() {
        return attributes;
    }

    public List<EmptyConfigEntry> getEntries() {
        return entries;
    }

    public boolean containsAttribute(String name) {
        return getAttributeByName(name) != null;
    }

    /**
     * Parses the given text into a new Oid for every comparison and matches with equals; returns
     * null when no entry has that index.
     */
    public EmptyConfigEntry getEntryByIndex(String index) {
        for (EmptyConfigEntry e : entries) {
            if (e.getIndex().equals(new Oid(index))) {
                return e;
            }
        }
        return null;
    }

    public boolean containsEntry(String index) {
        return getEntryByIndex(index) != null;
    }

    public void removeEntry(EmptyConfigEntry entry) {
        entries.remove(entry);
    }

    /**
     * The new entry goes after every existing entry whose index is less than its own. Example:
     * indices 1, 3, 5 and a new 4 give two smaller ones, so it is inserted at position 2, yielding
     * 1, 3, 4, 5; an equal index is placed before the existing one.
     */
    public void addEntry(EmptyConfigEntry entry) {
        entry.addObserver(this);
        add(entry);
        List<EmptyConfigEntry> tempEntries = entries;
        int index = 0;
        for (EmptyConfigEntry e : entries) {
            if (e.getIndex().isLessThen(entry.getIndex())) {
                index += 1;
            }
        }
        tempEntries.add(index, entry);
        entries = tempEntries;
    }

    public void addAttribute(EmptyConfigAttribute attr) {
        // Duplicate names are skipped, so the first attribute with a name stays and is the only
        // one subscribed.
        boolean found = false;
        for (EmptyConfigAttribute attribute : attributes) {
            if (attribute.getName().equals(attr.getName())) {
                found = true;
                System.out.println(attr.getName());
                break;
            }
        }
        if (!found) {
            attributes.add(attr);
            attr.addObserver(this);
            add(attr);
        }
    }

    public void removeAttribute(String attributeName) {
        EmptyConfigAttribute attr = null;
        for (EmptyConfigAttribute attribute : attributes) {
            if (attribute.getName().equals(attributeName)) {
                attr = attribute;
                break;
            }
        }
        if (attr != null) {
            attributes.remove(attr);
        }
    }

    /**
     * Index columns are added first and flagged as index, so a column that is both an index and
     * writeable keeps its index flag and its leading position.
     */
    public void generateAttributes() throws MibException {
        ObjectType ot = Mib.getMib().getObjectType(name);
        MibAttribute parent = ot;
        for (ObjectType.IndexElement e : XmlConfigHelper.getIndexElements(name)) {
            addAttribute(new EmptyConfigAttribute(e.getName(), true));
        }
        for (MibAttribute child : parent.getChildList()) {
            if (child.isWriteable()) {
                addAttribute(new EmptyConfigAttribute(child.getName()));
            }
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
}
