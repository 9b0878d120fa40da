/*
 * Builds Name elements whose TextId is "T_" plus a text id. Variants strip a trailing "_2", use
 * the module ID, or append "_DAP2".
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

class Name extends StandardElement {

    Name(GSDMLVersion version, String textId) {
        // A trailing "_2" is dropped, so "Motor_2" and "Motor" both give "T_Motor". Input shorter
        // than two characters throws StringIndexOutOfBoundsException.
        int length = textId.length();
        String Substring1 = textId.substring(0, length - 2);
        String Substring2 = textId.substring(length - 2, length);
        if (Substring2.equals("_2")) {
            setAttributes(new String[][]{
                {"TextId", "T_" + Substring1}
            });
        } else {
            setAttributes(new String[][]{
                {"TextId", "T_" + textId}
            });
        }
    }

    Name(GSDMLVersion version, Device.ModuleInfo moduleInfo) {
        setAttributes(new String[][]{
            {"TextId", "T_" + moduleInfo.module.getID()}
        });
    }

    Name(GSDMLVersion version, String textId, int dapNo) {
        // dapNo 2 gives "T_X_DAP2", and any other number gives "T_X".
        if (dapNo == 2) {
            setAttributes(new String[][]{
                {"TextId", "T_" + textId + "_DAP2"}
            });
        } else {
            setAttributes(new String[][]{
                {"TextId", "T_" + textId + ""}
            });
        }
    }

    Name(String textId) {
        setAttributes(new String[][]{
            {"TextId", "T_" + textId}
        });
    }

}
