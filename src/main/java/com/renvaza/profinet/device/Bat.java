/*
 * Supplies the PROFINET/GSDML device-description data for one family of device variants, picked by
 * the order number that getOrderNumber returns. Identifiers such as the device ID, the 9th
 * order-number field, the modular flag and the module number come from a lookup in the static
 * DEVICEMAP, keyed by the exact order-number string. Port layouts, I/O lengths and the port-data
 * module ident come from chains of order-number predicates. getMaxInputOutputLength and
 * getPortList throw UnsupportedOperationException when no predicate matches. The init overrides
 * fill inherited fields and register their refs and texts through addRefs and addTexte. getTextMap
 * also adds IDs to the static StandardElement.TEXT_ID_SET.
 */
package com.renvaza.profinet.device;

import com.renvaza.deviceMgmt.utils.BatOrderNumber;
import com.renvaza.profinet.ChannelDiagItem;
import com.renvaza.profinet.DataItem;
import com.renvaza.profinet.GSDMLVersion;
import com.renvaza.profinet.Ref;
import com.renvaza.profinet.StandardElement;
import com.renvaza.profinet.module.BatModule;
import com.renvaza.profinet.module.IOModule;
import com.renvaza.profinet.module.Port;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Most overrides here are fixed answers for this family; the order-number-dependent ones are the
 * DEVICEMAP lookups and the predicate chains further down.
 */
public class Bat extends Device {

    /**
     * Used both as the value of getSubCategory1ItemName and, prefixed with "T_", as the text key
     * that getTextMap maps to SUBCATEGORY_VERSION_TEXT.
     */
    private static final String SUBCATEGORY_ITEM_NAME = "V8_5";
    private static final String SUBCATEGORY_VERSION_TEXT = "V8.5";
    /**
     * SW_VERSION is what getSWVersion reports, while FILENAME_SW_VERSION is the shorter form
     * returned by getFilenameSWVersion for use in file names.
     */
    private static final String SW_VERSION = "08.5.00";
    private static final String FILENAME_SW_VERSION = "V85";

    /**
     * Per-variant identity record held in DEVICEMAP; its fields are read directly, without
     * getters, by getDeviceID, getOrderID9th, isModular and getModuleNo.
     */
    private static class DeviceInfo{
        String orderNumber9th;
        long moduleId;
        long deviceId;
        boolean modular;
        public DeviceInfo(String orderNumber9th,
                long moduleId, long deviceId, boolean modular) {
            this.orderNumber9th = orderNumber9th;
            this.moduleId = moduleId;
            this.deviceId = deviceId;
            this.modular = modular;
        }
    }

    /**
     * Static and shared by every instance, filled once in the static block below. Keys must match
     * getOrderNumber().getOrderNumber() exactly (case and spacing included). A lookup with any
     * other string returns null, and the field access after it then throws NullPointerException.
     */
    private static Map<String,DeviceInfo> DEVICEMAP
        = new HashMap<String, DeviceInfo>();

