/*
 * Defines a fixed catalogue of module descriptors as public static final HmModule constants built
 * through ClassicModule, and groups them into family lists. Each list is created on the first call
 * to its getter and cached in a private static field. Each getter checks its field for null, fills
 * a new ArrayList with a fixed selection of constants in a fixed order, and returns that same list
 * on every later call. Some lists are built from others: the MICE list appends the MS20 list, and
 * the combined list appends the MICE and MACH100 lists. Calling getAllModules therefore also
 * builds and caches those inner lists if they do not exist yet.
 */
package com.renvaza.profinet.module;

import java.util.ArrayList;
import java.util.List;

/**
 * List of classical modules, including identno8, ident value, item id,
 * transmission rate values.
 */
public abstract class ClassicModuleList {

    /**
     * Cache for getMICEModules; null until the first call, then M1401, M1402 and every MS20 entry,
     * 57 entries in all.
     */
    private static List<HmModule> miceModules;
    /**
     * Cache for getModulesForMS20, filled on its first call with 55 constants; getMICEModules
     * copies its entries rather than sharing this list object.
     */
    private static List<HmModule> miceModules20;
    /**
     * Cache for getMACH100Modules; null until first use, then the five constants M1702, M1703,
     * M1704, M1705 and M1709.
     */
    private static List<HmModule> machModules100;
    /**
     * Cache for getMACHModules: M1502 and M1503 followed by the eight base constants M1600 to
     * M1615, ten entries; getAllModules does not draw from this list.
     */
    private static List<HmModule> machModules;
    private static List<HmModule> machModules100F;
    private static List<HmModule> machModules100FR;
    /**
     * Cache for getAllModules; it holds the references that the MICE and MACH100 lists contained
     * when it was first built, so later changes to those lists do not reach it.
     */
    private static List<HmModule> allModules;

    /**
     * Private constructor plus the abstract modifier keep the class from being instantiated,
     * leaving it a holder of static constants and getters.
     */
    private ClassicModuleList() {
    }

    /**
     * <p>
     * MACH100 Module
     * </p>
     */
    public static final HmModule M1702 = new ClassicModule("1702", "M1_8TP_RJ45", "C_Cu", "943 970-001", 8,
            "08T10099");
    public static final HmModule M1703 = new ClassicModule("1703", "M1_8MM_SC", "C_Fo", "943 970-101", 8,
            "08M20099");
    public static final HmModule M1704 = new ClassicModule("1704", "M1_8SM_SC", "C_Fo", "943 970-201", 8,
            "08S20099");
    public static final HmModule M1705 = new ClassicModule("1705", "M1_8SFP", "C_Fo", "943 970-301", 8, "08Z60099");
    /**
     * Carries the same last string argument as M1702 and M1702_fixed; it differs from M1702 in its
     * name and fourth argument.
     */
    public static final HmModule M1709 = new ClassicModule("1709", "M1_8TP_RJ45_POE", "C_Cu", "942 028-001", 8,
            "08T10099");
    /**
     * Reuses M1702's last string argument but passes null and an empty string as the third and
     * fourth arguments, as the MACH1000 base constants below also do.
     */
    public static final HmModule M1702_fixed = new ClassicModule("1702_fixed", "8_x_10_100BASE_TX_RJ45", null, "", 8,
            "08T10099");
    /**
     * Like M1702_fixed, passes null for the third argument and an empty string for the fourth.
     */
    public static final HmModule M1701 = new ClassicModule("1701", "2_x_Gigabit_TP_SFP_Combo_Ports", null, "", 2,
            "02O70099");

    /*
     * MACH1000 MACH 4000 Module
     */
    // Base Modules

    public static final HmModule M1614 = new ClassicModule("1614", "M4_BASE_24G_8TP_SFP", null, "", 8, "08O70099");
    /**
     * Every base constant in this group passes null and an empty string as the third and fourth
     * arguments, and all eight are added to getMACHModules.
     */
    public static final HmModule M1613 = new ClassicModule("1613", "M4_BASE_24G_8TP", null, "", 8, "08TG0099");
    public static final HmModule M1615 = new ClassicModule("1615", "M4_BASE_24G_3XFP", null, "", 3, "08XX0099");
    public static final HmModule M1611 = new ClassicModule("1611", "M4_BASE_48G_8TP_SFP_8TP", null, "", 16,
            "08O708TG");
    public static final HmModule M1610 = new ClassicModule("1610", "M4_BASE_48G_16TP", null, "", 16, "16TG0099");
    public static final HmModule M1612 = new ClassicModule("1612", "M4_BASE_48G_3XFP", null, "", 3, "03XX0099");
    public static final HmModule M1600 = new ClassicModule("1600", "M4_BASE_GIGA_4TP_SFP", null, "", 4, "04O70099");
    public static final HmModule M1601 = new ClassicModule("1601", "M4_BASE_FAST_16TP", null, "", 16, "16T10099");

