package com.renvaza.deviceMgmt.embeddedConfig.xml.config;

import com.renvaza.common.utils.OctetString;
import com.renvaza.deviceMgmt.embeddedConfig.ValidatorException;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Syntax;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Converts between the MIB values and the strings that a configuration file
 * holds.<br/>
 * A value is kept as its display string (enumeration label, dotted address,
 * text), a plain octet string as hex bytes and time ticks as a number, each in
 * the form that {@link Syntax#convertValue2Asn1Class(Object)} reads back.
 */
public class XmlConfigHelper {

    // the syntax names that Syntax.convertValue2Asn1Class reads as text, not as hex bytes
    private static final List<String> TEXT_SYNTAX_NAMES = Arrays.asList(
            "DisplayString", "SnmpAdminString", "SnmpTagValue", "SnmpTagList", "TAddress");

    private XmlConfigHelper() {
    }

    public static ObjectType getObjectType(String mibName) {
        return Mib.getMib().getObjectType(mibName);
    }

    /**
     * Never returns null; a table without index elements yields an empty list.
     */
    public static List<ObjectType.IndexElement> getIndexElements(String tableName) {
        List<ObjectType.IndexElement> list = getObjectType(tableName).getIndexElementList();
        return list == null ? new ArrayList<ObjectType.IndexElement>() : list;
    }

    /**
     * Returns null for null. Any failure is rethrown as a ValidatorException naming the object and
     * the value.
     */
    public static Object convertToAttributeObject(ObjectType ot, String value) {
        if (value == null) {
            return null;
        }
        Syntax syntax = ot.getSyntax();
        try {
            if (isHexOctetString(syntax)) {
                return OctetString.create(value);
            }
            return syntax.convertValue2Asn1Class(value);
        } catch (Exception ex) {
            throw new ValidatorException(ot.getName(), value, ex);
        }
    }

    /**
     * Inverse of convertToAttributeObject. The value is first normalized through
     * convertValue2Asn1Class, so it may be a string or an ASN.1 object. Time ticks become a plain
     * number, hex octet strings become hex, and anything else becomes its display string.
     */
    public static String convertToString(String attrName, ObjectType ot, Object value) {
        Syntax syntax = ot.getSyntax();
        try {
            Object asn1Value = syntax.convertValue2Asn1Class(value);
            if (syntax.isTimeTicks()) {
                return String.valueOf(((Number) asn1Value).longValue());
            } else if (isHexOctetString(syntax)) {
                return ((OctetString) asn1Value).toHexString();
            }
            return syntax.convert2DisplayValue(asn1Value);
        } catch (Exception ex) {
            throw new ValidatorException(attrName, String.valueOf(value), ex);
        }
    }

    // true for the octet strings that are neither text nor an address
    private static boolean isHexOctetString(Syntax syntax) {
        // Each excluded syntax stays on the convertValue2Asn1Class path. Adding a name to
        // TEXT_SYNTAX_NAMES moves that syntax from hex bytes to text.
        return syntax.isOctetString() && !syntax.isObjectIdentifier() && !syntax.isTimeTicks()
                && !TEXT_SYNTAX_NAMES.contains(syntax.getName()) && !syntax.isGauge()
                && !syntax.isInetAddress() && !syntax.isMACAddress();
    }
}
