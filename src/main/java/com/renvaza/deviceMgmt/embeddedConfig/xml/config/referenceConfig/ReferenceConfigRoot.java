/*
 * Maps the XML element named root, which holds one CONFIG_HEADER and one CONFIG_DATA block.
 * Because access is by field, JAXB reads and writes the two fields directly, and the getters and
 * setters are only for Java callers. The elements are marked required in the schema, yet both
 * getters still return null until a value is set or unmarshalled.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml.config.referenceConfig;

import com.renvaza.deviceMgmt.embeddedConfig.xml.config.ConfigHeader;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "root")
public class ReferenceConfigRoot {

    @XmlElement(name = "CONFIG_HEADER", required = true)
    private ConfigHeader configheader;
    @XmlElement(name = "CONFIG_DATA", required = true)
    private ReferenceConfConfigData configdata;

    public ConfigHeader getConfigHeader() {
        return configheader;
    }

    public void setConfigHeader(ConfigHeader value) {
        configheader = value;
    }

    public ReferenceConfConfigData getConfigData() {
        return configdata;
    }

    public void setConfigData(ReferenceConfConfigData value) {
        configdata = value;
    }

}
