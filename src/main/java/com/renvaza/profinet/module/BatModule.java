/*
 * Describes one module by the name given to the constructor. The identity getters pass that name
 * back, getModuleIdentNumber maps a fixed set of names to hex ident strings, and getPortCount
 * reports how many subslot items the module has. That count lives in the instance field
 * subslotItems, which starts at 14. getModuleIdentNumber overwrites it as a side effect for the
 * LAN and PortData names, so getPortCount calls that method first. Static blocks build shared
 * PortType constants for T5 and T1 ports and for numbered PTP and SSID ports; all PTP and SSID
 * ones share one list holding 0.
 */
package com.renvaza.profinet.module;

import com.renvaza.profinet.Ref;

import java.util.ArrayList;
import java.util.List;

public class BatModule implements HmModule {
    /**
     * Module name, compared exactly and case-sensitively against fixed strings in
     * getModuleIdentNumber; every name getter derives its result from it.
     */
    String nameV22;
    /**
     * Subslot item count returned by getPortCount; it stays 14 for names that getModuleIdentNumber
     * does not reassign, such as the WLAN names and DeviceData.
     */
    private int subslotItems = 14;

    public BatModule(String nameV22) {
        this.nameV22 = nameV22;

    }
    @Override
    public String getID() {
        return nameV22;
    }

    @Override
    public String getName() {
        return nameV22;
    }
    @Override
    public String getNameV22() {
        // Only this getter adds a prefix: a module named DeviceData yields ID_DeviceData.
        return "ID_" + nameV22;
    }
    @Override
    public String getIdName() {
        return "getIdName";
    }

    @Override
    public Port[] getPortForModule() {
        // The array is built from an empty list, so callers get zero ports rather than null.
        List<Port> insert = new ArrayList<>();
        return insert.toArray(new Port[0]);
    }

    /**
     * Shared by every PTP and SSID PortType below; the next static block adds a single 0 to it,
     * and that block runs before the others because static initializers execute in textual order.
     */
    private static ArrayList<Integer> ssid = new ArrayList<>();
    public static final PortType T5;

    static {
        ssid.add(0);
        // Post-increment hands the six Refs offsets 0 through 5 in array order; only the two
        // PortParams entries are constructed with true flags.
        int byteOffset = 0;
        T5 = new PortType("T_PortType_T5", 11, PortType.t100,
                new Ref[]{new Ref("0 1", "1", "PortParams_AlarmLink", true, true, byteOffset++),
                        new Ref("0 1 2", "2", "PortParams_AdminState", true, true, byteOffset++),
                        new Ref("0 1 2", "0", "PortStatus_Link", false, false, byteOffset++),
                        new Ref("0 1 2 3 4 5", "0", "PortStatus_Rate", false, false, byteOffset++),
                        new Ref("0 1 2", "0", "PortStatus_Duplex", false, false, byteOffset++),
                        new Ref("0 1 2", "0", "PortStatus_AutoNeg", false, false, byteOffset++)}
        );
    }

    @Override
    public String getVirtualSubmoduleItemID() {
        return nameV22;
    }
    @Override
    public String getVirtualSubmoduleIdentNumber() {
        return "0x00000000";
    }

    @Override
    public String getTransmissionRateValues() {
        return "getTransmissionRateValues";
    }

    @Override
    public boolean isPort() {
        return false;
    }

    @Override
    public boolean supportsRecordDataList() {
        return false;
    }

