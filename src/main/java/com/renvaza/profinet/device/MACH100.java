/*
 * Describes a modular switch family to the GSDML generator, with its layout chosen by
 * MACH100OrderNumber variant flags. getModuleList is made from getAllowedInSlot plus
 * getFixedInSlot, minus the IO entries. Its first call therefore also triggers the one-time fill
 * of the inherited allowedInSlot list. Slot ranges, IO ranges, slot counts and maximum ports all
 * switch on the same 8TP-F/8TP-FR test.
 */
package com.renvaza.profinet.device;

import com.renvaza.deviceMgmt.utils.MACH100OrderNumber;
import com.renvaza.profinet.GSDMLVersion;
import com.renvaza.profinet.module.ClassicModuleList;
import com.renvaza.profinet.module.HmModule;
import com.renvaza.profinet.module.IOModuleList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Logger;

class MACH100 extends Device {

	private List<ModuleInfo> moduleList = new ArrayList<ModuleInfo>();

	public String getDeviceID() {
		return "0x0721";
	}

	public String getProductFamily() {
		return "MACH 100 Switch Family L2 Professional";
	}

	@Override
	public String getModuleNo() {
		// 24TP_FR gives 6 << 24 = 0x06000000, and 8TP gives 0x01000000.
		return "0x" + String.format("%08X", getModuleNoDevice() << 24);
	}
	
	@Override
	public String getFileSystemImageName() {
		return "MACH102";
	}

	@Override
	public String getImageName() {
		String[] shortVendorID = super.getVendorID().split("x");
		String[] shortDeviceID = getDeviceID().split("x");
		String prefix = "GSDML-" + shortVendorID[1] + "-" + shortDeviceID[1] + "-";
		return prefix + "MACH102";
	}
	
	@Override
	public boolean supportsCategoryList() {
		return true;
	}
	
	@Override
	public MACH100OrderNumber getOrderNumber() {
		return (MACH100OrderNumber)super.getOrderNumber();
	}

	public boolean isModular() {
		return true;
	}
	private static final Logger LOG = Logger.getLogger(MACH100.class.getName());
	@Override
	public HashMap<String, String> getTextMap(Locale locale) {
		HashMap<String, String> textMap = new HashMap<String, String>(super.getTextMap(locale));
		textMap.putAll(super.getTextMap(ResourceBundle.getBundle("com.renvaza.profinet.mach100texte", locale)));
		
		// The category texts use the DNS-compatible name rather than the order number.
		textMap.put("T_" + getCategoryItemName(), getDNSCompatibleName());
		textMap.put("I_" + getCategoryItemName(), getDNSCompatibleName());
		for (int i = 1; i <= getOrderNumber().getNumberOfPorts(); i++) {
			textMap.put("T_Subslot_X1P" + i, "X1 P" + i);
		}

		String[] portTypes = { "T1", "M2", "Z6", "S2", "O7" };
		for (String s : portTypes) {
			// Covers index 0 through the port count inclusive for each of the five port types.
			for (int i = 0; i <= getOrderNumber().getNumberOfPorts(); i++) {
				textMap.putAll(getPortText(s, locale, i));
			}
		}
		return textMap;
	}

	@Override
	public String getPhysicalSlots(int dapNo) {
		// The 8TP-F and 8TP-FR variants use "0..2" with IO up to 4; the others use "0..4" with IO
		// up to 6. This matches the IO slot numbers that getAllowedInSlot chooses.
		return is8TPF_or_8TPFR() ? "0..2" : "0..4";
	}

	@Override
	public String getPhysicalSlotsIO(int dapNo) {
		return is8TPF_or_8TPFR() ? "0..4" : "0..6";
	}

	@Override
	public List<ModuleInfo> getModuleList(GSDMLVersion configuration) {
		// Built once, then returned as the same shared list.
		if (moduleList.isEmpty()) {
			List<ModuleInfo> l = new ArrayList<Device.ModuleInfo>();
			// Both sources get dapNo -1; this call also fills allowedInSlot as a side effect.
			l.addAll(getAllowedInSlot(-1));
			l.addAll(getFixedInSlot(false,-1));
			
			// drop the IO device and IO port entries
			for(ListIterator<ModuleInfo> li = l.listIterator(); li.hasNext(); ) {
				ModuleInfo info = li.next();
				if(info.equals(new ModuleInfo(IOModuleList.IO_DEVICE)) || info.equals(new ModuleInfo(IOModuleList.IO_PORT)) ) {
					li.remove();
				}
			}
			moduleList.addAll(l);
		}
		return moduleList;
	}

	@Override
	public List<ModuleInfo> getAllowedInSlot(int dapNo) {
		if (allowedInSlot.isEmpty()) {
			// Variants for which isTP_ForFR holds get no selectable modules, only the IO entries.
			if (!getOrderNumber().isTP_ForFR()) {
				List<HmModule> availableModules = ClassicModuleList.getMACH100Modules();
				String slot = "3..4";
				List<ModuleInfo> l = new ArrayList<Device.ModuleInfo>();
				for(HmModule module : availableModules) {
					l.add(new ModuleInfo(slot, module));
				}		
				allowedInSlot.addAll(l);
			}
			// IO device and IO port default to slots 5 and 6, and move to 3 and 4 on 8TP_ForFR
			// variants, whose IO range ends at 4.
			int[] port = { 5, 6 };
			if (getOrderNumber().is8TP_ForFR()) {
				port[0] = 3;
				port[1] = 4;
			}
			allowedInSlot.add(new ModuleInfo(Integer.toString(port[0]), IOModuleList.IO_DEVICE));
			allowedInSlot.add(new ModuleInfo(Integer.toString(port[1]), IOModuleList.IO_PORT));
		}
		return super.getAllowedInSlot(dapNo);
	}
	
	@Override
	public List<ModuleInfo> getFixedInSlot(boolean IO, int dapNo) {
		List<ModuleInfo> fixedInSlot = new ArrayList<Device.ModuleInfo>();
		fixedInSlot.add(new ModuleInfo("1", ClassicModuleList.M1701));
		// The fixed module spans slots 2 to 4 on 24TP_ForFR variants and only slot 2 otherwise.
		fixedInSlot.add(new ModuleInfo(getOrderNumber().is24TP_ForFR()?"2..4":"2", ClassicModuleList.M1702_fixed));
		return fixedInSlot;
	}

	private int getModuleNoDevice() {
		if (getOrderNumber().is8TP()) {
			return 1;
		} else if (getOrderNumber().is8TP_R()) {
			return 2;
		} else if (getOrderNumber().is8TP_F()) {
			return 3;
		} else if (getOrderNumber().is8TP_FR()) {
			return 4;
		} else if (getOrderNumber().is24TP_F()) {
			return 5;
		} else if (getOrderNumber().is24TP_FR()) {
			return 6;
		} else {
			// Thrown for any order number that none of the six variant checks accepts.
			throw new RuntimeException();
		}
	}

	@Override
	public int getNumberOfSlots(int dapNo) {
		// Returns two for 8TP-F/8TP-FR and four otherwise, matching the non-zero slots in
		// getPhysicalSlots.
		return is8TPF_or_8TPFR() ? 2 : 4;
	}

	private boolean is8TPF_or_8TPFR() {
		return getOrderNumber().is8TP_FR() || getOrderNumber().is8TP_F();
	}

	@Override
	public int getMaxPortPerModule() {
		return 8;
	}

	@Override
	public int getNumberOfMaxPorts() {
		return is8TPF_or_8TPFR() ? 16 : 26;
	}

}
