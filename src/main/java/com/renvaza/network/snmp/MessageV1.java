package com.renvaza.network.snmp;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.logging14.LogHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents a message conforming to SNMP-version-1.
 */

public class MessageV1 extends  Message {

	
	/** community string to authenticate and authorize messages. */
    private OctetString community = new OctetString();
    
    private static Logger LOGGER    = LogHelper.getLogger("com.renvaza.snmp");

    /**
     * The community stays empty until it is set or parsed.
     */
    MessageV1() {
    }
	
	/**
	 * Creates a MessageV1 instance.
	 */
	public MessageV1(PDU pdu) { 
		super(pdu);
	}

	/**
	 * Creates a MessageV1 instance with given community name.
	 * @param communityName     Community name to authenticate request and response.
	 */
	public MessageV1(PDU pdu, String communityName) { 
		super(pdu);
		setCommunity(communityName);
	}

    
    /**
     * Sets a community string for this message. 
     * @param communityName community string
     * @throws IllegalArgumentException if <tt>null</tt> is passed as communityName.
     */
	public void setCommunity(String communityName) throws IllegalArgumentException {
		// null is rejected before the old community is replaced.
		if (communityName == null) 
			throw new IllegalArgumentException();
		community = new OctetString(communityName);
	}
	
	/**
	 * Gets the community string of this message.
	 */
	public OctetString getCommunity() {
        return community;  
    }
    
    /**
     * The community is a credential, so it is masked.
     */
    public String toString() {
    	StringBuffer sb = new StringBuffer();
    	sb.append(super.toString());
    	sb.append("Community: ***");
    	return sb.toString();
    }
	
	/**
	 * Layout is SEQUENCE { version, community, PDU }. The outer sequence is built last because its
	 * header needs the content length.
	 */
	public byte[] toCodedByteBuffer() throws SnmpException {
		BERBuffer content = new BERBuffer();
		buildVersionField(content);
		content.buildOctetString(community);
		
		//pdu.buildCodedBuffer always build a SEQUENCE
		content.append(pdu.buildCodedBuffer());
		BERBuffer message = new BERBuffer();
		message.buildSequence(content);
		return message.getByte();
	}
	
	/**
	 * The bytes are the INTEGER tag, length 1 and value 0.
	 */
	void buildVersionField (BERBuffer content) {
		//version is always 0 for MessageV1
		content.append(new byte[] {BERBuffer.INTEGER,1,0});
	}

	/**
	 * Reads the community and then the PDU, the same order toCodedByteBuffer writes them.
	 */
	void parseCodedBufferWithoutVersion(BERBuffer.Iterator it) throws SnmpException,BERException {
		community = it.parseOctetString();

		// the community is a credential and is not written to the log
		if (LOGGER.isLoggable(Level.FINEST)) LOGGER.finest("Community: ***");

		pdu = PDU.parseData(it);   
	}


}
