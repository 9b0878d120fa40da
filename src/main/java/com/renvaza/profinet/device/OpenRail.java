/*
 * Describes a fixed-port rail switch family to the device-description generator, deriving every
 * answer from the OpenRailOrderNumber. The size flags pick the image names and the enhanced flag
 * picks the device ID and class. Family, port count and uplink types drive the port list, the text
 * map and the optional uplink modules. getModuleNo joins the family, port-configuration and
 * release codes into a binary string and returns it as hex. getModuleList caches its result in the
 * instance, while getPortList and getTextMap rebuild on every call.
 */
package com.renvaza.profinet.device;

import com.renvaza.deviceMgmt.utils.OpenRailOrderNumber;
import com.renvaza.profinet.GSDMLVersion;
import com.renvaza.profinet.Ref;
import com.renvaza.profinet.module.HmModule;
import com.renvaza.profinet.module.IOModuleList;
import com.renvaza.profinet.module.Port;
import com.renvaza.profinet.module.PortType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

class OpenRail extends Device {

    /**
     * Static lookup from single-port type ID to the module offered for that uplink; an ID with no
     * entry puts a null module into the ModuleInfo.
     */
    private static final HashMap<String, HmModule> portMapping = new HashMap<String, HmModule>();
    
    /**
     * Filled on the first getModuleList call; once it is non-empty it is returned as it stands.
     */
    private List<ModuleInfo> moduleList = new ArrayList<ModuleInfo>();

    @Override
    public OpenRailOrderNumber getOrderNumber() {
        // The base order number must be an OpenRailOrderNumber, or this cast, and with it every
        // method here, throws ClassCastException.
        return (OpenRailOrderNumber) super.getOrderNumber();
    }

    @Override
    public int getNumberOfMaxPorts() {
        return getOrderNumber().getNumberOfPorts();
    }

    @Override
    public String getFileSystemImageName() {
        String bitmap = "unknownOpenRailDevice";
        // Sizes are tested small, medium, then large; the first that holds wins, and if none holds
        // the fallback name stays.
        if (getOrderNumber().isSmallDeviceSize()) {
            bitmap = "RS_s";
        } else if (getOrderNumber().isMediumDeviceSize()) {
            bitmap = "RS_m";
        } else if (getOrderNumber().isLargeDeviceSize()) {
            bitmap = "RS_b";
        }
        return bitmap;
    }

    @Override
    public String getImageName() {
        String bitmap = "unknownOpenRailDevice";
        // Both IDs must contain an x: splitting "0x0120" gives ["0", "0120"], so index 1 holds the
        // hex digits and the prefix reads GSDML-<vendor digits>-0120-.
        String[] shortVendorID = super.getVendorID().split("x");
        String[] shortDeviceID = getDeviceID().split("x");
        String prefix = "GSDML-" + shortVendorID[1] + "-" + shortDeviceID[1] + "-";
        if (getOrderNumber().isSmallDeviceSize()) {
            bitmap = "rs_s";
        } else if (getOrderNumber().isMediumDeviceSize()) {
            bitmap = "rs_m";
        } else if (getOrderNumber().isLargeDeviceSize()) {
            bitmap = "rs_b";
        }
        return prefix + bitmap;
    }

    @Override
    public String getDeviceID() {
    	if(getOrderNumber().isEnhancedVersion()) {
    		return "0x0120";
    	}
    	else {
    		return "0x0121";
    	}
    }

    @Override
    public String getPhysicalSlotsIO(int dapNo) {
        // The range 0..2 holds the IO device in slot 1 and the IO port in slot 2 from
        // getAllowedInSlot.
        String physicalSlots;
        physicalSlots = "0..2";
        return physicalSlots;
    }

    public String getDeviceClass() {
        if (getOrderNumber().isEnhancedVersion()) {
            return "L2 Enhanced";
        } else {
            return "L2 Professional";
        }
    }

    @Override
    public String getProductFamily() {
        return "Renvaza Rail Switch Family  "+getDeviceClass();
    }
    
