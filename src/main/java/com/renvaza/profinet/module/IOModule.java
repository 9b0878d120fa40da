/*
 * Implements HmModule for a named IO data entry, storing the five constructor arguments and
 * deriving identifier strings by prefixing or trimming the name. Several getters return fixed
 * values instead of stored data.
 */
package com.renvaza.profinet.module;

public class IOModule implements HmModule {

    private String name;
    private String moduleIdentNumber;
    private String transmissionRate;
    private boolean isPort;
    private int dapNo;

    public IOModule(String name, String moduleIdentNumber, String transmissionRate, boolean isPort, int dapNo) {
        this.moduleIdentNumber = moduleIdentNumber;
        this.name = name;
        this.transmissionRate = transmissionRate;
        this.isPort = isPort;
        this.dapNo = dapNo;
    }

    public String getID() {
        // Prefixes "ID" with no separator, unlike getNameV22 and getIdName, which add "ID_": for
        // the name "PortData" this gives "IDPortData" versus "ID_PortData".
        return "ID" + name;
    }

    public String getName() {
        // Removes every occurrence of "_DAP2", not only a trailing one; "DeviceData_DAP2" becomes
        // "DeviceData", and a name without it is returned unchanged.
        return name.replace("_DAP2", "");
    }

    public String getNameV22() {
        return "ID_" + name;
    }

    public String getIdName() {
        return "ID_" + name;
    }

    public Port[] getPortForModule() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getVirtualSubmoduleItemID() {
        return name;
    }

    public String getVirtualSubmoduleIdentNumber() {
        return "0x00000000";
    }

    public String getTransmissionRateValues() {
        return transmissionRate;
    }

    public boolean isPort() {
        return isPort;
    }

    public boolean supportsRecordDataList() {
        return true;
    }

    public String getModuleIdentNumber() {
        return moduleIdentNumber;
    }

    public String getDisplayText() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getType() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getOrderID9th() {
        return name;
    }

    public int getPortCount() {
        // Returns dapNo, the last constructor argument; IOModuleList passes 1 for both of its
        // modules.
        return dapNo;
    }

    public boolean isGigabit() {
        return false;
    }

}