    static {
        // Within each deviceId group, moduleId counts up from 1, so the pair (deviceId, moduleId)
        // is distinct for every entry; getModuleNo packs that pair into one number. Every entry
        // sets modular to true. A second put with the same key would silently replace the earlier
        // entry.
        DEVICEMAP.put("BAT54-F", new DeviceInfo("943 959-112", 1l, 0x4120l, true));
        DEVICEMAP.put("BAT54-F BG", new DeviceInfo("943 959-212", 2l, 0x4120l, true));
        DEVICEMAP.put("BAT54-F FCC", new DeviceInfo("943 959-012", 3l, 0x4120l, true));

        DEVICEMAP.put("BAT54-F X2", new DeviceInfo("943 959-102", 4l, 0x4120l, true));
        DEVICEMAP.put("BAT54-F X2 BG", new DeviceInfo("943 959-202", 5l, 0x4120l, true));
        DEVICEMAP.put("BAT54-F X2 FCC", new DeviceInfo("943 959-002", 6l, 0x4120l, true));
        DEVICEMAP.put("BAT54-Rail", new DeviceInfo("943 926-021", 7l, 0x4120l, true));
        DEVICEMAP.put("BAT54-Rail FCC", new DeviceInfo("943 926-022", 8l, 0x4120l, true));
        DEVICEMAP.put("BAT54-Rail Japan", new DeviceInfo("943 926-023", 9l, 0x4120l, true));

        DEVICEMAP.put("BAT54-Rail BG", new DeviceInfo("943 926-105", 10l, 0x4120l, true));

        // A new deviceId group starts here, and moduleId restarts at 1. Uniqueness therefore comes
        // only from the combination with deviceId, not from moduleId alone.
        DEVICEMAP.put("BAT54-F Client", new DeviceInfo("943 959-117", 1l, 0x4220l, true));
        DEVICEMAP.put("BAT54-F Client BG", new DeviceInfo("943 959-217", 2l, 0x4220l, true));
        DEVICEMAP.put("BAT54-F Client FCC", new DeviceInfo("943 959-017", 3l, 0x4220l, true));
        DEVICEMAP.put("BAT54-Rail Client", new DeviceInfo("943 926-521", 4l, 0x4220l, true));
        DEVICEMAP.put("BAT54-Rail Client FCC", new DeviceInfo("943 926-522", 5l, 0x4220l, true));
        DEVICEMAP.put("BAT54-Rail Client BG", new DeviceInfo("943 926-205", 6l, 0x4220l, true));
        DEVICEMAP.put("BAT54-F Single", new DeviceInfo("943 959-116", 1l, 0x4320l, true));
        DEVICEMAP.put("BAT54-F Single BG", new DeviceInfo("943 959-216", 2l, 0x4320l, true));
        DEVICEMAP.put("BAT54-F Single FCC", new DeviceInfo("943 959-016", 3l, 0x4320l, true));
        DEVICEMAP.put("BAT54-Rail Single", new DeviceInfo("943 926-721", 4l, 0x4320l, true));
        DEVICEMAP.put("BAT54-Rail Single FCC", new DeviceInfo("943 926-722", 5l, 0x4320l, true));
        DEVICEMAP.put("BAT54-Rail Single BG", new DeviceInfo("943 926-305", 6l, 0x4320l, true));
        DEVICEMAP.put("BAT300-F", new DeviceInfo("943 959-118", 1l, 0x4420l, true));
        DEVICEMAP.put("BAT300-F BGN", new DeviceInfo("943 959-218", 2l, 0x4420l, true));
        DEVICEMAP.put("BAT300-F FCC", new DeviceInfo("943 959-018", 3l, 0x4420l, true));
        DEVICEMAP.put("BAT300-Rail", new DeviceInfo("943 989-001", 4l, 0x4420l, true));
        DEVICEMAP.put("BAT300-Rail FCC", new DeviceInfo("943 989-101", 5l, 0x4420l, true));
        DEVICEMAP.put("BAT300-Rail BGN", new DeviceInfo("943 989-105", 6l, 0x4420l, true));
        DEVICEMAP.put("BAT300-F X2", new DeviceInfo("943 959-108", 7l, 0x4420l, true));
        DEVICEMAP.put("BAT300-F X2 BGN", new DeviceInfo("943 959-208", 8l, 0x4420l, true));
    }

    @Override
    protected void initParamReference() {
        // The post-increment hands out byte offsets 0, 1, 2, 3 in array order. Reordering or
        // inserting entries shifts the offsets of every later entry.
        int byteOffset = 0;
        paramReference = new Ref[] {
                new Ref("0 1", "0", "DevParams_Status", true, "0x00", byteOffset++),
                new Ref("0 1", "0", "DevParams_Power", false, false, "0x00", byteOffset++),
                new Ref("0 1", "0", "DevParams_Temp", true, "0x00", byteOffset++),
                new Ref("0 1", "0", "DevParams_ACA", false, false, "0x00", byteOffset++)
            };
        // Assigning paramReference alone is not enough; the refs and their texts must also be
        // registered through addRefs and addTexte, in the same way as the status refs and port
        // refs.
        addRefs(paramReference);
        addTexte(paramReference);
    }

    @Override
    protected void initStatusReference() {
        // Same offset scheme as the parameter refs: the four status entries get offsets 0 to 3 in
        // array order.
        int byteOffset = 0;
        statusReference = new Ref[] {
                new Ref("DevStatus_Overall", byteOffset++, "0 1 2", false),
                new Ref("DevStatus_Power", byteOffset++, "0 1 2", false),
                new Ref("DevStatus_Temp", byteOffset++, "0 1 2", false),
                new Ref("DevStatus_ACA", byteOffset++, "0 1 2", false)
            };
        addRefs(statusReference);
        addTexte(statusReference);
    }

    @Override
    public String getSWVersion() {
        return SW_VERSION;
    }

    @Override
    protected String getFilenameSWVersion() {
        return FILENAME_SW_VERSION;
    }

    @Override
    public String getSubCategory1ItemName() {
        return SUBCATEGORY_ITEM_NAME;
    }

