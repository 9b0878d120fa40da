/*
 * Describes a product model for building GSDML device descriptions, picking a subclass from a
 * product order number and caching one instance per order-number string. Each instance lazily
 * builds port, parameter and status reference tables, data items and channel diagnostic items, and
 * registers reference names in the shared ValueList.IDS collection. It also derives file, category
 * and DNS-style names from the order number, estimates maximum I/O lengths, and merges locale
 * resource bundles into text maps. The order number is set only by create, so instance methods
 * that read it need a device obtained from create.
 */
package com.renvaza.profinet.device;

import com.renvaza.deviceMgmt.utils.ProductOrderNumber;
import com.renvaza.profinet.ChannelDiagItem;
import com.renvaza.profinet.DataItem;
import com.renvaza.profinet.GSDMLVersion;
import com.renvaza.profinet.Ref;
import com.renvaza.profinet.StandardElement;
import com.renvaza.profinet.ValueList;
import com.renvaza.profinet.module.HmModule;
import com.renvaza.profinet.module.IOModuleList;
import com.renvaza.profinet.module.Port;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public abstract class Device {

	/**
	 * Starting value for both the maximum input and output lengths in getMaxInputOutputLength.
	 */
	private static final int RESERVED_IO_BYTES = 2;

	/**
	 * Extra bytes added to the input length (6) and to the output length (3) after the shared port
	 * bytes.
	 */
	private static final int INPUT = 6;
	private static final int OUTPUT = 3;
	private static final String VENDOR_NAME = "Renvaza Automation and Control GmbH";

	private static final String FILENAME_SW_VERSION = "V90";
	private static final String SW_VERSION = "09.0.00";
	private static final String SUBCATEGORY_VERSION_NAME = "V9_0";
	private static final String VENDOR_ID = "0x0130";		

	protected List<ModuleInfo> allowedInSlot = new ArrayList<ModuleInfo>();

	/**
	 * Keyed by the order-number string. It is filled by create and emptied by clearCache, and a
	 * cached device keeps its lazily built tables.
	 */
	private static Hashtable<String, Device> orderNumberDAP2Device = new Hashtable<String, Device>();
	private ProductOrderNumber orderNumber;
	public enum  Reference {
		portReference,
		paramReference,
		statusReference
	};
	
	public String getOrderID9th() {
		return getOrderNumber().getOrderID9th();
	}

	/**
	 * True when the order number belongs to any of six product families.
	 */
	public boolean is9erOrderNumberRequired() {
		return getOrderNumber().isPowermice() || getOrderNumber().isMACH() || getOrderNumber().isMACH100() 
				|| getOrderNumber().isMACH100GE() || getOrderNumber().isBat() || getOrderNumber().isOctopus();
	}

	/**
	 * After clearing, create builds new instances, so their reference tables are rebuilt and
	 * addRefs registers their names again.
	 */
	public static void clearCache() {
		orderNumberDAP2Device.clear();
	}

	protected Ref[] portReference;
	protected Ref[] paramReference;

	/**
	 * byteOffset is incremented once per entry, giving offsets 0 to 7 in declaration order. The
	 * four PortParams entries pass true and the four PortStatus entries pass false.
	 */
	protected void initPortReference() {
		final String PP = "PortParams_";
		final String PS = "PortStatus_";
		int byteOffset = 0;
		portReference = new Ref[] {
				new Ref("0 1", "1", PP + "Alarms", true, "0x01", byteOffset++),
				new Ref("0 1", "1", PP + "AlarmLink",true, "0x01", byteOffset++),
				new Ref("0 1", "0", PP + "AlarmRate", true, "0x00", byteOffset++),
				new Ref("0 1 2", "2", PP + "AdminState", true, "0x02", byteOffset++),
				new Ref("0 1 2", "0", PS + "Link", false, "0x00", byteOffset++),
				new Ref("0 1 2 3 4 5", "0", PS + "Rate", false, "0x00", byteOffset++),
				new Ref("0 1 2", "0", PS + "Duplex", false, "0x00", byteOffset++),
				new Ref("0 1 2", "0", PS + "AutoNeg", false, "0x00", byteOffset++),
		};
		addRefs(portReference);
	}
	
	/**
	 * Joins each Ref's constV with commas and no trailing comma, returning as soon as the last
	 * element is appended. The do-while reads ref[0] before any length check, so an empty table
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public String getRefernceConst(Reference reference) {
		Ref[] ref = this.getReference(reference);
		int i = 0;
		String cOnst = "";
		do {
			i++;   
			cOnst = cOnst +ref[i - 1].constV;   
			if (i == ref.length ) {
				return cOnst;   
			}
			cOnst = cOnst + ",";   
		} 
		while (true);    
	}
	
	protected Ref[] statusReference;
	
	/**
	 * Builds each table on first request through the matching init method, which subclasses can
	 * override. A null argument matches no branch and ends in IllegalArgumentException.
	 */
	public final Ref[] getReference(Reference reference) {
		if(reference == Reference.portReference ) {
			if(portReference == null) {
				this.initPortReference();
			}
			return portReference;
		}
		if(reference == Reference.paramReference ) {
			if(paramReference == null) {
				this.initParamReference();
			}
			return paramReference;
		}
		if(reference == Reference.statusReference ) {
			if(statusReference == null) {
				this.initStatusReference();
			}
			return statusReference;
		}
		throw new IllegalArgumentException();
	}
	
	/**
	 * Four entries at offsets 0 to 3. Both flags of the module entry follow isModular(), so a
	 * subclass's override decides them when the table is first built.
	 */
	protected void initParamReference() {
		int byteOffset = 0;
		paramReference = new Ref[] {
				new Ref("0 1", "0", "DevParams_Status", true, true, "0x00", byteOffset++), // 0
				new Ref("0 1", "0", "DevParams_Power", true, true, "0x00", byteOffset++), // 1
				new Ref("0 1", "0", "DevParams_ACA", true, true, "0x00", byteOffset++), // 2
				new Ref("0 1", "1", "DevParams_Module", this.isModular(), this.isModular(),"0x01", byteOffset++), // 3
		};
		addRefs(paramReference);
	}
	

	/**
	 * Eighteen entries at byte offsets 0 to 17, each with the value range "0 1 2".
	 */
	protected void initStatusReference() {
		int byteOffset = 0;
		statusReference = new Ref[] {
				new Ref("DevStatus_Overall", byteOffset++, "0 1 2", false), // 0 
				new Ref("DevStatus_Power1", byteOffset++, "0 1 2", false), // 1
				new Ref("DevStatus_Power2", byteOffset++, "0 1 2", false), // 2
				new Ref("DevStatus_Power3", byteOffset++, "0 1 2", false), // 3
				new Ref("DevStatus_Power4", byteOffset++, "0 1 2", false), // 4
				new Ref("DevStatus_Power5", byteOffset++, "0 1 2", false),
				new Ref("DevStatus_Power6", byteOffset++, "0 1 2", false),
				new Ref("DevStatus_Power7", byteOffset++, "0 1 2", false),
				new Ref("DevStatus_Power8", byteOffset++, "0 1 2", false),
				new Ref("DevStatus_Contact1", byteOffset++, "0 1 2", false),
				new Ref("DevStatus_Contact2", byteOffset++, "0 1 2", false),
				new Ref("DevStatus_Temp", byteOffset++, "0 1 2", false),
				new Ref("DevStatus_Fan", byteOffset++, "0 1 2", false),
				new Ref("DevStatus_Module", byteOffset++, "0 1 2", false),
				new Ref("DevStatus_ACA", byteOffset++, "0 1 2", false),
				new Ref("DevStatus_HiperRing", byteOffset++, "0 1 2", false),
				new Ref("DevStatus_RingCoupling", byteOffset++, "0 1 2", false),
				new Ref("DevStatus_Connection", byteOffset++, "0 1 2", false),
		};
		addRefs(statusReference);
	}
	
	public String getSWVersion() {
		return SW_VERSION;
	}

	/**
	 * Follows isModular, so overriding isModular changes both answers.
	 */
	public boolean isPullModuleAlarmSupported() {
		return isModular();
	}

	public boolean isModular() {
		return false;
	}
	
	public boolean isBoundarySupported() {
		return true;
	}

	/**
	 * The chained assignment leaves both lengths equal before they diverge. Non-modular devices
	 * add the port count, and modular ones add ports-per-module times slots plus slots. Both then
	 * add ceil(maxPorts/8), input adds 6 and output adds 3, and each result has a floor of 50.
	 * Example, modular with 4 ports per module, 8 slots and 32 max ports: 2+32+8=42, then
	 * 42+4+6=52 for input and 42+4+3=49, raised to 50, for output.
	 */
	public int[] getMaxInputOutputLength(int dapNo) {

		int port = this.getOrderNumber().getNumberOfPorts();

		int maxInputLength = RESERVED_IO_BYTES;
		int maxOutputLength = RESERVED_IO_BYTES;

		if (isModular()) {
			maxInputLength = maxOutputLength += getMaxPortPerModule() * this.getNumberOfSlots(dapNo)  + this.getNumberOfSlots(dapNo);
		} else {
			maxInputLength = maxOutputLength += port;
		}
		int reservedPortBytes = getRequiredBytesForPort(this.getNumberOfMaxPorts());
		maxInputLength += reservedPortBytes + INPUT;
		 maxOutputLength += reservedPortBytes + OUTPUT;

		maxInputLength  = maxInputLength <= 50 ? 50 :maxInputLength ;
		maxOutputLength = maxOutputLength <= 50 ?  50 :maxOutputLength;

		return new int[] { maxInputLength, maxOutputLength };
	}

	/**
	 * Builds "GSDML-V<version>-Renvaza-<order number with spaces as underscores>-<software
	 * version>-<buildDate>.xml".
	 */
	public String getFilename(GSDMLVersion version, String buildDate) {
		return "GSDML-V" + version.getAsString() + "-Renvaza-" +
				this.getOrderNumber().getOrderNumber().replaceAll(" ", "_") + 
				"-" + getFilenameSWVersion() + "-" + buildDate + ".xml";
	}
	
	protected String getFilenameSWVersion() {
		return FILENAME_SW_VERSION;
	}


	/**
	 * Turns plus signs, spaces and underscores into hyphens, then strips every trailing hyphen.
	 * Example: "AB 12+" becomes "AB-12-" and then "AB-12".
	 */
	public String getDNSCompatibleName() {	
		String dnsName = orderNumber.getOrderNumber().replaceAll("[+ _]", "-");
		while (dnsName.endsWith("-")) {
			dnsName = dnsName.substring(0, dnsName.length() - 1);
		}
		return dnsName;
	}	

	/**
	 * Turns plus signs, spaces and hyphens into underscores. The hyphen is last in the character
	 * class, so it is literal rather than a range.
	 */
	public String getCategoryItemName() {

		return orderNumber.getOrderNumber().replaceAll("[+ -]", "_");
	}	

	public String getSubCategory1ItemName() {
		return SUBCATEGORY_VERSION_NAME;
	}

		
	/**
	 * Only dapNo 2 adds the "_DAP2" suffix, and every other value gives the plain name after the
	 * "D_22_" prefix.
	 */
	public String getCategoryItemName(int dapNo) {

		String ext = "";
		if(dapNo == 2) {
			ext =  "_DAP2";
		}		
		return "D_22_" +getCategoryItemName() + ext;
	}
	
	public abstract String getProductFamily();

	public String getVendorName() {
		return VENDOR_NAME;
	}

	public String getVendorID() {
		return VENDOR_ID;
	}

	public abstract String getDeviceID();
	public abstract String getModuleNo() ;
	
	public String getDeviceDetails()  {
		return getDNSCompatibleName();
	}

	/**
	 * Bundle entries go in first, so the T_ and I_ puts override any bundle values with the same
	 * keys. The second pair of puts replaces the first pair, so both keys end up holding the
	 * DNS-compatible name.
	 */
	public HashMap<String,String> getTextMap(Locale locale) {
		HashMap<String,String> textMap = new HashMap<String, String>();
		textMap.putAll(this.getTextMap(ResourceBundle.getBundle("com.renvaza.profinet.gsdml-texte", locale)));
		textMap.put("T_" + this.getCategoryItemName(), getTextDAP1());
		textMap.put("I_" + this.getCategoryItemName(),getInfoTextDAP1(locale));
		textMap.put("T_" + this.getCategoryItemName(),getDNSCompatibleName());
		textMap.put("I_" + this.getCategoryItemName(),getDNSCompatibleName());
		return textMap;
	}

	/**
	 * Adds to the static ValueList.IDS, which every device instance shares.
	 */
	protected void addRefs(Ref[] ref) {
		for (Ref r : ref) {
			ValueList.IDS.add(r.getReferenceName());				
		}
	}
	/**
	 * Registers each Ref's text id in the static StandardElement.TEXT_ID_SET.
	 */
	protected void addTexte(Ref[] ref) {
		for (Ref r : ref) {
			StandardElement.TEXT_ID_SET.add(r.getTextId());				
		}
	} 
	/**
	 * Registers a T_ and an I_ text id for each module name.
	 */
	protected void addTexts(List<ModuleInfo> moduleInfos) {
		for (ModuleInfo mi : moduleInfos) {
			StandardElement.TEXT_ID_SET.add("T_" + mi.module.getName());
			StandardElement.TEXT_ID_SET.add("I_" + mi.module.getName());
		}
	}


	/**
	 * Copies every key the bundle reports, parent-bundle keys included, into a new map.
	 */
	protected HashMap<String,String> getTextMap(ResourceBundle bundle) {
		HashMap<String, String> textMap = new HashMap<String, String>();
		Enumeration<String> enumeration = bundle.getKeys();
		while (enumeration.hasMoreElements()) {
			String key = enumeration.nextElement().toString();
			textMap.put(key, bundle.getString(key));
		}	
		return textMap;
	}
	public abstract String getFileSystemImageName();
	public abstract String getImageName();


	/**
	 * The cache is checked first, so a repeated order number returns the same instance. The tests
	 * run in a fixed order and the first match wins. An unmatched order number throws and nothing
	 * is cached. orderNumber is set before the device is stored.
	 */
	public static Device create(ProductOrderNumber orderNumber) {
		Device device = null;
		device = orderNumberDAP2Device.get(orderNumber.getOrderNumber());
		if(device == null) {
			if (orderNumber.isBat()) {
				device = new Bat();
			} else if (orderNumber.isMACH()) {
				device = new MACH();
			} else if (orderNumber.isMACH100()) {
				device = new MACH100();
			} else if (orderNumber.isMACH100GE()) {
				device = new MACH100GE();
			} else if (orderNumber.isMAR()) {
				device = new MAR();
			} else	if (orderNumber.isMARGE()) {
				device = new MARGE();
			} else if (orderNumber.isRS_RUGGED()) {
				device = new RSRugged();
			}  else	if (orderNumber.isOctopus()) {
				device = new Octopus();
			} else if (orderNumber.isMICE()) {
				device = new Mice();
			} else if (orderNumber.isPowermice()) {
				device = new Powermice();
			} else if (orderNumber.isRail()) {
				device = new OpenRail();
			} else if (orderNumber.isOctopusOS()) {
				device = new OctopusOS();
			}  else {
				throw new IllegalArgumentException("cannt create a device for: " + orderNumber.getOrderNumber());
			} 			
			device.orderNumber = orderNumber;
			orderNumberDAP2Device.put(orderNumber.getOrderNumber(), device);
		}
		return device;
	}


	public int getPortCount(HmModule module) {
		return module.getPortCount();
	}

	public List<Port> getPortList() {
		return new ArrayList<Port>();
	}

	public List<Port> getPortforModuleList() {
		return new ArrayList<Port>();
	}

	/**
	 * dapNo is unused. The returned list is the device's own field, not a copy, so changes made by
	 * callers affect the device.
	 */
	public List<ModuleInfo> getAllowedInSlot(int dapNo) {
		return this.getList(allowedInSlot);
	}

	/**
	 * Gives a range string such as "0..8" for an eight-port order number.
	 */
	public String getPhysicalSlots() {
		return "0.." + this.orderNumber.getNumberOfPorts();
	}

	public String getPhysicalSlots(int dapNo) {
		return "0.." + this.orderNumber.getNumberOfPorts();
	}

	public String getPhysicalSlotsIO(int dapNo) {
		return "0.." + this.orderNumber.getNumberOfPorts();
	}

	/**
	 * These zero defaults feed getMaxInputOutputLength and initDataItems, and modular subclasses
	 * return real counts.
	 */
	public int getNumberOfSlots(int dapNo) {
		return 0;
	}

	public int getMaxPortPerModule() {
		return 0;
	}

	public int getNumberOfMaxPorts() {
		return 0;
	}

	public int getNumberOfPlugablePorts() {
		return 0;
	}

	public List<ModuleInfo> getFixedInSlot(boolean IO, int dapNo) {
		return new ArrayList<ModuleInfo>();
	}

	public List<ModuleInfo> getModuleList(GSDMLVersion configuration) {
		return new ArrayList<ModuleInfo>();
	}

	/**
	 * Two entries, the IO device and the IO port modules, both with an empty slot string.
	 */
	public List<ModuleInfo> getModuleListIO(GSDMLVersion configuration) {
		List<ModuleInfo> moduleList = new ArrayList<ModuleInfo>();
		moduleList.add(new ModuleInfo("",IOModuleList.IO_DEVICE));
		moduleList.add(new ModuleInfo("",IOModuleList.IO_PORT));
		return moduleList;
	}



	private List<ModuleInfo> getList(List<ModuleInfo> tab) {
		return (tab == null)? new ArrayList<ModuleInfo>() : tab;
	}

	public ProductOrderNumber getOrderNumber() {
		return orderNumber;
	}

	public boolean supportsCategoryList() {
		return false;
	}

	public boolean supportsMediaRedundancy() {
		return true;
	}

	public boolean supportsTwoDAPs() {
		return false;
	}

	public boolean isIODeviceDataPowerSupported() {
		return true;
	}

	public boolean isIODeviceDataHiperRingSupported() {
		return true;
	}


	/**
	 * Pairs a module with an optional slot string. The single-argument constructor leaves slot
	 * null, categoryRef defaults to false and withID defaults to true.
	 */
	public static class ModuleInfo {
		private String slot;
		public HmModule module;
		public boolean categoryRef = false;
		public boolean withID = true;

		ModuleInfo(HmModule module) {
			this.module = module;
		}
		ModuleInfo(String slot, HmModule module) {
			this.slot = slot;
			this.module = module;
		}

		ModuleInfo(String slot, HmModule module, boolean categoryRef) {
			this.slot = slot;
			this.module = module;
			this.categoryRef = categoryRef;
		}
		ModuleInfo(String slot, HmModule module, boolean categoryRef, boolean withID) {
			this.slot = slot;
			this.module = module;
			this.categoryRef = categoryRef;
			this.withID = withID;
		}		
		
		/**
		 * Equality depends only on module IDs. The unchecked cast throws ClassCastException for
		 * other types, and a null argument throws NullPointerException.
		 */
		public boolean equals(Object o) {
			ModuleInfo  x = (ModuleInfo) o;
			return x.module.getID().equals(module.getID());

		}

		public String getSlot() {
			return slot;
		}
	}
	/**
	 * Ceiling division by 8. Example: 10 gives 1 with remainder 2, so 2 bytes. 16 gives 2 and 0
	 * gives 0.
	 */
	private static int getRequiredBytesForPort(int portCount) {
		int bytes = portCount / 8;
		if ((portCount % 8) != 0) {
			bytes++;
		}
		return bytes;
	}
	
	protected DataItem[] dataItems;

	/**
	 * Built on first call and reused afterwards.
	 */
	public DataItem[] getDataItems() {
		if (dataItems == null) {
			this.initDataItems();
		}
		return dataItems;
	}

	/**
	 * Adds one DataLink item per port byte, so the default of 0 max ports yields an empty array.
	 */
	protected void initDataItems() {
		List<DataItem> items = new ArrayList<DataItem>();
		int ports = getRequiredBytesForPort(this.getNumberOfMaxPorts());

		for (int i = 0; i < ports; i++) {
			items.add(new DataItem("DataLink"));
		}
		dataItems = items.toArray(new DataItem[0]);
	}
	
	protected ChannelDiagItem[] channelDiagItems;

	
	
	/**
	 * The version is only used on the first call. Later calls return the cached array even if a
	 * different version is passed.
	 */
	public ChannelDiagItem[] getChannelDiagItem(GSDMLVersion version) {
		if (channelDiagItems == null) {
			this.initChannelDiagItem(version);
		}
		return channelDiagItems;
	}

	/**
	 * Eleven items with consecutive codes 256 to 266.
	 */
	protected void initChannelDiagItem(GSDMLVersion configuration) {

		channelDiagItems = new ChannelDiagItem[] { 
				new ChannelDiagItem(configuration,"256", "ChannelDiag_Power1"),
				new ChannelDiagItem(configuration,"257", "ChannelDiag_Power2"),
				new ChannelDiagItem(configuration,"258", "ChannelDiag_Power3"),
				new ChannelDiagItem(configuration,"259", "ChannelDiag_Power4"),
				new ChannelDiagItem(configuration,"260", "ChannelDiag_Power5"),
				new ChannelDiagItem(configuration,"261", "ChannelDiag_Power6"),
				new ChannelDiagItem(configuration,"262", "ChannelDiag_Power7"),
				new ChannelDiagItem(configuration,"263", "ChannelDiag_Power8"),
				new ChannelDiagItem(configuration,"264", "ChannelDiag_ACA"), 
				new ChannelDiagItem(configuration,"265", "ChannelDiag_LinkDown"), 
				new ChannelDiagItem(configuration,"266", "ChannelDiag_UpperLimit")};
	}
	/**
	 * Default title and info texts are the raw order number, and subclasses may override them.
	 */
	protected String getTextDAP1() {
		return orderNumber.getOrderNumber();
	}
	protected String getInfoTextDAP1(Locale locale) {
		return orderNumber.getOrderNumber();
	}
	
    /**
     * The bundle string for the Port key is used as a MessageFormat pattern, with portNumber as
     * argument {0}. The T_ and I_ keys keep the unformatted pattern, and a missing key throws
     * MissingResourceException.
     */
    protected HashMap<String,String> getPortText(String Port, Locale locale , Integer portNumber) {
    	
    	HashMap<String, String> textMap = new HashMap<String, String>();

		ResourceBundle bundle = ResourceBundle.getBundle("com.renvaza.profinet.port-texte", locale);
		MessageFormat form = new MessageFormat(bundle.getString(Port));
		String ret = form.format(new Object[] { portNumber});
		textMap.put("T_" + Port, bundle.getString(Port));
		textMap.put("I_" + Port, bundle.getString(Port));
		textMap.put("T_PortType_" + Port +  "_"  + portNumber, ret);
		textMap.put("T_TextId_Slot_Combo_Multirate_"  + portNumber, ret);
		return textMap;
		
	}
	
}
