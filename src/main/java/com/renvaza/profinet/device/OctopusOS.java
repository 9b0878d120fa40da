/*
 * Describes a PROFINET switch device whose identity, module layout, port types and texts are all
 * derived from its OctopusOSOrderNumber, which the isOS20/isOS30/isOS32 checks and the uplink
 * codes consult throughout. getModuleNo packs several order-number fields into a 32-bit binary
 * string and renders it as hex. getModuleList caches the uplink modules per instance, and the
 * static portMapping turns uplink codes into modules. getPortList builds ports from getPortType
 * and registers their refs and texts as it goes, and getTextMap relies on it for port naming.
 */
package com.renvaza.profinet.device;

import com.renvaza.deviceMgmt.utils.OctopusOSOrderNumber;
import com.renvaza.profinet.Ref;
import com.renvaza.profinet.module.HmModule;
import com.renvaza.profinet.module.IOModuleList;
import com.renvaza.profinet.module.OctopusModuleList;
import com.renvaza.profinet.module.Port;
import com.renvaza.profinet.module.PortType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Special handling of any "OctopusOS" device
 *
 */
class OctopusOS extends Device {

    @Override
    public String getProductFamily() {
        // Only the OS32 check picks the first name; OS20 and OS30 units both fall to the 0802
        // family name.
        if(getOrderNumber().isOS32()) {
        	return "Octopus OS32 Switch Family L2 Professional";
        }else {
        	return "Octopus 0802 Switch Family L2 Professional";
        }
    }


    @Override
    public String getDeviceID() {
        return "0x0A21";
    }


    @Override
    public int getNumberOfMaxPorts() {
    	// The maximum equals the port count decoded from the order number, so it changes with the
    	// ordered variant.
    	return getOrderNumber().getNumberOfPorts();
    }

    @Override
    public boolean supportsCategoryList() {
        return true;
    }

    @Override
    public OctopusOSOrderNumber getOrderNumber() {
        // The cast throws ClassCastException if the base class holds an order number of another
        // type.
        return (OctopusOSOrderNumber)super.getOrderNumber();
    }

    @Override
    public String getFileSystemImageName() {
        if(getOrderNumber().isOS32()){
            return "OS32";
        }else{
            return "OS30";
        }
    }

    @Override
    public String getImageName() {
        // Splitting on "x" drops the "0x" prefix and index 1 takes the hex digits; an ID without
        // an "x" would throw ArrayIndexOutOfBoundsException.
        String[] ShortVendorID = super.getVendorID().split("x"); // split um "0x" zu löschen
        String[] ShortDeviceID = this.getDeviceID().split("x");
        // With the device ID "0x0A21" the prefix reads "GSDML-<vendor digits>-0A21-".
        String prefix = "GSDML-" + ShortVendorID[1] + "-" + ShortDeviceID[1] + "-";
        if(getOrderNumber().isOS32()){
                return prefix + "OS32";
        }else{
                return prefix + "OS30";
        }
    }

    @Override
    public String getModuleNo() {
    	// Fields join into exactly 32 bits: 1 + 4 device + 5 + 5 ports + 5 + 5 uplinks + 4 release
    	// + 3; any helper returning null inserts the text "null" and parseLong then throws
    	// NumberFormatException.
    	String s = "0"
    			+ getModuleNoDevice()
    			+ (getOrderNumber().isOS32() ?
                        "01000"
    			        : "00000")
    			+ getModuleNoNumberOfPorts()
    			+ getModuleNoPortType1()
    			+ getModuleNoPortType2()
    			+ getModuleNoSoftwareRelease()
    			+ "000";
    	// Example: OS30, 8 ports, uplinks "1M" and "1S" give 0 0001 00000 00001 00000 00001 0010
    	// 000, which formats to 0x08020090.
    	long i = Long.parseLong(s, 2);
    	// %08X pads with leading zeros so the result always has eight upper-case hex digits.
    	String out = String.format("%08X", i);
    	return "0x" + out;
    	}


