package com.renvaza.network.snmp;

import com.renvaza.common.utils.logging14.LogHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <tt>Message</tt> is the common superclass for <tt>MessageV1</tt>, <tt>MessageV2c</tt> and <tt>MessageV3</tt>.
 * It provides the general attributes of version specific messages. The cbanges in the version specific PDU structure
 * (community string in V1 and V2c) are considerated in the particular subclasses.
 */
    public abstract class Message implements Cloneable {

    private static Logger LOGGER    = LogHelper.getLogger("com.renvaza.snmp");

	/** SNMP version-1 */
	public final static int VERSION1   = 0;
	
	/** SNMP version-2c (version 2 draft 'community style') */
	public final static int VERSION2C = 1;

	/** SNMP version 3 */
	public final static int VERSION3   = 3;
    
	/** The protocol PDU. Does not contain the authentication information */
    PDU pdu = null;

    Message(PDU pdu)
    {
        this.pdu = pdu;
    }

    Message()
    {
    }

    /**
     * Gets the SNMP version of this message
     */
    public final int getVersion()
    {
        int v;
        // MessageV2c is tested before MessageV1 because it extends MessageV1. If the order were
        // reversed, V2c messages would report VERSION1.
        if (this instanceof MessageV2c)
        {
            v = VERSION2C;
        }
        else if (this instanceof MessageV1)
        {
            v = VERSION1;
        }
        else if (this instanceof MessageV3)
        {
            v = VERSION3;
        }
        else
        {
            throw new RuntimeException();
        }
        
        return v;
    }

    /**
     * Gets the SNMP version of this message in form of a readable string
     */
    public final String getReadableVersion()
    {
        switch(getVersion())
        {
        case VERSION1:
            return "V1";
        case VERSION2C:
            return "V2";
        case VERSION3:
            return "V3";
        }
        throw new RuntimeException();
    }

    /**
     * Represents the current state of a message as an array of bytes.
     * @return an array of bytes
     */
    public abstract byte[] toCodedByteBuffer() throws SnmpException;

	
	/**
	 * Builds message from byte stream.
	 */
    abstract void parseCodedBufferWithoutVersion(BERBuffer.Iterator data) throws SnmpException,BERException;
	
    
	public String toString() 
	{
		StringBuffer s = new StringBuffer();
		s.append(getClass().getName() + "\n");
		s.append(pdu.toString());
		return s.toString();
	}
    
    
    /**
     * Creates and returns a copy of this <tt>Message</tt> object.
     * @return  a clone of this instance.
     */
    public Object clone()
    {
            try
            {
                Message newObject = (Message)super.clone();
                // super.clone copies only the PDU reference, so the PDU is cloned as well. A null
                // pdu throws NullPointerException here.
                newObject.pdu = (PDU)pdu.clone();
                return newObject;
            }
            catch (CloneNotSupportedException e)
            {
                // Message implements Cloneable, so Object.clone does not throw this here.
                throw new InternalError();
            }
    }
    
    public PDU getPDU()
    {
        return pdu;
    }

    public TrapPDU getTrapPDU()
    {
        // Throws ClassCastException when the PDU is not a TrapPDU.
        return (TrapPDU)getPDU();
    }

    public NonTrapPDU getNonTrapPDU()
    {
        // Throws ClassCastException when the PDU is not a NonTrapPDU.
        return (NonTrapPDU)getPDU();
    }

	public static Message parseCodedData(byte[] buffer, int bufferLength) throws SnmpException,BERException  {
	  Message message = null;
	  BERBuffer data = new BERBuffer(buffer,bufferLength);
	  //if not a sequence, throws a BERException
	  data = data.getIterator().parseSequence();
	  BERBuffer.Iterator it = data.getIterator();
	  int version = it.parseInt();
	  
	  if (LOGGER.isLoggable(Level.FINEST)) LOGGER.finest("Version: " + version);

	  switch (version) {
		case VERSION1 : message = new MessageV1();break;
		case VERSION2C : message = new MessageV2c();break;
		// V3 is rejected before any subclass parsing, so parseCodedBufferWithoutVersion never sees
		// a V3 message.
		case VERSION3 : throw new SnmpException("Not possible to parse V3, use Method parseCodedV3Data from MessageV3 instead.");
		default : throw new SnmpException("Parsing of PDU not implemented");
	  }
	  
	  // The iterator is already past the version integer, so subclasses parse from the field that
	  // follows it.
	  message.parseCodedBufferWithoutVersion(it);
	  return message;
	}

	public static int getVersion(byte[] buffer, int bufferLength) throws SnmpException,BERException {
		// Reads only the outer sequence and its first integer, without building a message.
		// Non-sequence input throws BERException.
		return (new BERBuffer(buffer,bufferLength)).getIterator().parseSequence().getIterator().parseInt();
	}

}
