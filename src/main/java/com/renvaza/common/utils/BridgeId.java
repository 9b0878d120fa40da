package com.renvaza.common.utils;

/**
 * Simple class to handle the function for bridge ID'd
 */
abstract public class BridgeId {



    /**
     * Parses a complete bridge id.
     * @param os OctetString with min length 8 bytes
     * @return String with formated bridge id
     */
    public static String parseBridgeId(OctetString os) {
        // Result is the priority, " / ", then the MAC address, for example "32768 /
        // 00:a0:12:34:45:46".
        StringBuffer bridgeId = new StringBuffer (parsePriorityFromBridgeId(os));
        bridgeId.append(" / ");
        bridgeId.append(parseMacAddrFromBridgeId(os));
        return bridgeId.toString();
    }


    /**
     * Parses the priority value of a bridge id.
     * @param os OctetString with min length 2 bytes
     * @return String with format XXX[X]
     */
    public static String parsePriorityFromBridgeId(OctetString os) {
        StringBuffer bridgeId = new StringBuffer(32);
        short[] value = os.getShorts();
        // The first two values are the priority, high byte first: 0x80 and 0x00 give 128 * 256 + 0
        // = 32768.
        bridgeId.append(Integer.toString(value[0] * 256 + value[1]));
        return bridgeId.toString();
    }


    /**
     * Parses the xx:xx:xx:xx:xx:xx MAC address of a bridge ID.
     * @param os OctetString with min length 8 bytes to parse
     * @return String with format such as 00:a0:12:34:45:46
     */
    public static String parseMacAddrFromBridgeId(OctetString os) {
        StringBuffer bridgeId = new StringBuffer(32);
        short[] value = os.getShorts();
        // Values 2 to 7 are the MAC address. Fewer than 8 values throws
        // ArrayIndexOutOfBoundsException.
        MacAddress addr = new MacAddress(new short[]{value[2],value[3], value[4], value[5], value[6], value[7]});
        bridgeId.append(addr.toString());
        return bridgeId.toString();
    }
}