    @Override
    protected void initDataItems() {
        // A list is used because the number of items depends on the order number. The result is
        // then copied into the inherited dataItems array.
        List<DataItem> l = new ArrayList<DataItem>();

        l.add(new DataItem("PortDataLAN"));
        l.add(new DataItem("PortDataWLAN1SSID"));
        l.add(new DataItem("PortDataWLAN1PtP"));
        // A port count of exactly 5 adds the two second-set items, giving 5 data items. Any other
        // count gives 3.
        if (getOrderNumber().getNumberOfPorts() == 5) {
            l.add(new DataItem("PortDataWLAN2SSID"));
            l.add(new DataItem("PortDataWLAN2PtP"));
        }

        // Passing a zero-length array lets toArray allocate an array of the right size, which is 3
        // or 5 here.
        dataItems = l.toArray(new DataItem[0]);
    }

    @Override
    public boolean isBoundarySupported() {
        return false;
    }

    @Override
    public int[] getMaxInputOutputLength(int dapNo) {
        // Element 0 always holds the larger value and element 1 the value one less. dapNo is not
        // consulted; only the order-number group decides the pair. For example, a match in the
        // third group returns {24, 23}.
        int[] inputOutputLength = new int[2];
        // 40;39
        if(
                getOrderNumber().isBAT54F()||
                getOrderNumber().isBAT54F_BG()||
                getOrderNumber().isBAT54F_FCC()||
                getOrderNumber().isBAT54F_X2()||
                getOrderNumber().isBAT54F_X2_BG()||
                getOrderNumber().isBAT54F_X2_FCC()
                ){
            inputOutputLength[0] = 40;
            inputOutputLength[1] = 39;
            // 41;40
        }else if (
                getOrderNumber().isBAT54Rail_plus()||
                getOrderNumber().isBAT54Rail_plus_FCC()||
                getOrderNumber().isBAT54Rail_plus_JAPAN()||
                getOrderNumber().isBAT54Rail_BG()
                ){
            inputOutputLength[0] = 41;
            inputOutputLength[1] = 40;
        }else if (
                // 24;23
                getOrderNumber().isBAT54F_Client_BG()||
                getOrderNumber().isBAT54Rail_Client_plus()||
                getOrderNumber().isBAT54Rail_Client_plus_FCC()||
                getOrderNumber().isBAT54Rail_Client_plus_BG()||
                getOrderNumber().isBAT54F_Client()||
                getOrderNumber().isBAT54F_Client_FCC()||
                getOrderNumber().isBAT300F()||
                getOrderNumber().isBAT300F_BGN()||
                getOrderNumber().isBAT300F_FCC()||
                getOrderNumber().isBAT300F_X2()||
                getOrderNumber().isBAT300F_X2_BGN()
                ){
            inputOutputLength[0] = 24;
            inputOutputLength[1] = 23;
        }else if(
                // 25;24
                getOrderNumber().isBAT54F_Single()||
                getOrderNumber().isBAT54F_Single_FCC()||
                getOrderNumber().isBAT54F_Single_BG()||
                getOrderNumber().isBAT54Rail_Single()||
                getOrderNumber().isBAT54Rail_Single_FCC()||
                getOrderNumber().isBAT54Rail_Single_BG()||
                getOrderNumber().isBAT300Rail()||
                getOrderNumber().isBAT300Rail_FCC()||
                getOrderNumber().isBAT300Rail_BGN()
                ){
            inputOutputLength[0] = 25;
            inputOutputLength[1] = 24;
        }else {
            // Order numbers outside all four groups fail here with the order number as the
            // message, instead of returning an array of zeros.
            throw new UnsupportedOperationException(getOrderNumber().getOrderNumber());
        }

        return inputOutputLength;
    }

    @Override
    protected void initChannelDiagItem(GSDMLVersion configuration) {
        // Builds 13 items with codes 256 to 269 in ascending order; code 266 is not among them.
        // Each call replaces the whole array with new objects built for the given configuration.
        channelDiagItems = new ChannelDiagItem[] {
                new ChannelDiagItem(configuration, "256", "ChannelDiag_Power1"),
                new ChannelDiagItem(configuration, "257", "ChannelDiag_Power2"),
                new ChannelDiagItem(configuration, "258", "ChannelDiag_Power3"),
                new ChannelDiagItem(configuration, "259", "ChannelDiag_Power4"),
                new ChannelDiagItem(configuration, "260", "ChannelDiag_Power5"),
                new ChannelDiagItem(configuration, "261", "ChannelDiag_Power6"),
                new ChannelDiagItem(configuration, "262", "ChannelDiag_Power7"),
                new ChannelDiagItem(configuration, "263", "ChannelDiag_Power8"),
                new ChannelDiagItem(configuration, "264", "ChannelDiag_ACA"),
                new ChannelDiagItem(configuration, "265", "ChannelDiag_LinkDown"),
                new ChannelDiagItem(configuration, "267", "ChannelDiag_SSIDClient"),
                new ChannelDiagItem(configuration, "268", "ChannelDiag_PtPClient"),
                new ChannelDiagItem(configuration, "269", "ChannelDiag_Temp")
            };
    }

