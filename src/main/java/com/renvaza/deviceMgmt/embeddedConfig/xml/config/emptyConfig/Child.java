package com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig;

import java.util.Observer;

/**
 * This interface declares a method for adding some objects as an observer to
 * that object, who has inserted this child.
 * 
 */
public interface Child {

    /**
     * add the given observer as an observer to this object.
     * 
     * @param o
     *            which is to be observed.
     */
    public void addObserver(Observer o);
}
