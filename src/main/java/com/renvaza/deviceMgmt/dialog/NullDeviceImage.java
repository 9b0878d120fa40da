package com.renvaza.deviceMgmt.dialog;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * An empty device image, shown until the product of the device is known.
 */
class NullDeviceImage
    extends JPanel
    implements DeviceImage
{
    public Component getComponent()
    {
        return this;
    }

    /**
     * No modules are drawn, so module calls are ignored.
     */
    public void deleteModule(int modPosition)
    {
    }

    public void showModule(int modType, int modPosition, int status, boolean enabled, int numOfPorts)
    {
    }
}
