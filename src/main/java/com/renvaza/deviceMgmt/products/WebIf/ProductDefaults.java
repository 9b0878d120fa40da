/*
 * Supplies per-product defaults for the web-interface device manager. A product is identified
 * either by a Type constant, which the static map ties to a SwitchFamily, or by an hmSysProduct
 * number tested through HmProduct predicates. setupAgent and adaptAgent configure an AgentModel
 * with a WebUI configuration file name, an ifIndex-to-port-name converter and a circuitID
 * property. The two adaptMibAttributes overloads narrow value ranges, enumerations and access
 * rights of objects in the MIB returned by Mib.getMib(). Those edits change shared objects in
 * place, so every later reader of that MIB sees them, and nothing here resets an earlier edit.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.deviceMgmt.HmProduct;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.EagleIfIndexConverter;
import com.renvaza.deviceMgmt.utils.MACH1000IfIndexConverter;
import com.renvaza.deviceMgmt.utils.MACH100GEIfIndexConverter;
import com.renvaza.deviceMgmt.utils.MACH100IfIndexConverter;
import com.renvaza.deviceMgmt.utils.MACH4002IfIndexConverter;
import com.renvaza.deviceMgmt.utils.MARIfIndexConverter;
import com.renvaza.deviceMgmt.utils.MICEIfIndexConverter;
import com.renvaza.deviceMgmt.utils.OS32IfIndexConverter;
import com.renvaza.deviceMgmt.utils.OctopusIfIndexConverter;
import com.renvaza.deviceMgmt.utils.OctopusOSIfIndexConverter;
import com.renvaza.deviceMgmt.utils.PowerMICEIfIndexConverter;
import com.renvaza.deviceMgmt.utils.RSIfIndexConverter;
import com.renvaza.deviceMgmt.utils.SwitchFamily;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.MibEnum.Entry;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Ranges;
import com.renvaza.network.mib.Ranges.Range;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state, only the static family map, so one instance can serve any number of
 * products.
 */
public class ProductDefaults {
	
	/**
	 * Enumartion with the available Type the Products of this Module have
	 * If one more Product with different AccessType,arpCacheSize or
	 * model customization is introduced, it should be added to the enum Type
	 * @see Type
	 */
	public enum Type {
		rsrL2P("rsrL2P"),
		rsL2B("rsL2B"),
		rsL2E("rsL2E"),
		rsL2P("rsL2P"),
		miceL2E("miceL2E"),
		miceL2P("miceL2P"),
		marL2P("marL2P"), 
		eagle("eagle"),
		m1000geL2P("m1000geL2P"),
		m1000geL3P("m1000geL3P"),
		m100geL2P("m100geL2P"),
		m100geL3P("m100geL3P"),
		m100L2P("m100L2P"),
		obL2B("obL2B"),
		orL2P("orL2P"),
		omL2E("omL2E"),
		omL2P("omL2P"),
		pmL2P("pmL2P"),
		pmL3E("pmL3E"),
		pmL3P("pmL3P"),
		rsbL2B("rsbL2B"),
		m4002xgL2P("m4002xgL2P"),
		m4002xgL3E("m4002xgL3E"),
		m4002xgL3P("m4002xgL3P"),
		m4002L2P("m4002L2P"),
		m4002L3E("m4002L3E"),
		m4002L3P("m4002L3P");
		
		/**
		 * Equals the constant's own identifier in every case, so get accepts exactly the constant
		 * names, case-sensitively.
		 */
		String name;
		private Type(String name){
			this.name = name;
		}
		/**
		 * Linear search over all constants; returns null for an unknown name and also for a null
		 * argument, since equals(null) is false.
		 */
		public static Type get(String name){
			for(Type t : Type.values()) {
				if(t.name.equals(name))
					return t;
			}
			return null;
		}
		
