/*
 * Is the XML root element "root" of an empty configuration, pairing a required CONFIG_HEADER with
 * a required CONFIG_DATA; JAXB fills both fields directly and the accessors simply expose them.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig;

import com.renvaza.deviceMgmt.embeddedConfig.xml.config.ConfigHeader;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "root")
public class EmptyConfigRoot {

    @XmlElement(name = "CONFIG_HEADER", required = true)
    private ConfigHeader configheader;
    /**
     * Holds the MIB list; it stays null until set or unmarshalled.
     */
    @XmlElement(name = "CONFIG_DATA", required = true)
    private EmptyConfConfigData configdata;

    public ConfigHeader getConfigHeader() {
        return configheader;
    }

    public void setConfigHeader(ConfigHeader value) {
        this.configheader = value;
    }

    public EmptyConfConfigData getConfigData() {
        return configdata;
    }

    public void setConfigData(EmptyConfConfigData value) {
        this.configdata = value;
    }
}
