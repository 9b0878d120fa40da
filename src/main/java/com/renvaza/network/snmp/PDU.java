/*
 * Models an SNMP protocol data unit as a PDU type tag plus an ordered list of variable bindings,
 * and converts that list to and from BER. Decoding enters at parseData, which reads the outer tag,
 * picks TrapPDU for the trap tag and NonTrapPDU for every other tag, and hands the unwrapped
 * content to the subclass's parseDataWithoutType; parseVarBindList is available to subclasses for
 * the bindings. Encoding runs through the subclass's buildCodedBuffer, and
 * getAsn1CodedStringFromVarBindList supplies the encoded bindings. The type field chooses the
 * class on decode and decides whether values are sent as NULL on encode.
 */
package com.renvaza.network.snmp;

import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.network.ip.Inet4CidrAddress;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

public abstract class PDU implements Cloneable {

    /**
     * Shared by all PDUs; each decoded or added binding is logged at FINEST.
     */
    private static Logger LOGGER = LogHelper.getLogger("com.renvaza.snmp");
    /**
     * These are the tag values SNMP uses for each PDU kind; parseData compares the tag read from
     * the wire against TRAP, and getReadablePduTypeName maps all of them to names.
     */
    public static final int GET_REQUEST = 0xA0;
    public static final int GETNEXT_REQUEST = 0xA1;
    public static final int GET_RESPONSE = 0xA2;
    public static final int SET_REQUEST = 0xA3;
    static final int TRAP = 0xA4;
    public static final int GETBULK_REQUEST = 0xA5;
    public static final int REPORT_PDU = 0xA8;
    public static final int INFORM_PDU = 0xA6;
    public static final int TRAPv2_PDU = 0xA7;
    /**
     * Holds one of the tag constants above, or whatever tag parseData read, since any non-trap tag
     * is accepted there.
     */
    int type;
    /**
     * Bindings keep insertion order, and getAsn1CodedStringFromVarBindList encodes them in that
     * same order.
     */
    private Vector<VarBind> varBindList = new Vector<VarBind>();

    abstract BERBuffer buildCodedBuffer() throws SnmpException, BERException;

    /**
     * Receives only the content of the PDU, because parseData has already re-read the outer tag
     * before calling it.
     */
    abstract void parseDataWithoutType(BERBuffer content) throws SnmpException, BERException;

    PDU(int type) {
        this.type = type;
    }

