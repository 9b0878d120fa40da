/*
 * Supplies the port layout for a six-slot chassis drawing: pixel positions for each module slot, a
 * port capacity of 16 per slot, and the vector image that draws the chassis body. The constructor
 * sizes the inherited view-panel array to 96 entries, which matches getPortCount, and sets a zoom
 * of 1.5 that getDeviceImage passes to the image. getPortPosition picks the coordinate table by
 * 1-based slot number, and for slots 5 and 6 also by module type, so the smaller variants get
 * fewer points.
 */
package com.renvaza.deviceMgmt.dialog;

import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;

public class MACHImagePanel extends AbstractImagePanel
{
	private static final int MODULE_CAPACITY = 6; // 6 modules per MACH
	/**
	 * Columns are 22 pixels apart, so X1..X8 run from 23 to 177 for the left half; X9 adds an
	 * extra 26-pixel gap (177+22+1+25=225), so X9..X16 run from 225 to 379 for the right half.
	 */
	private static final int X_OFFSET = 22;
	private static final int X1 = X_OFFSET + 1;
	private static final int X2 = X1 + X_OFFSET;
	private static final int X3 = X2 + X_OFFSET;
	private static final int X4 = X3 + X_OFFSET;
	private static final int X5 = X4 + X_OFFSET;
	private static final int X6 = X5 + X_OFFSET;
	private static final int X7 = X6 + X_OFFSET;
	private static final int X8 = X7 + X_OFFSET;
	private static final int X9 = X8 + X_OFFSET + 1 + 25;
	private static final int X10 = X9 + X_OFFSET;
	private static final int X11 = X10 + X_OFFSET;
	private static final int X12 = X11 + X_OFFSET;
	private static final int X13 = X12 + X_OFFSET;
	private static final int X14 = X13 + X_OFFSET;
	private static final int X15 = X14 + X_OFFSET;
	private static final int X16 = X15 + X_OFFSET;
	/**
	 * Rows sit at 5, 25, 50 and 65: Y1 is the upper module row, Y2 the lower one, and Y3 and Y4
	 * are the two rows of the bottom slots.
	 */
	private static final int Y1 = 5;
	private static final int Y2 = Y1 + 20;
	private static final int Y3 = Y2 + 25;
	private static final int Y4 = Y3 + 15;
	
	private static final int[][] PORT_POINT_M1 =
			{
						{ X1, Y2 }, { X2, Y2 }, { X3, Y2 }, { X4, Y2 },
						{ X5, Y2 }, { X6, Y2 }, { X7, Y2 }, { X8, Y2 }
				};
	private static final int[][] PORT_POINT_M2 =
			{
							{ X9, Y2 }, { X10, Y2 }, { X11, Y2 }, { X12, Y2 },
							{ X13, Y2 }, { X14, Y2 }, { X15, Y2 }, { X16, Y2 }
					};
	private static final int[][] PORT_POINT_M3 =
			{
							{ X1, Y1 }, { X2, Y1 }, { X3, Y1 }, { X4, Y1 },
							{ X5, Y1 }, { X6, Y1 }, { X7, Y1 }, { X8, Y1 }
					};
	private static final int[][] PORT_POINT_M4 =
			{
						{ X9, Y1 }, { X10, Y1 }, { X11, Y1 }, { X12, Y1 },
						{ X13, Y1 }, { X14, Y1 }, { X15, Y1 }, { X16, Y1 }
				};
	/**
	 * The four-port variant of slot 5 uses every second column (X1, X3, X5, X7).
	 */
	private static final int[][] PORT_POINT_M5_1600 =
			{
						{ X1, Y3 }, { X3, Y3 }, { X5, Y3 }, { X7, Y3 }
				};
	private static final int[][] PORT_POINT_M5 =
			{
						{ X1, Y3 }, { X2, Y3 }, { X3, Y3 }, { X4, Y3 },
						{ X5, Y3 }, { X6, Y3 }, { X7, Y3 }, { X8, Y3 }
				};
	/**
	 * The sixteen points alternate between Y3 and Y4 within each column, so consecutive entries go
	 * top, bottom, then on to the next column.
	 */
	private static final int[][] PORT_POINT_M6 =
			{
							{ X9, Y3 }, { X9, Y4 }, { X10, Y3 }, { X10, Y4 },
					{ X11, Y3 }, { X11, Y4 }, { X12, Y3 }, { X12, Y4 },
					{ X13, Y3 }, { X13, Y4 }, { X14, Y3 }, { X14, Y4 },
					{ X15, Y3 }, { X15, Y4 }, { X16, Y3 }, { X16, Y4 }
					};
	private static final int[][] PORT_POINT_M6_0800 =
			{
							{ X9, Y3 }, { X9, Y4 }, { X10, Y3 }, { X10, Y4 },
					{ X11, Y3 }, { X11, Y4 }, { X12, Y3 }, { X12, Y4 }
					};
	
	public MACHImagePanel()
	{
		super();
		// Sixteen positions per slot times six slots gives 96 view panels, the same product that
		// getPortCount returns.
		this.maxPortPerModule = 16;
		this.zoomfactor = 1.5;
		this.vp = new IfMauViewPanel[this.maxPortPerModule * MODULE_CAPACITY];
	}
	
	@Override
	protected int getPortCount()
	{
		return MODULE_CAPACITY * this.maxPortPerModule;
	}
	
	@Override
	protected int[][] getPortPosition( int product, int moduleType, int moduleNo )
	{
		if (moduleNo == 1)
		{
			return PORT_POINT_M1;
		}
		else if (moduleNo == 2)
		{
			return PORT_POINT_M2;
		}
		else if (moduleNo == 3)
		{
			return PORT_POINT_M3;
		}
		else if (moduleNo == 4)
		{
			return PORT_POINT_M4;
		}
		else if (moduleNo == 5)
		{
			if (moduleType == HMPRIV_MGMT_SNMP_MIB.HM_SYS_MOD_TYPE.M4_BASE_GIGA_4TP_SFP.intValue())
				return PORT_POINT_M5_1600;
			else
				return PORT_POINT_M5;
		}
		else if (moduleNo == 6)
		{
			if (moduleType == HMPRIV_MGMT_SNMP_MIB.HM_SYS_MOD_TYPE.m4_BASE_24G_8TP.intValue())
				return PORT_POINT_M6_0800;
			else
				return PORT_POINT_M6;
		}
		else
		{
			// Slot numbers outside 1..6 get null instead of a table.
			return null;
		}
	}
	
	@Override
	protected DeviceImage getDeviceImage( int product, String sysGroupVersion )
	{
		return new VectorImageMACH( this.zoomfactor );
	}
}
