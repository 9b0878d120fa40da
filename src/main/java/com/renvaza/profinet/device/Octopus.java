/*
 * Describes an Octopus switch to the GSDML generator, reading its variant details from the
 * OctopusOrderNumber that getOrderNumber casts from the base class order number. getModuleNo packs
 * several small binary codes from the getModuleNo* helpers into one 32-bit hex string, while
 * getImageName and getFileSystemImageName pick an image name by product family. getPortList builds
 * one Port per ordered port and registers each port type's refs and texts with the base class, and
 * getTextMap uses that list to label the ports. The module list is built once and cached per
 * instance.
 */
package com.renvaza.profinet.device;

import com.renvaza.deviceMgmt.utils.OctopusOrderNumber;
import com.renvaza.profinet.Ref;
import com.renvaza.profinet.module.IOModuleList;
import com.renvaza.profinet.module.OctopusModuleList;
import com.renvaza.profinet.module.Port;
import com.renvaza.profinet.module.PortType;

import java.util.ArrayList;
import java.util.List;

/**
 * Special handling of any "Octopus" device
 *
 */
class Octopus extends Device {

    @Override
    public String getProductFamily() {
        return "Octopus Switch Family L2 Professional";
    }


    @Override
    public String getDeviceID() {
        return "0x0221";
    }


    @Override
    public String getModuleNo() {
    	// Bit layout, high to low: a 0 bit, 4 device bits, 5 port-count bits, 4 FX bits, 4 release
    	// bits and 14 zero bits, 32 in all. An 8M device with 8 ports and no FX gives 0 0000 00001
    	// 0000 0010 followed by fourteen zeros, which is 0x00408000.
    	String s = "0"
    			+ getModuleNoDevice()
    			+ getModuleNoNumberOfPorts()
    			+ getModuleNoFX()
    			+ getModuleNoSoftwareRelease()
    			+ "00000000000000";
    	// A helper that finds no match returns null, so the string holds the text null and
    	// Long.parseLong throws NumberFormatException; %08X pads the value to eight hex digits.
    	long i = Long.parseLong(s, 2);
    	String out = String.format("%08X", i);
    	return "0x" + out;
    	}

	public String getModuleNoDevice() {
		// Predicates are tested in this order and the first true one decides the 4-bit device
		// code; an order number matching none of them yields null.
		if (getOrderNumber().is8M()) {
    		return "0000";
    	} else if (getOrderNumber().is8M_PoE()) {
    		return "0101";
    	} else if (getOrderNumber().is8M_Train()) {
    		return "1000";
    	} else if (getOrderNumber().is8M_6PoE()) {
    		return "1100";
    	} else if (getOrderNumber().is16M()) {
    		return "0001";
    	} else if (getOrderNumber().is16M_FX()) {
    		return "0010";
    	} else if (getOrderNumber().is16M_PoE()) {
    		return "0110";
    	} else if (getOrderNumber().is16M_PoE_FX()) {
    		return "0111";
    	} else if (getOrderNumber().is16M_Train()) {
    		return "1001";
    	} else if (getOrderNumber().is16M_POE_2G()) {
    		return "1001";
    	} else if (getOrderNumber().is24M()) {
    		return "0011";
    	} else if (getOrderNumber().is24M_FX()) {
    		return "0100";
    	} else if (getOrderNumber().is24M_Train()) {
    		return "1010";
    	} else if (getOrderNumber().is24M_PoE()) {
    		return "0011";
    	} else if (getOrderNumber().is24M_Train_BP()) {
    		return "1111";
    	} else if (getOrderNumber().is16M_Train_BP()) {
    		return "1110";
    	} else if (getOrderNumber().is8M_Train_BP()) {
    		return "1101";
    	}
		return null;
	}

