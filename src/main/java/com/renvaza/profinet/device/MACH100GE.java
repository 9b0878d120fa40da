/*
 * Describes a fixed-port switch family to the GSDML generator, where each port becomes a subslot
 * and the only slot entries are the IO device and IO port. getPortList asks getPortType for each
 * port number. getPortType fills the ports vector with 24 port-type IDs once, choosing a layout
 * from MACH100GEOrderNumber flags. getTextMap walks that port list to label subslots and fetch
 * port texts. The L3P flag splits the device ID and family name, and the module number comes from
 * the specific variant.
 */
package com.renvaza.profinet.device;

import com.renvaza.deviceMgmt.utils.MACH100GEOrderNumber;
import com.renvaza.profinet.Ref;
import com.renvaza.profinet.module.IOModuleList;
import com.renvaza.profinet.module.Port;
import com.renvaza.profinet.module.PortType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class MACH100GE extends Device {
	
	/**
	 * Port-type IDs cached by getPortType, with index 0 holding port 1.
	 */
	private Vector<String> ports = new Vector<String>();
	@Override
	public String getDeviceID() {
		return getOrderNumber().isL3P() ?  "0x0B31" : "0x0B21";
	}

   @Override
   public List<Port> getPortList() {
      List<Port> portList = new ArrayList<Port>();      
      // Builds a new list on every call and registers each port type's refs and texts again
      // through addRefs and addTexte.
      for (int portNo = 1; portNo <= getOrderNumber().getNumberOfPorts(); portNo ++) {
         Port port = new Port(getPortType(portNo), portNo);
         portList.add(port);
         Ref[] ref = port.getPortType().getRef();
         addRefs(ref);
         addTexte(ref);
      }
      
      return portList;
   }

	private PortType getPortType(int portNo) {
		// Filled on the first lookup only; later lookups read the cached IDs.
		if (ports.isEmpty()) {
			if (getOrderNumber().is16TX_POEP() || getOrderNumber().is16TX_POEP_L3P() ||
					getOrderNumber().is16TX_POEP_plus_2X() || getOrderNumber().is16TX_POEP_plus_2X_L3P() ||
					getOrderNumber().is16TX_POEP_plus_2X_E() || getOrderNumber().is16TX_POEP_plus_2X_E_L3P() ||
					getOrderNumber().is16TX_POEP_plus_2X_R() || getOrderNumber().is16TX_POEP_plus_2X_R_L3P() ||
					getOrderNumber().is16TX_POEP_E() || getOrderNumber().is16TX_POEP_E_L3P() ||
					getOrderNumber().is16TX_POEP_R() || getOrderNumber().is16TX_POEP_R_L3P()) {
				// On the PoE+ variants, ports 1-4 are Q7 and ports 5-8 are TG.
				for (int i = 0; i < 4; i++)
					ports.add("Q7");
				for (int i = 4; i < 8; i++)
					ports.add("TG");
				if (getOrderNumber().is16TX_POEP_plus_2X() || getOrderNumber().is16TX_POEP_plus_2X_L3P() ||
						getOrderNumber().is16TX_POEP_plus_2X_E() || getOrderNumber().is16TX_POEP_plus_2X_E_L3P() ||
						getOrderNumber().is16TX_POEP_plus_2X_R() || getOrderNumber().is16TX_POEP_plus_2X_R_L3P()) {
					// The plus_2X variants end with ports 9-20 as TG and ports 21-24 as XFP, so
					// port 21 reads index 20, "XFP". The other PoE+ variants have TG on ports
					// 9-24.
					for (int i = 8; i < 20; i++)
						ports.add("TG");
					for (int i = 20; i < 24; i++)
						ports.add("XFP");
				} else {
					for (int i = 8; i < 24; i++)
						ports.add("TG");
				}
			} else if (getOrderNumber().is20TX_F() || getOrderNumber().is20TX_F_L3P() ||
					getOrderNumber().is20TX_FR() || getOrderNumber().is20TX_FR_L3P() ||
					getOrderNumber().is20TX_F_4POE() || getOrderNumber().is20TX_F_4POE_L3P()) {
				// Ports 1-4 are TG, ports 5-8 Q7, then sixteen more TG, for 24 entries.
				for (int i = 0; i < 4; i++)
					ports.add("TG");
				for (int i = 0; i < 4; i++)
					ports.add("Q7");
				for (int i = 0; i < 16; i++)
					ports.add("TG");
			} else { // 24 ports
				for (int i = 0; i < 4; i++)
					ports.add("TG");
				for (int i = 4; i < 8; i++)
					ports.add("Q7");
				for (int i = 8; i < 24; i++)
					ports.add("TG");
			}
		}
		// portNo must lie between 1 and 24, or the vector lookup throws.
		return PortType.get(ports.get(portNo-1));
	}

	@Override
	public List<ModuleInfo> getAllowedInSlot(int dapNo) {
		// Built fresh on each call, without allowedInSlot or the superclass. Slots 1 and 2 fit
		// inside getPhysicalSlotsIO's "0..2".
		List<ModuleInfo> l = new ArrayList<ModuleInfo>();
		l.add(new ModuleInfo("1", IOModuleList.IO_DEVICE));
		l.add(new ModuleInfo("2", IOModuleList.IO_PORT));
		return l;
	}

	public HashMap<String, String> getTextMap(Locale locale) {
		final HashMap<String,String> textMap = new HashMap<String, String>(super.getTextMap(locale));
		final String catName = getCategoryItemName();
		// Spaces become hyphens, so "A B C" becomes "A-B-C".
		final String dap1Text = getTextDAP1().replaceAll(" ", "-");
		
		textMap.put("T_" + catName, dap1Text);
		textMap.put("I_" + catName, dap1Text);
		
		// Each getPortList call here rebuilds the list and repeats its addRefs and addTexte calls.
		for (int i=0; i< getPortList().size(); i++) {
			textMap.put("T_Subslot_X1P" + (i+1), "X1 P" +(i+1));
			Port port = getPortList().get(i);
			// TG ports take the T1_1000 texts; other ports use their own type ID. Both are keyed
			// by the one-based port number.
			if (PortType.getPortID(port.getPortType()).equals("TG")) {
				textMap.putAll(getPortText("T1_1000", locale, i+1));
			} else 
				textMap.putAll(getPortText(PortType.getPortID(port.getPortType()), locale, i+1));
		}
		return textMap;
	}

	@Override
	public String getProductFamily() {
		// L3P selects "L3"; every other variant gets "L2".
		return "MACH 100GE Switch Family "+(getOrderNumber().isL3P()?"L3":"L2")+" Professional";
	}

	@Override
	public int getNumberOfMaxPorts() {
		return getOrderNumber().getNumberOfPorts();
	}

	@Override
	public String getFileSystemImageName() {
		return "MACH104";
	}

	@Override
	public String getImageName() {
		String[] shortVendorID = super.getVendorID().split("x");
		String[] shortDeviceID = getDeviceID().split("x");
		String prefix = "GSDML-" + shortVendorID[1] + "-" + shortDeviceID[1] + "-";
		return prefix + "MACH104";
	}
	
	@Override
	public boolean supportsCategoryList() {
		return true;
	}

	@Override
	public MACH100GEOrderNumber getOrderNumber() {
		return (MACH100GEOrderNumber)super.getOrderNumber();
	}

	@Override
	public String getModuleNo() {
		// 20TX_F gives 128 << 20 = 0x08000000, and 16TX_POEP_plus_2X_E_L3P gives 190 << 20 =
		// 0x0BE00000.
		return "0x" + String.format("%08X", getModuleNoDevice() << 20);
	}
	
	private int getModuleNoDevice() {
		if (getOrderNumber().is20TX_F()) {
			return 128;
		} else if (getOrderNumber().is20TX_FR()) {
			return 144;
		} else if (getOrderNumber().is20TX_F_4POE()) {
			return 160;
		} else if (getOrderNumber().is16TX_POEP()) {
			return 176;
		} else if (getOrderNumber().is16TX_POEP_R()) {
			return 177;
		} else if (getOrderNumber().is16TX_POEP_E()) {
			return 178;
		} else if (getOrderNumber().is16TX_POEP_plus_2X()) {
			return 179;
		} else if (getOrderNumber().is16TX_POEP_plus_2X_R()) {
			return 180;
		} else if (getOrderNumber().is16TX_POEP_plus_2X_E()) {
			return 181;
		} else if (getOrderNumber().is20TX_F_L3P()) {
			return 182;
		} else if (getOrderNumber().is20TX_FR_L3P()) {
			return 183;
		} else if (getOrderNumber().is20TX_F_4POE_L3P()) {
			return 184;
		} else if (getOrderNumber().is16TX_POEP_L3P()) {
			return 185;
		} else if (getOrderNumber().is16TX_POEP_R_L3P()) {
			return 186;
		} else if (getOrderNumber().is16TX_POEP_E_L3P()) {
			return 187;
		} else if (getOrderNumber().is16TX_POEP_plus_2X_L3P()) {
			return 188;
		} else if (getOrderNumber().is16TX_POEP_plus_2X_R_L3P()) {
			return 189;
		} else if (getOrderNumber().is16TX_POEP_plus_2X_E_L3P()) {
			return 190;
		} 	
		// Reached only for order numbers matching none of the eighteen variant checks.
		throw new RuntimeException();
	}

	@Override
	public String getPhysicalSlotsIO(int dapNo) {
		return "0..2";
	}

}
