/*
 * Builds a port submodule element for one port at GSDML V2.3. Its ID and subslot number come from
 * the device, port type and port number, and its delay and ring port attributes are fixed. Each
 * element has a RecordDataList holding one PortParam record. The two constructors differ only in
 * the ID format, where the first adds the module's name.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;
import com.renvaza.profinet.module.Port;
import com.renvaza.profinet.module.PortType;

class PortSubmoduleItem extends StandardElement {

    PortSubmoduleItem(Device device, Port port, int offset, Device.ModuleInfo module) {
        GSDMLVersion version = GSDMLVersion.V23;
        PortType portType = port.getPortType();
        // The ID reads "IDS_" + category + "_" + submodule no + "_" + module name + "_P" + port
        // no. The subslot is 0x8000 + port no + offset, so port 1 at offset 0 gives "32769".
        // TextId gets "_" + port no appended.
        setAttributes(new String[][]{
            {"ID", "IDS_" + device.getCategoryItemName(1) + "_" +
                    portType.getSubmoduleNo() + "_" +
                    module.module.getName() + "_" + "P" + port.getPortNo()},
            {"SubslotNumber", Integer.toString(0x8000 + port.getPortNo() + offset)},
            {"SubmoduleIdentNumber", portType.getSubmoduleNoAsHexString()},
            {"MAUTypes", portType.getMauTypes()},
            {"TextId", portType.getTextId() + "_" + port.getPortNo()},
            {"MaxPortRxDelay", "333"},
            {"MaxPortTxDelay", "1200"},
            {"PortDeactivationSupported", "true"},
            {"LinkStateDiagnosisCapability", "Up+Down"},

            {"SupportsRingportConfig", "true"},
            {"IsDefaultRingport", "true"}
        });
        // The record is always built at V2.3 here, not at any caller's version.
        addChild(new RecordDataList(version, new ParameterRecordDataItem(version, device, port)));
    }

    PortSubmoduleItem(Device device, Port port, int offset) {
        GSDMLVersion version = GSDMLVersion.V23;
        PortType portType = port.getPortType();
        // The ID reads "IDS_" + category + "SM" + submodule no + "P" + port no, with no module
        // name.
        setAttributes(new String[][]{
            {"ID", "IDS_" + device.getCategoryItemName(1) + "SM" +
                    portType.getSubmoduleNo() + "P" + port.getPortNo()},
            {"SubslotNumber", Integer.toString(0x8000 + port.getPortNo() + offset)},
            {"SubmoduleIdentNumber", portType.getSubmoduleNoAsHexString()},
            {"MAUTypes", portType.getMauTypes()},
            {"TextId", portType.getTextId() + "_" + port.getPortNo()},
            {"MaxPortRxDelay", "333"},
            {"MaxPortTxDelay", "1200"},
            {"PortDeactivationSupported", "true"},
            {"LinkStateDiagnosisCapability", "Up+Down"},

            {"SupportsRingportConfig", "true"},
            {"IsDefaultRingport", "true"}
        });
        addChild(new RecordDataList(version, new ParameterRecordDataItem(version, device, port)));
    }

}
