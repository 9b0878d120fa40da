/*
 * Describes a MICE device image with up to seven modules of four ports, each port shown by its own
 * IfMauViewPanel. getPortPosition lays out a module's four ports in one vertical column, and
 * getDeviceImage supplies the vector drawing at the same zoom factor.
 */
package com.renvaza.deviceMgmt.dialog;

import com.renvaza.deviceMgmt.HmProduct;

/**
 * This class displays the MICE
  */

public class MICEImagePanel
    extends AbstractImagePanel
{
    public static final int X1 = 20;
    public static final int Y1 = 139;

    // Constructor ===================================================================================================
    public MICEImagePanel()
    {
        maxPortPerModule = 4;
        zoomfactor       = 1.1;
        // 28 panels, matching getPortCount (7 modules times 4 ports).
        vp               = new IfMauViewPanel[28];
        for (int i = 0; i < vp.length; i++)
        {
            vp[i] = new IfMauViewPanel();
        }
    }

   // Overrides AbstractImagePanel ===================================================================================
    protected int getPortCount()
    {
        return 7*maxPortPerModule;
    }
    
    @Override
    protected int[][] getPortPosition(int product, int moduleType, int moduleNo)
    {
        int[][] pos = new int[4][2];
        
        int offset = moduleNo;
        // On products with a giga module, module 1 shares column 0. Example: module 2 gives x =
        // 20+2*38 = 96 and y = 139, 159, 179, 199.
        if (HmProduct.hasGigaModule(product) && (moduleNo == 1))
        {
            offset = 0;
        }
        
        for (int i = 0; i < pos.length; i++)
        {
            pos[i][0] = X1+offset*38;
            pos[i][1] = Y1+i*20;
        }
        
        return pos;
    }
    
	@Override
	public DeviceImage getDeviceImage(int product, String sysGroupVersion)
	{
		return new VectorImageMice(product,zoomfactor);
	}
}
