/*
 * Pushes an XmlConfig to an SNMP agent. For every configured variable that the MIB knows and that
 * is neither read-only nor not-accessible, it compares each config item's value with the agent's
 * current value. It sets the value only when the two differ. run returns a readable log with one
 * line per value it set, or an empty string when nothing changed.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.embeddedConfig.ConfigInterface;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibAttribute.Access;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.MessageV3;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.PDU;
import com.renvaza.network.snmp.VarBind;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.awt.EventQueue;
import java.util.List;

public class SNMPUpload {
	private XmlConfig config;
	private SNMPAgent agent;
	
	public SNMPUpload(SNMPAgent agent, XmlConfig config) {
		if (agent == null || config == null)
			throw new IllegalArgumentException();
		
		this.agent = agent;
		this.config = config;
	}
	
	/**
	 * The first failing request ends the run with its exception, and the log built so far is not
	 * returned.
	 */
	public String run() throws Exception {
        assert !EventQueue.isDispatchThread();
		
        StringBuilder sb = new StringBuilder();

        Iterable<String> varNames = config.getVariablenNames();
        for (String varName : varNames) {
        	// Skipping variables the MIB does not know also keeps writeToAgent's own getAttribute
        	// lookup from returning null.
        	MibAttribute attribute = Mib.getMib().getAttribute(varName);
        	if(attribute == null || attribute.getAccess().equals(Access.NOT_ACCESSIBLE)
        			|| attribute.getAccess().equals(Access.READ_ONLY)){
                    continue; // an index such as dot1qVlanIndex can be neither read nor set
                }
        	List<ConfigInterface> itemList = config.getItemList(varName);
        	
            for(ConfigInterface item : itemList)
            {
                Oid index = item.getIndex();
                // Items without an index fall back to Oid(0), which is also what the log prints
                // after the dot.
                if (index == null) index = new Oid(0);
                
                Object value = item.getValue(varName);
                if (writeToAgent(varName, index, value)) 
                    sb.append("Change ").append(varName).append(".").append(index).append(" to <").append(value).append(">\n");
            }
        }
        
		return sb.toString();
	}
	
    // Reads the current value from the agent and only sets it when it differs.
    private boolean writeToAgent(String name, Oid index, Object value)
            throws Exception {
        Oid attributeOid = Mib.getMib().getAttribute(name).getObjectId();
        // One VarBind, combining the attribute's object id with the index and carrying the desired
        // value, serves as the payload for both the GET and the SET.
        VarBind vb = new VarBind(new Oid(new Oid[] {attributeOid, index}), value);
        NonTrapPDU pdu = new NonTrapPDU(PDU.GET_REQUEST);
        pdu.addVarBind(vb);
        // Each request chooses SNMPv3 or SNMPv1 from the agent's setting at the time of the call.
        Message getResponseMsg = agent.performRequest(agent.isSNMPv3Enabled() ? new MessageV3(pdu) : new MessageV1(pdu));
        Object getResponseValue = getResponseMsg
                        .getNonTrapPDU().getVarBindList().get(0).getValue();
        // The check uses the response value's equals, so the same number held in another type,
        // e.g. an Integer against a Long, counts as a change.
        if (!getResponseValue.equals(value)) {
                pdu = new NonTrapPDU(PDU.SET_REQUEST);
                pdu.addVarBind(vb);
                agent.performRequest(agent.isSNMPv3Enabled() ? new MessageV3(pdu) : new MessageV1(pdu));
                // True means a SET was sent; its response is not read here.
                return true;
        }
        return false;
    }
}
