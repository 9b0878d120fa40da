/*
 * Builds the root element. start adds the profile header and a body, initialises the body from the
 * version and device after attaching it, and then sets the namespace and schema-location
 * attributes. Generator calls start before converting the tree to DOM.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

class ISO15745Profile extends StandardElement {

	ISO15745Profile() {}

	void start(GSDMLVersion version, Device device) {
		addChild(new ProfileHeader(version));
		ProfileBody body = new ProfileBody();
		addChild(body);
		body.init(version, device);
		setAttributes(new String[][] { { "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance" },
									   { "xsi:schemaLocation", 
										   "http://www.profibus.com/GSDML/2003/11/DeviceProfile ..\\xsd\\GSDML-DeviceProfile-V2.3.xsd" },
									   { "xmlns", "http://www.profibus.com/GSDML/2003/11/DeviceProfile" }
		});
	}
}
