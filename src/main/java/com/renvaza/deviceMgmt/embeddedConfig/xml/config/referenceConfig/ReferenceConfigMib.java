/*
 * Binds an XML MIB element through JAXB fields: a required name attribute and the Node children
 * that getNodeByName searches by name.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml.config.referenceConfig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MIB")
public class ReferenceConfigMib {

    @XmlAttribute(required = true)
    private String name;
    /**
     * Empty, not null, when the element has no Node children.
     */
    @XmlElement(name = "Node")
    private List<Node> nodes = new ArrayList<Node>();

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public List<Node> getNodes() {
        return nodes;
    }

    /**
     * Returns the first node in list order whose name is equal to the argument, or null if none
     * matches.
     */
    public Node getNodeByName(String name) {
        for (Node n : nodes) {
            if (n.getName().equals(name)) {
                return n;
            }
        }
        return null;
    }
}
