/*
 * Lists module references for one device access point, adding the modules allowed in slots before
 * the modules fixed in slots, each given by getNameV22 and its slot.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

class UseableModules extends StandardElement {

    UseableModules(final GSDMLVersion configuration, final Device d, final int dapNo) {
        for (final Device.ModuleInfo mi : d.getAllowedInSlot(dapNo))
            this.addChild(ModuleItemRef.createAllowedInSlots(configuration, mi.module.getNameV22(), mi.getSlot()));
        for (final Device.ModuleInfo mi : d.getFixedInSlot(true, dapNo))
            this.addChild(ModuleItemRef.createFixedInSlots(configuration, mi.module.getNameV22(), mi.getSlot()));
    }

}
