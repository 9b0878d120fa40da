/*
 * Builds the GraphicsList with two items that both use the device's image name as the file and
 * have ids ending in "_bmp" and "_ico", the targets Graphics refers to.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

/**
<GraphicsList>
<GraphicItem GraphicFile="DEVICENAME_orderno" ID="DEVICENAME_orderno_bmp"/>
</GraphicsList>
*/

class GraphicsList extends StandardElement {
	GraphicsList(GSDMLVersion configuration, final Device device) {
		
		super(new GraphicItem(device.getImageName(), device.getImageName() + "_bmp" ),
			        new GraphicItem(device.getImageName(),  device.getImageName() + "_ico" ));
	}
}
