/*
 * Describes a modular switch with two DAP variants to the device-description generator. The
 * PowerMICEOrderNumber selects the device ID, the class and the six release bits of the module
 * number. The slot methods give module slots 2..5 under DAP 1 and 2..7 otherwise, with IO slots 8
 * and 9. Modules come from the classic MICE list and the MS30 open-variant list. getModuleList
 * caches them in the instance, while getAllowedInSlot builds a fresh list with slot ranges on each
 * call.
 */
package com.renvaza.profinet.device;

import com.renvaza.deviceMgmt.utils.PowerMICEOrderNumber;
import com.renvaza.profinet.GSDMLVersion;
import com.renvaza.profinet.module.ClassicModuleList;
import com.renvaza.profinet.module.HmModule;
import com.renvaza.profinet.module.IOModuleList;
import com.renvaza.profinet.module.OpenVariantModuleList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

class Powermice extends Device {

    /**
     * Filled on the first getModuleList call and reused afterwards.
     */
    private List<ModuleInfo> moduleList = new ArrayList<ModuleInfo>();
    private List<ModuleInfo> moduleListIO = new ArrayList<ModuleInfo>();

    @Override
    public String getFileSystemImageName() {
        return "PowerMice";
    }

    @Override
    public String getImageName() {
        String[] shortVendorID = super.getVendorID().split("x");
        String[] shortDeviceID = getDeviceID().split("x");
        String prefix = "GSDML-" + shortVendorID[1] + "-" + shortDeviceID[1] + "-";
        return  prefix + "PowerMice";
    }

    @Override
    public String getDeviceID() {
    	
    	String deviceID;
    	
    	// Old hardware shares 0x0621 with L2P. An order number that matches no case throws, and
    	// getImageName throws with it.
    	if(getOrderNumber().isMS4128_L2P() || getOrderNumber().isOldHardware()) {
    		deviceID = "0x0621";
    	}
		else if(getOrderNumber().isMS4128_L3E()) {
			deviceID = "0x0630";
		}
		else if(getOrderNumber().isMS4128_L3P()) {
			deviceID = "0x0631";
		}
		else {
			throw new RuntimeException("No valid device defined, check PowerMICEOrderNumber");
		}
		
    	return deviceID;
    }

    public String getDeviceClass() {
    	// Any order number that is neither L2P nor L3E yields L3 Professional.
    	return (getOrderNumber().isMS4128_L2P() ?
                                                       "L2 Professional "                              
                                                       : getOrderNumber().isMS4128_L3E()? "L3 Enhanced"
                                                       		: "L3 Professional");
    }

    @Override
    public String getProductFamily() {
        return "PowerMICE Switch Family" + getDeviceClass();
    }

    @Override
    public PowerMICEOrderNumber getOrderNumber() {
        return (PowerMICEOrderNumber) super.getOrderNumber();
    }

    /**
     * *****************************************************************
     */
    /**
     * Begin GSM Module ID definition
     */
    @Override
    public String getModuleNo() {

        //Prefix
        String s = "0000001010"
                //Software Release
                + getModuleNoSoftwareRelease()
                +  "0000000000000000";

        // Ten prefix bits, six release bits and sixteen zero bits make exactly 32 bits, giving
        // eight hex digits that end in 0000. For example, L3E's 010000 gives 0x02900000 and L2P's
        // 000001 gives 0x02810000.
        long i = Long.parseLong(s, 2);

        String out = String.format("%08X", i);

        return "0x" + out;
    }

    @Override
    public boolean isModular() {
        return true;
    }

    @Override
    public HashMap<String, String> getTextMap(Locale locale) {

        HashMap<String, String> textMap = new HashMap<String, String>(super.getTextMap(locale));

            textMap.putAll(super.getTextMap(ResourceBundle.getBundle(
                                                                         "com.renvaza.profinet.mice-texte", locale)));


            // The category item key and the DAP2 title and info keys all map to the DNS-compatible
            // name.
            textMap.put("I_" + getCategoryItemName(), getDNSCompatibleName());
            textMap.put("T_" + getCategoryItemName() + "_DAP2", getDNSCompatibleName());
            textMap.put("I_" + getCategoryItemName() + "_DAP2", getDNSCompatibleName());
            textMap.put("T_" + getCategoryItemName() + "_DAP2", getDNSCompatibleName());
            textMap.put("I_" + getCategoryItemName() + "_DAP2", getDNSCompatibleName());

            for (int i = 1; i <= 4; i++) {
                // Subslot names cover ports 1 to 4, the same count getMaxPortPerModule returns.
                textMap.put("T_Subslot_X1P" + i, "X1 P" + i);
            }
            
            String[] portTypes = {
                "T1",
                "F4",
                "A8",
                "M2",
                "M3",
                "M4",
                "S2",
                "P4",
                "T5",
                "L2",
                "Z6",
                "G2",
                "S4",
                "O7",
                "M5",
                "P9"
            };

            ResourceBundle.getBundle("com.renvaza.profinet.port-texte", locale);
            
            for (String s : portTypes) {
                // Each listed port type gets texts for port indices 0 through getNumberOfPorts
                // inclusive; for example, 4 ports give indices 0..4.
                for (int i = 0; i <= getOrderNumber().getNumberOfPorts(); i++) {
                    textMap.putAll(getPortText(s, locale, i));
                }
            }

            for (HmModule module : OpenVariantModuleList.getModuleListMS30()) {

                // Each MS30 module's title and info both use its display text.
                textMap.put("T_" + module.getName(), module.getDisplayText());
                textMap.put("I_" + module.getName(), module.getDisplayText());
            }

            textMap.put("T_MM4_4TX_SFP", "MM4-4TX/SFP");
            textMap.put("I_MM4_4TX_SFP", "MM4-4TX/SFP");
            textMap.put("T_MM4_2TX_SFP", "MM4-2TX/SFP");
            textMap.put("I_MM4_2TX_SFP", "MM4-2TX/SFP");

        return textMap;
    }

