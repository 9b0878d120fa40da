/*
 * Carries an SNMP response PDU with an error, copying its error status and index at construction
 * and optionally holding an extended error OID and a list of parameter strings. getMessage builds
 * a readable report from these, unless the superclass already holds a non-empty message.
 */
package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBind;

import java.util.Enumeration;
import java.util.List;

/**
 * <code>ErrorPduException</code> encapsulates an Error-Pdu received
 * in the Response-Pdu from the SNMPv{1,2c}Manager.
 * The content of the ErrorPdu is stored in the member-variables.
 *
 */
public class ErrorPduException extends SnmpException {

    /**
     * Copied from the PDU by the constructor, so they keep the values the PDU had at that moment.
     */
    private int errorCode;
    private int errorIndex;
    private Oid extendErrorObjectIdentity;
    private NonTrapPDU pdu;
    private List<String> parameterList;

    /**
     * The pdu must be non-null, since its error status and index are read immediately.
     */
    public ErrorPduException(NonTrapPDU pdu) {
        this.pdu = pdu;
        errorCode = pdu.getErrorStatus();
        errorIndex = pdu.getErrorIndex();
    }

    public ErrorPduException(NonTrapPDU pdu, Oid extendErrorObjectIdentity) {
        this(pdu);
        this.extendErrorObjectIdentity = extendErrorObjectIdentity;
    }
    
    /**
     * Each richer constructor delegates to the simpler one, so the PDU fields are always filled
     * first.
     */
    public ErrorPduException(NonTrapPDU pdu, Oid extendErrorObjectIdentity, List<String> parameterList) {
        this(pdu, extendErrorObjectIdentity);
        this.parameterList = parameterList;
    }

    public List<String> getParameterList() {
        return this.parameterList;
    }

    public Oid getExtendErrorObjectIdentity() {
        return extendErrorObjectIdentity;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getErrorIndex() {
        return errorIndex;
    }

    public NonTrapPDU getPDU() {
        return pdu;
    }

    @Override
    public String getMessage() {

        String ret = "Error-Pdu: ";
        // A non-empty superclass message takes precedence over the generated report.
        if (super.getMessage() != null && super.getMessage().length() > 0) {
            return super.getMessage();
        }

        ret += "code";
        ret += ": ";
        // The numeric status is turned into text by NonTrapPDU while the index stays numeric,
        // giving for example Error-Pdu: code: <status text> index: 2, followed by the extended OID
        // when present.
        ret += NonTrapPDU.getErrorStatusText(getErrorCode());
        ret += " ";

        ret += "index";
        ret += ": ";
        ret += getErrorIndex();
        if (extendErrorObjectIdentity != null) {
            ret += ", Extended ErrorObjectIdentity: " + extendErrorObjectIdentity;
        }

        if (pdu != null) {
            ret += "\n";
            ret += "variables: " + "Oid/Value\n";
            @SuppressWarnings("unchecked")
            Enumeration e = pdu.getVarBindList().elements();
            while (e.hasMoreElements()) {
                VarBind val = (VarBind) e.nextElement();
                ret += val.getOid() + "/";
                // Each variable binding becomes one oid/value line; a null value leaves just oid/.
                if (val.getValue() != null) {
                    ret += val.getValue().toString();
                }
                ret += "\n";
            }
        }

        return ret;
    }
}
