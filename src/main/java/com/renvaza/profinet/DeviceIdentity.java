/*
 * Builds the DeviceIdentity element. Its children are a fixed I_Switch info text and the device's
 * vendor name, and its attributes are the device ID and vendor ID.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

/**
<DeviceIdentity VendorID="..." DeviceID="...">
        <InfoText TextId="I_Switch"/>
        <VendorName .../>
</DeviceIdentity>
*/

class DeviceIdentity extends StandardElement {

	DeviceIdentity(GSDMLVersion configuration, final Device device) {

		super(new StandardElement[] { new InfoText("I_Switch"),
				new VendorName(configuration, device.getVendorName()) }, new String[][] { { "DeviceID", device.getDeviceID() },
																					{ "VendorID", device.getVendorID() } });
	}
}
