/*
 * Builds the access point list: entry 1 always, entry 2 only when the device supports two. Both
 * entries use V22 whatever version is passed in.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

class DeviceAccessPointList extends StandardElement {

	DeviceAccessPointList(GSDMLVersion configuration, final Device device) {
		addChild(new DeviceAccessPointItem(GSDMLVersion.V22, device, 1));
		if (device.supportsTwoDAPs()) {
			addChild(new DeviceAccessPointItem(GSDMLVersion.V22, device, 2));
		}
	}
}
