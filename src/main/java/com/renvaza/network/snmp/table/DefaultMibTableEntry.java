package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.Counter64;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidBuffer;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ObjectName;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.MessageV3;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.PDU;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBind;

import java.net.InetAddress;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is used to store a Mibtableentry
 */
public class DefaultMibTableEntry extends AbstractMibTableEntry {

    private static Logger LOGGER = LogHelper.getLogger(DefaultMibTableEntry.class.getPackage().getName());
    /**
     * MibTable which leads to this Entry
     */
    private DefaultMibTable mibTable;
    /**
     *  The IANA enterprise number. Default value is 248.
     */
    public static Oid ENTERPRISE_OID = new Oid(248);
    private Object[] values;

    /**
     * Returns true if the attribute-name is contained in this table.
     *
     * @param attributeName attribute-name.
     * @return true if the attribute-name is contained in this table.
     */
    public boolean containsAttributeName(String attributeName) {
      return mibTable.containsAttributeName(attributeName);
    }


    /**
     * Changes the enterprise-oid in the oid.
     *
     * Vendor MIB objects are defined under the enterprise arc 1.3.6.1.4.1.248.
     * If ENTERPRISE_OID is set to another arc, the enterprise-part of all
     * relevant OIDs is replaced by it in this method.
     *
	 * @param oid The OID that the enterpriseOid should be included
     */
    public static Oid changeEnterpriseOid(Oid oid) {
        if ( ENTERPRISE_OID != null && ! ENTERPRISE_OID.equals(RENVAZA_OID )) {
            if (oid.beginsWith(RENVAZA_OID_PATH)) {
                OidBuffer o = new OidBuffer(oid);
                // Rewrites arc position 6 (counting from zero), which in 1.3.6.1.4.1.248 is the
                // enterprise number. OIDs outside RENVAZA_OID_PATH, or any OID when ENTERPRISE_OID
                // is null or equals RENVAZA_OID, are returned as the same instance.
                o.replace(6, 6, ENTERPRISE_OID);
                oid = o.getOid();
            }
        }
        return oid;
    }


    /**
     * Returns the value for the attributename, decoded from the index.
     * The index attributes are decoded in order up to the one with the given
     * name. If no index attribute matches, the value of the last
     * IndexAttribute is returned.
     * @param attributeName Attributename
     * @param index Index to this Table
     * @param indexAttributes definition of this Index (Only for this table a valid syntax is needed)
     * @return Object with the Indexvalue
     * @throws RuntimeException if a value cannot be extracted from the index
     */
    public static Object getValueFromIndex(String attributeName, Oid index, DefaultMibTable.IndexAttribute[] indexAttributes) {
        Object value = null;
        // One buffer is shared by all index attributes because each extraction consumes its part
        // of the index. The attributes must therefore be decoded in definition order, even when
        // only a later one is wanted.
        OidBuffer instance = new OidBuffer(index);
        for (int i = 0; i < indexAttributes.length; i++) {
            // Reset per attribute so a value from an earlier attribute never counts as success for
            // this one. With an empty indexAttributes array the method returns null.
            value = null;
            Syntax syntax = indexAttributes[i].getAttribute().getSyntax();

            // find the indextype that can be extracted
            // look recursively for a syntaxdefinition that corresponds to the controlling syntax of a textual convention
            // (textual convention usually are compounded from simple types)
            while (value == null && syntax != null) {
                // Tries the attribute's own syntax first, then each underlying syntax, until one
                // is known to extractValueFromInstance.
                value = extractValueFromInstance(syntax.getName(), instance,
                        indexAttributes[i].isImplied());
                syntax = syntax.getSyntax();
            }

            if (value == null) {
                if (syntax == null) {
                throw new RuntimeException("Error on extract Value from instance, Attribute is: " + attributeName);
                } else {
                throw new RuntimeException("No Definition found for <" + syntax.getName() + ">");
                }
            }
            // Stops once the requested attribute is decoded, leaving the rest of the index unread.
            if (indexAttributes[i].getName().equals(new ObjectName(attributeName).getName())){
                break;
            }
        }
        return value;
    }