    /**
     * **********************************************************************
     * Begin GSM Module ID definition
     */
    @Override
    public String getModuleNo() {

        //Prefix 0, always
        String s = "0"
                //Module-ID
                + getModuleNoDevice()
                //Port-configuration
                + getModuleIdent()
                //Software Release
                + getModuleNoSoftwareRelease()
                + "00000000";

        // Reading the string as binary puts the trailing eight zero bits last, so the module
        // number always ends in hex 00. %08X pads to at least eight digits. If getModuleNoDevice
        // returns null, the text "null" lands in the string and parseLong throws
        // NumberFormatException.
        long i = Long.parseLong(s, 2);

        String out = String.format("%08X", i);

        return "0x" + out;
    }

    @Override
    public boolean supportsCategoryList() {
        return true;
    }

    @Override
    public HashMap<String, String> getTextMap(Locale locale) {

        String Type1Uplink = PortType.getSinglePortID(getOrderNumber().getType1UplinkPort());
        String Type2Uplink = PortType.getSinglePortID(getOrderNumber().getType2UplinkPort());

        // Starts from the base texts and overlays the family bundle; later putAll calls replace
        // entries with equal keys.
        HashMap<String, String> textMap = new HashMap<>(super.getTextMap(locale));

            textMap.putAll(super.getTextMap(ResourceBundle.getBundle("com.renvaza.profinet.rs-texte", locale)));

            for (int i = 0; i < getPortList().size(); i++) {
                Port port = getPortList().get(i);
                textMap.put(port.getNameId(), "X1 P" + Integer.toString(i + 1));

                // Base port texts depend on family: RS40 gets only T1_1000. RS30 or RS32 get
                // T1_1000 and T1 when the first uplink is neither OC nor O6, or when the second
                // uplink is T1. All others get T1. Texts for both uplink types follow for every
                // port.
                if (getOrderNumber().isRS40()) {
                    textMap.putAll(getPortText("T1_1000", locale, i + 1));

                } else if ((getOrderNumber().isRS30() || getOrderNumber().isRS32())
                        && (
                !Type1Uplink.equals("OC") && !Type1Uplink.equals("O6"))) {
                    textMap.putAll(getPortText("T1_1000", locale, i + 1));
                    textMap.putAll(getPortText("T1", locale, i + 1));
                } else if ((getOrderNumber().isRS30() || getOrderNumber().isRS32()) && Type2Uplink.equals("T1")) {
                    textMap.putAll(getPortText("T1_1000", locale, i + 1));
                    textMap.putAll(getPortText("T1", locale, i + 1));
                } else {
                    textMap.putAll(getPortText("T1", locale, i + 1));
                }
                textMap.putAll(getPortText(Type1Uplink, locale, i + 1));
                textMap.putAll(getPortText(Type2Uplink, locale, i + 1));
            }
        return textMap;
    }

    @Override
    public List<Port> getPortList() {
        List<Port> portList = new ArrayList<>();

        // create port objects and add texte and ref
        for (int portNo = 1; portNo <= getOrderNumber().getNumberOfPorts(); portNo++) {
            // Types come from getPortType, and each type's refs and texts are registered again on
            // every call.
            Port port = new Port(getPortType(portNo), portNo);
            portList.add(port);
            
            Ref[] ref = port.getPortType().getRef();
            addRefs(ref);
            addTexte(ref);
        }

        return portList;
    }

    private PortType getPortType(int portNo) {
        PortType info;
        if (getOrderNumber().isUplinkPort(portNo)) {
            // With a double port at position 1, ports 1 and 2 take the first uplink type;
            // otherwise only port 1 does. Any other uplink port takes the second type.
            if (getOrderNumber().isDoublePort(1)) {
                info = PortType.get(portNo == 1 || portNo == 2 ? getOrderNumber().getType1UplinkPort() : getOrderNumber().getType2UplinkPort());
            } else {
                info = PortType.get(portNo == 1 ? getOrderNumber().getType1UplinkPort() : getOrderNumber().getType2UplinkPort());
            }
            // On RS30 and RS32, an uplink type whose submoduleNo is 1 becomes PortInfo_T1000.
            if ((getOrderNumber().isRS30() || getOrderNumber().isRS32()) && info.submoduleNo == 1) {
                info = PortType.PortInfo_T1000;
            }
        } else {
            // Non-uplink ports are T1, except on RS40, where they use PortInfo_T1000 to match the
            // T1_1000 texts.
            info = PortType.get("T1");
            if (getOrderNumber().isRS40()) {
                info = PortType.PortInfo_T1000;
            }
        }

        return info;
    }

