/*
 * Describes a modular switch family to a GSDML generator, deriving identifiers, slot layout and
 * texts from the order number, which getOrderNumber narrows to MACHOrderNumber. The family flags
 * (24G, 24X, 48G, 48X, 4G) pick the module number, the fixed and allowed slot contents and the
 * physical slot ranges, and these must agree with each other. getModuleList and getAllowedInSlot
 * fill their lists on the first call and reuse them afterwards. getFixedInSlot builds a new list
 * each time.
 */
package com.renvaza.profinet.device;

import com.renvaza.deviceMgmt.utils.MACHOrderNumber;
import com.renvaza.profinet.GSDMLVersion;
import com.renvaza.profinet.module.ClassicModuleList;
import com.renvaza.profinet.module.HmModule;
import com.renvaza.profinet.module.IOModuleList;
import com.renvaza.profinet.module.Port;
import com.renvaza.profinet.module.PortType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

class MACH extends Device {

	private List<ModuleInfo> moduleList = new ArrayList<ModuleInfo>();

	/**
	 * Chooses by layer class (L2P, L3E, otherwise L3P) crossed with 24/48 versus 4G; any order
	 * number matching none of the first five combinations falls through to "0x0831".
	 */
	public String getDeviceID() {
		MACHOrderNumber orderNumber = getOrderNumber();
		return orderNumber.isL2P() && orderNumber.is24or48() ? "0x0921"
				: orderNumber.isL3E() && orderNumber.is24or48() ? "0x0930"
						: orderNumber.isL3P() && orderNumber.is24or48() ? "0x0931" :

								orderNumber.isL2P() && orderNumber.isMACH4G() ? "0x0821"
										: orderNumber.isL3E() && orderNumber.isMACH4G() ? "0x0830" : "0x0831";
	}

	public String getDeviceClass() {
		return getOrderNumber().isL2P() ? "L2 Professional " : getOrderNumber().isL3E() ? "L3 Enhanced" : "L3 Professional";
	}

	public String getProductFamily() {
		return getOrderNumber().is24or48() ? "MACH 4002 XG Switch Family " + getDeviceClass() : "MACH 4002 Switch Family " + getDeviceClass();
	}

	@Override
	public boolean isModular() {
		return true;
	}

	@Override
	public boolean supportsCategoryList() {
		return true;
	}

	@Override
	public String getFileSystemImageName() {
		return "MACH4002";
	}

	@Override
	public String getImageName() {
		// Both IDs must contain an "x". For device ID "0x0921" the split yields "0921", giving
		// "GSDML-<vendor digits>-0921-MACH4002".
		String[] shortVendorID = super.getVendorID().split("x");
		String[] shortDeviceID = getDeviceID().split("x");
		String prefix = "GSDML-" + shortVendorID[1] + "-" + shortDeviceID[1] + "-";
		return prefix + "MACH4002";
	}

	@Override
	public String getModuleNo() {
		// 24G gives 2 << 27 = 0x10000000 and 48X gives 5 << 27 = 0x28000000, each printed as eight
		// upper-case hex digits after "0x".
		return "0x" + String.format("%08X", getModuleNoDevice() << 27);
	}

	@Override
	public MACHOrderNumber getOrderNumber() {
		return (MACHOrderNumber) super.getOrderNumber();
	}

