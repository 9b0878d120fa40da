/*
 * Builds the Family element. MainFamily is "General" for version 1.0 and "Network Components" for
 * every other version, and ProductFamily comes from the device.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

/**
<DeviceFunction>
        <Family ProductFamily="..." MainFamily="Network Components"/>              
</DeviceFunction>
*/

class Family extends StandardElement {

	Family(GSDMLVersion configuration, final Device device) {
		super(new String[][] { {"MainFamily", configuration.isV10() ? "General" : "Network Components" },
								{ "ProductFamily", device.getProductFamily() } });
	}
}