    @Override
    public BatOrderNumber getOrderNumber() {
        // Narrows the inherited order number to BatOrderNumber so that the family-specific is*
        // predicates and getNumberOfPorts can be called. If the base class holds a different type,
        // this throws ClassCastException.
        return (BatOrderNumber)super.getOrderNumber();
    }

    @Override
    public List<ModuleInfo> getModuleListIO(GSDMLVersion configuration) {
        List<ModuleInfo> a = new ArrayList<ModuleInfo>();
        // add the list of IO objects
        String portModuleIdentNumber; // PortData
        // Every recognised order number except those in the first two groups of
        // getMaxInputOutputLength is listed here. Those two groups are the variants whose
        // getPortList entries include SSID_2_ and PTP_2_ ports.
        if (getOrderNumber().isBAT54F_Client_BG()||
                getOrderNumber().isBAT54F_Client()||
                getOrderNumber().isBAT54F_Client_FCC()||
                getOrderNumber().isBAT54Rail_Client_plus()||
                getOrderNumber().isBAT54Rail_Client_plus_FCC()||
                getOrderNumber().isBAT54Rail_Client_plus_BG()||
                getOrderNumber().isBAT54F_Single() ||
                getOrderNumber().isBAT54F_Single_FCC()||
                getOrderNumber().isBAT54F_Single_BG()||
                getOrderNumber().isBAT54Rail_Single()||
                getOrderNumber().isBAT54Rail_Single_FCC()||
                getOrderNumber().isBAT54Rail_Single_BG()||
                getOrderNumber().isBAT300F() ||
                getOrderNumber().isBAT300F_BGN()||
                getOrderNumber().isBAT300F_FCC()||
                getOrderNumber().isBAT300Rail() ||
                getOrderNumber().isBAT300Rail_FCC() ||
                getOrderNumber().isBAT300Rail_BGN() ||
                getOrderNumber().isBAT300F_X2() ||
                getOrderNumber().isBAT300F_X2_BGN()
                ) {
            // The other ident value is chosen in the else branch. That branch also catches
            // unrecognised order numbers, so this method, unlike getPortList, never throws for
            // them.
            portModuleIdentNumber = "0x30000001";
        }else{
            portModuleIdentNumber = "0x30000002";
        }

        // DeviceData always uses ident "0x30000000" in slot "1", and PortData goes in slot "2".
        // These slot numbers match getAllowedInSlot and fall within the range from
        // getPhysicalSlotsIO.
        a.add(new ModuleInfo("",new IOModule("DeviceData", "0x30000000", "1",
                true, 1)));
        a.add(new ModuleInfo("",new IOModule("PortData", portModuleIdentNumber, "2",
                false, 1)));

        return a;
    }

    @Override
    public List<ModuleInfo> getModuleList(GSDMLVersion configuration) {
        List<ModuleInfo> a = new ArrayList<ModuleInfo>();

        // No modules are added, so only whatever addTexts contributes affects the result; the
        // configuration argument is not used.
        addTexts(a);

        return a;
    }

    @Override
    public boolean supportsMediaRedundancy() {
        return false;
    }
    @Override
    public String getCategoryItemName(int dapNo) {
        // Ignores dapNo and prefixes the inherited category item name with "D_". For example, a
        // base name "X" gives "D_X".
        return "D_" + getCategoryItemName();
    }

    @Override
    public List<ModuleInfo> getAllowedInSlot(int dapNo) {
        // 1 = DeviceData
        // 2 = PortData
        ModuleInfo a = new ModuleInfo(Integer.toString(1), new BatModule("DeviceData"));
        ModuleInfo b = new ModuleInfo(Integer.toString(2), new BatModule("PortData"));

        List<ModuleInfo> l = new ArrayList<ModuleInfo>();
        l.add(a);
        l.add(b);

        // The slot keys are the strings "1" and "2", built with Integer.toString; DeviceData goes
        // in slot 1 and PortData in slot 2.
        addTexts(l);

        return l;
    }

    @Override
    public String getPhysicalSlotsIO(int dapNo) {
        // The range string covers slot 0 as well as slots 1 and 2, which getModuleListIO and
        // getAllowedInSlot fill.
        return "0..2";
    }

