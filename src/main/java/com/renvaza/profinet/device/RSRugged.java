/*
 * Describes a fixed-port rugged switch family to the device-description generator from its
 * RSRuggedOrderNumber. The order number supplies the port count, two uplink types and the type of
 * the remaining ports. getPortType turns these into per-port types, and getModuleList turns them
 * into optional modules. getModuleNo packs the family, the port counts, the per-type idents and
 * the release into one int. Only RSR20 or RSR30 order numbers in the professional version yield a
 * module number; any other throws.
 */
package com.renvaza.profinet.device;

import com.renvaza.deviceMgmt.utils.RSRuggedOrderNumber;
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

class RSRugged extends Device {
	
	private static final HashMap<String, HmModule> portMapping = new HashMap<String, HmModule>();
	
	/**
	 * Filled on the first getModuleList call and reused afterwards.
	 */
	private List<ModuleInfo> moduleList = new ArrayList<ModuleInfo>();
    
	@Override
	public String getFileSystemImageName() {
		return "RSR30";
	}
	
	@Override
	public String getImageName() {
		String[] shortVendorID = super.getVendorID().split("x");
        String[] shortDeviceID = getDeviceID().split("x");
        // Splitting on x keeps the digits after 0x, so 0x0321 becomes 0321.
        String prefix = "GSDML-" + shortVendorID[1] + "-" + shortDeviceID[1] + "-";
		return prefix + "RSR30";
	}
	
	@Override
	public int getNumberOfMaxPorts() {
		return getOrderNumber().getNumberOfPorts();
	}
	
	@Override
	public String getDeviceID() {
		return "0x0321";
	}
	
	@Override
	public String getProductFamily() {
		return "RSRugged Switch Family L2 Professional ";
	}
	
	/**
     * **********************************************************************
     * Begin GSM Module ID definition
     */
    @Override
    public String getModuleNo() {
        
        // The family goes at bit 28 and the Fast Ethernet count at 23, the Gigabit count at 18,
        // then the idents for first uplink, second uplink and remaining ports at 13, 8 and 3, and
        // the release at 1. Bit 0 stays zero. Because parts are added, each must fit its width,
        // five bits for the counts, or it spills into the next field. For example, RSR30 with 8
        // Fast Ethernet ports starts at 0x10000000 + 0x04000000.
        int intModuleNo = (getModuleNoDevice() << 28)
                          //Port-configuration
                          + (getOrderNumber().getFastEthernetPorts() << 23)
                          + (getOrderNumber().getGigabitEthernetPorts() << 18)
                          + (getModuleIdent(getOrderNumber().getType1UplinkPort()) << 13)
                          + (getModuleIdent(getOrderNumber().getType2UplinkPort()) << 8)
                          + (getModuleIdent(getOrderNumber().getRestPorts()) << 3)
                          //Software Release
                          + (getModuleNoSoftwareRelease() << 1);


        return "0x" + String.format("%08X", intModuleNo);
    }
	
	@Override
	public HashMap<String, String> getTextMap(Locale locale) {

        HashMap<String, String> textMap = new HashMap<>(super.getTextMap(locale));

            textMap.putAll(super.getTextMap(ResourceBundle.getBundle("com.renvaza.profinet.rs_rugged-texte", locale)));

            for (int i = 0; i < getPortList().size(); i++) {
                Port port = getPortList().get(i);
                // Port names are X1 P plus the 1-based position, e.g. index 0 becomes X1 P1.
                textMap.put(port.getNameId(), "X1 P" + Integer.toString(i + 1));
            }
                        
            String[] portTypes = {
            	PortType.getSinglePortID(getOrderNumber().getType1UplinkPort()),
            	PortType.getSinglePortID(getOrderNumber().getType2UplinkPort()),
            	"T1",
            	"Z6"
            };

            ResourceBundle.getBundle("com.renvaza.profinet.port-texte", locale);
            
            for (String s : portTypes) {
                // Texts for both uplink types, T1 and Z6 are added for ports 1 through
                // getNumberOfPorts.
                for (int i = 1; i <= getOrderNumber().getNumberOfPorts(); i++) {
                    textMap.putAll(getPortText(s, locale, i));
                }
            }

            textMap.put("T_" + getCategoryItemName(), getDNSCompatibleName());
            textMap.put("I_" + getCategoryItemName(), getDNSCompatibleName());
        return textMap;
    }
	
