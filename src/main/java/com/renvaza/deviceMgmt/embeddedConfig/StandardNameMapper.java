/*
 * Translates between universal names, which carry the 'hm' prefix, and the names of a concrete
 * device, using explicit lookup maps first and a prefix swap as the fallback. The forward maps are
 * given to the constructor and their inverses are built once from them, so entries added to the
 * passed maps later work only in the forward direction.
 */
package com.renvaza.deviceMgmt.embeddedConfig;

import java.util.HashMap;
import java.util.Map;

public class StandardNameMapper implements UniversalNameMapper {

    private static final String HM_PREFIX = "hm";
    /**
     * With the default constructor the prefix stays 'hm' and all maps are empty, so every lookup
     * returns its argument unchanged.
     */
    private String prefix=HM_PREFIX;
    private Map<String, String> MIBNameMap=new HashMap<String, String>();
    private final Map<String, String> reverseMIBNameMap= new HashMap<String, String>();
    private Map<String, String> mibVarMap=new HashMap<String, String>();
    private final Map<String, String> reverseMibVarMap= new HashMap<String, String>();

    public StandardNameMapper(){};

    public StandardNameMapper(String prefix, Map<String, String>MIBNameMap, Map<String, String> mibVarMap) {
        this.prefix=prefix;
        this.MIBNameMap=MIBNameMap;
        this.mibVarMap=mibVarMap;
        generateReversMaps();
    }

    /**
     * If two keys share a value, only one of them survives in the reverse map, and HashMap
     * iteration order decides which.
     */
    private void generateReversMaps() {
        for (String s: MIBNameMap.keySet()) {
            reverseMIBNameMap.put(MIBNameMap.get(s), s);
        }
        for (String s: mibVarMap.keySet()) {
            reverseMibVarMap.put(mibVarMap.get(s), s);
        }
    }

    @Override
    public String getAttributeName(String universalName) {
        if (!mibVarMap.containsKey(universalName)) {
           // For example, with prefix 'xy', 'hmFoo' becomes 'xyFoo', and getUniversalName turns
           // 'xyFoo' back into 'hmFoo'; names without the prefix pass through unchanged.
           return universalName.startsWith(HM_PREFIX) ? prefix + universalName.substring(HM_PREFIX.length()) : universalName;
        } else {
            return mibVarMap.get(universalName);
        }
    }

    @Override
    public String getUniversalName(String attributeName) {
        if (!reverseMibVarMap.containsKey(attributeName)) {
            if (attributeName.startsWith(prefix)) {
                return HM_PREFIX+attributeName.substring(prefix.length());
            } else {
                return attributeName;
            }
        } else {
            return reverseMibVarMap.get(attributeName);
        }
    }

    @Override
    public String getMibName(String universalMibName) {
        if (!MIBNameMap.containsKey(universalMibName)) {
            return universalMibName;
        } else {
            return MIBNameMap.get(universalMibName);
        }
    }

    @Override
    public String getUniveralMibName(String mibName) {
        if (!reverseMIBNameMap.containsKey(mibName)) {
            return mibName;
        } else {
            return reverseMIBNameMap.get(mibName);
        }

    }


}