		/**
		 * The five layer sets are disjoint and together hold every constant except eagle, so eagle
		 * counts as neither L2B nor L2E when adaptMibAttributes decides on frame types.
		 */
		public static final EnumSet<Type> L2B_DEVICES = EnumSet.of(rsL2B,obL2B,rsbL2B);
		public static final EnumSet<Type> L2E_DEVICES = EnumSet.of(rsL2E,miceL2E,omL2E);
		public static final EnumSet<Type> L2P_DEVICES = EnumSet.of(rsrL2P,rsL2P,miceL2P,marL2P,
				m1000geL2P,m100geL2P,m100L2P,orL2P,omL2P,pmL2P,m4002xgL2P,m4002L2P);
		public static final EnumSet<Type> L3E_DEVICES = EnumSet.of(pmL3E,m4002xgL3E,m4002L3E);
		public static final EnumSet<Type> L3P_DEVICES = EnumSet.of(m1000geL3P,m100geL3P,pmL3P,m4002xgL3P,m4002L3P);
	}
	/**
	 * Gets an entry for every Type constant, so get returns null only for a null key;
	 * adaptMibAttributes(Type) relies on this when it calls isSOHO and isXCAT on the result.
	 */
	private static final Map<Type, SwitchFamily> typeFamilyMap;
	
	static {
		//map to know the switch family of each Product
		Map<Type, SwitchFamily> map = new HashMap<Type, SwitchFamily>();
		
		map.put(Type.rsrL2P, SwitchFamily.Prestera_SOHO);
		map.put(Type.rsL2B, SwitchFamily.Prestera_SOHO);
		map.put(Type.rsL2E, SwitchFamily.Prestera_SOHO);
		map.put(Type.rsL2P, SwitchFamily.Prestera_SOHO);
		map.put(Type.miceL2E, SwitchFamily.Prestera_SOHO);
		map.put(Type.miceL2P, SwitchFamily.Prestera_SOHO);
		map.put(Type.marL2P, SwitchFamily.Prestera_SOHO); 
		map.put(Type.rsL2B, SwitchFamily.Prestera_SOHO);
		map.put(Type.eagle, SwitchFamily.unset);
		map.put(Type.m1000geL2P, SwitchFamily.Prestera_XCAT);
		map.put(Type.m1000geL3P, SwitchFamily.Prestera_XCAT);
		map.put(Type.m100geL2P, SwitchFamily.Prestera_XCAT);
		map.put(Type.m100geL3P, SwitchFamily.Prestera_XCAT);
		map.put(Type.m100L2P, SwitchFamily.Prestera_SOHO);
		map.put(Type.obL2B, SwitchFamily.Prestera_SOHO);
		map.put(Type.orL2P, SwitchFamily.Prestera_SOHO);
		map.put(Type.omL2E, SwitchFamily.Prestera_SOHO);
		map.put(Type.omL2P, SwitchFamily.Prestera_SOHO);
		map.put(Type.pmL2P, SwitchFamily.Prestera_EX);
		map.put(Type.pmL3E, SwitchFamily.Prestera_EX);
		map.put(Type.pmL3P, SwitchFamily.Prestera_EX);
		map.put(Type.rsbL2B, SwitchFamily.Prestera_SOHO);
		map.put(Type.m4002xgL2P, SwitchFamily.Prestera_DX);
		map.put(Type.m4002xgL3E, SwitchFamily.Prestera_DX);
		map.put(Type.m4002xgL3P, SwitchFamily.Prestera_DX);
		map.put(Type.m4002L2P, SwitchFamily.Prestera_EX);
		map.put(Type.m4002L3E, SwitchFamily.Prestera_EX);
		map.put(Type.m4002L3P, SwitchFamily.Prestera_EX);

		typeFamilyMap = Collections.unmodifiableMap(map);
	}
	
