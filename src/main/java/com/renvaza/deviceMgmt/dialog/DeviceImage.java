package com.renvaza.deviceMgmt.dialog;

import java.awt.Component;

/**
 * Interface implemented by every class that must draw a device image on a
 * dialog and delete or show modules on it
 * 
 */
public interface DeviceImage
{

    /**
     * The component is added to a null-layout panel that copies its preferred size, so it must
     * report the size of the drawn image. Module positions passed in start at 1.
     */
    public Component getComponent();

    /**
     * Delete a module in a specified position.
     * 
     * @param modPosition position of module to delete.
     */
    void deleteModule(int modPosition);

    /**
     * Draws a marker for a available module in a specified position.
     * 
     * @param modType type of module to draw
     * @param modPosition position of module to draw
     * @param status status of module to draw
     * @param enabled whether the module is administratively enabled
     * @param numOfPorts number of ports of the module
     */
    void showModule(int modType, int modPosition, int status, boolean enabled, int numOfPorts);
}
