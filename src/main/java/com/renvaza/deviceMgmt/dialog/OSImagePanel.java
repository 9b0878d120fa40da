/*
 * Sets up the image panel for a device with a single module. Its ports sit at the fixed points in
 * VectorImageOS.PORT_POSITIONS_OS, with one IfMauViewPanel per point. getPortPosition places each
 * view inside its drawn port, and getDeviceImage builds the vector image with the same zoom
 * factor.
 */
package com.renvaza.deviceMgmt.dialog;

import java.awt.Point;

/**
 * This class displays the OCTOPUS OS
 */

public class OSImagePanel
    extends AbstractImagePanel
{
    /** offset of a port view (16 x 16) in the drawn port (20 x 20) */
    private static final int PORT_VIEW_OFFSET = 2;

    // Constructor ===================================================================================================
    public OSImagePanel()
    {
        // The port count comes from the position array, so the views and the positions stay the
        // same length. It must be set before vp is sized.
        maxPortPerModule = VectorImageOS.PORT_POSITIONS_OS.length;
        zoomfactor       = 1.1;
        vp               = new IfMauViewPanel[maxPortPerModule];
        for (int i = 0; i < vp.length; i++)
        {
            vp[i] = new IfMauViewPanel();
        }
    }

   // Overrides AbstractImagePanel ===================================================================================
    protected int getPortCount()
    {
        return maxPortPerModule;
    }

    @Override
    protected int[][] getPortPosition(int product, int moduleType, int moduleNo)
    {
        // the OS has one module holding all ports
        if (moduleNo != 1)
        {
            // Any module number other than 1 yields null.
            return null;
        }

        int[][] pos = new int[maxPortPerModule][2];
        for (int i = 0; i < pos.length; i++)
        {
            Point p = VectorImageOS.PORT_POSITIONS_OS[i];
            // Each 16x16 view is shifted by (20-16)/2 = 2 so it is centered in its drawn port. For
            // example, a port drawn at (100, 40) gets its view at (102, 42).
            pos[i][0] = p.x + PORT_VIEW_OFFSET;
            pos[i][1] = p.y + PORT_VIEW_OFFSET;
        }

        return pos;
    }

	@Override
	public DeviceImage getDeviceImage(int product, String sysGroupVersion)
	{
		return new VectorImageOS(product, zoomfactor);
	}
}