    public String getModuleNoDevice() {
    	if(getOrderNumber().isOS20()) {return "0000";}
        else if(getOrderNumber().isOS30()) {return "0001";}
        else if(getOrderNumber().isOS32()) {return "0010";}
		// No 4-bit code exists for other device kinds, so getModuleNo would fail for them.
		return null;
	}

	public String getModuleNoNumberOfPorts() {
		// Only the ten listed port counts have a 5-bit code; any other count returns null.
		if(getOrderNumber().getNumberOfPorts() == 4) {return "00000";}
		else if(getOrderNumber().getNumberOfPorts() == 8) {return "00001";}
		else if(getOrderNumber().getNumberOfPorts() == 9) {return "00010";}
		else if(getOrderNumber().getNumberOfPorts() == 10) {return "00011";}
		else if(getOrderNumber().getNumberOfPorts() == 16) {return "00100";}
		else if(getOrderNumber().getNumberOfPorts() == 17) {return "00101";}
		else if(getOrderNumber().getNumberOfPorts() == 18) {return "00110";}
		else if(getOrderNumber().getNumberOfPorts() == 24) {return "00111";}
		else if(getOrderNumber().getNumberOfPorts() == 25) {return "01000";}
		else if(getOrderNumber().getNumberOfPorts() == 26) {return "01001";}
		return null;
	}

	public String getModuleNoPortType1() {
		// The uplink code is compared by equals, so a null from getType1UplinkPort throws
		// NullPointerException; unlisted codes return null.
		if(getOrderNumber().getType1UplinkPort().equals("1M")) {return "00000";}
        else if(getOrderNumber().getType1UplinkPort().equals("1S")) {return "00001";}
        else if(getOrderNumber().getType1UplinkPort().equals("1P")) {return "00010";}
        else if(getOrderNumber().getType1UplinkPort().equals("1L")) {return "00011";}
        else if(getOrderNumber().getType1UplinkPort().equals("1A")) {return "00100";}
        else if(getOrderNumber().getType1UplinkPort().equals("1B")) {return "00101";}
        else if(getOrderNumber().getType1UplinkPort().equals("1C")) {return "00110";}
        else if(getOrderNumber().getType1UplinkPort().equals("1D")) {return "00111";}
        else if(getOrderNumber().getType1UplinkPort().equals("4M")) {return "01000";}
        else if(getOrderNumber().getType1UplinkPort().equals("4S")) {return "01001";}
        else if(getOrderNumber().getType1UplinkPort().equals("4P")) {return "01010";}
        else if(getOrderNumber().getType1UplinkPort().equals("4L")) {return "01011";}
        else if(getOrderNumber().getType1UplinkPort().equals("4A")) {return "01100";}
        else if(getOrderNumber().getType1UplinkPort().equals("4B")) {return "01101";}
        else if(getOrderNumber().getType1UplinkPort().equals("4C")) {return "01110";}
        else if(getOrderNumber().getType1UplinkPort().equals("4D")) {return "01111";}
        else if(getOrderNumber().getType1UplinkPort().equals("T6")) {return "10000";}
        else if(getOrderNumber().getType1UplinkPort().equals("O6")) {return "10001";}
		return null;
	}

	public String getModuleNoPortType2() {
		// Uses the same code table as getModuleNoPortType1, applied to the second uplink, so both
		// fields stay comparable.
		if(getOrderNumber().getType2UplinkPort().equals("1M")) {return "00000";}
        else if(getOrderNumber().getType2UplinkPort().equals("1S")) {return "00001";}
        else if(getOrderNumber().getType2UplinkPort().equals("1P")) {return "00010";}
        else if(getOrderNumber().getType2UplinkPort().equals("1L")) {return "00011";}
        else if(getOrderNumber().getType2UplinkPort().equals("1A")) {return "00100";}
        else if(getOrderNumber().getType2UplinkPort().equals("1B")) {return "00101";}
        else if(getOrderNumber().getType2UplinkPort().equals("1C")) {return "00110";}
        else if(getOrderNumber().getType2UplinkPort().equals("1D")) {return "00111";}
        else if(getOrderNumber().getType2UplinkPort().equals("4M")) {return "01000";}
        else if(getOrderNumber().getType2UplinkPort().equals("4S")) {return "01001";}
        else if(getOrderNumber().getType2UplinkPort().equals("4P")) {return "01010";}
        else if(getOrderNumber().getType2UplinkPort().equals("4L")) {return "01011";}
        else if(getOrderNumber().getType2UplinkPort().equals("4A")) {return "01100";}
        else if(getOrderNumber().getType2UplinkPort().equals("4B")) {return "01101";}
        else if(getOrderNumber().getType2UplinkPort().equals("4C")) {return "01110";}
        else if(getOrderNumber().getType2UplinkPort().equals("4D")) {return "01111";}
        else if(getOrderNumber().getType2UplinkPort().equals("T6")) {return "10000";}
        else if(getOrderNumber().getType2UplinkPort().equals("O6")) {return "10001";}
		return null;
    }