    // additional modules
    public static final HmModule M1501 = new ClassicModule("1501", "M4_8TP_RJ45", "C_Cu", "943 863-001", 8, "08T10099");
    /**
     * Shares the first argument, name and fourth argument with M1501; only the third and last
     * arguments differ, so the first argument alone does not single out one constant.
     */
    public static final HmModule M1501_G = new ClassicModule("1501", "M4_8TP_RJ45", "C_Giga", "943 863-001", 8,
            "08TG0099");

    /**
     * Added to getMACHModules ahead of the base constants, with M1503 right after it.
     */
    public static final HmModule M1502 = new ClassicModule("1502", "M4_FAST_8SFP", "C_Giga", "943 864-001", 8,
            "08Z60099");

    /**
     * Uses the same last string argument as M1501 and M1702 while its third argument is "C_Giga".
     */
    public static final HmModule M1503 = new ClassicModule("1503", "M4_FAST_8TP_RJ45_PoE", "C_Giga", "943 873-001", 8,
            "08T10099");

    public static final HmModule M1550 = new ClassicModule("1550", "M4_GIGA_8SFP", "C_Giga", "943 879-001", 8,
            "08O60099");

    /**
     * Builds the MACH100 list on first call with five constants in declaration order, then returns
     * the same ArrayList every time, so a caller that adds or removes entries changes what every
     * later caller, including getAllModules on its first build, sees.
     */
    public static List<HmModule> getMACH100Modules() {
        if (machModules100 == null) {
            machModules100 = new ArrayList<>();
            machModules100.add(M1702);
            machModules100.add(M1703);
            machModules100.add(M1704);
            machModules100.add(M1705);
            machModules100.add(M1709);
        }
        return machModules100;
    }

    /**
     * Returns the cached list of ten constants: M1502 and M1503, then the base constants in
     * ascending order of first argument, 1600, 1601, 1610 up to 1615, which differs from their
     * declaration order. The list object is shared with every caller.
     */
    public static List<HmModule> getMACHModules() {
        if (machModules == null) {
            machModules = new ArrayList<>();
            machModules.add(M1502);
            machModules.add(M1503);
            machModules.add(M1600);
            machModules.add(M1601);
            machModules.add(M1610);
            machModules.add(M1611);
            machModules.add(M1612);
            machModules.add(M1613);
            machModules.add(M1614);
            machModules.add(M1615);
        }
        return machModules;
    }

    public static List<HmModule> getMACH100FModules() {
        if (machModules100F == null) {
            machModules100F = new ArrayList<>();
        }
        return machModules100F;
    }

    public static List<HmModule> getMACH100FRModules() {
        if (machModules100FR == null) {
            machModules100FR = new ArrayList<>();
        }
        return machModules100FR;
    }

    /**
     * <p>
     * MICE Module
     * </p>
     */
    public static final HmModule M1401 = new ClassicModule("1401", "MM4_4TX_SFP", "C_Giga", "943 010-001", 4,
            "04O70099");

    /**
     * Placed second in the MICE list, after M1401 and ahead of all MS20 entries.
     */
    public static final HmModule M1402 = new ClassicModule("1402", "MM4_2TX_SFP", "C_Giga", "943 622-001", 2,
            "02O70099");

    /**
     * Builds the MICE list once: M1401 and M1402 first, then every MS20 entry, 2 + 55 = 57
     * entries. The call to getModulesForMS20 builds that list too if it is not cached yet.
     */
    public static List<HmModule> getMICEModules() {
        if (miceModules == null) {
            miceModules = new ArrayList<>();
            miceModules.add(M1401);
            miceModules.add(M1402);
            // addAll copies the references present at this moment, so this list and the MS20 list
            // are separate objects, and entries added to the MS20 list afterwards do not appear
            // here.
            miceModules.addAll(getModulesForMS20());
        }
        return miceModules;
    }

    // classic modules available for MICE20