	@Override
	public HashMap<String, String> getTextMap(Locale locale) {
		// The base texts go in first, so resource-bundle entries with the same key replace them.
		HashMap<String, String> textMap = new HashMap<String, String>(super.getTextMap(locale));
		ResourceBundle resourceBundle = ResourceBundle.getBundle("com.renvaza.profinet.mach-texte", locale);
		textMap.putAll(super.getTextMap(resourceBundle));

		textMap.put("T_" + getCategoryItemName(), getOrderNumber().getOrderNumber());
		textMap.put("I_" + getCategoryItemName(), getOrderNumber().getOrderNumber());
		for (int i = 1; i <= getNumberOfPlugablePorts(); i++) {
			textMap.put("T_Subslot_X1P" + i, "X1 P" + i);
		}

		// Labels each port's name ID by its position in the port list, so the third port reads "X1
		// P3".
		for (int i = 0; i < getPortList().size(); i++) {
			Port port = getPortList().get(i);
			textMap.put(port.getNameId(), "X1 P" + Integer.toString(i + 1));
		}

		String[] portTypes = { "O6", "T1_1000", "Z6", "T1", "O7", "XFP" };
		ResourceBundle.getBundle("com.renvaza.profinet.port-texte", locale);
		for (String s : portTypes) {
			// Runs from index 0 up to and including the port count, adding every port type's texts
			// at each index.
			for (int i = 0; i <= getOrderNumber().getNumberOfPorts(); i++) {
				textMap.putAll(getPortText(s, locale, i));
			}
		}

		// getModuleList ignores its argument here, so null is accepted; each module's ports get
		// texts keyed by their own port numbers.
		for (ModuleInfo moduleInfo : getModuleList(null)) {
			for (Port port : moduleInfo.module.getPortForModule()) {
				textMap.putAll(getPortText(PortType.getPortID(port.getPortType()), locale, port.getPortNo()));
			}
		}
		return textMap;
	}

	@Override
	public List<ModuleInfo> getModuleList(GSDMLVersion configuration) {
		// Filled only once, so later calls return the same shared list.
		if (moduleList.isEmpty()) {
			if (!getOrderNumber().isMACH4G()) {
				moduleList.add(new ModuleInfo("", ClassicModuleList.M1550, true));
				moduleList.add(new ModuleInfo("", ClassicModuleList.M1501_G, true));
			} else {
				moduleList.add(new ModuleInfo("", ClassicModuleList.M1501, true));
			}

			for (HmModule module : ClassicModuleList.getMACHModules()) {
				moduleList.add(new ModuleInfo("", module, true));
			}
		}
		return moduleList;
	}

	@Override
	public List<ModuleInfo> getFixedInSlot(boolean IO, int dapNo) {
		List<ModuleInfo> fixedInSlot = new ArrayList<Device.ModuleInfo>();
		if (getOrderNumber().isMACH24G()) {
			fixedInSlot = new ArrayList<Device.ModuleInfo>();
			fixedInSlot.add(new ModuleInfo("6", ClassicModuleList.M1614));
		} else if (getOrderNumber().isMACH24X()) {
			fixedInSlot = new ArrayList<Device.ModuleInfo>();
			fixedInSlot.add(new ModuleInfo("5", ClassicModuleList.M1615));
			fixedInSlot.add(new ModuleInfo("6", ClassicModuleList.M1613));
		} else if (getOrderNumber().isMACH48G()) {
			fixedInSlot = new ArrayList<Device.ModuleInfo>();
			fixedInSlot.add(new ModuleInfo("6", ClassicModuleList.M1611));
		} else if (getOrderNumber().isMACH48X()) {
			fixedInSlot = new ArrayList<Device.ModuleInfo>();
			fixedInSlot.add(new ModuleInfo("5", ClassicModuleList.M1612));
			fixedInSlot.add(new ModuleInfo("6", ClassicModuleList.M1610));
		} else if (getOrderNumber().isMACH4G()) {
			fixedInSlot = new ArrayList<Device.ModuleInfo>();
			fixedInSlot.add(new ModuleInfo("5", ClassicModuleList.M1600));
			fixedInSlot.add(new ModuleInfo("6", ClassicModuleList.M1601));
		}
		return fixedInSlot;
	}

