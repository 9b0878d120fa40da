/*
 * Output element whose children are all the device's data items, in order. The version and module
 * arguments do not change the result.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;
import com.renvaza.profinet.module.HmModule;

class Output extends StandardElement {

    Output(GSDMLVersion configuration, Device device, HmModule module) {
        // device
        for (DataItem item : device.getDataItems()) {
            addChild(item);
        }

    }

}
