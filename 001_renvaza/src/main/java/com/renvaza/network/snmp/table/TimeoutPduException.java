package com.renvaza.network.snmp.table;

import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.SnmpException;

/**
 * <code>TimeoutPduException</code> is thrown when the agent did not answer a
 * request within all trials. It keeps the request message.
 */
public class TimeoutPduException extends SnmpException {

    private Message request;

    public TimeoutPduException(Message request) {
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
        NonTrapPDU pdu = request == null ? null : request.getNonTrapPDU();
        if (pdu == null) {
            return "request";
        }
        switch (pdu.getType()) {
            case 160: return "GetRequest";
            case 161: return "GetNextRequest";
            case 163: return "SetRequest";
            case 165: return "GetBulkRequest";
            default: return "PDU type " + pdu.getType();
        }
    }
}
