/*
 * Implements HmModule for a port entry described by a name, module ident number, port count and
 * transmission rate. Every instance reports itself as a port and as not gigabit, and it builds its
 * identifiers from the name or the port count.
 */
package com.renvaza.profinet.module;

public class OctopusModule implements HmModule {

    private String name;
    private int portCount;
    private String moduleIdentNumber;
    private String transmissionRate;

    public OctopusModule(int id, String name, String moduleIdentNumber, int portCount, String transmissionRate) {
        this.moduleIdentNumber = moduleIdentNumber;
        this.name = name;
        this.portCount = portCount;
        this.transmissionRate = transmissionRate;
    }

    public String getID() {
        // Gives the same value as getIdName, "ID_Port_" followed by the name; for the name "X1"
        // both return "ID_Port_X1".
        return "ID_Port_" + name;
    }

    public int getPortNo() {
        // Reads the same field as getPortCount, so the two always agree.
        return portCount;
    }

    public String getVirtualSubmoduleIdentNumber() {
        return "0x00000000";
    }

    public boolean supportsRecordDataList() {
        return true;
    }

    public String getTransmissionRateValues() {
        return transmissionRate;
    }

    public String getVirtualSubmoduleItemID() {
        return name;
    }

    public boolean isPort() {
        return true;
    }

    public String getName() {
        return name;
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
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int getPortCount() {
        return portCount;
    }

    public boolean isGigabit() {
        return false;
    }

    public String getNameId() {
        // Built from the port count rather than the name: a portCount of 2 gives "T_Subslot_X1P2".
        return "T_Subslot_X1P" + portCount;
    }

    public String getNameV22() {
        // Returns the name unchanged, while the two ID getters add a "ID_Port_" prefix.
        return name;
    }

    public String getIdName() {
        return "ID_Port_" + name;
    }

    public Port[] getPortForModule() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