    @Override
    public String getDeviceID() {
        BatOrderNumber orderNumber = getOrderNumber();
        // Needs an exact DEVICEMAP key; an unknown order number makes df null, and the next line
        // throws NullPointerException.
        DeviceInfo df = DEVICEMAP.get(orderNumber.getOrderNumber());

        // Long.toHexString writes lowercase hex without a prefix, so deviceId 0x4120 becomes
        // "0x4120". getImageName relies on this "0x" form when it splits on "x".
        return "0x" + Long.toHexString(df.deviceId);
    }

    @Override
    public String getOrderID9th() {
        BatOrderNumber orderNumber = getOrderNumber();
        // Same exact-key lookup as in getDeviceID, with the same NullPointerException for an
        // unknown order number.
        DeviceInfo df = DEVICEMAP.get(orderNumber.getOrderNumber());

        return df.orderNumber9th;
    }

    @Override
    public boolean isModular() {
        BatOrderNumber orderNumber = getOrderNumber();
        DeviceInfo df = DEVICEMAP.get(orderNumber.getOrderNumber());

        // Every DEVICEMAP entry sets this flag to true, so any order number that resolves returns
        // true.
        return df.modular;
    }

    @Override
    public boolean isPullModuleAlarmSupported() {
        return false;
    }

    @Override
    public boolean isIODeviceDataPowerSupported() {
        return false;
    }

    @Override
    public boolean isIODeviceDataHiperRingSupported() {
        return false;
    }

    @Override
    public String getProductFamily() {
        return "Renvaza BAT Family - Layer 2 Enhanced";
    }

    @Override
    public String getModuleNo() {
        BatOrderNumber orderNumber = getOrderNumber();
        DeviceInfo df = DEVICEMAP.get(orderNumber.getOrderNumber());

        // String.valueOf prints the long in decimal, so parsing with radix 10 gives back the same
        // value. Shifting left by 16 moves deviceId into the upper bits, which leaves the low 16
        // bits free for moduleId.
        BigInteger bi = new BigInteger(String.valueOf(df.deviceId), 10).shiftLeft(16);
        bi = bi.add(new BigInteger(String.valueOf(df.moduleId), 10));

        // Worked example: deviceId 0x4120 shifted left by 16 is 0x41200000. Adding moduleId 1
        // gives 0x41200001, returned as "0x41200001" in lowercase hex. This packing keeps deviceId
        // and moduleId apart only while moduleId stays below 0x10000.
        return "0x" + bi.toString(16);
    }

    @Override
    public boolean supportsCategoryList() {
        return true;
    }

    private String convertToOutputName(String s) {
        // Only a trailing "FCC" is rewritten, and the code assumes one separator character before
        // it. Because four characters are cut, "ABC FCC" becomes "ABC (FCC)". The exact string
        // "FCC" has length 3 and makes substring throw StringIndexOutOfBoundsException. Any other
        // name is returned unchanged.
        if (s.endsWith("FCC")) {
            return s.substring(0, s.length() - 4).concat(" (FCC)");
        }
        return s;
    }

    @Override
    public HashMap<String, String> getTextMap(Locale locale) {
        HashMap<String, String> textMap
            = new HashMap<String, String>(super.getTextMap(locale));

        // replace device name
        textMap.put("T_" + getCategoryItemName(),
                convertToOutputName(getOrderNumber().getOrderNumber()));
        // The T_ and I_ keys for the category item name both get the converted order number. These
        // puts overwrite whatever the copied base map held under those keys.
        textMap.put("I_" + getCategoryItemName(),
                convertToOutputName(getOrderNumber().getOrderNumber()));

        // add submodule texts
        textMap.put("T_LAN_2*T1", "LAN 2*T1");
        // Submodule texts are fixed strings that are the same for every variant; each T_ key has a
        // matching I_ key with the same value.
        textMap.put("I_LAN_2*T1", "LAN 2*T1");
        textMap.put("T_LAN_1*T5", "LAN 1*T5");
        textMap.put("I_LAN_1*T5", "LAN 1*T5");

        textMap.put("T_" + getSubCategory1ItemName(), SUBCATEGORY_VERSION_TEXT);
        // Interface 1
        for (int i  = 1 ; i <= getNumberOfPlugablePorts(); i++) {
            // Runs for subslots 1 to 14 (getNumberOfPlugablePorts), whatever the variant, so
            // "T_Subslot_X1P1" maps to "X1 P1" and so on.
            String s = "T_Subslot_X1P" + i;
            textMap.put(s, "X1 P" + i);
            // TEXT_ID_SET is static and shared, so every call adds these IDs process-wide. Adding
            // an ID that is already present has no effect.
            StandardElement.TEXT_ID_SET.add(s);
        }

        // Ports
        for (int i = 0 ; i < getPortList().size() ; i++){
            // getPortList builds a new list and registers its port refs on each evaluation. Here
            // it is called in the loop condition and again in the body on every pass.
            Port port = getPortList().get(i);
            // Port names are numbered from 1 in list order, so the port at list index 0 is
            // labelled "X1 P1".
            textMap.put(port.getNameId(), "X1 P" + Integer.toString(i+1));
            StandardElement.TEXT_ID_SET.add(port.getNameId());
        }

        return textMap;
    }

