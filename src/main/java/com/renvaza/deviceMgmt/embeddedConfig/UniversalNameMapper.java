package com.renvaza.deviceMgmt.embeddedConfig;

/**
 * Two pairs of lookups: attribute names to and from mib variable names, and mib names to and from
 * the names this tool uses. An instance is passed to Configuration.setUniversalNameMapper.
 */
public interface UniversalNameMapper {

    /**
     * Method to map a mib variable name to the attribute name of the attribute
     * of an ConfigIf.
     *
     * @param universalName the mib variable name
     * @return the matching attribute name
     */
    public String getAttributeName(String universalName);

    /**
     * Method to map the attribute name of an attribute of an ConfigIf to the mib
     * variable name.
     *
     * @param attributeName  the attribute name
     * @return the matching mib variable name
     */
    public String getUniversalName(String attributeName);

    /**
     * Method to map a mib name to the mib name used in this tool.
     * @param universalMibName the mib name used in this tool
     * @return the matching mib name
     */
    public String getMibName(String universalMibName);

    /**
     * Method to map a mib name used in this tool to the mib name used in the
     * mibs.
     * @param mibName the mib name
     * @return the matching mib name used in this tool
     */
    public String getUniveralMibName(String mibName);

}
