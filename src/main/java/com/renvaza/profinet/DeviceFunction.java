/*
 * Builds the DeviceFunction element, whose only child is a Family element built from the same
 * version and device.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

/**
<DeviceFunction>
        <Family ProductFamily="..." MainFamily="Network Components"/>              
</DeviceFunction>
*/

class DeviceFunction extends StandardElement {

	DeviceFunction(GSDMLVersion configuration, final Device device) {
		addChild(new Family(configuration, device));
	}
}
