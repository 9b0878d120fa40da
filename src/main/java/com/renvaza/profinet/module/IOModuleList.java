package com.renvaza.profinet.module;

/**
 * List of IO modules containing only the following modules: - DeviceData partial
 * parameter - PortData partial parameter.
 */
public abstract class IOModuleList {

    private IOModuleList() {
    }

    /**
     * Both entries share the ident number 0x00000001. Only the name, the rate value and the port
     * flag tell them apart.
     */
    public static final HmModule IO_DEVICE = new IOModule("DeviceData", "0x00000001", "1", true, 1);
    public static final HmModule IO_PORT = new IOModule("PortData", "0x00000001", "2", false, 1);

}