	public String getModuleNoNumberOfPorts() {
		// Only the port counts listed here have a 5-bit code; any other count yields null.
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

	public String getModuleNoFX() {
		if (getOrderNumber().hasFX()) {
			return "0010";
		}
		return "0000";
	}

	public String getModuleNoSoftwareRelease() {
		return "0010";
	}

	@Override
    public String getImageName() {
        String bitmap = "unknownOctopusDevice";
        // Splitting on x turns an ID such as 0x0221 into [0, 0221], so index 1 holds the bare hex
        // digits used in the GSDML- prefix.
        String[] ShortVendorID = super.getVendorID().split("x"); // split um "0x" zu löschen
        String[] ShortDeviceID = this.getDeviceID().split("x");
        String prefix = "GSDML-" + ShortVendorID[1] + "-" + ShortDeviceID[1] + "-";
    	// Without a matching family the name ends in unknownOctopusDevice.
    	if (getOrderNumber().is8M_Family()) {
    		bitmap = "OCTOPUS_8M";
    	} else if (getOrderNumber().is8M_PoE_Family()) {
    		bitmap = "OCTOPUS_8M_POE";
    	} else if (getOrderNumber().is16M_Family()) {
    		bitmap = "OCTOPUS_16M";
    	} else if (getOrderNumber().is16M_PoE()) {
    		bitmap = "OCTOPUS_16M_POE";
    	} else if (getOrderNumber().is24M_Family()) {
    		bitmap = "OCTOPUS_24M";
    	}
        return prefix + bitmap;
    }

    @Override
    public String getFileSystemImageName() {
        String bitmap = "unknownOctopusDevice";
    	if (getOrderNumber().is8M_Family()) {
    		bitmap = "OCTOPUS_8M";
    	} else if (getOrderNumber().is8M_PoE_Family()) {
    		bitmap = "OCTOPUS_8M_POE";
    	} else if (getOrderNumber().is16M_Family()) {
    		bitmap = "OCTOPUS_16M";
    	} else if (getOrderNumber().is16M_PoE()) {
    		bitmap = "OCTOPUS_16M_POE";
    	} else if (getOrderNumber().is24M_Family()) {
    		bitmap = "OCTOPUS_24M";
    	}
        return bitmap;
    }


    @Override
    public OctopusOrderNumber getOrderNumber() {
        return (OctopusOrderNumber)super.getOrderNumber();
    }


    /**
     * Filled on the first getModuleList call and returned as the same list afterwards.
     */
    private java.util.List<Device.ModuleInfo> moduleList = new ArrayList<>();

    @Override
    public List<Device.ModuleInfo> getModuleList(com.renvaza.profinet.GSDMLVersion configuration) {
        // The configuration argument is not used; M1 is always first and M2 follows only for FX
        // order numbers.
        if(moduleList.isEmpty()) {
            moduleList.add(new Device.ModuleInfo("", OctopusModuleList.M1, false));
            if (getOrderNumber().hasFX()){
            	moduleList.add(new Device.ModuleInfo("", OctopusModuleList.M2, false));
            }
        }
        return moduleList;
    }

    @Override
    public List<Device.ModuleInfo> getAllowedInSlot(int dapNo) {
        List<Device.ModuleInfo> l = new ArrayList<>();
            l.add(new Device.ModuleInfo("1", IOModuleList.IO_DEVICE));
            l.add(new Device.ModuleInfo("2", IOModuleList.IO_PORT));
        return l;
    }


    @Override
    public String getPhysicalSlots(int dapNo) {
        // The range runs from 0 to the number of Fast Ethernet ports, e.g. 0..8 for eight such
        // ports.
        return "0.."+this.getOrderNumber().getNumberOfFastEthernetPorts();
    }

    @Override
    public String getPhysicalSlotsIO(int dapNo) {
        return "0..2";
    }


    @Override
    public boolean supportsCategoryList() {
        return true;
    }

    @Override
    public int getNumberOfMaxPorts() {
    	return getOrderNumber().getNumberOfPorts();
    }

    @Override
    public List<Port> getPortList() {
    	java.util.List<Port> portList = new ArrayList<>();
        // Ports are numbered from 1; every call builds new Port objects and passes their refs to
        // addRefs and addTexte again.
        for(int portNo = 1; portNo <= getOrderNumber().getNumberOfPorts(); portNo++ ) {
            Port port = new Port(getPortType(portNo), portNo);
            portList.add(port);
            Ref[] ref = port.getPortType().getRef();
            addRefs(ref);
            addTexte(ref);
        }

        return portList;
    }

    @Override
    public java.util.HashMap<String, String> getTextMap(java.util.Locale locale) {
        java.util.HashMap<String, String> textMap = new java.util.HashMap<>(super.getTextMap(locale));
        textMap.putAll(super.getTextMap(java.util.ResourceBundle.getBundle("com.renvaza.profinet.octopus-texte", locale)));
        // replaceFirst swaps only the first hyphen of the DNS-compatible name for a space.
        textMap.put("T_" + getCategoryItemName(), getDNSCompatibleName().replaceFirst("-", " "));
        textMap.put("I_" + getCategoryItemName(), getDNSCompatibleName().replaceFirst("-", " "));

        // getPortList is rebuilt for the size check and on each pass, and the index i+1 gives the
        // labels X1 P1, X1 P2 and so on.
        for(int i = 0; i < getPortList().size(); i++) {
        	Port port = getPortList().get(i);
            textMap.put(port.getNameId(), "X1 P" + Integer.toString(i+1));
            if(getOrderNumber().hasFX()) {
                // On FX devices the M5 texts are merged after the T5 texts, so M5 wins any key
                // they share.
                textMap.putAll(getPortText(("T5"), locale, i+1));
                textMap.putAll(getPortText(("M5"), locale, i+1));
            }else{
                textMap.putAll(getPortText(("T5"), locale, i+1));
            }
        }
        return textMap;
    }

    private PortType getPortType(int portNo) {
    	PortType info;
    	/* on fx devices some of the later ports take the second port type */
    	if(getOrderNumber().is16M_FX()||getOrderNumber().is16M_PoE_FX()) {
    		// && binds tighter than ||, so T5 covers ports 1 to 11 and 13 to 15, while port 12 and
    		// ports 16 upward take the order number's second port type; the 24M FX branch below
    		// does the same around 20 and 24.
    		if(portNo < 12 || portNo < 16 && portNo > 12) {
	            info = PortType.get("T5");
    		} else {
                info = PortType.get(getOrderNumber().getType2Port());
    		}
    	} else 
    	if(getOrderNumber().is24M_FX()) {
    		if(portNo < 20 || portNo < 24 && portNo > 20) {
	            info = PortType.get("T5");
    		} else {
                info = PortType.get(getOrderNumber().getType2Port());
    		}
    	} else 

        /*All ports are i.e. TP*/ 
        {
            // Devices without these FX variants use T5 for every port.
            info = PortType.get("T5");
        }
        return info;
    }

}
