package com.renvaza.profinet;

import com.renvaza.common.utils.ClassUtils;
import com.renvaza.profinet.device.Device;
import com.renvaza.profinet.module.Port;

class SystemDefinedSubmoduleList extends StandardElement {

    /**
     * Constructs the list of system defined submodules, containing the
     * interface submodule and one PortSubmoduleItem per port.
     *
     * Must be called from DeviceAccessPointItem, as assertion checks this.
     *
     * @param dapNo
     *            number of DAP
     */
    SystemDefinedSubmoduleList(final GSDMLVersion configuration, final Device d, final int dapNo) {
        assert ClassUtils.isCalledFrom(DeviceAccessPointItem.class);

        // The interface submodule is added before any port submodule.
        this.addChild(new InterfaceSubmoduleItem(configuration, d, dapNo));
        for (final Port p : d.getPortList())
            this.addChild(new PortSubmoduleItem(d, p, 0));

    }

    /**
     * Constructs the list of system defined submodules, which are port
     * submodules for a slot module. ModuleInfo is not included.
     *
     * Must be called from ModuleItem, as assertion checks this.
     *
     * @param m
     *            contains info about slot module
     */
    SystemDefinedSubmoduleList(final Device d, final Device.ModuleInfo m) {
        assert ClassUtils.isCalledFrom(ModuleItem.class);
        // add PortSubmodules
        final int maxCount = d.getPortCount(m.module);
        // portNo counts the ports added so far. The loop stops once maxCount ports are in, even if
        // getPortForModule returns more. If maxCount is below 1, portNo never equals it and every
        // port is added.
        int portNo = 1;
        for (final Port p : m.module.getPortForModule()) {
            this.addChild(new PortSubmoduleItem(d, p, 1, m));

            // also register the port's text ids and value list ids
            TEXT_ID_SET.add(p.getPortType().getTextId());
            for (final Ref r : p.getPortType().getRef()) {
                ValueList.IDS.add(r.getReferenceName());
                TEXT_ID_SET.add(r.getTextId());
            }

            if (portNo == maxCount) {
                break;
            } else {
                portNo++;
            }
        }
    }

}