    /**
     * sets the remote values for given attributes to the given ones
     * @param propertyList list of attributes to set (list of Strings)
     * @param valueList list of values for the above attributes (list of Objects)
     * @param retries the number of resends
     * @param timeout in milliseconds
     * @exception AttributeNotDefinedException
     * @exception TimeoutPduException
     * @exception SnmpException
     */
    public synchronized void writeValue(List<String> propertyList, List<Object> valueList, Integer retries, Integer timeout) throws InterruptedException, TimeoutPduException, AttributeNotDefinedException, ErrorPduException, SnmpException, IllegalArgumentException {
        PDU pdu = new NonTrapPDU(PDU.SET_REQUEST);
        pdu.setVarBindList(getVarBindList(propertyList, valueList));
        performRequest(pdu, retries, timeout);
    }


    /**
     * Both lists are paired by position. Each OID is the attribute's OID followed by this entry's
     * index, and a MacAddress is sent as its OctetString form.
     */
    Vector<VarBind> getVarBindList(List attributeNameList, List valueList) throws AttributeNotDefinedException, IllegalArgumentException {
        Vector<VarBind> varBindList = new Vector<VarBind>();
        int l = attributeNameList.size();
        if (l != valueList.size()) {
            throw new IllegalArgumentException("Length of property-list and value-list differ.");
        }
        for (int i = 0; i < l; i++) {
            String property = (String) attributeNameList.get(i);
            Object value = valueList.get(i);
            Oid oid = new Oid(new Oid[]{mibTable.getAttribute(property).getObjectId(), getIndex()});
            if (value instanceof MacAddress) {
                value = ((MacAddress) value).toOctetString();
            }
	    varBindList.add(new VarBind(oid, value));
        }
        return varBindList;
     }

    private void performRequest(PDU pdu) throws TimeoutPduException, ErrorPduException, SnmpException, InterruptedException {
        performRequest(pdu, null, null);
    }

    /**
     * starts a request for the table
     */
    private void performRequest(PDU pdu, Integer retries, Integer timeout) throws TimeoutPduException, ErrorPduException, SnmpException, InterruptedException {
        Integer spinLockValue = null;
        Message msg;
        SNMPAgent agent = mibTable.getAgent();
        //  Skip the operation, if there is nothing to be done
        if (pdu.getVarBindList().isEmpty()){
            return;
        }
        if (agent.isSNMPv3Enabled()) {
            msg = new MessageV3(pdu);
        } else {
            msg = new MessageV1(pdu);
        }
        // A spin lock is only added to SET requests, and only when extensionErrorHandling is on.
        if ((msg.getNonTrapPDU().getType() == PDU.SET_REQUEST) && extensionErrorHandling) {
            spinLockValue = HmSNMPExtUtility.fillSpinLock(agent, msg);
        }
        boolean concurrentWriteAccessError;
        NonTrapPDU responsePDU;
        // Resends as long as the agent answers with a spin lock error, refreshing the spin lock
        // value each time. There is no retry limit here.
        do {
            // The guard avoids building the VarBind text when FINE logging is off.
            if (LOGGER.isLoggable(Level.FINE)){
                StringBuilder sb = new StringBuilder("[");
                for (VarBind vb : msg.getNonTrapPDU().getVarBindList()) {
                    sb.append("<").append(vb.getOid()).append("=").append(vb.getValueAsString()).append("> ");
                }
                sb.append("]");
                LOGGER.log(Level.FINE,"VarBind(s): {0}", sb.toString());
            }
            Message responseMsg = mibTable.getAgent().performRequest(msg, retries, timeout);
            // A null response means the agent did not answer within retries and timeout.
            if (responseMsg == null) {
                throw new TimeoutPduException(msg);
            }

            responsePDU = (NonTrapPDU) responseMsg.getPDU();
            if (HmSNMPExtUtility.containsSpinLock(pdu, spinLockValue) && HmSNMPExtUtility.isSpinLockError(responsePDU)) {
                agent.setSpinLockSupported(true);
                spinLockValue = HmSNMPExtUtility.fillSpinLock(agent, msg);
                concurrentWriteAccessError = true;
            } else {
                concurrentWriteAccessError = false;
            }
        } while (concurrentWriteAccessError);

        // With a spin lock the error status is not checked here. The response goes to
        // pollAfterSetPDU instead.
        if (HmSNMPExtUtility.containsSpinLock(pdu, spinLockValue)) {
            HmSNMPExtUtility.pollAfterSetPDU(responsePDU, getMibTable().getAgent(), spinLockValue);
        }else if (responsePDU.getErrorStatus() != 0) {
            LOGGER.fine(responsePDU.toString());
            throw new ErrorPduException(responsePDU);
        }
        // SET responses are stored as well, so after writeValue the entry holds the values the
        // agent echoed back.
        processVarBindList(responsePDU.getVarBindList());
    }