    public static final HmModule M1000 = new ClassicModule("1000", "MM2_4TX1", "C_Cu", "943 722-001", 4, "04T10099");
    /**
     * Each "_RoHS" constant repeats its base constant's first, third and last arguments and the
     * integer, and changes only the name, which gains a "_2" suffix, and the fourth argument,
     * whose last group reads 101 instead of 001.
     */
    public static final HmModule M1000_RoHS = new ClassicModule("1000", "MM2_4TX1_2", "C_Cu", "943 722-101", 4,
            "04T10099");
    /**
     * EEC constants end their fourth argument in 051 and their EEC RoHS counterparts in 151, with
     * names suffixed "_EEC" and "_EEC_2"; all four M1000 constants share the first argument
     * "1000".
     */
    public static final HmModule M1000_EEC = new ClassicModule("1000", "MM2_4TX1_EEC", "C_Cu", "943 722-051", 4,
            "04T10099");
    public static final HmModule M1000_EEC_RoHS = new ClassicModule("1000", "MM2_4TX1_EEC_2", "C_Cu", "943 722-151", 4,
            "04T10099");
    /**
     * Among the 10xx constants, M1001 alone has no variant, so it appears once in the MS20 list.
     */
    public static final HmModule M1001 = new ClassicModule("1001", "MM2_2FLM4", "C_Fo", "943 734-001", 2, "02F40099");

    public static final HmModule M1003 = new ClassicModule("1003", "MM3_4FLM4", "C_Fo", "943 760-001", 4, "04F40099");
    public static final HmModule M1003_RoHS = new ClassicModule("1003", "MM3_4FLM4_2", "C_Fo", "943 760-101", 4,
            "04F40099");

    public static final HmModule M1005 = new ClassicModule("1005", "MM3_2AUI", "C_Cu", "943 840-001", 2, "02A80099");
    public static final HmModule M1005_RoHS = new ClassicModule("1005", "MM3_2AUI_2", "C_Cu", "943 840-101", 2,
            "02A80099");

    public static final HmModule M1006 = new ClassicModule("1006", "MM3_4TX5", "C_Cu", "943 841-001", 4, "04T50099");
    public static final HmModule M1006_RoHS = new ClassicModule("1006", "MM3_4TX5_2", "C_Cu", "943 841-101", 4,
            "04T50099");

    /**
     * The 11xx constants from M1100 to M1107 all pass "C_Fo" as the third argument, and each is
     * followed by its RoHS twin in getModulesForMS20.
     */
    public static final HmModule M1100 = new ClassicModule("1100", "MM2_4FXM3", "C_Fo", "943 721-001", 4, "04M30099");
    public static final HmModule M1100_RoHS = new ClassicModule("1100", "MM2_4FXM3_2", "C_Fo", "943 721-101", 4,
            "04M30099");

    public static final HmModule M1101 = new ClassicModule("1101", "MM2_2FXM2", "C_Fo", "943 718-001", 2, "02M20099");
    public static final HmModule M1101_RoHS = new ClassicModule("1101", "MM2_2FXM2_2", "C_Fo", "943 718-101", 2,
            "02M20099");

    public static final HmModule M1102 = new ClassicModule("1102", "MM2_2FXS2", "C_Fo", "943 719-001", 2, "02S20099");
    public static final HmModule M1102_RoHS = new ClassicModule("1102", "MM2_2FXS2_2", "C_Fo", "943 719-101", 2,
            "02S20099");

    public static final HmModule M1103 = new ClassicModule("1103", "MM3_4FXM2", "C_Fo", "943 764-001", 4, "04M20099");
    public static final HmModule M1103_RoHS = new ClassicModule("1103", "MM3_4FXM2_2", "C_Fo", "943 764-101", 4,
            "04M20099");

    public static final HmModule M1104 = new ClassicModule("1104", "MM3_4FXS2", "C_Fo", "943 836-001", 4, "04S20099");
    public static final HmModule M1104_RoHS = new ClassicModule("1104", "MM3_4FXS2_2", "C_Fo", "943 836-101", 4,
            "04S20099");

    public static final HmModule M1105 = new ClassicModule("1105", "MM3_4FXM4", "C_Fo", "943 835-001", 4, "04M40099");
    public static final HmModule M1105_RoHS = new ClassicModule("1105", "MM3_4FXM4_2", "C_Fo", "943 835-101", 4,
            "04M40099");

    public static final HmModule M1106 = new ClassicModule("1106", "MM2_2FXP4", "C_Fo", "943 842-001", 2, "02P40099");
    public static final HmModule M1106_RoHS = new ClassicModule("1106", "MM2_2FXP4_2", "C_Fo", "943 842-101", 2,
            "02P40099");

    public static final HmModule M1107 = new ClassicModule("1107", "MM3_4FXP4", "C_Fo", "943 843-001", 4, "04P40099");
    public static final HmModule M1107_RoHS = new ClassicModule("1107", "MM3_4FXP4_2", "C_Fo", "943 843-101", 4,
            "04P40099");