	/**
	 * Applies the product-independent MIB edits that adaptMibAttributes(Type) makes for every
	 * type; each lookup is null-checked, so objects absent from the loaded MIB are skipped.
	 */
	private void changeMibAttrValue(){
		ObjectType attr = Mib.getMib().getObjectType("ipDefaultTTL");
		if(attr != null)
			attr.setAccess(MibAttribute.Access.READ_ONLY);
		
		//hmNetPTPSyncUpperBound, min value is 31
		attr = Mib.getMib().getObjectType("hmNetPTPSyncUpperBound");
		if(attr!= null)
			attr.getSyntax().setSize(new Ranges(new Range(31,1000000000)));
		// The new enumeration keeps only codes 1 and 2, so any other authentication code falls
		// outside it.
		ObjectType vrrpAuthType = Mib.getMib().getObjectType("vrrpOperAuthType");
		if(vrrpAuthType != null)
			vrrpAuthType.getSyntax().setEnum(new MibEnum(new Entry[] { 
					new Entry(1,"noAuthentication"),
					new Entry(2,"simpleTextPassword")
			}));
		
		//PTP2 timeTraceable and frequencyTraceable ReadOnly
		attr = Mib.getMib().getObjectType("hmNetPTP2TimeTraceable");
		if(attr!= null)
			attr.setAccess(MibAttribute.Access.READ_ONLY);
		attr = Mib.getMib().getObjectType("hmNetPTP2FrequencyTraceable");
		if(attr!= null)
			attr.setAccess(MibAttribute.Access.READ_ONLY);
		
		//R/W --> Read Only
		attr = Mib.getMib().getObjectType("hmNetPTP2PtpTimescale");
		if(attr!= null)
			attr.setAccess(MibAttribute.Access.READ_ONLY);
		
		//hmSrm - R/W --> Read Only
		attr = Mib.getMib().getObjectType("hmSrmRingProtocol");
		if(attr!= null)
			attr.setAccess(MibAttribute.Access.READ_ONLY);
		
		//hmAgentCosMap QoS classification trust mode to remove "untrustUntagged"
		attr = Mib.getMib().getObjectType("hmAgentCosMapIntfTrustMode");
		if(attr!= null)
			attr.getSyntax().setEnum(new MibEnum(new Entry[] { 
					new Entry(1,"untrusted"),
                    new Entry(2,"trustDot1p"),
                    new Entry(4,"trustIpDscp")
			}));
	}
	/**
	 * True only for pmL2P, pmL3E and pmL3P; setupAgent uses it both for the file name and for the
	 * converter.
	 */
	private boolean isPowermice(Type type){
		return type == Type.pmL2P 
				|| type == Type.pmL3E
				|| type == Type.pmL3P; 
	}
	/**
	 * True for the six m4002 and m4002xg types; setupAgent uses it for the file name and the
	 * converter.
	 */
	private boolean isMach4002(Type type){
		return type == Type.m4002L2P 
				|| type == Type.m4002L3E
				|| type == Type.m4002L3P ||
						type == Type.m4002xgL2P 
						|| type == Type.m4002xgL3E
						|| type == Type.m4002xgL3P ;
	}
	private boolean isEagle(Type type){
		return type == Type.eagle;
	}
	/**
	 * Sets config.filename first, then one converter and one circuitID chosen by type. Every Type
	 * constant matches exactly one converter branch; a null type matches none and receives only
	 * the default file name "switch". Example: pmL3P gives "powermice", PowerMICEIfIndexConverter
	 * and circuitID 180.
	 */
	public void setupAgent(AgentModel agent, Type type){
		//configuration file, defines the elements to be shown in the WebUI
		String propConfFileName = "switch";

		if(isPowermice(type)){
			propConfFileName = "powermice";
		}else if(isMach4002(type)){
			propConfFileName = "mach";
		}else if(isEagle(type)){
			propConfFileName = "eagle";
		}

		agent.addProperty("config.filename",propConfFileName);

		//converter from ifIndex to portName
		if(type == Type.rsrL2P){
			agent.setIfIndexConverter(RSIfIndexConverter.INSTANCE);
			agent.addProperty("circuitID", new Integer(185));
		
		}else if(type == Type.rsL2B ||
				type == Type.rsL2E ||
				type == Type.rsL2P ||
				type == Type.rsbL2B){
			agent.setIfIndexConverter(RSIfIndexConverter.INSTANCE);
			agent.addProperty("circuitID", new Integer(182));
		
		}else if(isPowermice(type)){
			agent.setIfIndexConverter(PowerMICEIfIndexConverter.INSTANCE);
			agent.addProperty("circuitID", new Integer(180));
		}else if(type == Type.orL2P){
			agent.setIfIndexConverter(OctopusOSIfIndexConverter.INSTANCE);
			agent.addProperty("circuitID", new Integer(188));
		
		}else if(type == Type.omL2E ||
				type == Type.omL2P){
			agent.setIfIndexConverter(OctopusIfIndexConverter.INSTANCE);
			agent.addProperty("circuitID", new Integer(184));
		
		}else if(type == Type.obL2B){
			agent.setIfIndexConverter(RSIfIndexConverter.INSTANCE);
			agent.addProperty("circuitID", new Integer(182));
		
		}else if(type == Type.miceL2E ||
				type == Type.miceL2P){
			agent.setIfIndexConverter(MICEIfIndexConverter.INSTANCE);
			agent.addProperty("circuitID", new Integer(183));
		
		}else if(type == Type.marL2P){
			agent.setIfIndexConverter(MARIfIndexConverter.INSTANCE);
			agent.addProperty("circuitID", new Integer(185));
		
		}else if(type == Type.m1000geL3P){
			agent.setIfIndexConverter(MACH1000IfIndexConverter.INSTANCE);
			agent.addProperty("circuitID", new Integer(185));
		
		}else if(type == Type.m100L2P){
			agent.setIfIndexConverter(MACH100IfIndexConverter.INSTANCE);
			agent.addProperty("circuitID", new Integer(186));
		
		}else if(type == Type.m1000geL2P){
			agent.setIfIndexConverter(MACH1000IfIndexConverter.INSTANCE);
			agent.addProperty("circuitID", new Integer(185));
		
		}else if(type == Type.m100geL2P){
			agent.setIfIndexConverter(MACH100GEIfIndexConverter.INSTANCE);
			agent.addProperty("circuitID", new Integer(185));
		
		}else if(type == Type.m100geL3P){
			agent.setIfIndexConverter(MACH100GEIfIndexConverter.INSTANCE);
			agent.addProperty("circuitID", new Integer(185));
		
		}else if(type == Type.eagle){
			agent.setIfIndexConverter(EagleIfIndexConverter.INSTANCE);
			agent.addProperty("circuitID", new Integer(187));
		
		}else if(isMach4002(type)){
			agent.setIfIndexConverter(MACH4002IfIndexConverter.INSTANCE);
			agent.addProperty("circuitID", new Integer(181));
		}
		
	}
	
