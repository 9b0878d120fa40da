/*
 * Builds the ApplicationProcess element by adding its child lists in a fixed order. The category
 * list is added only when the device reports that it supports one.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

class ApplicationProcess extends StandardElement {

	ApplicationProcess(GSDMLVersion version, Device device) {
		addChild(new DeviceAccessPointList(version, device));
		addChild(new ModuleList(version, device));
		addChild(new ValueList(version));
		addChild(new ChannelDiagList(version, device));
		addChild(new GraphicsList(version, device));
		if (device.supportsCategoryList())
			addChild(new CategoryList(version, device));
		addChild(new ExternalTextList(version, device));
	}
}
