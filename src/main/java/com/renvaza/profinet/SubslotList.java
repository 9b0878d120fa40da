/*
 * Builds a list of subslot items through two factories: one numbers subslots from a device's ports
 * after a base subslot, the other from a plain count.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;
import com.renvaza.profinet.module.Port;

class SubslotList extends StandardElement {

    private SubslotList(final GSDMLVersion configuration, final Device d) {
        this.addChild(new SubslotItem(configuration, 0x8000, "T_Subslot_X1"));
        for (final Port port : d.getPortList()) {
            // Port number 2 gives subslot 0x8002, named by the port's own name id.
            addChild(new SubslotItem(configuration, 0x8000 + port.getPortNo(), port.getNameId()));
        }
    }

    private SubslotList(final int nParam) {
        final GSDMLVersion configuration = GSDMLVersion.V22;
        // nParam 2 yields 0x8001 and 0x8002; zero or less leaves the list empty.
        for (int i = 1; i <= nParam; i++) {
            this.addChild(new SubslotItem(configuration, 0x8000 + i, "T_Subslot_X1P" + i));
        }
    }

    static SubslotList createForPortContext(final GSDMLVersion configuration, final Device d) {
        return new SubslotList(configuration, d);
    }

    static SubslotList createForModuleContext(final int nParam) {
        return new SubslotList(nParam);
    }
}
