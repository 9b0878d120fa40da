/*
 * Element that gets its children only from init, which adds identity, function and application
 * process in that order. Calling init twice adds them twice.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

class ProfileBody extends StandardElement {

    ProfileBody() {
    }

    void init(GSDMLVersion version, Device device) {
        addChild(new DeviceIdentity(version, device));
        addChild(new DeviceFunction(version, device));
        addChild(new ApplicationProcess(version, device));
    }

}