    /**
     * From here through M1207_RoHS every constant passes "C_CuFo" as the third argument and 4 as
     * the integer.
     */
    public static final HmModule M1201 = new ClassicModule("1201", "MM2_2FXM3_2TX1", "C_CuFo", "943 720-001", 4,
            "02M302T1");
    public static final HmModule M1201_RoHS = new ClassicModule("1201", "MM2_2FXM3_2TX1_2", "C_CuFo", "943 720-101", 4,
            "02M302T1");

    public static final HmModule M1202 = new ClassicModule("1202", "MM3_2FXM2_2TX1", "C_CuFo", "943 761-001", 4,
            "02M202T1");
    public static final HmModule M1202_RoHS = new ClassicModule("1202", "MM3_2FXM2_2TX1_2", "C_CuFo", "943 761-101", 4,
            "02M202T1");

    /**
     * M1000, M1202, M1203, M1205 and M1206 each come in four variants, plain, RoHS, EEC and EEC
     * RoHS, added to the MS20 list in that order.
     */
    public static final HmModule M1202_EEC = new ClassicModule("1202", "MM3_2FXM2_2TX1_EEC", "C_CuFo", "943 761-051",
            4, "02M202T1");
    public static final HmModule M1202_EEC_RoHS = new ClassicModule("1202", "MM3_2FXM2_2TX1_EEC_2", "C_CuFo",
            "943 761-151", 4, "02M202T1");

    public static final HmModule M1203 = new ClassicModule("1203", "MM3_2FXS2_2TX1", "C_CuFo", "943 762-001", 4,
            "02S202T1");
    public static final HmModule M1203_RoHS = new ClassicModule("1203", "MM3_2FXS2_2TX1_2", "C_CuFo", "943 762-101", 4,
            "02S202T1");
    public static final HmModule M1203_EEC = new ClassicModule("1203", "MM3_2FXS2_2TX1_EEC", "C_CuFo", "943 762-051",
            4, "02S202T1");
    public static final HmModule M1203_EEC_RoHS = new ClassicModule("1203", "MM3_2FXS2_2TX1_EEC_2", "C_CuFo",
            "943 762-151", 4, "02S202T1");

    /**
     * M1201, M1204 and M1207 have only a plain and a RoHS variant.
     */
    public static final HmModule M1204 = new ClassicModule("1204", "MM3_1FXL2_3TX1", "C_CuFo", "943 763-001", 4,
            "01L203T1");
    public static final HmModule M1204_RoHS = new ClassicModule("1204", "MM3_1FXL2_3TX1_2", "C_CuFo", "943 763-101", 4,
            "01L203T1");

    public static final HmModule M1205 = new ClassicModule("1205", "MM3_1FXS2_3TX1", "C_CuFo", "943 838-001", 4,
            "01S203T1");
    public static final HmModule M1205_RoHS = new ClassicModule("1205", "MM3_1FXS2_3TX1_2", "C_CuFo", "943 838-101", 4,
            "01S203T1");
    public static final HmModule M1205_EEC = new ClassicModule("1205", "MM3_1FXS2_3TX1_EEC", "C_CuFo", "943 838-051",
            4, "01S203T1");
    public static final HmModule M1205_EEC_RoHS = new ClassicModule("1205", "MM3_1FXS2_3TX1_EEC_2", "C_CuFo",
            "943 838-151", 4, "01S203T1");

    public static final HmModule M1206 = new ClassicModule("1206", "MM3_1FXM2_3TX1", "C_CuFo", "943 839-001", 4,
            "01M203T1");
    public static final HmModule M1206_RoHS = new ClassicModule("1206", "MM3_1FXM2_3TX1_2", "C_CuFo", "943 839-101", 4,
            "01M203T1");
    public static final HmModule M1206_EEC = new ClassicModule("1206", "MM3_1FXM2_3TX1_EEC", "C_CuFo", "943 839-051",
            4, "01M203T1");
    public static final HmModule M1206_EEC_RoHS = new ClassicModule("1206", "MM3_1FXM2_3TX1_EEC_2", "C_CuFo",
            "943 839-151", 4, "01M203T1");

    public static final HmModule M1207 = new ClassicModule("1207", "MM3_2FXM4_2TX1", "C_CuFo", "943 837-001", 4,
            "02M402T1");
    public static final HmModule M1207_RoHS = new ClassicModule("1207", "MM3_2FXM4_2TX1_2", "C_CuFo", "943 837-101", 4,
            "02M402T1");

