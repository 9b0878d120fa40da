/*
 * Supplies the XML-backed Configuration: each createConfig call returns a new XmlConfig.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml;

import com.renvaza.deviceMgmt.embeddedConfig.ConfigFactory;
import com.renvaza.deviceMgmt.embeddedConfig.Configuration;

public class ConfigFactoryImpl extends ConfigFactory {

    @Override
    public Configuration createConfig() {
        return new XmlConfig();
    }
}
