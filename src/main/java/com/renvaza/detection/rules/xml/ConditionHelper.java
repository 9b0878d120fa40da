/*
 * Maps the predefined names used in rule XML to fixed addresses kept as hex strings, and decodes
 * the chosen one into an OctetString that conditions such as OctetStringCondition compare against.
 * The FDB constant is a separate marker string and takes no part in this mapping.
 */
package com.renvaza.detection.rules.xml;

import com.renvaza.common.utils.OctetString;

public class ConditionHelper {

    protected static final String STP_ADDR = "002642420300";
    protected static final String RSTP_ADDR = "002742420300";
    protected static final String HIPERRINGV1_ADDR = "018063070001";
    protected static final String HIPERRINGV21_ADDR = "01154e000001";
    protected static final String HIPERRINGV22_ADDR = "01154e000002";
    protected static final String HIPERRINGV3_ADDR = "018063070002";
    protected static final String MULTIHIPERRING_ADDR = "018063070010";
    protected static final String RINGCPL_ADDR = "0180632fff00";
    protected static final String SUB_RING = "018063070010";
    protected static final String DUALHOM_ADDR = "0180632fff02";
    protected static final String TRUNKING_ADDR = "0180632fff04";
    // fdb specific only
    public static final String FDB = "FDB";

    /**
     * Matching is exact and case sensitive, and a null name throws NullPointerException because
     * equals is called on it. Each recognised name decodes its constant afresh on every call.
     */
    protected static OctetString getPredefinedOctetString(final String pre) {
        if (pre.equals("HiperRingV1")) {
            return OctetString.decode(ConditionHelper.HIPERRINGV1_ADDR);
        }
        else if (pre.equals("HiperRingV21")) {
            return OctetString.decode(ConditionHelper.HIPERRINGV21_ADDR);
        }
        else if(pre.equals("HiperRingV22")){
            return OctetString.decode(ConditionHelper.HIPERRINGV22_ADDR);
        }
        else if (pre.equals("HiperRingV3")) {
            return OctetString.decode(ConditionHelper.HIPERRINGV3_ADDR);
        }
        else if (pre.equals("RSTP")) {
            return OctetString.decode(ConditionHelper.RSTP_ADDR);
        }
        else if (pre.equals("RINGCPL")) {
            return OctetString.decode(ConditionHelper.RINGCPL_ADDR);
        }
        else if (pre.equals("STP")) {
            return OctetString.decode(ConditionHelper.STP_ADDR);
        }
        else if (pre.equals("Trunking")) {
            return OctetString.decode(ConditionHelper.TRUNKING_ADDR);
        }
        else if (pre.equals("SubRing")) {
            return OctetString.decode(ConditionHelper.SUB_RING);
        }
        else {
            // Any name not listed above yields an OctetString built from the empty string rather
            // than null, so callers can use the result without a null check.
            return new OctetString("");
        }
    }
}
