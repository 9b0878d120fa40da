package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;
import com.renvaza.profinet.module.HmModule;

/**
<IOData IOCS_Length="1" IOPS_Length="1"/>
*/

class IOData extends StandardElement {
	
	/**
	 * Both IOCS and IOPS lengths are fixed at one byte.
	 */
	IOData(GSDMLVersion configuration) {
		super(new String[][] { { "IOCS_Length", "1" }, { "IOPS_Length", "1" }});
	}
	/**
	 * creates the data input for a module
	 * @param configuration
	 * @param device
	 * @param module
	 */
	IOData(GSDMLVersion configuration, final Device device, HmModule module) {
		super(new String[][] { { "IOCS_Length", "1" }, { "IOPS_Length", "1" }});
		// Port modules get only an Input element, while all other modules get Input followed by
		// Output.
		if (module.isPort()) {
			addChild(new Input(configuration, device, module));
		} else {
			addChild(new Input(configuration, device, module));
			addChild(new Output(configuration, device, module));
		}
	}
}
