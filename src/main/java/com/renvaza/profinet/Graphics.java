/*
 * Builds the Graphics element with two references, typed DeviceSymbol and DeviceIcon. Their
 * targets are the device's image name plus "_bmp" and "_ico", which match the ids created in
 * GraphicsList.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

/**
<Graphics>
<GraphicItemRef GraphicItemTarget="DEVICENAME_bmp" Type="DeviceSymbol"/>
<GraphicItemRef GraphicItemTarget="DEVICENAME_ico" Type="DeviceIcon"/>
</Graphics>
*/

class Graphics extends StandardElement {
	Graphics(GSDMLVersion configuration, final Device device) {
		super(new GraphicItemRef(configuration, device.getImageName() + "_bmp", "DeviceSymbol" ),
				new GraphicItemRef(configuration, device.getImageName()  + "_ico", "DeviceIcon") );
	}
}