    /**
     * Reload the Value for the given parameter.
     * @param attributeName Attributename
     * @throws ErrorPduException if there was an errror
     * @throws TimeoutPduException if there was a timeout
     * @throws AttributeNotDefinedException if the attribute is not defined
     */
    public Object reloadValue(String attributeName) throws AttributeNotDefinedException,
            InterruptedException,
            TimeoutPduException,
            ErrorPduException,
            SnmpException {
        PDU pdu = new NonTrapPDU(PDU.GET_REQUEST);
        // Fetches only this column for this entry, then returns the stored value, which may differ
        // from the response if processVar ignored it.
        pdu.addVarBind(new Oid(new Oid[]{mibTable.getAttribute(attributeName).getObjectId(), getIndex()}));
        performRequest(pdu);
        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.finest(dumpEntry());
        }
        return getAttributeValue(attributeName);
    }

    void processVarBindList(List varBindList) {
        for (int i = 0; i < varBindList.size(); i++) {
            VarBind var = (VarBind) varBindList.get(i);
            processVar(var);
        }
    }

    public MibTable getMibTable() {
        return mibTable;
    }

    DefaultMibTableEntry(Oid index) {
        super(index);
    }

    /**
     * Creates an empty entry for this table and the index.
     */
    public DefaultMibTableEntry(DefaultMibTable mibTable, Oid index) {
        this(index);
        this.mibTable = mibTable;
        // One slot per attribute name, addressed through getIndexForAttributeName. Index
        // attributes are not read from here but decoded from the index.
        values = new Object[mibTable.getAttributeNames().length];
    }

    /**
     * reload all Values
     * @exception InterruptedException
     * @exception TimeoutPduException
     * @exception ErrorPduException
     * @exception SnmpException
     */
    public void reload() throws InterruptedException, TimeoutPduException, ErrorPduException, SnmpException {
        if (getIndex() == null) {
            throw new IllegalStateException("Index is NULL");
        }
        LOGGER.log(Level.FINE,
            "TableName {0}, Index: {1}, IP: {2}",
            new Object[] {getMibTable().getName(), getIndex().toString(), getMibTable().getAgent().getInetAddress().getHostAddress()});
        PDU pdu = new NonTrapPDU(PDU.GET_REQUEST);

        buildPdu(pdu);
        performRequest(pdu);
        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.finest(dumpEntry());
        }
    }

    private void buildPdu(PDU pdu) {
        // Loops over the attribute names but reads mibTable.attributes, so both arrays must have
        // the same length and order. Only readable attributes are requested.
        for (int i = 0; i < mibTable.getAttributeNames().length; i++) {
            MibAttribute attr = mibTable.attributes[i];
            if (attr.isReadable()) {
                OidBuffer oid = new OidBuffer(attr.getObjectId());
                oid.add(getIndex());
                pdu.addVarBind(new VarBind(oid.getOid()));
            }
        }
    }

    /**
     * returns the value for the attributename
     * @param attributeName Attributename
     * @return value the object containing the value
     * @exception AttributeNotDefinedException
     */
    public Object getValue(String attributeName) throws AttributeNotDefinedException {
        // index attributes are decoded from the index of this entry
        return (mibTable.isIndexAttribute(attributeName)) ? getValueFromIndex(attributeName, getIndex(), mibTable.indexAttributes) : values[mibTable.getIndexForAttributeName(attributeName)];
    }

    /**
     * Extracts a value of the given syntax from the instance.
     * Returns null if the syntax is unknown.
     */
        private static Object extractValueFromInstance(
            String syntaxName, OidBuffer instance, boolean implied) {
        Object value = null;
        // MacAddress and TIdent consume a fixed number of octets (6 and 7). Variable-length types
        // get the implied flag, and unknown syntax names consume nothing and return null.
        if(syntaxName.equals("MacAddress")) {
            value = instance.cutOctetString(6);
        } else if (syntaxName.equals("VlanIndex") || syntaxName.equals("Unsigned32")) {
            value = instance.cutInteger();
            // VlanIndex and Unsigned32 are wrapped in a Gauge so that setAttributeValue's type
            // check can match a Gauge syntax.
            value = new Gauge((Integer) value);
        } else if (syntaxName.equals("InetAddressType") ||
                    syntaxName.equals("SnmpSecurityModel") ||
                    syntaxName.equals("SnmpSecurityLevel") ||
                    syntaxName.equals("INTEGER") ||
                    syntaxName.equals("Integer32") ||

                    syntaxName.equals("Unsigned32") ||
                    syntaxName.equals("VrId") ||
                    syntaxName.equals("InterfaceIndex") ||
                    syntaxName.equals("InterfaceIndexOrZero") ||
                    syntaxName.equals("AddressFamilyNumbers")) {
            value = instance.cutInteger();
        } else if (syntaxName.equals("TimeTicks") || syntaxName.equals("TimeFilter")) {
            value = instance.cutTimeTicks();
        } else if (syntaxName.equals("SnmpAdminString") ||
                syntaxName.equals("DisplayString") ||
                syntaxName.equals("LldpManAddress") ||
                syntaxName.equals("SnmpTagValue")) {
            value = instance.cutOctetString(implied);
        } else if (syntaxName.equals("OBJECTIDENTIFIER")) {
            value = instance.cutObjectIdentifier(implied);
        } else if (syntaxName.equals("IpAddress")) {
            value = instance.cutIpAddress();
        } else if (syntaxName.equals("InetAddress")) {
            value = instance.cutInetAddress(implied);
        } else if (syntaxName.equals("TIdent")) {
            value = instance.cutOctetString(7);
        } else if (syntaxName.equals("OCTETSTRING")) {
            value = instance.cutOctetString(implied);
        }

        return value;
    }

    /**
     * sets the actual value
     * @param name attributename
     * @param newValue Attributevalue
     * @throws AttributeNotDefinedException if the attribute is not defined
     */
    public void setValue(String name, Object newValue) throws AttributeNotDefinedException {
        setAttributeValue(mibTable.getIndexForAttributeName(name), newValue);
    }


    void setAttributeValue(int pos, Object newValue) throws IllegalArgumentException {
        Syntax syntax = mibTable.getAttributes()[pos].getSyntax();
        String err;

        // A null value falls through every instanceof branch and is rejected. null is only ever
        // stored for NO_SUCH_INSTANCE or NO_SUCH_OBJECT.
        if (newValue == null) {
            err = "newValue is Null";
        } else {
            err = "For Attribute: " + mibTable.getAttributes()[pos].getName() + " NewValue: " + newValue + " (" + newValue.getClass().getName() + ") expected class: " + syntax.getName();
        }

        // The Java type of the value must agree with the attribute's syntax. An unknown type is
        // rejected even when the syntax would allow it.
        if (newValue instanceof Integer) {
            if (!syntax.isInteger()) {
                throw new IllegalArgumentException(err);
            }
        } else if (newValue instanceof OctetString) {
            if (!syntax.isOctetString()) {
                throw new IllegalArgumentException(err);
            }
        } else if (newValue instanceof Oid) {
            if (!syntax.isObjectIdentifier()) {
                throw new IllegalArgumentException(err);
            }
        } else if (newValue instanceof TimeTicks) {
            if (!syntax.isTimeTicks()) {
                throw new IllegalArgumentException(err);
            }
        } else if (newValue instanceof InetAddress) {
            if (!syntax.isInetAddress()) {
                throw new IllegalArgumentException(err);
            }
        } else if (newValue instanceof Counter) {
            if (!syntax.isCounter()) {
                throw new IllegalArgumentException(err);
            }
        } else if (newValue instanceof Counter64) {
            if (!syntax.isCounter64()) {
                throw new IllegalArgumentException(err);
            }
        } else if (newValue instanceof Gauge) {
            if (!syntax.isGauge()) {
                throw new IllegalArgumentException(err);
            }
        } else if (newValue != null && (newValue.equals(VarBind.NO_SUCH_INSTANCE) || newValue.equals(VarBind.NO_SUCH_OBJECT))) {
            // An agent reply that the object or instance is missing clears the stored value
            // instead of failing.
            newValue = null;
        } else {
            if (newValue == null) {
                throw new IllegalArgumentException(err);
            }
            throw new IllegalArgumentException(newValue + " : " + newValue.getClass().getName());
        }

        // old Value
        // only necessary for PropertyChanger
        Object oldValue = values[pos];

        // Listeners are notified only after the new value is stored, with the old value that was
        // read first.
        values[pos] = newValue;
        // propertyChangeSupport
        if (changes != null) {
            String name = mibTable.getAttributeNameForIndexPos(pos);
            changes.firePropertyChange(name, oldValue, values[pos]);
        }
    }

    /**
     * returns the Index, if the attribute is defined
     * @param attributeName Name of the Attribute
     * @return Index if the Attribute is defined
     * @exception IllegalArgumentException if the attribute is not part of the entry
     */
    public Oid getIndex(String attributeName) throws IllegalArgumentException {
        if (!containsAttributeName(attributeName)) {
            throw new IllegalArgumentException("Attributename is not part of the Entry: " + attributeName);
        }
        // The name is only checked for existence. Every attribute of the entry shares the same
        // index.
        return getIndex();
    }


    private void processVar(VarBind var) {
        Oid oid = var.getOid();
        // Varbinds for other rows are skipped. Removing the index from the end leaves the
        // attribute's OID, so 1.3.6.1.2.1.2.2.1.2.5 with index 5 resolves to 1.3.6.1.2.1.2.2.1.2.
        if (oid.endsWith(getIndex())) {
            oid = oid.getOidFromStart(oid.getSize() - getIndex().getSize());
            try {
                setAttributeValue(oid, var.getValue());
            } catch (AttributeNotDefinedException e) {
            } catch (IllegalArgumentException ie) {
                // Invalid values are dropped, keeping the old value, unless the system property is
                // set to false. In that case the first one aborts the remaining varbinds.
                if (getIgnoreInvalidValues() == false) {
                    throw new IllegalArgumentException(ie);
                }
            }
        }
    }

    /**
     * Should invalid Values be ignored
     * @return true if this problems should be ignored
     */
    private boolean getIgnoreInvalidValues() {
        // Read on every call, so changing the property takes effect without a restart. It defaults
        // to ignoring invalid values.
        return Boolean.valueOf(System.getProperties().getProperty("com.renvaza.network.snmp.table.ignoreInvalidValue", "true")).booleanValue();
    }

    void setAttributeValue(Oid oid, Object newValue) throws AttributeNotDefinedException, IllegalArgumentException {
        setAttributeValue(mibTable.getIndexForAttribute(mibTable.getAttributeFromOid(oid)), newValue);
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        // Prints one value per line in attribute order, with unset slots shown as null.
        for (int i = 0; i < values.length; i++) {
            buf.append(values[i]);
            buf.append("\n");
        }
        return buf.toString();

    }

}
