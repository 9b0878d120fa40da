package com.renvaza.network.snmp;

/**
 * Represents a message conforming to SNMP-version-2c.
 */

public class MessageV2c extends  MessageV1 {
    
	public MessageV2c(PDU pdu) { 
		super(pdu);
	}
	
	public MessageV2c(PDU pdu, String communityName) { 
		super(pdu,communityName);
	}
	
    MessageV2c()
    {
    }

    /**
     * Tag, length 1, value 1, which is the same value as Message.VERSION2C read back by
     * parseCodedData.
     */
    void buildVersionField (BERBuffer content) {
		//version is always 1 for MessageV2
		content.append(new byte[] {BERBuffer.INTEGER,1,1});
	}
}