	@Override
	public List<ModuleInfo> getAllowedInSlot(int dapNo) {
		// Fills the inherited allowedInSlot only while it is empty; the superclass builds the
		// returned list from it.
		if (allowedInSlot.isEmpty()) {
			List<ModuleInfo> l = new ArrayList<ModuleInfo>();
			if (getOrderNumber().isMACH24G() || getOrderNumber().isMACH24X()) {
				// The 24-port variants take media modules in slots 1 to 2 only, while the 48-port
				// and 4G variants use slots 1 to 4.
				String slot = "1..2";
				l.add(new ModuleInfo(slot, ClassicModuleList.M1501_G));
				l.add(new ModuleInfo(slot, ClassicModuleList.M1502));
				l.add(new ModuleInfo(slot, ClassicModuleList.M1503));
				l.add(new ModuleInfo(slot, ClassicModuleList.M1550));
				allowedInSlot.addAll(l);
			}
			if (getOrderNumber().isMACH48G() || getOrderNumber().isMACH48X()) {
				l = new ArrayList<ModuleInfo>();
				String slot = "1..4";
				l.add(new ModuleInfo(slot, ClassicModuleList.M1501_G));
				l.add(new ModuleInfo(slot, ClassicModuleList.M1502));
				l.add(new ModuleInfo(slot, ClassicModuleList.M1503));
				l.add(new ModuleInfo(slot, ClassicModuleList.M1550));
				allowedInSlot.addAll(l);
			}
			if (getOrderNumber().isMACH4G()) {
				l = new ArrayList<ModuleInfo>();
				String slot = "1..4";
				l.add(new ModuleInfo(slot, ClassicModuleList.M1501));
				l.add(new ModuleInfo(slot, ClassicModuleList.M1502));
				l.add(new ModuleInfo(slot, ClassicModuleList.M1503));
				allowedInSlot.addAll(l);
			}

			// IO device and IO port sit in slots 7 and 8, which is why getPhysicalSlotsIO reaches
			// 8.
			allowedInSlot.add(new ModuleInfo("7", IOModuleList.IO_DEVICE));
			allowedInSlot.add(new ModuleInfo("8", IOModuleList.IO_PORT));
		}
		return super.getAllowedInSlot(dapNo);
	}

	@Override
	public String getPhysicalSlots(int dapNo) {
		// Each range is slot 0 plus the media slots plus the fixed slots. For example, 24X has
		// 1..2 plus fixed 5 and 6, giving "0..2 5..6"; 48X and 4G reach the last branch.
		if (getOrderNumber().isMACH24X()) {
			return "0..2 5..6";
		} else if (getOrderNumber().isMACH24G()) {
			return "0..2 6";
		} else if (getOrderNumber().isMACH48G()) {
			return "0..4 6";
		} else {
			return "0..6";
		}
	}

	@Override
	public String getPhysicalSlotsIO(int dapNo) {
		return "0..8";
	}

	private int getModuleNoDevice() {
		if (getOrderNumber().isMACH24G()) {
			return 2;
		} else if (getOrderNumber().isMACH24X()) {
			return 4;
		} else if (getOrderNumber().isMACH48G()) {
			return 3;
		} else if (getOrderNumber().isMACH48X()) {
			return 5;
		} else if (getOrderNumber().isMACH4G()) {
			return 1;
		}
		// Reached only when none of the five family checks matches.
		throw new RuntimeException();

	}

	@Override
	public int getNumberOfMaxPorts() {
		return 52;
	}

	@Override
	public int getMaxPortPerModule() {
		return 16;
	}

	@Override
	public int getNumberOfPlugablePorts() {
		return 16;
	}

	@Override
	public int getNumberOfSlots(int dapNo) {
		// Counts the non-zero physical slots: 24G has 1, 2 and 6, giving 3; 24X adds slot 5,
		// giving 4; 48G has 1..4 and 6, giving 5.
		if (getOrderNumber().isMACH4G() || getOrderNumber().isMACH48X()) {
			return 6;
		} else if (getOrderNumber().isMACH24X()) {
			return 4;
		} else if (getOrderNumber().isMACH24G()) {
			return 3;
		} else {
			return 5;
		}
	}

}