	/**
	 * Sets hmTrackId to 1..maxSize and the static-route track ID to 0..maxSize, so the route
	 * object also accepts 0; changeTrackID(128) gives 1..128 and 0..128. Unlike the guarded
	 * lookups in changeMibAttrValue, both results are dereferenced directly, so both objects must
	 * be in the loaded MIB.
	 */
	private void changeTrackID(int maxSize){
		//hmTrackId
		Mib.getMib().getObjectType("hmTrackId")
		.getSyntax().setSize(new Ranges(new Range(1,maxSize)));
		//hmAgentSwitchIpRouteStaticTrackId
		Mib.getMib().getObjectType("hmAgentSwitchIpRouteStaticTrackId")
		.getSyntax().setSize(new Ranges(new Range(0,maxSize)));
	}
	/**
	 * Sets the single range minSize..maxSize without a null check; callers pass the lower bound
	 * first, e.g. 192..2112 for pmL3E.
	 */
	private void changeArpCacheSize(int minSize,int  maxSize){
		Mib.getMib().getObjectType("hmAgentSwitchArpCacheSize").getSyntax()
			.setSize(new Ranges(new Range(minSize,maxSize)));
	}
	/**
	 * Limits the clock mode to codes 1, 4, 6, 7 and 9; only the four m1000ge and m100ge types call
	 * it.
	 */
	private void changePTPClockMode(){
		ObjectType attr = Mib.getMib().getObjectType("hmNetPTPClockMode");
		if(attr != null){
			attr.getSyntax().setEnum(new MibEnum(new Entry[] { 
					new Entry(1,"v1-boundary-clock"),
					new Entry(4,"v1-simple-mode"),
					new Entry(6,"v2-boundary-clock-twostep"),
					new Entry(7,"v2-transparent-clock"),
					new Entry(9,"v2-simple-mode")
			}));
		}
	}
	/**
	 * Cuts the enumeration to codes 1 and 2; adaptMibAttributes(Type) decides by family and layer
	 * set whether this runs.
	 */
	private void changeAcceptableFrameTypes(){
		ObjectType attr = Mib.getMib().getObjectType("hmIfaceExtAcceptableFrameTypes");
		if(attr!= null)
			attr.getSyntax().setEnum(new MibEnum(new Entry[] { 
					new Entry(1,"admitAll"),
					new Entry(2,"admitOnlyVlanTagged"),
			}));
	}
	/**
	 * Leaves code 1 as the only threshold type and makes the attribute read-only, so that value
	 * can only be shown.
	 */
	private void changeOverloadTrafficType(){
		ObjectType attr = Mib.getMib().getObjectType("hmPortMonitorConditionOverloadDetectionThresholdType");
		if(attr!= null) {
			attr.getSyntax().setEnum(new MibEnum(new Entry[] { 
					new Entry(1,"pps"),
			}));
		
			attr.setAccess(MibAttribute.Access.READ_ONLY);
		}
	}
	/**
	 * Adapt the MIB attributes for the given product type
	 * @param type
	 */
	public void adaptMibAttributes(Type type){

		// Runs for every type, including those with no branch below, such as rsL2P or m4002L2P.
		changeMibAttrValue();

		// At most one branch runs per call. Example: m4002L3E sets hmTrackId to 1..128, the route
		// track ID to 0..128 and the ARP cache to 212..21328.
		if(type == Type.m4002L3E){
			changeTrackID(128);
			changeArpCacheSize(212,21328);
		}else if(type == Type.m4002xgL3P){
			changeTrackID(256);
			changeArpCacheSize(308,3868);
		}else if(type == Type.m4002xgL3E){
			changeTrackID(128);
			changeArpCacheSize(212,3584);
		}else if(type == Type.pmL3E){
			changeTrackID(128);
			changeArpCacheSize(192,2112);
		}else if(type == Type.rsbL2B){
			// rsbL2B changes no track or ARP limits; only the default user priority shrinks to
			// 0..3, through an unguarded lookup.
			Mib.getMib().getObjectType("dot1dPortDefaultUserPriority")
				.getSyntax().setSize(new Ranges(new Range(0, 3)));
		}else if(type == Type.m4002L3P){
			changeTrackID(256);
			changeArpCacheSize(308,2228);
		}else if(type == Type.pmL3P){
			changeTrackID(256);
			changeArpCacheSize(288,2208);
		}else if(type == Type.m100L2P){
			Mib.getMib().getObjectType("hmAgentSwitchAddressAgingTimeout")
				.getSyntax().setSize(new Ranges(new Range(15, 3825)));
			
		}else if(type == Type.eagle){
			// Neither lookup is null-checked, and both objects receive the same MibEnum instance
			// with codes 0 to 5.
			ObjectType attr = Mib.getMib().getObjectType("hmAgentSnmpLogGetSeverity");
			ObjectType attr2 = Mib.getMib().getObjectType("hmAgentSnmpLogSetSeverity");
			MibEnum severity = new MibEnum(new Entry[] { 
					  new Entry(0,"emercency"),
					  new Entry(1,"alert"),
					  new Entry(2,"critical"),
					  new Entry(3,"error"),
					  new Entry(4,"warning"),
					  new Entry(5,"notice"),
			});
			attr.getSyntax().setEnum(severity);
			attr2.getSyntax().setEnum(severity);
			
		}else if(type == Type.m1000geL3P){
			changeTrackID(256);
			changePTPClockMode();
		}else if(type == Type.m100geL2P){
			changePTPClockMode();
		}else if(type == Type.m100geL3P){
			changeTrackID(256);
			changePTPClockMode();
		}else if(type == Type.m1000geL2P){
			changePTPClockMode();
		}
		
		// Frame types are narrowed unless the family reports isSOHO and the type is in neither
		// L2B_DEVICES nor L2E_DEVICES; rsL2E, being in L2E_DEVICES, is narrowed whatever its
		// family reports. A null type gets here after the common edits and throws
		// NullPointerException, since the map holds no null key.
		if(typeFamilyMap.get(type).isSOHO()
				&& !Type.L2B_DEVICES.contains(type) &&
				!Type.L2E_DEVICES.contains(type)){
			//do nothing
		}else{
			changeAcceptableFrameTypes();
		}
			
		// The empty branch leaves the overload threshold type as it is for families reporting
		// isXCAT; all others get changeOverloadTrafficType.
		if(typeFamilyMap.get(type).isXCAT()){
		}else{
			changeOverloadTrafficType();
		}
	}
	/**
	 * Set the correct IfIndex Converter
	 * @param hmSysProduct
	 * @param agent
	 */
	public void adaptAgent(int hmSysProduct,AgentModel agent) {
		// Only OS32_10 and OS32_18 products get a converter here; for any other number the agent
		// is left unchanged.
		if(HmProduct.isOS32_10(hmSysProduct) || HmProduct.isOS32_18(hmSysProduct)){
			agent.setIfIndexConverter(OS32IfIndexConverter.INSTANCE);
		}
	}
	
