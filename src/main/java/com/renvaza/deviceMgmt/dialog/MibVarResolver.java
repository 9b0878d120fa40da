package com.renvaza.deviceMgmt.dialog;

/**
 * Maps the name of a MIB variable to the name the device uses for it
 * (e.g. an OEM prefix).
 */
public interface MibVarResolver
{
    /**
     * @param mibVar the standard name of the MIB variable
     * @return the name to be used with the device
     */
    String resolveMibVar(String mibVar);
}
