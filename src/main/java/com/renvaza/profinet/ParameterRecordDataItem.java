/*
 * Builds parameter records for device parameters (index 0), device status (index 1) and port
 * parameters (index 0). Each path calls internBuild once. internBuild adds a Name, a Const at
 * offset 0 and the given Ref children, then sets Index, Length and TransferSequence. Device
 * records go through factories whose constructor asserts the caller is DeviceAccessPointItem.
 */
package com.renvaza.profinet;

import com.renvaza.common.utils.ClassUtils;
import com.renvaza.profinet.device.Device;
import com.renvaza.profinet.module.Port;

class ParameterRecordDataItem extends StandardElement {

    static ParameterRecordDataItem createDevParams(Device device, GSDMLVersion configuration) {
        ParameterRecordDataItem p = new ParameterRecordDataItem(configuration, device);
        p.internBuild(configuration,
                device.getRefernceConst(Device.Reference.paramReference),
                device.getReference(Device.Reference.paramReference),
                "DevParams", 0
        );
        return p;
    }

    static ParameterRecordDataItem createDevStatus(Device device, GSDMLVersion configuration) {
        ParameterRecordDataItem p = new ParameterRecordDataItem(configuration, device);
        p.internBuild(configuration,
                device.getRefernceConst(Device.Reference.statusReference),
                device.getReference(Device.Reference.statusReference),
                "DevStatus", 1
        );
        return p;
    }

    private ParameterRecordDataItem(GSDMLVersion configuration, Device device) {
        // This check runs only when assertions are enabled with -ea.
        assert ClassUtils.isCalledFrom(DeviceAccessPointItem.class);
    }

    ParameterRecordDataItem(GSDMLVersion configuration, Device device, Port port) {
        // Both branches build the same PortParam record from the port type's const and refs.
        if (ClassUtils.isCalledFrom(DeviceAccessPointList.class)) {
            internBuild(configuration,
                    port.getPortType().getConst(),
                    port.getPortType().getRef(),
                    "PortParam", 0
            );
        } else {
            internBuild(configuration,
                    port.getPortType().getConst(),
                    port.getPortType().getRef(),
                    "PortParam", 0
            );
        }
    }

    private void internBuild(GSDMLVersion configuration, String constV, Ref[] ref, String name, int index) {
        // Name turns these fixed names into TextIds such as "T_DevParams".
        addChild(new Name(configuration, name));
        addChild(new Const(configuration, 0, constV));
        for (int i = 0; i < ref.length; i++) {
            addChild(ref[i]);
        }
        // Length is the number of Ref children, so three refs give "3".
        setAttributes(new String[][]{
            {"Index", Integer.toString(index)},
            {"Length", Integer.toString(ref.length)},
            {"TransferSequence", "0"}
        });
    }

}