    @Override
    public boolean supportsCategoryList() {
        return true;
    }

    @Override
    public boolean supportsTwoDAPs() {
        return true;
    }

    @Override
    public List<ModuleInfo> getAllowedInSlot(int dapNo) {

        String slot;
        List<ModuleInfo> allowedInSlots = new ArrayList<>();

        List<ModuleInfo> l = new ArrayList<ModuleInfo>();
        // The range per DAP matches getNumberOfSlots (5 or 7) and the upper bounds of
        // getPhysicalSlots.
        slot = dapNo == 1 ? "2..5" : "2..7";

            for (HmModule module : ClassicModuleList.getMICEModules()) {
                // Modules ID_Mod_1401 and ID_Mod_1402, and gigabit MS30 modules, are limited to
                // slot 1; every other module takes the DAP's range.
                if (is1401or1402Module(module)) {
                    l.add(new ModuleInfo("1", module, true, true));
                } else {
                    l.add(new ModuleInfo(slot, module, true, true));
                }

            }

            for (HmModule module : OpenVariantModuleList.getModuleListMS30()) {
                if (module.isGigabit()) {
                    l.add(new ModuleInfo("1", module, true, true));
                } else {
                    l.add(new ModuleInfo(slot, module, true, true));
                }

            }
        
        allowedInSlots.addAll(l);
        // The IO device and IO port go in slots 8 and 9, inside getPhysicalSlotsIO's 0..9.
        allowedInSlots.add(new ModuleInfo("8", IOModuleList.IO_DEVICE));
        allowedInSlots.add(new ModuleInfo("9", IOModuleList.IO_PORT));

        return allowedInSlots;
    }

    @Override
    public List<ModuleInfo> getModuleList(GSDMLVersion configuration) {

        // Built once from both module lists in list order, whatever the configuration argument is.
        if( this.moduleList.isEmpty() ) {

                for (HmModule module : ClassicModuleList.getMICEModules()) {
                    moduleList.add(new ModuleInfo("", module, true));
                }

                for (HmModule module : OpenVariantModuleList.getModuleListMS30()) {
                    moduleList.add(new ModuleInfo("", module, true));
                }
        }
        
        return moduleList;
    }

    @Override
    public String getPhysicalSlots(int dapNo) {
        String physicalSlots;

        if (dapNo == 1) {
                physicalSlots = "0..5";
        } else {
                physicalSlots = "0..7";
        }

        return physicalSlots;
    }

    @Override
    public String getPhysicalSlotsIO(int dapNo) {
        String physicalSlots = null;

            physicalSlots = "0..9";
        return physicalSlots;
    }

    static boolean isMM4orMM30orMM33Module(HmModule module) {
        // Matches by name prefix, so any name starting with MM4, MM30 or MM33 counts.
        return module.getName().startsWith("MM4") || module.getName().startsWith("MM30") || module.getName().startsWith("MM33");
    }
    
    static boolean is1401or1402Module(HmModule module) {
        return module.getID().equals("ID_Mod_1401") || module.getID().equals("ID_Mod_1402");
    }

    public String getModuleNoSoftwareRelease() {

        // These release codes fill bits 10 to 15 of the getModuleNo string; any unmatched order
        // number gives 000000.
        if (getOrderNumber().isMS4128_L2P()) {

            return "000001";
        } else if (getOrderNumber().isMS4128_L3E()) {
            return "010000";
        } else if (getOrderNumber().isMS4128_L3P()) {
            return "010001";
        } else
        	return "000000";
    }

    @Override
    public int getNumberOfSlots(int dapNo) {
        return dapNo == 1 ? 5 : 7;
    }

    @Override
    public int getNumberOfMaxPorts() {
        // The port maximum is the order number's Fast Ethernet port count.
        return getOrderNumber().getFastEthernetPorts();
    }

    @Override
    public int getMaxPortPerModule() {
        return 4;
    }
}