    @Override
    public int getNumberOfPlugablePorts() {
        // Fixed at 14 for every variant. In contrast, getNumberOfMaxPorts below depends on the
        // order number.
        return 14;
    }

    @Override
    public int getNumberOfMaxPorts() {
        // Taken from the order number. This is the same count that initDataItems compares with 5.
        return getOrderNumber().getNumberOfPorts();
    }

    @Override
    public List<Port> getPortList() {
        List<Port> l = new ArrayList<Port>();
        // portId starts at 1 and goes up once per added port, so ids run from 1 to the list size,
        // in the order the ports are added.
        int portId = 1;
        if (
                getOrderNumber().isBAT54Rail_plus() ||
                getOrderNumber().isBAT54Rail_plus_FCC() ||
                getOrderNumber().isBAT54Rail_plus_JAPAN() ||
                getOrderNumber().isBAT54Rail_BG()
                ) {
            // This group gets 30 ports: two T1, SSID_1_1 and SSID_2_1, then PTP_1_1 to PTP_1_6 and
            // PTP_2_1 to PTP_2_6, then SSID_1_2 to SSID_1_8 and SSID_2_2 to SSID_2_8. Changing the
            // order changes the port ids and the "X1 P" labels in getTextMap.
            l.add(new Port(BatModule.T1,portId++));
            l.add(new Port(BatModule.T1, portId++));
            l.add(new Port(BatModule.SSID_1_1, portId++));
            l.add(new Port(BatModule.SSID_2_1, portId++));
            l.add(new Port(BatModule.PTP_1_1, portId++));
            l.add(new Port(BatModule.PTP_1_2, portId++));
            l.add(new Port(BatModule.PTP_1_3, portId++));
            l.add(new Port(BatModule.PTP_1_4, portId++));
            l.add(new Port(BatModule.PTP_1_5, portId++));
            l.add(new Port(BatModule.PTP_1_6, portId++));
            l.add(new Port(BatModule.PTP_2_1, portId++));
            l.add(new Port(BatModule.PTP_2_2, portId++));
            l.add(new Port(BatModule.PTP_2_3, portId++));
            l.add(new Port(BatModule.PTP_2_4, portId++));
            l.add(new Port(BatModule.PTP_2_5, portId++));
            l.add(new Port(BatModule.PTP_2_6, portId++));
            l.add(new Port(BatModule.SSID_1_2, portId++));
            l.add(new Port(BatModule.SSID_1_3, portId++));
            l.add(new Port(BatModule.SSID_1_4, portId++));
            l.add(new Port(BatModule.SSID_1_5, portId++));
            l.add(new Port(BatModule.SSID_1_6, portId++));
            l.add(new Port(BatModule.SSID_1_7, portId++));
            l.add(new Port(BatModule.SSID_1_8, portId++));
            l.add(new Port(BatModule.SSID_2_2, portId++));
            l.add(new Port(BatModule.SSID_2_3, portId++));
            l.add(new Port(BatModule.SSID_2_4, portId++));
            l.add(new Port(BatModule.SSID_2_5, portId++));
            l.add(new Port(BatModule.SSID_2_6, portId++));
            l.add(new Port(BatModule.SSID_2_7, portId++));
            l.add(new Port(BatModule.SSID_2_8, portId++));

        }else if (
                getOrderNumber().isBAT54F()||
                getOrderNumber().isBAT54F_BG()||
                getOrderNumber().isBAT54F_FCC()||
                getOrderNumber().isBAT54F_X2()||
                getOrderNumber().isBAT54F_X2_BG()||
                getOrderNumber().isBAT54F_X2_FCC()
                ) {

            // Same sequence as the previous group, except that one T5 port replaces the two T1
            // ports, giving 29 ports.
            l.add(new Port(BatModule.T5, portId++));
            l.add(new Port(BatModule.SSID_1_1, portId++));
            l.add(new Port(BatModule.SSID_2_1, portId++));
            l.add(new Port(BatModule.PTP_1_1, portId++));
            l.add(new Port(BatModule.PTP_1_2, portId++));
            l.add(new Port(BatModule.PTP_1_3, portId++));
            l.add(new Port(BatModule.PTP_1_4, portId++));
            l.add(new Port(BatModule.PTP_1_5, portId++));
            l.add(new Port(BatModule.PTP_1_6, portId++));
            l.add(new Port(BatModule.PTP_2_1, portId++));
            l.add(new Port(BatModule.PTP_2_2, portId++));
            l.add(new Port(BatModule.PTP_2_3, portId++));
            l.add(new Port(BatModule.PTP_2_4, portId++));
            l.add(new Port(BatModule.PTP_2_5, portId++));
            l.add(new Port(BatModule.PTP_2_6, portId++));
            l.add(new Port(BatModule.SSID_1_2, portId++));
            l.add(new Port(BatModule.SSID_1_3, portId++));
            l.add(new Port(BatModule.SSID_1_4, portId++));
            l.add(new Port(BatModule.SSID_1_5, portId++));
            l.add(new Port(BatModule.SSID_1_6, portId++));
            l.add(new Port(BatModule.SSID_1_7, portId++));
            l.add(new Port(BatModule.SSID_1_8, portId++));
            l.add(new Port(BatModule.SSID_2_2, portId++));
            l.add(new Port(BatModule.SSID_2_3, portId++));
            l.add(new Port(BatModule.SSID_2_4, portId++));
            l.add(new Port(BatModule.SSID_2_5, portId++));
            l.add(new Port(BatModule.SSID_2_6, portId++));
            l.add(new Port(BatModule.SSID_2_7, portId++));
            l.add(new Port(BatModule.SSID_2_8, portId++));

        }else if(
                getOrderNumber().isBAT54Rail_Single()||
                getOrderNumber().isBAT54Rail_Single_FCC()||
                getOrderNumber().isBAT54Rail_Single_BG()
                ){
            // Single-set layout with 15 ports: one T1, SSID_1_1, PTP_1_1 to PTP_1_6, then SSID_1_2
            // to SSID_1_8. There are no second-set entries.
            l.add(new Port(BatModule.T1, portId++));
            l.add(new Port(BatModule.SSID_1_1, portId++));
            l.add(new Port(BatModule.PTP_1_1, portId++));
            l.add(new Port(BatModule.PTP_1_2, portId++));
            l.add(new Port(BatModule.PTP_1_3, portId++));
            l.add(new Port(BatModule.PTP_1_4, portId++));
            l.add(new Port(BatModule.PTP_1_5, portId++));
            l.add(new Port(BatModule.PTP_1_6, portId++));
            l.add(new Port(BatModule.SSID_1_2, portId++));
            l.add(new Port(BatModule.SSID_1_3, portId++));
            l.add(new Port(BatModule.SSID_1_4, portId++));
            l.add(new Port(BatModule.SSID_1_5, portId++));
            l.add(new Port(BatModule.SSID_1_6, portId++));
            l.add(new Port(BatModule.SSID_1_7, portId++));
            l.add(new Port(BatModule.SSID_1_8, portId++));
        }else if(
                getOrderNumber().isBAT300Rail()||
                getOrderNumber().isBAT300Rail_FCC()||
                getOrderNumber().isBAT300Rail_BGN()
                ){
            l.add(new Port(BatModule.T1, portId++));
            l.add(new Port(BatModule.T1, portId++));
            l.add(new Port(BatModule.SSID_1_1, portId++));
            l.add(new Port(BatModule.PTP_1_1, portId++));
            l.add(new Port(BatModule.PTP_1_2, portId++));
            l.add(new Port(BatModule.PTP_1_3, portId++));
            l.add(new Port(BatModule.PTP_1_4, portId++));
            l.add(new Port(BatModule.PTP_1_5, portId++));
            l.add(new Port(BatModule.PTP_1_6, portId++));
            l.add(new Port(BatModule.SSID_1_2, portId++));
            l.add(new Port(BatModule.SSID_1_3, portId++));
            l.add(new Port(BatModule.SSID_1_4, portId++));
            l.add(new Port(BatModule.SSID_1_5, portId++));
            l.add(new Port(BatModule.SSID_1_6, portId++));
            l.add(new Port(BatModule.SSID_1_7, portId++));
            l.add(new Port(BatModule.SSID_1_8, portId++));
        }else if(
                getOrderNumber().isBAT54F_Single()||
                getOrderNumber().isBAT54F_Single_FCC()||
                getOrderNumber().isBAT54F_Single_BG()
                ){
            l.add(new Port(BatModule.T5, portId++));
            l.add(new Port(BatModule.T5, portId++));
            l.add(new Port(BatModule.SSID_1_1, portId++));
            l.add(new Port(BatModule.PTP_1_1, portId++));
            l.add(new Port(BatModule.PTP_1_2, portId++));
            l.add(new Port(BatModule.PTP_1_3, portId++));
            l.add(new Port(BatModule.PTP_1_4, portId++));
            l.add(new Port(BatModule.PTP_1_5, portId++));
            l.add(new Port(BatModule.PTP_1_6, portId++));
            l.add(new Port(BatModule.SSID_1_2, portId++));
            l.add(new Port(BatModule.SSID_1_3, portId++));
            l.add(new Port(BatModule.SSID_1_4, portId++));
            l.add(new Port(BatModule.SSID_1_5, portId++));
            l.add(new Port(BatModule.SSID_1_6, portId++));
            l.add(new Port(BatModule.SSID_1_7, portId++));
            l.add(new Port(BatModule.SSID_1_8, portId++));
        }else if (
                getOrderNumber().isBAT54Rail_Client_plus()||
                getOrderNumber().isBAT54Rail_Client_plus_FCC()||
                getOrderNumber().isBAT54Rail_Client_plus_BG()
                ){
            // The two client groups get only two ports, one wired port followed by SSID_1_1.
            l.add(new Port(BatModule.T1, portId++));
            l.add(new Port(BatModule.SSID_1_1, portId++));
        }else if(
                getOrderNumber().isBAT54F_Client_FCC() ||
                getOrderNumber().isBAT54F_Client()||
                getOrderNumber().isBAT54F_Client_BG()
                ) {
            l.add(new Port(BatModule.T5, portId++));
            l.add(new Port(BatModule.SSID_1_1, portId++));
        }else if (
                getOrderNumber().isBAT300F() ||
                getOrderNumber().isBAT300F_BGN()||
                getOrderNumber().isBAT300F_FCC()||
                getOrderNumber().isBAT300F_X2()||
                getOrderNumber().isBAT300F_X2_BGN()
                ){
            l.add(new Port(BatModule.T5, portId++));
            l.add(new Port(BatModule.SSID_1_1, portId++));
            l.add(new Port(BatModule.PTP_1_1, portId++));
            l.add(new Port(BatModule.PTP_1_2, portId++));
            l.add(new Port(BatModule.PTP_1_3, portId++));
            l.add(new Port(BatModule.PTP_1_4, portId++));
            l.add(new Port(BatModule.PTP_1_5, portId++));
            l.add(new Port(BatModule.PTP_1_6, portId++));
            l.add(new Port(BatModule.SSID_1_2, portId++));
            l.add(new Port(BatModule.SSID_1_3, portId++));
            l.add(new Port(BatModule.SSID_1_4, portId++));
            l.add(new Port(BatModule.SSID_1_5, portId++));
            l.add(new Port(BatModule.SSID_1_6, portId++));
            l.add(new Port(BatModule.SSID_1_7, portId++));
            l.add(new Port(BatModule.SSID_1_8, portId++));
        }else {
            // Unmatched order numbers end here. Since getTextMap calls this method, it fails for
            // them in the same way.
            throw new UnsupportedOperationException(getOrderNumber().getOrderNumber());
        }

        // add additional module configurations
        for (Port port: l){
            // Each port's type contributes its own refs, which are registered with their texts.
            // Repeated calls to getPortList repeat this registration.
            Ref refs[] = port.getPortType().getRef();
            addRefs(refs);
            addTexte(refs);
        }

        return l;
    }

    @Override
    public String getFileSystemImageName() {
        return "BAT";
    }

    @Override
    public String getImageName() {
        // Build image name
        String bitmap = "BAT";
        // Takes the text after the "x" in the vendor ID. A vendor ID without an "x" leaves no
        // element at index 1 and throws ArrayIndexOutOfBoundsException.
        String shortVendorID[] = super.getVendorID().split("x");
        // getDeviceID always returns "0x" plus hex digits, so index 1 holds the bare hex, for
        // example "4120".
        String shortDeviceID[] = getDeviceID().split("x");
        // The result has the form "GSDML-<vendor hex>-<device hex>-BAT", for example
        // "GSDML-<vendor>-4120-BAT" for deviceId 0x4120.
        String prefix = "GSDML-" + shortVendorID[1] + "-" + shortDeviceID[1] + "-";
        return prefix + bitmap;
    }
}