    @Override
    public String getModuleIdentNumber() {
        // A null name throws NullPointerException on this first comparison, and getPortCount does
        // not catch that exception.
        if(nameV22.equals("LAN_1*T5")) {
            // Side effect: the port count for this name becomes 1, and getPortCount depends on
            // this assignment.
            subslotItems = 1;
            return "0x1001000B";
        }
        if(nameV22.equals("LAN_2*T1")) {
            subslotItems = 2;
            return "0x10020001";
        }
        if(nameV22.equals("WLAN_a_b_g_h")) {
            return "0x2000000F";
        }
        if(nameV22.equals("WLAN_b_g")) {
            return "0x20000006";
        }
        if(nameV22.equals("WLAN_a_b_g_h_n")) {
            return "0x2000001F";
        }
        if(nameV22.equals("WLAN_b_g_n")) {
            return "0x20000016";
        }
        if(nameV22.equals("WLAN_a/h")) {
            return "0x20000009";
        }
        if(nameV22.equals("DeviceData")) {
            return "0x30000000";
        }
        if(nameV22.equals("PortData 1*WLAN Module")) {
            // Both PortData names set 8 subslot items; the WLAN names and DeviceData leave the
            // field unchanged.
            subslotItems = 8;
            return "0x30000001";
        }
        if(nameV22.equals("PortData 2*WLAN Module")) {
            subslotItems = 8;
            return "0x30000002";
        }
        // Any name not listed above ends here; getPortCount swallows this exception and keeps the
        // current count.
        throw new UnsupportedOperationException("Name " + nameV22 + " not supported");
    }

    @Override
    public String getDisplayText() {
        return "getDisplayText";
    }

    @Override
    public String getType() {
        return "getType";
    }
    @Override
    public String getOrderID9th() {
        return "";
    }
    @Override
    public int getPortCount() {
        try {
            // Example: for LAN_2*T1 this call sets subslotItems to 2, so 2 is returned; for
            // WLAN_b_g nothing is set and 14 comes back; for an unknown name the exception is
            // caught and 14 is returned.
            getModuleIdentNumber(); // sets the port count of the module
        } catch (UnsupportedOperationException e) {
            // no module ident number: the default count stays
        }
        return subslotItems;
    }
    @Override
    public boolean isGigabit() {
        return false;
    }

    public static final PortType PTP_1_1;
    public static final PortType PTP_1_2;
    public static final PortType PTP_1_3;
    public static final PortType PTP_1_4;
    public static final PortType PTP_1_5;
    public static final PortType PTP_1_6;
    public static final PortType PTP_2_1;
    public static final PortType PTP_2_2;
    public static final PortType PTP_2_3;
    public static final PortType PTP_2_4;
    public static final PortType PTP_2_5;
    public static final PortType PTP_2_6;
    static {
        int byteOffset = 0;
        // This Ref array is built once with offsets 0 and 1, and the same array object is passed
        // to all twelve PTP PortTypes.
        Ref[] ref = {new Ref("0 1 2", "2", "PortParams_AdminState", true, true, byteOffset++),
                     new Ref("0 1", "0", "PortStatus_Connection", false, false, byteOffset++)};

        // The PTP_1_x idents run from 4369 to 4374 and the PTP_2_x idents from 4385 to 4390, each
        // passed with the shared ssid list.
        PTP_1_1 = new PortType("T_PortType_PTP", 4369, ssid, ref);
        byteOffset = 0;
        PTP_1_2 = new PortType("T_PortType_PTP", 4370, ssid, ref);
        byteOffset = 0;
        PTP_1_3 = new PortType("T_PortType_PTP", 4371, ssid, ref);
        byteOffset = 0;
        PTP_1_4 = new PortType("T_PortType_PTP", 4372, ssid, ref);
        byteOffset = 0;
        PTP_1_5 = new PortType("T_PortType_PTP", 4373, ssid, ref);
        byteOffset = 0;
        PTP_1_6 = new PortType("T_PortType_PTP", 4374, ssid, ref);
        byteOffset = 0;
        PTP_2_1 = new PortType("T_PortType_PTP", 4385, ssid, ref);
        byteOffset = 0;
        PTP_2_2 = new PortType("T_PortType_PTP", 4386, ssid, ref);
        byteOffset = 0;
        PTP_2_3 = new PortType("T_PortType_PTP", 4387, ssid, ref);
        byteOffset = 0;
        PTP_2_4 = new PortType("T_PortType_PTP", 4388, ssid, ref);
        byteOffset = 0;
        PTP_2_5 = new PortType("T_PortType_PTP", 4389, ssid, ref);
        byteOffset = 0;
        PTP_2_6 = new PortType("T_PortType_PTP", 4390, ssid, ref);
        byteOffset = 0;
    }

