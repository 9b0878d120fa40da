/*
 * Declares the common read-only view of a module descriptor shared by the ClassicModuleList
 * constants, IOModule and OctopusModule: identifiers, names, ports, submodule and ident numbers,
 * transmission rate values and flags.
 */
package com.renvaza.profinet.module;

public interface HmModule {

    public String getID();

    public String getName();

    public String getNameV22();

    public String getIdName();

    public Port[] getPortForModule();

    public String getVirtualSubmoduleItemID();

    public String getVirtualSubmoduleIdentNumber();

    public boolean supportsRecordDataList();

    public String getModuleIdentNumber();

    public String getDisplayText();

    public String getType();

    public String getOrderID9th();

    public int getPortCount();

    public boolean isGigabit();

    public String getTransmissionRateValues();

    public boolean isPort();
}
