package com.renvaza.deviceMgmt.basedialog;

import java.beans.PropertyChangeListener;

/**
 * A DataModel is meant to interconnect some working dataPanel with its working data.
 * The purpose the class is to connect the dataPanel via notification, indicating that
 * a write operation is useful, since data changed.
 */
public interface DataModel {
    /**
     * The property name under which listeners registered through this interface are told about
     * changes to the modified state.
     */
    public final static String DATA_MODIFIED = "dataModified";
    
    
    /** 
     * Determine if the data has been modified since the last time it has been saved, loaded or created.
     */
    public boolean isDataModified();
    
    /** 
     * Add a listener for the property which has the name {@link #DATA_MODIFIED}
     */
    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener);
    
    /** 
     * Remove a listener for the property which has the name {@link #DATA_MODIFIED}
     */
    public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener);
}