	@Override
	public List<Port> getPortList() {
        List<Port> portList = new ArrayList<>();

        // create port objects and add texte and ref
        for (int portNo = 1; portNo <= getOrderNumber().getNumberOfPorts(); portNo++) {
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
            // otherwise only port 1 does, and other uplinks take the second.
            if (getOrderNumber().isDoublePort(1)) {
                info = PortType.get(portNo == 1 || portNo == 2 ? getOrderNumber().getType1UplinkPort() : getOrderNumber().getType2UplinkPort());
            } else {
                info = PortType.get(portNo == 1 ? getOrderNumber().getType1UplinkPort() : getOrderNumber().getType2UplinkPort());
            }
        } else {
        	// Non-uplink ports use Z6 when the order number's rest-port type is Z6, and T1
        	// otherwise.
        	if(getOrderNumber().getRestPorts().equals("Z6")) {
        		info = PortType.get("Z6");
        	}
        	else {
        		info = PortType.get("T1");
        	}
        }

        return info;
    }
	
	@Override
	public RSRuggedOrderNumber getOrderNumber() {
		return (RSRuggedOrderNumber) super.getOrderNumber();
	}

    @Override
    public String getPhysicalSlotsIO(int dapNo) {
        String physicalSlots;
        physicalSlots = "0..2";
        return physicalSlots;
    }
	
	@Override
	public List<ModuleInfo> getAllowedInSlot(int dapNo) {

        List<ModuleInfo> l = new ArrayList<>();

        // dapNo is not read; slots 1 and 2 fall inside getPhysicalSlotsIO's 0..2.
        l.add(new ModuleInfo("1", IOModuleList.IO_DEVICE));
        l.add(new ModuleInfo("2", IOModuleList.IO_PORT));
        
        return l;
    }
	
	@Override
    public List<ModuleInfo> getModuleList(GSDMLVersion configuration) {
        
        if( this.moduleList.isEmpty() ) {
        
        	String Type1Uplink = PortType.getSinglePortID(getOrderNumber().getType1UplinkPort());
        	String Type2Uplink = PortType.getSinglePortID(getOrderNumber().getType2UplinkPort());
			
			
			// The same non-T1 uplink type on both adds that module plus T1. A T1 first uplink adds
			// only the T1 module, even when the second differs. Anything else adds both uplinks
			// and T1.
			if (Type1Uplink.equals(Type2Uplink) && !Type1Uplink.equals("T1")) {
				moduleList.add(new ModuleInfo("", portMapping.get(Type1Uplink),false));
				moduleList.add(new ModuleInfo("", portMapping.get("T1"),false));
			} else if (Type1Uplink.equals("T1")) {
				moduleList.add(new ModuleInfo("", portMapping.get(Type1Uplink),false));
			} else {
				moduleList.add(new ModuleInfo("", portMapping.get(Type1Uplink),false));
				moduleList.add(new ModuleInfo("", portMapping.get(Type2Uplink),false));
				moduleList.add(new ModuleInfo("", portMapping.get("T1"),false));
			}
        }        
        
        return moduleList;
    }
	
	private int getModuleIdent(String portType) {
        ResourceBundle bundle = ResourceBundle.getBundle("com.renvaza.profinet.moduleIdent-rsr");
		// Bundle values must be decimal integers; a missing key throws MissingResourceException,
		// and a non-numeric value throws NumberFormatException.
		return Integer.parseInt(bundle.getString(portType));
	}
	
	private int getModuleNoDevice() {
		if(getOrderNumber().isRSR20())
			return 0;
		else if(getOrderNumber().isRSR30())
			return 1;
		else
			throw new RuntimeException();
	}
	
	private int getModuleNoSoftwareRelease() {
		// Only the professional version is accepted, so the release field is always zero.
		if(getOrderNumber().isProfessionalVersion())
			return 0;
		else
			throw new RuntimeException();
	}

	@Override
	public boolean supportsCategoryList() {
		return true;
	}
}
