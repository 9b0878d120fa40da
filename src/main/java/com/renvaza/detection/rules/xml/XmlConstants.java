/*
 * Classifies element names from a rules document with case-sensitive string predicates. Each
 * method compares its argument with one fixed element name, except the no-operand check, which
 * accepts any of six. Each comparison is written as constant.equals(name), so a null name yields
 * false instead of throwing. None of the methods keep state, so they can be tested in any order.
 */
package com.renvaza.detection.rules.xml;

/**
 * Element names of a rules document and the checks which kind of
 * condition an element of a server table is.
 */
public final class XmlConstants {

    private static final String CLIENT_TABLE = "clientTable";
    private static final String IS_TRUE = "isTrue";
    private static final String IS_FALSE = "isFalse";
    private static final String IS_FDX = "isFdx";
    private static final String IS_HDX = "isHdx";
    private static final String IS_ENABLED = "isEnabled";
    private static final String IS_DISABLED = "isDisabled";
    private static final String IS_BITS = "isBits";
    private static final String IS_INTEGER = "isInteger";
    private static final String IS_OCTET_STRING = "isOctetString";
    private static final String IS_PROTOCOL = "isProtocol";
    private static final String IS_VLAN = "isVlan";
    private static final String IS_REACHABLE = "isReachable";
    private static final String IS_IP_ADDRESS = "isIpAddress";

    /**
     * The private constructor leaves the class with static methods only.
     */
    private XmlConstants() {
    }

    public static boolean isClientTable(final String elementName) {
        // A name that differs only in case, such as "ClientTable", gives false.
        return CLIENT_TABLE.equals(elementName);
    }

    public static boolean isNoOperandCondition(final String elementName) {
        // The six names "isTrue", "isFalse", "isFdx", "isHdx", "isEnabled" and "isDisabled" share
        // this one check. For example, "isHdx" gives true, while "isBits" gives false and is
        // matched by its own method instead.
        return IS_TRUE.equals(elementName) || IS_FALSE.equals(elementName) || IS_FDX.equals(elementName)
                || IS_HDX.equals(elementName) || IS_ENABLED.equals(elementName) || IS_DISABLED.equals(elementName);
    }

    public static boolean isBITSCondition(final String elementName) {
        return IS_BITS.equals(elementName);
    }

    public static boolean isIntegerCondition(final String elementName) {
        return IS_INTEGER.equals(elementName);
    }

    public static boolean isOctetStringCondition(final String elementName) {
        return IS_OCTET_STRING.equals(elementName);
    }

    public static boolean isProtocolCondition(final String elementName) {
        return IS_PROTOCOL.equals(elementName);
    }

    public static boolean isVlanCondition(final String elementName) {
        return IS_VLAN.equals(elementName);
    }

    public static boolean isReachableCondition(final String elementName) {
        return IS_REACHABLE.equals(elementName);
    }

    public static boolean isIpAddressCondition(final String elementName) {
        return IS_IP_ADDRESS.equals(elementName);
    }
}
