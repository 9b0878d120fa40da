/*
 * Wraps one virtual submodule item, choosing its kind by constructor: device access point by
 * number, IO module with a configuration, or module without one.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;
import com.renvaza.profinet.module.HmModule;

class VirtualSubmoduleList extends StandardElement {

	VirtualSubmoduleList(final GSDMLVersion configuration, final Device d, final int dapNo) {
		super(new VirtualSubmoduleItem(configuration, d, dapNo));
	}

	VirtualSubmoduleList(final GSDMLVersion configuration, final Device d, final HmModule mod) {
		super(VirtualSubmoduleItem.createForIOContext(configuration, d, mod));
	}

	VirtualSubmoduleList(Device d, final HmModule mod) {
		super(VirtualSubmoduleItem.createForModuleContext(d, mod));
	}

}
