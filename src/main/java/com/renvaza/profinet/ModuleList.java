/*
 * Adds module context items first, and only for modular devices. It then adds IO context items
 * from getModuleListIO for every device.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

class ModuleList extends StandardElement {

    ModuleList(GSDMLVersion configuration, Device device) {
        for (Device.ModuleInfo i : device.getModuleList(configuration)) {
            // For a non-modular device this loop runs but adds nothing.
            if (device.isModular()) {
                addChild(ModuleItem.createForModuleContext(device, i));
            }
        }
        for (Device.ModuleInfo i : device.getModuleListIO(configuration)) {
            addChild(ModuleItem.createForIOContext(configuration, device, i));
        }
    }

}