    public static final PortType SSID_1_1;
    public static final PortType SSID_1_2;
    public static final PortType SSID_1_3;
    public static final PortType SSID_1_4;
    public static final PortType SSID_1_5;
    public static final PortType SSID_1_6;
    public static final PortType SSID_1_7;
    public static final PortType SSID_1_8;
    public static final PortType SSID_2_1;
    public static final PortType SSID_2_2;
    public static final PortType SSID_2_3;
    public static final PortType SSID_2_4;
    public static final PortType SSID_2_5;
    public static final PortType SSID_2_6;
    public static final PortType SSID_2_7;
    public static final PortType SSID_2_8;
    static {
        int byteOffset = 0;
        // Same pattern as the PTP block: one two-entry array with offsets 0 and 1 is passed to all
        // sixteen SSID PortTypes. PortStatus_Clients is given 0..255 instead of the
        // space-separated value lists used by the other Refs.
        Ref[] ref_ssid = {new Ref("0 1 2", "2", "PortParams_AdminState", true, true, byteOffset++),
                                 new Ref("0..255", "0", "PortStatus_Clients", false, false, byteOffset++)};
        // The SSID_1_x idents run from 4113 to 4120 and the SSID_2_x idents from 4129 to 4136.
        SSID_1_1 = new PortType("T_PortType_SSID", 4113, ssid, ref_ssid);
        byteOffset = 0;
        SSID_1_2 = new PortType("T_PortType_SSID", 4114, ssid, ref_ssid);
        byteOffset = 0;
        SSID_1_3 = new PortType("T_PortType_SSID", 4115, ssid, ref_ssid);
        byteOffset = 0;
        SSID_1_4 = new PortType("T_PortType_SSID", 4116, ssid, ref_ssid);
        byteOffset = 0;
        SSID_1_5 = new PortType("T_PortType_SSID", 4117, ssid, ref_ssid);
        byteOffset = 0;
        SSID_1_6 = new PortType("T_PortType_SSID", 4118, ssid, ref_ssid);
        byteOffset = 0;
        SSID_1_7 = new PortType("T_PortType_SSID", 4119, ssid, ref_ssid);
        byteOffset = 0;
        SSID_1_8 = new PortType("T_PortType_SSID", 4120, ssid, ref_ssid);
        byteOffset = 0;
        SSID_2_1 = new PortType("T_PortType_SSID", 4129, ssid, ref_ssid);
        byteOffset = 0;
        SSID_2_2 = new PortType("T_PortType_SSID", 4130, ssid, ref_ssid);
        byteOffset = 0;
        SSID_2_3 = new PortType("T_PortType_SSID", 4131, ssid, ref_ssid);
        byteOffset = 0;
        SSID_2_4 = new PortType("T_PortType_SSID", 4132, ssid, ref_ssid);
        byteOffset = 0;
        SSID_2_5 = new PortType("T_PortType_SSID", 4133, ssid, ref_ssid);
        byteOffset = 0;
        SSID_2_6 = new PortType("T_PortType_SSID", 4134, ssid, ref_ssid);
        byteOffset = 0;
        SSID_2_7 = new PortType("T_PortType_SSID", 4135, ssid, ref_ssid);
        byteOffset = 0;
        SSID_2_8 = new PortType("T_PortType_SSID", 4136, ssid, ref_ssid);
        byteOffset = 0;
    }

    public static final PortType T1;
    static {
        int byteOffset = 0;
        // Same six Refs, flags and offsets as T5; only the type name and the ident (1 instead of
        // 11) differ, and both use PortType.t100.
        T1 = new PortType("T_PortType_T1", 1, PortType.t100,
                            new Ref[]{new Ref("0 1", "1", "PortParams_AlarmLink", true, true, byteOffset++),
                            new Ref("0 1 2", "2", "PortParams_AdminState", true, true, byteOffset++),
                            new Ref("0 1 2", "0", "PortStatus_Link", false, false, byteOffset++),
                            new Ref("0 1 2 3 4 5", "0", "PortStatus_Rate", false, false, byteOffset++),
                            new Ref("0 1 2", "0", "PortStatus_Duplex", false, false, byteOffset++),
                            new Ref("0 1 2", "0", "PortStatus_AutoNeg", false, false, byteOffset++)}
        );
    }
}
