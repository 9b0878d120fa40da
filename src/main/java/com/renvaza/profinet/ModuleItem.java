/*
 * Builds a module item element in one of two contexts, chosen by the static factories. Both set
 * ID, ident number and schema attributes only when withID is set. The module context fixes the
 * version at V2.2 and adds info, a subslot list, and virtual and system-defined submodule lists.
 * The IO context uses the caller's version and adds only info and a virtual submodule list.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

class ModuleItem extends StandardElement {

    static ModuleItem createForModuleContext(Device device, Device.ModuleInfo moduleInfo) {
        return new ModuleItem(device, moduleInfo);
    }

    static ModuleItem createForIOContext(GSDMLVersion version, Device device, Device.ModuleInfo moduleInfo) {
        return new ModuleItem(version, device, moduleInfo);
    }

    private ModuleItem(GSDMLVersion version, Device device, Device.ModuleInfo moduleInfo) {

        // Two V2.2 names map to fixed ident numbers, and any other name keeps the module's own.
        // For example, "ID_PortData" gives "0x80000102".
        if (moduleInfo.withID) {
            String moduleIdentNumber;
            switch (moduleInfo.module.getNameV22()) {
                case "ID_DeviceData":
                    moduleIdentNumber = "0x80000101";
                    break;
                case "ID_PortData":
                    moduleIdentNumber = "0x80000102";
                    break;
                default:
                    moduleIdentNumber = moduleInfo.module.getModuleIdentNumber();
                    break;
            }
            // The IO context takes its ID from getIdName, while the module context uses
            // getNameV22.
            setAttributes(new String[][]{
                {"ID", moduleInfo.module.getIdName()},
                {"ModuleIdentNumber", moduleIdentNumber},
                {"RequiredSchemaVersion", "V2.2"}
            });
        }
        addChild(new ModuleInfo(version, moduleInfo));
        addChild(new VirtualSubmoduleList(version, device, moduleInfo.module));
    }

    private ModuleItem(Device device, Device.ModuleInfo moduleInfo) {
        GSDMLVersion version = GSDMLVersion.V22;
        if (moduleInfo.withID) {
            String moduleIdentNumber;
            switch (moduleInfo.module.getNameV22()) {
                case "ID_DeviceData":
                    moduleIdentNumber = "0x80000101";
                    break;
                case "ID_PortData":
                    moduleIdentNumber = "0x80000102";
                    break;
                default:
                    moduleIdentNumber = moduleInfo.module.getModuleIdentNumber();
                    break;
            }
            setAttributes(new String[][]{
                {"ID", moduleInfo.module.getNameV22()},
                {"ModuleIdentNumber", moduleIdentNumber},
                {"RequiredSchemaVersion", "V2.2"}
            });
        }
        // Children are written to XML in the order they are added here.
        addChild(new ModuleInfo(version, device, moduleInfo));
        addChild(SubslotList.createForModuleContext(device.getPortCount(moduleInfo.module)));
        addChild(new VirtualSubmoduleList(device, moduleInfo.module));
        // A non-modular device gets the system-defined list built with DAP number 0.
        if (device.isModular()) {
            addChild(new SystemDefinedSubmoduleList(device, moduleInfo));
        } else {
            addChild(new SystemDefinedSubmoduleList(version, device, 0));
        }

    }

}