    @Override
    public Object clone() {
        try {
            // super.clone copies only the field reference, so without the new vector the copy and
            // the original would share one binding list.
            PDU newObj = (PDU) super.clone();
            newObj.varBindList = new Vector<VarBind>();
            for (VarBind v : varBindList) {
                // Each binding is replaced by its own clone, so the copy's list holds none of the
                // original's VarBind objects.
                newObj.varBindList.add((VarBind) v.clone());
            }

            return newObj;
        } catch (CloneNotSupportedException e) {
            // Cannot happen in practice, since PDU implements Cloneable; it is wrapped as
            // unchecked so clone needs no throws clause.
            throw new RuntimeException(); //soll niemals eintreffen
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Prints the type name on the first line, then one binding per line, each ending with the
        // platform line separator.
        sb.append("Type: " + getReadablePduTypeName() + System.getProperty("line.separator"));
        Iterator it = varBindList.iterator();
        while (it.hasNext()) {
            sb.append(it.next().toString() + System.getProperty("line.separator"));
        }
        return sb.toString();
    }

    /**
     * Example: tag 0xA4 yields a TrapPDU; tag 0xA2 yields a NonTrapPDU with type 0xA2. A tag not
     * among the constants still becomes a NonTrapPDU, whose name then reads as the invalid-type
     * placeholder.
     */
    static PDU parseData(BERBuffer.Iterator content) throws BERException, SnmpException {
        PDU pdu;
        BERBuffer asn1Object = content.getAsn1Object();
        int asn1Type = asn1Object.getIterator().getAsn1ObjectType();
        if (asn1Type == PDU.TRAP) {
            pdu = new TrapPDU();
        } else {
            pdu = new NonTrapPDU(asn1Type);
        }
        // Re-reads the object as the tag just seen, so only its content reaches the subclass.
        asn1Object = asn1Object.getIterator().parse(asn1Type);
        pdu.parseDataWithoutType(asn1Object);
        return pdu;
    }

    /**
     * Each element is a SEQUENCE of OID and value, and the value's tag picks the parse method.
     * Bindings are appended to the existing list without clearing it, so parsing twice duplicates
     * them. An unsupported tag throws SnmpException, and the bindings parsed before it stay in the
     * list.
     */
    void parseVarBindList(BERBuffer.Iterator varBindListIterator) throws SnmpException, BERException {
        Oid varOid = null;
        VarBind snmpVal = null;
        try {
            while (varBindListIterator.hasNext()) {
                // A fresh iterator is made per binding, so whatever a case leaves unread cannot
                // affect the next binding.
                BERBuffer.Iterator varBindIterator = varBindListIterator.parseSequence().getIterator();
                varOid = varBindIterator.parseObjectID();

                int type = varBindIterator.getAsn1ObjectType();

                switch (type) {
                    case 2: // INTEGER
                        snmpVal = new VarBind(varOid, varBindIterator.parseInteger());
                        break;
                    case 4: // OCTET STRING
                        snmpVal = new VarBind(varOid, varBindIterator.parseOctetString());
                        break;
                    case 67: // TimeTicks
                        snmpVal = new VarBind(varOid, varBindIterator.parseTimeTicks());
                        break;
                    case 6: // OBJECT IDENTIFIER
                        snmpVal = new VarBind(varOid, varBindIterator.parseObjectID());
                        break;
                    case 65: // Counter
                        snmpVal = new VarBind(varOid, varBindIterator.parseCounter());
                        break;
                    case 66: // Gauge
                        snmpVal = new VarBind(varOid, varBindIterator.parseGauge());
                        break;

                    case 5: // NULL
                        // The binding is built without a value, which the encoder writes back as
                        // NULL; parseNull then consumes the NULL element.
                        snmpVal = new VarBind(varOid);
                        varBindIterator.parseNull();
                        break;
                    case 128: // noSuchObject
                        // The three exception tags carry no data, so only the shared marker
                        // constant is stored.
                        snmpVal = new VarBind(varOid, VarBind.NO_SUCH_OBJECT);
                        break;
                    case 129: // noSuchInstance
                        snmpVal = new VarBind(varOid, VarBind.NO_SUCH_INSTANCE);
                        break;
                    case 130: // endOfMibView
                        snmpVal = new VarBind(varOid, VarBind.END_OF_MIB_VIEW);
                        break;
                    case 64: // IpAddress
                        snmpVal = new VarBind(varOid, varBindIterator.parseIpAddress());
                        break;
                    case 68: // Opaque
                        snmpVal = new VarBind(varOid, varBindIterator.parseOpaque());
                        break;
                    case 70: // Counter64
                        snmpVal = new VarBind(varOid, varBindIterator.parseCounter64());
                        break;

                    default:
                        throw new SnmpException("Type not supported: " + type + ", 0x" + Integer.toHexString(type));
                }
                LOGGER.finest(snmpVal.toString());
                varBindList.addElement(snmpVal);
            }
        } catch (StringIndexOutOfBoundsException e) {
            System.err.println("Oid: " + varOid);
            throw e;
        }
    }

    /**
     * Only one raw input matters per type: longVal for INTEGER, Counter, Gauge and TimeTicks;
     * bStreamVal for OCTET STRING, IpAddress and Opaque; iStreamVal for an OID value. The others
     * are ignored.
     */
    public void addVarBindData(int[] oid, int asnType, long longVal, byte[] bStreamVal, int[] iStreamVal) {
        try {
            Object payLoad = null;
            switch (asnType) {
                // The payload stays null, which getAsn1CodedStringFromVarBindList encodes as NULL.
                case 5: // NULL
                    break;
                case 2: // INTEGER
                    // Keeps only the low 32 bits: longVal 5000000000 becomes 705032704.
                    payLoad = new Integer(new Long(longVal).intValue());
                    break;
                case 4: // OCTET STRING
                    payLoad = new OctetString(bStreamVal);
                    break;
                case 6: // OBJECT IDENTIFIER
                    payLoad = new Oid(iStreamVal);
                    break;
                case 64: // IpAddress
                    payLoad = InetAddressUtility.getAddressFromByte(bStreamVal);
                    break;
                case 65: // Counter
                    payLoad = new Counter(longVal);
                    break;
                case 66: // Gauge
                    payLoad = new Gauge(longVal);
                    break;
                case 67: // TimeTicks
                    payLoad = new TimeTicks(longVal);
                    break;
                case 128: // noSuchObject
                    payLoad = VarBind.NO_SUCH_OBJECT;
                    break;
                case 129: // noSuchInstance
                    payLoad = VarBind.NO_SUCH_INSTANCE;
                    break;
                case 130: // endOfMibView
                    payLoad = VarBind.END_OF_MIB_VIEW;
                    break;
                case 68: { // Opaque
                    // Opaque is stored as an OctetString, so re-encoding writes it as an OCTET
                    // STRING rather than Opaque.
                    payLoad = new OctetString(bStreamVal);
                    break;
                }
                default:
                    throw new SnmpException("Type not supported: " + asnType + ", 0x" + Integer.toHexString(asnType));
            }
            // The binding is appended last, so any earlier failure leaves the list unchanged.
            varBindList.addElement(new VarBind(new Oid(oid), payLoad));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getType() {
        return type;
    }

    /**
     * Sets the variable binding list (pairs of Oid and payload).
     *
     * @param varBindList the new variable binding list
     */
    public void setVarBindList(Vector<VarBind> varBindList) {
        // Stores the caller's vector itself, so later changes the caller makes show up in this
        // PDU; passing null makes clone, encoding and adding fail with a NullPointerException.
        this.varBindList = varBindList;
    }

    public void addVarBind(Oid oid) {
        // The binding gets no value, as parseVarBindList does for NULL values.
        addVarBind(new VarBind(oid));
    }

    public void addVarBind(VarBind snmpVal) {
        varBindList.add(snmpVal);
        LOGGER.finest(snmpVal.getOid().toString());
    }

    public void clearVarBindList() {
        varBindList.removeAllElements();
    }

    public Vector<VarBind> getVarBindList() {
        // Vector.clone is shallow: callers can add or remove entries without touching this PDU,
        // but the VarBind objects are shared.
        return (Vector<VarBind>) varBindList.clone();
    }

    /**
     * Each binding becomes a SEQUENCE of OID and value appended to result, so result holds the
     * sequences one after another; wrapping them into the outer list is left to the caller.
     */
    BERBuffer getAsn1CodedStringFromVarBindList() throws BERException, SnmpException {
        BERBuffer result = new BERBuffer();
        BERBuffer varBuffer = new BERBuffer();
        for (int i = 0; i < varBindList.size(); i++) {
            VarBind snmpVal = varBindList.elementAt(i);
            // The buffer is reused, and clearing it keeps the previous binding's bytes out of this
            // sequence.
            varBuffer.clear();

            varBuffer.buildObjectID(snmpVal.getOid());

            if (type == GET_REQUEST || type == GETNEXT_REQUEST) //GetRequest und GetNextRequest senden immer NULL als Wert
            {
                // For GetRequest and GetNextRequest, any stored value is ignored and NULL is sent.
                varBuffer.buildNull();
            } else {
                Object payLoad = snmpVal.getValue();
                if (payLoad == null)                            //damit kann man SNMP nullen
                {
                    varBuffer.buildNull();
                } else if (payLoad.equals(VarBind.END_OF_MIB_VIEW)) {
                    varBuffer.buildException(130);
                } else if (payLoad.equals(VarBind.NO_SUCH_INSTANCE)) {
                    varBuffer.buildException(129);
                } else if (payLoad.equals(VarBind.NO_SUCH_OBJECT)) {
                    varBuffer.buildException(128);
                } else if (payLoad instanceof OctetString) {
                    varBuffer.buildOctetString((OctetString) payLoad);
                } else if (payLoad instanceof String) {
                    // A plain String is accepted and sent as an OCTET STRING.
                    varBuffer.buildOctetString(new OctetString((String) payLoad));
                } else if (payLoad instanceof Oid) {
                    varBuffer.buildObjectID((Oid) payLoad);
                } else if (payLoad instanceof Integer) {
                    varBuffer.buildInteger((Integer) payLoad);
                } else if (payLoad instanceof TimeTicks) {
                    varBuffer.buildTimeTicks((TimeTicks) payLoad);
                } else if (payLoad instanceof InetAddress) {
                    varBuffer.buildIpAddress((InetAddress) payLoad);
                } else if (payLoad instanceof Inet4CidrAddress) {
                    // A CIDR address is sent in its octet-string form, not as an IpAddress.
                    varBuffer.buildOctetString(((Inet4CidrAddress) payLoad).toOctetString());
                } else if (payLoad instanceof Counter) {
                    varBuffer.buildCounter((Counter) payLoad);
                } else if (payLoad instanceof Gauge) {
                    varBuffer.buildGauge((Gauge) payLoad);
                } else {
                    // A payload of any class not tested above, such as a Long, ends here and
                    // aborts encoding of the whole list.
                    throw new SnmpException("Type not supported: " + payLoad.getClass());
                }
            }
            result.buildSequence(varBuffer);
        }

        return result;
    }

    public String getReadablePduTypeName() {
        String result;
        switch (type) {
            case (PDU.GET_REQUEST):
                return "GetRequest";
            case (PDU.GETNEXT_REQUEST):
                return "GetNextRequest";
            case (PDU.GET_RESPONSE):
                return "GetResponse";
            case (PDU.SET_REQUEST):
                return "SetRequest";
            case (PDU.TRAP):
                return "Trap";
            case (PDU.GETBULK_REQUEST):
                return "GetBulkRequest";
            case (PDU.INFORM_PDU):
                return "Inform";
            case (PDU.TRAPv2_PDU):
                return "Trapv2";
            case (PDU.REPORT_PDU):
                return "Report";
            default:
                // Reached for any tag parseData accepted that is not among the constants.
                result = "<pduType-Number is not a valid Type>";
        }
        return result;
    }
}
