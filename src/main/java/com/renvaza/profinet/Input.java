package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;
import com.renvaza.profinet.module.HmModule;

/**
<Input>
     <DataItem TextId="T_IO_0" DataType="Unsigned8"/>
</Input>
*/
class Input extends StandardElement {
	/**
	 * creates the data input for a module
	 * @param configuration
	 * @param device
	 * @param module
	 */
	Input(GSDMLVersion configuration, Device device, HmModule module) {
		// Port modules always get "General", followed by "Power" and then "HiperRing" when the
		// device supports each.
		if (module.isPort()) {
			addChild(new DataItem(configuration, module, "General"));
			if (device.isIODeviceDataPowerSupported()) {
				addChild(new DataItem(configuration, module, "Power"));
			}
			if (device.isIODeviceDataHiperRingSupported()) {
				addChild(new DataItem(configuration, module, "HiperRing"));
			}
		} else {
			// Non-port modules all reuse the device-wide data items, whatever the module.
			for (DataItem item : device.getDataItems()) {
				addChild(item);
			}
		}
	}
	
}
