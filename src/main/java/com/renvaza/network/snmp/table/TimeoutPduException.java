package com.renvaza.network.snmp.table;

import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.PDU;
import com.renvaza.network.snmp.SnmpException;

/**
 * <code>TimeoutPduException</code> is thrown when the agent did not answer a
 * request within all trials. It keeps the request message.
 */
public class TimeoutPduException extends SnmpException {

    private Message request;

    public TimeoutPduException(Message request) {
        // Built by a static helper because the message is needed before the constructor body runs.
        super("timeout, no response to " + getTypeText(request));
        this.request = request;
    }

    /**
     * @return the request that was not answered
     */
    public Message getSNMPMessage() {
        return request;
    }

    private static String getTypeText(Message request) {
        // A null request or one without a non-trap PDU gives the generic text "request".
        NonTrapPDU pdu = request == null ? null : request.getNonTrapPDU();
        if (pdu == null) {
            return "request";
        }
        switch (pdu.getType()) {
            case PDU.GET_REQUEST: return "GetRequest";
            case PDU.GETNEXT_REQUEST: return "GetNextRequest";
            case PDU.SET_REQUEST: return "SetRequest";
            case PDU.GETBULK_REQUEST: return "GetBulkRequest";
            // Other PDU types show their number, e.g. "PDU type 164".
            default: return "PDU type " + pdu.getType();
        }
    }
}