	public String getModuleNoSoftwareRelease() {
		// Both paths return "0010", so the release field is the same for every order number.
		if(getOrderNumber().isL2P()) {return "0010";}
		return "0010";
	}




    /**
     * Shared by all instances and filled once in the static block; a code without an entry makes
     * get return null, which then reaches ModuleInfo unchecked.
     */
    private static final HashMap<String, HmModule> portMapping = new HashMap<>();


    /**
     * Per-instance cache: filled on the first getModuleList call and returned as is afterwards, so
     * callers share and can alter this list.
     */
    private java.util.List<Device.ModuleInfo> moduleList = new ArrayList<>();

    @Override
    public List<Device.ModuleInfo> getModuleList(com.renvaza.profinet.GSDMLVersion configuration) {
        // The configuration argument is ignored, so the first call decides the content for every
        // later version.
        if(moduleList.isEmpty()) {
            String Type1Uplink = getOrderNumber().getType1UplinkPort();
            String Type2Uplink = getOrderNumber().getType2UplinkPort();
            // Matching uplink types give one uplink module, then M1; differing ones give two
            // uplink modules, then M1.
            if (Type1Uplink.equals(Type2Uplink)) {
                moduleList.add(new Device.ModuleInfo("", portMapping.get(Type1Uplink), false));
                moduleList.add(new Device.ModuleInfo("", OctopusModuleList.M1, false));

            } else{
                moduleList.add(new Device.ModuleInfo("", portMapping.get(Type1Uplink), false));
                moduleList.add(new Device.ModuleInfo("", portMapping.get(Type2Uplink), false));
                moduleList.add(new Device.ModuleInfo("", OctopusModuleList.M1, false));

            }
        }
        return moduleList;
    }


    static {
        portMapping.put("1M", OctopusModuleList.OS1);
        portMapping.put("1S", OctopusModuleList.OS2);
        portMapping.put("1P", OctopusModuleList.OS3);
        portMapping.put("1L", OctopusModuleList.OS4);
        portMapping.put("1A", OctopusModuleList.OS5);
        portMapping.put("1B", OctopusModuleList.OS6);
        portMapping.put("1C", OctopusModuleList.OS7);
        portMapping.put("1D", OctopusModuleList.OS8);
        portMapping.put("4M", OctopusModuleList.OS9);
        portMapping.put("4S", OctopusModuleList.OS10);
        portMapping.put("4P", OctopusModuleList.OS11);
        portMapping.put("4L", OctopusModuleList.OS12);
        portMapping.put("4A", OctopusModuleList.OS13);
        portMapping.put("4B", OctopusModuleList.OS14);
        portMapping.put("4C", OctopusModuleList.OS15);
        portMapping.put("4D", OctopusModuleList.OS16);
        portMapping.put("T6", OctopusModuleList.T6);
    }