    @Override
    public List<ModuleInfo> getAllowedInSlot(int dapNo) {

        List<ModuleInfo> l = new ArrayList<>();

        l.add(new ModuleInfo("1", IOModuleList.IO_DEVICE));
        l.add(new ModuleInfo("2", IOModuleList.IO_PORT));
        
        return l;
    }
    
    @Override
    public List<ModuleInfo> getModuleList(GSDMLVersion configuration) {

        if( this.moduleList.isEmpty() ) {
            
            String Type1Uplink = PortType.getSinglePortID(getOrderNumber().getType1UplinkPort());
            String Type2Uplink = PortType.getSinglePortID(getOrderNumber().getType2UplinkPort());

            // Both uplinks of the same non-T1 type add one module, and two different non-T1 types
            // add one each. If exactly one uplink is T1, only the other is added, and two T1
            // uplinks add none. For example, M2 and T1 reach the fourth branch and add only M2.
            if (Type1Uplink.equals(Type2Uplink) && !Type1Uplink.equals("T1") && !Type2Uplink.equals("T1")) {
                moduleList.add(new ModuleInfo("", portMapping.get(Type1Uplink), false));
            } else if (!Type1Uplink.equals(Type2Uplink) && !Type1Uplink.equals("T1") && !Type2Uplink.equals("T1")) {
                moduleList.add(new ModuleInfo("", portMapping.get(Type1Uplink), false));
                moduleList.add(new ModuleInfo("", portMapping.get(Type2Uplink), false));
            } else if (!Type1Uplink.equals(Type2Uplink) && Type1Uplink.equals("T1")) {
                moduleList.add(new ModuleInfo("", portMapping.get(Type2Uplink), false));
            } else if (!Type1Uplink.equals(Type2Uplink) && Type2Uplink.equals("T1")) {
                moduleList.add(new ModuleInfo("", portMapping.get(Type1Uplink), false));
            }
        }    
        
        return moduleList;
    }

    public String getModuleNoDevice() {

        // These four-bit family codes follow the leading 0 in getModuleNo.
        if (getOrderNumber().isRS20()) {
            return "0000";
        } else if (getOrderNumber().isRS22()) {
            return "0011";
        } else if (getOrderNumber().isRS30()) {
            return "0001";
        } else if (getOrderNumber().isRS32()) {
            return "0100";
        } else if (getOrderNumber().isRS40()) {
            return "0010";
        } else {
            return null;
        }
    }

    /**
     * Module Ident
     *
     * @return
     */
    private String getModuleIdent() {
        // Three bit strings are looked up, keyed by port count and by the two uplink type codes; a
        // missing key throws MissingResourceException.
        ResourceBundle bundle = ResourceBundle.getBundle("com.renvaza.profinet.moduleIdent-rs");
            return bundle.getString(Integer.toString(getOrderNumber().getNumberOfPorts()))
                + bundle.getString(getOrderNumber().getType1UplinkPort())
                + bundle.getString(getOrderNumber().getType2UplinkPort());
    }
    /**
     * end Modul ID
     *
     * ********************************************************************
     */
    /**
     * Software Version
     */
    public String getModuleNoSoftwareRelease() {
        // Professional is tested first, so it wins if both flags are set; neither flag gives 0000.
        if (getOrderNumber().isProfessionalVersion()) {
            return "0010";
        } else if (getOrderNumber().isEnhancedVersion()) {
            return "0001";
        } else if (!getOrderNumber().isProfessionalVersion() && !getOrderNumber().isEnhancedVersion()) {
            return "0000";
        } else {
            return null;
        }
    }

}
