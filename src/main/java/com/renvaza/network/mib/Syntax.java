/*
 * Describes the syntax of a MIB object or textual convention and converts values between user
 * strings, ASN.1 value objects, display text and index OIDs. A syntax holds its own name, optional
 * size ranges, an enumeration and kibbles. It reaches a parent syntax through its owner attribute,
 * so most queries check the local name or field first and then delegate up that chain. The type
 * predicates (isInteger, isGauge and the rest) pick the branch in each conversion method, so the
 * order of those branches decides which rule wins when a syntax matches several. The parent chain
 * is reachable only after setOwner has been called.
 */
package com.renvaza.network.mib;

import com.renvaza.common.utils.Asn1Class;
import com.renvaza.common.utils.BridgeId;
import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.Counter64;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.PortList;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.TAddress;

import java.beans.Beans;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Syntax implements Serializable {

    /**
     * These names are compared exactly with equals against the syntax name; only isCounter64
     * compares ignoring case.
     */
    private static final String NAME_INTEGER = "INTEGER";
    private static final String NAME_INTEGER32 = "Integer32";
    private static final String NAME_BITS = "BITS";
    private static final String NAME_OCTETSTRING = "OCTETSTRING";
    private static final String NAME_TIMETICKS = "TimeTicks";
    private static final String NAME_IPADDRESS = "IpAddress";
    private static final String NAME_NETWORKADDRESS = "NetworkAddress";
    private static final String NAME_INETADDRESS = "InetAddress";
    private static final String NAME_DISPLAYSTRING = "DisplayString";
    private static final String NAME_SNMPADMINSTRING = "SnmpAdminString";
    private static final String NAME_OBJECTIDENTIFIER = "OBJECTIDENTIFIER";
    private static final String NAME_MACADDRESS = "MacAddress";
    private static final String NAME_MEMBERID = "MemberID";
    private static final String NAME_PHYSADDRESS = "PhysAddress";
    private static final String NAME_SNMPTAGLIST = "SnmpTagList";
    private static final String NAME_SNMPTAGVALUE = "SnmpTagValue";
    private static final String NAME_PORTLIST = "PortList";
    private static final String NAME_BRIDGEID = "BridgeId";
    private static final String NAME_COUNTER64 = "COUNTER64";
    private static final String NAME_GAUGE = "Gauge";
    private static final String NAME_UNSIGNED32 = "Unsigned32";
    private static final String NAME_GAUGE32 = "Gauge32";
    private static final String NAME_TADDRESS = "TAddress";

    private String name;

    /**
     * The attribute that declares this syntax, where the parent lookup in getSyntax starts. Being
     * transient, it is null after deserialization, so a deserialized syntax sees no parent until
     * setOwner is called again.
     */
    private transient Attribute owner;

    /**
     * Local size or value ranges; null means the nearest ancestor's ranges apply in checkSize and
     * getSize(true).
     */
    private Ranges sizeValue;

    /**
     * enumDefinition holds the named integer values used by getEnum and the display and parse
     * conversions; kibbles are only stored and returned, with getKibbles(true) searching up the
     * parent chain.
     */
    private MibEnum enumDefinition, kibbles;

    private boolean sequence = false;

    public Syntax(String a_name) {
        setName(a_name);
    }

    /**
     * @return Returns true, if Syntax is RowStatus.
     */
    public boolean isRowStatus() {
        return hasName(SNMPv2_TC.ROW_STATUS);
    }

    /**
     * Like isRowStatus, this goes through hasName, so a syntax whose convention derives from
     * TruthValue also matches.
     */
    public boolean isTruthValue() {
        return hasName(SNMPv2_TC.TRUTH_VALUE);
    }

    /**
     * Tests if the syntax has also the given objectName.
     */
    public boolean hasName(ObjectName objectName) {
        // The namespace that qualifies the match is the one the owner's MIB definition maps the
        // given name to, or else the owner's own namespace; with no owner it stays null.
        String namespace = null;
        if (owner != null) {
            namespace = owner.getMIBDefintion().getNamespace(objectName.getName());
            if (namespace == null) {
                namespace = owner.getNamespace();
            }
        }

        // With no namespace known, a plain name match is enough; otherwise name and namespace must
        // both match. If neither holds, the parent syntax is asked, so a syntax whose convention
        // derives from RowStatus still answers true.
        if ((namespace == null && objectName.getName().equals(getName()))
                || (objectName.getName().equals(getName()) && namespace
                        .equals(objectName.getNamespace()))) {
            return true;
        }

        // check parent
        Syntax syntax = getSyntax();
        return syntax == null ? false : syntax.hasName(objectName);
    }

    /**
     * TextualConvention.setSyntax calls this so that getSyntax can walk from this syntax to its
     * parent convention.
     */
    void setOwner(Attribute attribute) {
        this.owner = attribute;
    }

    public Syntax(String a_name, MibEnum a_enum) {
        this(a_name);
        setEnum(a_enum);
    }

    public void setSequence(boolean sequence) {
        this.sequence = sequence;
    }

    public Syntax() {
    }

    public Syntax(String a_name, Ranges r) {
        this(a_name);
        setSize(r);
    }

    public Ranges getSize() {
        return getSize(false);
    }

    /**
     * The non-recursive form returns only the local ranges; the recursive form climbs to the first
     * ancestor with ranges and returns null if the chain ends without any.
     */
    public Ranges getSize(boolean recursiveSearch) {
        if (recursiveSearch) {
            if (sizeValue == null) {
                Syntax s = getSyntax();
                return s == null ? null : s.getSize(true);
            }
            return sizeValue;
        }
        return sizeValue;
    }

    public void setSize(Ranges a_ranges) {
        sizeValue = a_ranges;
    }

    public void setEnum(MibEnum a_enum) {
        enumDefinition = a_enum;
    }

    public void setKibbles(MibEnum kibbles) {
        this.kibbles = kibbles;
    }

    public MibEnum getKibbles() {
        return getKibbles(false);
    }

    public MibEnum getKibbles(boolean recursiveSearch) {
        if (recursiveSearch) {
            Syntax s = getSyntax();
            // Local kibbles win when set; otherwise the parent's recursive lookup is used, and
            // null is returned when there is no parent.
            return kibbles != null || s == null ? kibbles : s.getKibbles(true);
        }
        return kibbles;
    }

    private void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Any null part is omitted, so a syntax with nothing set yields an empty string; name and
     * ranges are each followed by a space.
     */
    public String toString() {
        StringBuilder ret = new StringBuilder();
        if (name != null) {
            ret.append(name).append(" ");
        }
        if (sizeValue != null) {
            ret.append(sizeValue.toString()).append(" ");
        }
        if (enumDefinition != null) {
            ret.append("Enum: ").append(enumDefinition.toString());
        }
        return ret.toString();
    }

    /**
     * Turns a value into the OID form used for table indexes. Integer and gauge values are parsed
     * from their string form, and addresses become four sub-identifiers. MAC addresses and octet
     * strings use the Oid helpers. Any other syntax, or a MAC value of another type, gives null.
     */
    public Oid convertValue2Oid(Object aValue) {
        Oid ret = null;
        if (isInteger() || isGauge()) {
            ret = new Oid(aValue.toString());
        } else if (isInetAddress()) {
            try {
                InetAddress addr;
                if (aValue instanceof InetAddress) {
                    addr = (InetAddress) aValue;
                } else {
                    addr = InetAddress.getByName(aValue.toString());
                }
                byte[] bytes = addr.getAddress();
                // Java bytes are signed, so negative bytes are shifted into 0..255: a byte of -64
                // becomes 192. Only the first four address bytes are read.
                ret = new Oid(new long[] { (bytes[0] < 0L ? bytes[0] + 256L : bytes[0]),
                        (bytes[1] < 0L ? bytes[1] + 256L : bytes[1]),
                        (bytes[2] < 0L ? bytes[2] + 256L : bytes[2]),
                        (bytes[3] < 0L ? bytes[3] + 256L : bytes[3]) });
            } catch (UnknownHostException e) {
                // A host name that cannot be resolved is rethrown unchecked, so callers see no
                // checked exception.
                throw new RuntimeException(e);
            }
        } else if (isMACAddress()) {
            if (aValue instanceof OctetString) {
                ret = new Oid(new MacAddress((OctetString) aValue));
            } else if (aValue instanceof MacAddress) {
                ret = new Oid((MacAddress) aValue);
            }
        } else if (isOctetString()) {
            ret = Oid.createInstance(aValue.toString());
        }
        return ret;
    }

    /**
     * Renders a value for display without checked exceptions. A null value yields an empty string,
     * and a syntax with no name falls back to the generic rendering by value type.
     */
    public String getDisplayValue(Object aValue) {
        String ret = "";
        if (aValue != null) {
            if (name == null) {
                ret = getVarBindValueAsString(aValue);
            } else {
                // Time ticks are tested before integers, and here the value only needs to be a
                // Number.
                if (isTimeTicks()) {
                    ret = ((Number) aValue).toString();
                } else if (isInteger()) {
                    if (isEnum()) {
                        // An integer with no label in the enumeration makes getEnumString throw,
                        // and the plain number is shown instead.
                        try {
                            int value = ((Integer) aValue).intValue();
                            ret = getEnum().getEnumString(value);
                        } catch (MibException e) {
                            ret = ((Integer) aValue).toString();
                        }
                    } else {
                        ret = ((Integer) aValue).toString();
                    }
                } else if (name.equals(NAME_TADDRESS)) {
                    ret = new TAddress((OctetString) aValue).toString();
                } else if (name.equals(NAME_BITS) || name.equals(NAME_OCTETSTRING)) {
                    ret = ((OctetString) aValue).toHexString();
                } else if (name.equals(NAME_DISPLAYSTRING)
                        || name.equals(NAME_SNMPADMINSTRING)) {
                    ret = ((OctetString) aValue).toString();
                } else if (isInetAddress()) {
                    ret = ((InetAddress) aValue).getHostAddress();
                } else if (isMACAddress()) {
                    // A 17-character string, the length of six two-digit groups with five
                    // separators, is parsed as MAC text. Otherwise the value is cast to
                    // OctetString, and an empty one is shown as the zero MAC address.
                    String s = aValue.toString();
                    if (s.length() == 17) {
                        if (s.length() == 0) {
                            ret = new MacAddress(0L).toFormattedString();
                        } else {
                            ret = new MacAddress(s).toFormattedString();
                        }
                    } else {
                        OctetString os = (OctetString) aValue;
                        if (os.getLength() == 0) {
                            ret = new MacAddress(0L).toFormattedString();
                        } else {
                            ret = new MacAddress((OctetString) aValue).toFormattedString();
                        }
                    }
                } else if (name.equals(NAME_SNMPTAGLIST)
                        || name.equals(NAME_SNMPTAGVALUE)) {
                    OctetString os = (OctetString) aValue;
                    ret = os.toString();
                    // Tabs, carriage returns and line feeds become spaces so a tag list prints on
                    // one line: "a\tb" shows as "a b".
                    ret = ret.replace('\t', ' ');
                    ret = ret.replace('\r', ' ');
                    ret = ret.replace('\n', ' ');
                } else if (name.equals(NAME_PORTLIST)) {
                    ret = new PortList((OctetString) aValue).toString();
                } else if (name.equals(NAME_BRIDGEID)) {
                    ret = com.renvaza.common.utils.BridgeId
                            .parseBridgeId((OctetString) aValue);
                } else {
                    // Names with no rule here defer to the parent convention's syntax; with no
                    // parent, the value is rendered by its runtime type.
                    Syntax syntax = getSyntax();
                    if (syntax != null) {
                        ret = syntax.getDisplayValue(aValue);
                    } else {
                        ret = getVarBindValueAsString(aValue);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Renders by runtime type: addresses as host-address text, octet strings as hex, and anything
     * else through toString.
     */
    private static String getVarBindValueAsString(Object aValue) {
        String ret = null;
        if (aValue instanceof InetAddress) {
            ret = ((InetAddress) aValue).getHostAddress();
        } else if (aValue instanceof OctetString) {
            ret = ((OctetString) aValue).toHexString();
        } else {
            ret = aValue.toString();
        }
        return ret;
    }

    /**
     * Returns the nearest enumeration in the chain: the local one, else the parent's, else null.
     */
    public MibEnum getEnum() {
        MibEnum ret = enumDefinition;
        if (ret == null) {
            Syntax syntax = getSyntax();
            if (syntax != null) {
                ret = syntax.getEnum();
            }
        }
        return ret;
    }

    /**
     * The recursive branch calls the parent's isEnum(), which is itself recursive, so the whole
     * chain is searched.
     */
    public boolean isEnum(boolean recursivSearch) {
        if (enumDefinition != null) {
            return true;
        } else if (recursivSearch) {
            Syntax syntax = getSyntax();
            if (syntax != null) {
                return syntax.isEnum();
            }
            return false;
        }
        return false;
    }

    public boolean isEnum() {
        return isEnum(true);
    }

    /**
     * For an ObjectType owner, the parent is the syntax of its textual convention; for a
     * TextualConvention owner, it is the syntax of the convention its own syntax names. A missing
     * name, owner or convention, or any other owner type, gives null, which ends every recursive
     * search.
     */
    public Syntax getSyntax() {
        Syntax ret = null;
        if ((name != null) && (owner != null)) {
            if (owner instanceof ObjectType) {
                TextualConvention t = ((ObjectType) owner).getTextualConvention();
                if (t != null) {
                    ret = t.getSyntax();
                }
            } else if (owner instanceof TextualConvention) {
                TextualConvention t = ((TextualConvention) owner).getTextualConvention();
                if (t != null) {
                    ret = t.getSyntax();
                }
            }
        }
        return ret;
    }

    /**
     * Checks against the local ranges, else the nearest ancestor's; with no ranges anywhere, the
     * value passes unchecked.
     */
    public void checkSize(Object aValue) throws ValueOutOfRangeException {
        if (sizeValue != null) {
            sizeValue.check(aValue);
        } else {
            Syntax parent = getSyntax();
            if (parent != null) {
                parent.checkSize(aValue);
            }
        }
    }

    /**
     * Converts a user value, usually a string, into the ASN.1 value object this syntax expects,
     * then checks its size. Values already of the expected class are returned as they are, and
     * Asn1Class values convert themselves through toAsn1.
     */
    public Object convertValue2Asn1Class(Object aValue) throws NotConvertableException,
            ValueOutOfRangeException {
        Object ret = null;

        // Every failure inside this block, including parse errors, is wrapped in a
        // NotConvertableException that carries the value.
        try {
            if (aValue == null) {
                ret = null;
            } else if (Beans.isInstanceOf(aValue, getAsn1Class())) {
                ret = aValue;
            } else if (aValue instanceof Asn1Class) {
                ret = ((Asn1Class) aValue).toAsn1();
            } else {
                String v = aValue.toString();
                if (isObjectIdentifier()) {
                    ret = new Oid(v);
                } else if (isTimeTicks()) {
                    // Long.decode accepts decimal, hex with 0x or # and octal with a leading zero.
                    ret = new TimeTicks(Long.decode(v).longValue());
                } else if (name.equals(NAME_DISPLAYSTRING)
                        || name.equals(NAME_SNMPADMINSTRING)
                        || name.equals(NAME_SNMPTAGVALUE) || name.equals(NAME_SNMPTAGLIST)) {
                    // The text conventions are tested before isOctetString, so their strings are
                    // stored as characters rather than parsed by OctetString.decode.
                    ret = new OctetString(v);
                } else if (name.equals(NAME_TADDRESS)) {
                    ret = new TAddress(v).toOctetString();
                } else if (isGauge()) {
                    ret = new Gauge(Long.parseLong(v));
                } else if (isInetAddress()) {
                    // An empty string maps to InetAddressUtility.NULL_ADDRESS instead of being
                    // resolved.
                    ret = (v.length() == 0 ? InetAddressUtility.NULL_ADDRESS : InetAddress
                            .getByName(v));
                } else if (name.equals(NAME_PORTLIST)) {
                    ret = new PortList(v).getAsn1Type();
                } else if (isMACAddress()) {
                    ret = new MacAddress(v).toOctetString();
                } else if (isOctetString()) {
                    ret = OctetString.decode(v);
                } else if (isInteger()) {
                    if (isEnum()) {
                        // Enumerated integers are parsed by label through getEnumInt.
                        ret = getEnum().getEnumInt(v);
                    } else {
                        // remove leading zeros
                        while (v.length() > 1 && v.startsWith("0")) {
                            // Leading zeros are stripped because Integer.decode reads a leading
                            // zero as octal: "010" becomes "10" and decodes to 10 rather than 8.
                            // The length check keeps a lone "0".
                            v = v.substring(1);
                        }
                        ret = Integer.decode(v);
                    }
                } else {
                    // unknown
                    Syntax syntax = getSyntax();
                    // Names with no rule here defer to the parent convention; with no parent, the
                    // result stays null.
                    if (syntax != null) {
                        ret = syntax.convertValue2Asn1Class(aValue);
                    }
                }
            }
        } catch (Exception e) {
            throw new NotConvertableException("Can't convert Syntax(" + name
                    + ") to ASN1-Type", e, aValue);
        }
        // This call sits outside the try, so a size violation reaches the caller as
        // ValueOutOfRangeException rather than being wrapped.
        checkSize(ret);
        return ret;
    }

    public static void main(String[] args) {
        try {
            System.out.println(InetAddress.getByName(""));
        } catch (UnknownHostException ex) {
            Logger.getLogger(Syntax.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Each type predicate matches its own names first and otherwise asks the parent syntax, so a
     * convention based on Integer32 counts as an integer. isMACAddress is the exception and
     * compares only the local name.
     */
    public boolean isInteger() {
        return ((name != null) && (name.equals(NAME_INTEGER) || name
                .equals(NAME_INTEGER32) || ((getSyntax() != null) && getSyntax()
                .isInteger())));
    }

    /**
     * Tests if the Syntax is also OBJECT IDENTIFIER
     */
    public boolean isObjectIdentifier() {
        return (name != null && (name.equals(NAME_OBJECTIDENTIFIER) || (getSyntax() != null && getSyntax()
                .isObjectIdentifier())));
    }

    public boolean isMACAddress() {
        return name.equals(NAME_MACADDRESS) || name.equals(NAME_MEMBERID)
                || name.equals(NAME_PHYSADDRESS);
    }

    public boolean isBITS() {
        return ((name != null) && (name.equals(NAME_BITS) || ((getSyntax() != null) && getSyntax()
                .isBITS())));
    }

    /**
     * BITS also counts as an octet string, which is why getAsn1Class and the conversions treat it
     * as OctetString.
     */
    public boolean isOctetString() {
        return ((name != null) && (name.equals(NAME_OCTETSTRING)
                || name.equals(NAME_BITS) || ((getSyntax() != null) && getSyntax()
                .isOctetString())));
    }

    public boolean isTimeTicks() {
        return ((name != null) && (name.equals(NAME_TIMETICKS) || ((getSyntax() != null) && getSyntax()
                .isTimeTicks())));
    }

    public boolean isCounter() {
        return ((name != null) && (name.equals("Counter")
                || name.equals("COUNTER") || name.equals("Counter32") || ((getSyntax() != null) && getSyntax()
                .isCounter())));
    }

    public boolean isInetAddress() {
        return ((name != null) && (name.equals(NAME_IPADDRESS)
                || name.equals(NAME_NETWORKADDRESS)
                || name.equals(NAME_INETADDRESS) || ((getSyntax() != null) && getSyntax()
                .isInetAddress())));
    }

    public boolean isTAddress() {
        return ((name != null) && (name.equals(NAME_TADDRESS) || (getSyntax() != null && getSyntax()
                .isTAddress())));
    }

    public boolean isGauge() {
        return ((name != null) && (name.equals(NAME_UNSIGNED32)
                || name.equals(NAME_GAUGE) || name.equals(NAME_GAUGE32) || ((getSyntax() != null) && getSyntax()
                .isGauge())));
    }

    public boolean isCounter64() {
        // Matched ignoring case, so "Counter64" and "COUNTER64" both qualify.
        return ((name != null) && (name.equalsIgnoreCase(NAME_COUNTER64) || ((getSyntax() != null) && getSyntax()
                .isCounter64())));
    }

    /**
     * Maps the syntax to its value class by the first predicate that holds, in this order. The
     * result is null when none holds, for example for a name with no rule and no parent.
     */
    public Class getAsn1Class() {
        Class ret = null;
        if (isInteger()) {
            ret = Integer.class;
        } else if (isObjectIdentifier()) {
            ret = Oid.class;
        } else if (isOctetString()) {
            ret = OctetString.class;
        } else if (isTimeTicks()) {
            ret = TimeTicks.class;
        } else if (isCounter()) {
            ret = Counter.class;
        } else if (isInetAddress()) {
            ret = InetAddress.class;
        } else if (isGauge()) {
            ret = Gauge.class;
        } else if (isCounter64()) {
            ret = Counter64.class;
        }
        return ret;
    }

    /**
     * Returns the ASN.1 type name of the given value, or an empty string if it is unknown.
     */
    public static String getAsn1Code(Object value) {
        // The result depends only on the value's runtime class, not on any syntax; unknown types
        // give an empty string.
        if (value instanceof Integer) {
            return "Integer";
        } else if (value instanceof OctetString) {
            return "OctetString";
        } else if (value instanceof Oid) {
            return "Object Identifier";
        } else if (value instanceof TimeTicks) {
            return "TimeTicks";
        } else if (value instanceof Counter) {
            return "Counter";
        } else if (value instanceof InetAddress) {
            return "InetAddress";
        } else if (value instanceof Gauge) {
            return "Gauge";
        } else if (value instanceof Counter64) {
            return "COUNTER64";
        } else {
            return "";
        }
    }

    /**
     * Stricter than getDisplayValue: the value is cast to the class the syntax implies, so a
     * mismatch throws ClassCastException. A syntax that no branch or parent recognizes throws
     * NotConvertableException, and a null value gives null.
     */
    public String convert2DisplayValue(Object aValue) throws ClassCastException,
            NotConvertableException {
        String ret = null;
        if (aValue != null) {
            if (isInteger()) {
                Integer v = ((Integer) aValue);
                if (isEnum()) {
                    try {
                        ret = getEnum().getEnumString(v.intValue());
                    } catch (MibException e) {
                        ret = v.toString();
                    }
                } else {
                    ret = v.toString();
                }
            } else if (name.equals(NAME_DISPLAYSTRING)
                    || name.equals(NAME_SNMPADMINSTRING)) {
                ret = ((OctetString) aValue).toString();
            } else if (name.equals(NAME_TADDRESS)) {
                ret = new TAddress((OctetString) aValue).toString();
            } else if (isMACAddress()) {
                // MAC and bridge-ID parse failures are rethrown as NotConvertableException
                // wrapping the cause.
                try {
                    ret = new MacAddress((OctetString) aValue).toFormattedString();
                } catch (IllegalArgumentException e) {
                    throw new NotConvertableException("", e);
                }
            } else if (name.equals(NAME_SNMPTAGLIST)
                    || name.equals(NAME_SNMPTAGVALUE)) {
                OctetString os = (OctetString) aValue;
                ret = os.toString();
                ret = ret.replace('\t', ' ');
                ret = ret.replace('\r', ' ');
                ret = ret.replace('\n', ' ');
            } else if (name.equals(NAME_PORTLIST)) {
                ret = new PortList((OctetString) aValue).toString();
            } else if (name.equals(NAME_BRIDGEID)) {
                try {
                    ret = com.renvaza.common.utils.BridgeId
                            .parseBridgeId((OctetString) aValue);
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw new NotConvertableException("", e);
                }
            } else if (isObjectIdentifier()) {
                ret = ((Oid) aValue).toString();
            } else if (isTimeTicks()) {
                ret = ((TimeTicks) aValue).toString();
            } else if (isCounter()) {
                ret = ((Counter) aValue).toString();
            } else if (isCounter64()) {
                ret = ((Counter64) aValue).toString();
            } else if (isGauge()) {
                ret = ((Gauge) aValue).toString();
            } else if (isInetAddress()) {
                ret = ((InetAddress) aValue).getHostAddress();
            } else if (isOctetString()) {
                // Plain octet strings and BITS are shown as hex, once the text conventions above
                // have had their chance.
                ret = ((OctetString) aValue).toHexString();
            } else {
                Syntax syntax = getSyntax();
                if (syntax != null) {
                    ret = syntax.convert2DisplayValue(aValue);
                } else {
                    throw new NotConvertableException();
                }
            }
        }
        return ret;
    }

}