    @Override
    public java.util.HashMap<String, String> getTextMap(java.util.Locale locale) {
    	String Type1Uplink = getOrderNumber().getType1UplinkPort();
    	String Type2Uplink = getOrderNumber().getType2UplinkPort();

        // Base texts go in first so the OctopusOS bundle, added next, overrides any key both
        // define.
        java.util.HashMap<String, String> textMap = new java.util.HashMap<>(super.getTextMap(locale));
        textMap.putAll(super.getTextMap(java.util.ResourceBundle.getBundle("com.renvaza.profinet.octopus_os-texte", locale)));
        // The category item's title and info texts both use the DNS-compatible device name.
        textMap.put("T_" + getCategoryItemName(), getDNSCompatibleName());
        textMap.put("I_" + getCategoryItemName(), getDNSCompatibleName());
        // getPortList is called on every pass and builds a fresh list each time, re-registering
        // refs and texts for all ports.
        for(int i = 0; i < getPortList().size(); i++) {
        	Port port = getPortList().get(i);
            // Port names are one-based, so index 0 becomes "X1 P1".
            textMap.put(port.getNameId(), "X1 P" + Integer.toString(i+1));
            // Equal uplink types load their texts once; otherwise both sets are merged, and T5
            // texts are always added for every port.
            if( Type1Uplink.equals(Type2Uplink)) {
            	textMap.putAll(getPortText((Type1Uplink), locale, i+1));
            }else{
            	textMap.putAll(getPortText((Type1Uplink), locale, i+1));
            	textMap.putAll(getPortText((Type2Uplink), locale, i+1));
            }
            textMap.putAll(getPortText(("T5"), locale, i+1));
        }
        return textMap;
    }

    @Override
    public List<ModuleInfo> getAllowedInSlot(int dapNo) {
        // dapNo is not used, so every access point allows the same IO device and IO port modules.
        List<Device.ModuleInfo> l = new ArrayList<>();
            l.add(new Device.ModuleInfo("1", IOModuleList.IO_DEVICE));
            l.add(new Device.ModuleInfo("2", IOModuleList.IO_PORT));
        return l;
    }

    @Override
    public String getPhysicalSlotsIO(int dapNo) {
        return "0..2";
    }

    @Override
    public List<Port> getPortList() {
    	java.util.List<Port> portList = new ArrayList<>();
        // Ports are numbered from 1 to the ordered port count; a count of zero yields an empty
        // list.
        for(int portNo = 1; portNo <= getOrderNumber().getNumberOfPorts(); portNo++ ) {
            Port port = new Port(getPortType(portNo), portNo);
            portList.add(port);
            Ref[] ref = port.getPortType().getRef();
            // Each created port registers its type's refs and texts on the device, so building the
            // list has side effects.
            addRefs(ref);
            addTexte(ref);
        }

        return portList;
    }

    private PortType getPortType(int portNo) {
    	// T5 is the default for any port the branches below do not override.
    	PortType info = PortType.get("T5");
    	/* the first two ports could be fx or Gigabit uplink ports */
    	if(getOrderNumber().isOS20())
    	{
    		// Port 1 takes the first uplink type and port 2, the only value meeting both bounds,
    		// takes the second.
    		if(portNo < 2) {
                info = PortType.get(getOrderNumber().getType1UplinkPort());
    		} else if(portNo < 3 && portNo > 1 ) {
                info = PortType.get(getOrderNumber().getType2UplinkPort());
    		} else {
	            info = PortType.get("T5");
    		}	
    	} else if(getOrderNumber().isOS30() && getOrderNumber().hasGigabitPorts())
    	{
    		// OS30 units change ports 1 and 2 only when the order number reports gigabit ports;
    		// otherwise every port keeps T5.
    		if(portNo < 2) {
                info = PortType.get(getOrderNumber().getType1UplinkPort());
    		} else if(portNo < 3 && portNo > 1 ) {
                info = PortType.get(getOrderNumber().getType2UplinkPort());
    		} else {
	            info = PortType.get("T5");
    		}	
        } else if(getOrderNumber().isOS32() && getOrderNumber().hasGigabitPorts())
    	{
    		// OS32 follows the same gigabit rule as OS30.
    		if(portNo < 2) {
                info = PortType.get(getOrderNumber().getType1UplinkPort());
    		} else if(portNo < 3 && portNo > 1 ) {
                info = PortType.get(getOrderNumber().getType2UplinkPort());
    		} else {
	            info = PortType.get("T5");
    		}
    	}
        // Example: an OS30 without gigabit ports returns T5 for port 1, while an OS20 returns its
        // first uplink type there.
        return info;
    }

}
