/*
 * Groups the scalars and tables of one named MIB for XML binding. Lookups scan their list in order
 * and return the first element with an equal name, or null, and the contains methods just test
 * that result. addTable and addScalar append without a duplicate check and without registering any
 * observer.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MIB")
public class EmptyConfigMib {

    @XmlAttribute(required = true)
    private String name;
    @XmlElement(name = "Scalar", type = Scalar.class)
    private List<Scalar> scalars = new ArrayList<Scalar>();
    @XmlElement(name = "Table", type = Table.class)
    private List<Table> tables = new ArrayList<Table>();

    /**
     * JAXB needs this no-argument constructor to create instances while reading XML.
     */
    public EmptyConfigMib() {
    }

    public EmptyConfigMib(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public List<Scalar> getScalars() {
        return scalars;
    }

    public List<Table> getTables() {
        return tables;
    }

    public Scalar getScalarByName(String name) {
        for (Scalar s : scalars) {
            if (s.getName().equals(name)) {
                return s;
            }
        }
        return null;
    }

    public boolean containsScalar(String name) {
        return getScalarByName(name) != null;
    }

    public Table getTableByName(String name) {
        for (Table t : tables) {
            if (t.getName().equals(name)) {
                return t;
            }
        }
        return null;
    }

    public boolean containsTable(String name) {
        return getTableByName(name) != null;
    }

    public void addTable(Table table) {
        tables.add(table);
    }

    public void addScalar(Scalar scalar) {
        scalars.add(scalar);
    }

    /**
     * Removes by equals, which Scalar does not override, so only the same instance is removed; a
     * scalar not in the list leaves it unchanged.
     */
    public void removeScalar(Scalar scalar) {
        scalars.remove(scalar);
    }
}