    /**
     * Builds the MS20 list once and caches it: the 49 constants from M1000 to M1207_RoHS, each
     * base constant directly followed by its variants, then M1300 to M1303, and finally M1403 and
     * M1404, 55 entries. Later calls return the same shared ArrayList.
     */
    public static List<HmModule> getModulesForMS20() {
        if (miceModules20 == null) {
            miceModules20 = new ArrayList<>();

            miceModules20.add(M1000);
            miceModules20.add(M1000_RoHS);
            miceModules20.add(M1000_EEC);
            miceModules20.add(M1000_EEC_RoHS);
            miceModules20.add(M1001);
            miceModules20.add(M1003);
            miceModules20.add(M1003_RoHS);
            miceModules20.add(M1005);
            miceModules20.add(M1005_RoHS);
            miceModules20.add(M1006);
            miceModules20.add(M1006_RoHS);
            miceModules20.add(M1100);
            miceModules20.add(M1100_RoHS);
            miceModules20.add(M1101);
            miceModules20.add(M1101_RoHS);
            miceModules20.add(M1102);
            miceModules20.add(M1102_RoHS);
            miceModules20.add(M1103);
            miceModules20.add(M1103_RoHS);
            miceModules20.add(M1104);
            miceModules20.add(M1104_RoHS);
            miceModules20.add(M1105);
            miceModules20.add(M1105_RoHS);
            miceModules20.add(M1106);
            miceModules20.add(M1106_RoHS);
            miceModules20.add(M1107);
            miceModules20.add(M1107_RoHS);
            miceModules20.add(M1201);
            miceModules20.add(M1201_RoHS);
            miceModules20.add(M1202);
            miceModules20.add(M1202_RoHS);
            miceModules20.add(M1202_EEC);
            miceModules20.add(M1202_EEC_RoHS);
            miceModules20.add(M1203);
            miceModules20.add(M1203_RoHS);
            miceModules20.add(M1203_EEC);
            miceModules20.add(M1203_EEC_RoHS);
            miceModules20.add(M1204);
            miceModules20.add(M1204_RoHS);
            miceModules20.add(M1205);
            miceModules20.add(M1205_RoHS);
            miceModules20.add(M1205_EEC);
            miceModules20.add(M1205_EEC_RoHS);
            miceModules20.add(M1206);
            miceModules20.add(M1206_RoHS);
            miceModules20.add(M1206_EEC);
            miceModules20.add(M1206_EEC_RoHS);
            miceModules20.add(M1207);
            miceModules20.add(M1207_RoHS);

            // These six constants are declared after this method; a method body reads static
            // fields when it runs, so their position in the class does not matter once their
            // initializers have run.
            miceModules20.add(M1300);
            miceModules20.add(M1301);
            miceModules20.add(M1302);
            miceModules20.add(M1303);

            miceModules20.add(M1403);
            miceModules20.add(M1404);
        }
        return miceModules20;
    }

    // temperature range add-on modules
    public static final HmModule M1300 = new ClassicModule("1300", "MM3_4TX1_RT", "C_Cu", "943 117-001", 4, "04T10099");
    /**
     * M1300 to M1302 reuse the last string arguments of M1000, M1202 and M1203, while the fourth
     * arguments of the four temperature range constants run in a 943 117-00n sequence.
     */
    public static final HmModule M1301 = new ClassicModule("1301", "MM3_2FXM2_2TX1_RT", "C_CuFo", "943 117-002", 4,
            "02M202T1");
    public static final HmModule M1302 = new ClassicModule("1302", "MM3_2FXS2_2TX1_RT", "C_CuFo", "943 117-003", 4,
            "02S202T1");
    public static final HmModule M1303 = new ClassicModule("1303", "MM3_2FLM4_2TX1_RT", "C_CuFo", "943 117-004", 4,
            "02F402T1");

    // PoE Switch Module
    public static final HmModule M1403 = new ClassicModule("1403", "MM3_4TX1_POE", "C_Cu", "943 938-002", 4,
            "04T10099");

    // Special SFP Switch Module
    public static final HmModule M1404 = new ClassicModule("1404", "MM3_4SFP", "C_Fo", "943 938-001", 4, "04Z60099");

    /**
     * Builds the combined list on first call: the 57 MICE entries followed by the 5 MACH100
     * entries, 62 in all, caching those lists as a side effect if needed. Entries are copied, so
     * later changes to the inner lists are not reflected, while changes to this returned list are
     * seen by every later caller.
     */
    public static List<HmModule> getAllModules() {
        if (allModules == null) {
            allModules = new ArrayList<>();
            // Adding the MICE entries first puts M1401 at index 0, and M1702, the first MACH100
            // entry, at index 57.
            allModules.addAll(getMICEModules());
            allModules.addAll(getMACH100Modules());
        }
        return allModules;
    }

}