	/**
	 * Change the mib attributes according the product
	 * @param hmSysProduct
	 */
	public void adaptMibAttributes(int hmSysProduct) {
		// Stays null when no aging-timeout group matches, and then the timeout object is not
		// touched.
		Range range = null;
		if(HmProduct.isRS(hmSysProduct) || 
				HmProduct.isMS(hmSysProduct) || 
				HmProduct.isSubstation(hmSysProduct) || 
				HmProduct.isOctopus(hmSysProduct)){
			range = new Range(15,3825);
		}
		// Checked after the first group, so a product matching both ends with 10..630 instead of
		// 15..3825.
		if(HmProduct.isMACH(hmSysProduct) ||
				HmProduct.isSubstationGE(hmSysProduct) || 
				HmProduct.isPowerMICE(hmSysProduct)){
			range = new Range(10,630);
		}
		
		if(range!=null)
			Mib.getMib().getObjectType("hmAgentSwitchAddressAgingTimeout").getSyntax()
				.setSize(new Ranges(range));
		
		// Independent of the aging-timeout result: any product in this list has both traffic-class
		// objects limited to 0..3, through unguarded lookups.
		if(HmProduct.isRS(hmSysProduct) || 
				HmProduct.isMS(hmSysProduct) || 
				HmProduct.isRSR(hmSysProduct) ||
				HmProduct.isMACH100(hmSysProduct) ||
				HmProduct.isOctopus(hmSysProduct) ||
				HmProduct.isOS20(hmSysProduct) ||
				HmProduct.isOS30(hmSysProduct) ||
				HmProduct.isOSB(hmSysProduct) ||
				HmProduct.isSubstation(hmSysProduct)
				
				){
			
			Mib.getMib().getObjectType("hmAgentCosMapIpDscpTrafficClass")
					.getSyntax().setSize(new Ranges(new Range(0, 3)));
			Mib.getMib().getObjectType("dot1dTrafficClass")
					.getSyntax().setSize(new Ranges(new Range(0, 3)));
		}
		
	}

}
