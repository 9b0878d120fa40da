/*
 * Builds the interface submodule element for a device access point. It adds an application
 * relations child, then a media redundancy child only when the device supports it, then a fixed
 * attribute set. Only the ID and the DCP boundary flag depend on the device.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

class InterfaceSubmoduleItem extends StandardElement {

    InterfaceSubmoduleItem(GSDMLVersion configuration, Device device, int dapNo) {
        addChild(new ApplicationRelations(configuration, device));
        if (device.supportsMediaRedundancy()) {
            addChild(new MediaRedundancy());
        }
        // The ID joins "IDS_", category item name 1, "I" and the DAP number, so DAP 2 ends in
        // "I2". The subslot 0x8000 is written in decimal as "32768".
        setAttributes(new String[][]{
            {"ID", "IDS_" + device.getCategoryItemName(1) + "I" + dapNo},
            {"SubslotNumber", Integer.toString(0x8000)},
            {"SubmoduleIdentNumber", "0x80000002"},
            {"SupportedRT_Class", "Class1"},
            {"SupportedRT_Classes", "RT_CLASS_1"},
            {"TextId", "T_PNIO"},
            {"IsochroneModeSupported", "false"},
            {"NetworkComponentDiagnosisSupported", "true"},
            {"SupportedProtocols", "LLDP;SNMP"},
            {"SupportedMibs", "MIB2"},
            {"DCP_HelloSupported", "false"},
            {"PTP_BoundarySupported", "false"},
            {"DCP_BoundarySupported", Boolean.toString(device.isBoundarySupported())}
        });
    }

}
