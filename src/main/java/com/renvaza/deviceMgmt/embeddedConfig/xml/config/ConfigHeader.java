/*
 * Holds the header variables of a configuration file as name and value pairs, bound by JAXB to VAR
 * elements with name and value attributes; getVarByName looks one up by its exact name.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The header of a configuration file: a list of named variables such as
 * <code>deviceID</code> or <code>firmware_version</code>.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CONFIG_HEADER")
public class ConfigHeader {

    @XmlElement(name = "VAR")
    private List<Var> vars = new ArrayList<Var>();

    public List<Var> getVars() {
        return vars;
    }

    /**
     * Linear search that returns the first variable of that name, so with duplicate names the
     * earlier one wins; null when none matches.
     */
    public Var getVarByName(String name) {
        for (Var v : vars) {
            if (v.getName().equals(name)) {
                return v;
            }
        }
        return null;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "VAR")
    public static class Var {

        @XmlAttribute(required = true)
        private String name;
        @XmlAttribute(required = true)
        private String value;

        /**
         * No-argument constructor for JAXB, which fills the fields directly.
         */
        private Var() {
        }

        public Var(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
