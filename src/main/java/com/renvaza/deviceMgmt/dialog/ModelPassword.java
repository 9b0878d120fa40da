package com.renvaza.deviceMgmt.dialog;

import com.renvaza.common.utils.OctetString;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.SNMPAgent;
import com.renvaza.network.utils.WebIfEncryption;

import java.util.logging.Logger;

/**
 * This is a base class for all password encoding. Encoding algorithms are available for
 * different devices and device versions.
 */
public abstract class ModelPassword
    implements ModelPasswordInterface
{

    /**
     * Minimum allowed password length.
     * Value is derived from {@link CompanyDefaults MIN_PASSWORD_LENGTH}.
     */
    public static final Integer MIN_PASSWORD_LENGTH;
    /**
     * Maximum allowed password length.
     * Value is derived from {@link CompanyDefaults MAX_PASSWORD_LENGTH}.
     */
    public static final Integer MAX_PASSWORD_LENGTH;
    protected static final String USER_NAME_READ_ONLY  = "user";
    protected static final String USER_NAME_READ_WRITE = "admin";
    protected static final Integer WRITE_RETRY_COUNTER = new Integer(1);
    protected static final Integer WRITE_TIMEOUT_COUNTER = new Integer(200);
    
    private MibVarResolver mibVarResolver = null;
    
    private SNMPAgent agent;
    
    protected MibTable hmAdminTable;

    // Logger =========================================================================================================
    protected static Logger LOGGER = Logger.getLogger(ModelPassword.class.getName());
    
    /**
     * Falls back to 5 and 32 when CompanyDefaults has no value for the key.
     */
    static
    {
        
    // init values by CompanyDefaults
        Integer minLength = CompanyDefaults.getInt("MIN_PASSWORD_LENGTH");
        MIN_PASSWORD_LENGTH = (minLength == null) ? 5 : minLength.intValue();
        
        Integer maxLength = CompanyDefaults.getInt("MAX_PASSWORD_LENGTH");
        MAX_PASSWORD_LENGTH = (maxLength == null) ? 32 : maxLength.intValue();
    }
    
    /** 
     * Get a reference to basic agent communication module
     * @return A reference to basic network communication module.
     */
    protected  SNMPAgent getAgent()
    {
        return agent;
    }
    
    /**
     * Used during configuration of this model password.
     */
    public void setAgent(SNMPAgent agent)
    {
        // Without a resolver, MIB variable names are used as they are.
        setAgent(agent, null);
    }
    
    /**
     * Set a reference to basic network communication module.
     * @param agent
     * A reference to basic network communication module.
     */
    public void setAgent(SNMPAgent agent, MibVarResolver mibVarResolver)
    {
        this.agent = agent;
        // The resolver must be set before the table is built, because getMattrAuthCommName may go
        // through resolveMibVar.
        this.mibVarResolver = mibVarResolver;
        hmAdminTable = new DefaultMibTable(agent, new String[] {getMattrAuthCommName()});
    }
    
	public void load()
		throws SnmpException, InterruptedException
	{
		// nothing to do
	}

	public void check()
		throws Exception
	{
		// nothing to do
	}

    /**
     * Write a derivative of a password to the device. The type
     * of the derivative depends on the password encoding
     * algorithm; i.e. the type of the derivative of a non encoded
     * password is identical to the password.
     * @param ptype
     * is the password type.
     * @param pd
     * is the password derivative
     * @throws Exception
     */
    public void write(PasswordType ptype, String pd)
        throws InterruptedException, AttributeNotDefinedException, SnmpException, Exception
    {
        MibTableEntry entry = getMibTableEntry(ptype);
        // An empty password derivative writes nothing and leaves the device value unchanged.
        if (pd.length() > 0)
        {
            // Extension error handling is switched off only around this single write and switched
            // back on after it.
            entry.setExtensionErrorHandling(false);
            entry.writeValue(getMattrAuthCommName(),new OctetString(getEncryptedPassword(pd)), WRITE_RETRY_COUNTER, WRITE_TIMEOUT_COUNTER);
            entry.setExtensionErrorHandling(true);
        }
    }
	/**
	 * The same string becomes both the SNMP authentication password and the privacy password of
	 * the agent configuration.
	 */
	public void writeInternPasswd(String pd)
	{
		agent.getSnmpConfig().setAuthenticationPassword(pd);
		agent.getSnmpConfig().setPrivacyPassword(pd);
	}
	/**
	 * Not supported by this model; always throws {@link UnsupportedOperationException}.
	 * @param ptype is the password type.
	 * @param pd is the password derivative
	 * @throws Exception
	 */
	public void write(PasswordType ptype, boolean pd)
		throws InterruptedException, AttributeNotDefinedException, SnmpException, Exception
	{
		throw new UnsupportedOperationException();
	}

    /**
     * Check the password for its technical limits. Returns constants
     * values that can be used to handle errors.
     * @param password
     * is the password.
     * @param checkCharacters check a valid character-set (only for snmpAdminString)
     * @return One of the constants of type {@link PasswordCheck}.
     */
    public PasswordCheck checkPassword(String password, boolean checkCharacters)
    {
        // Checks run in this order, so an empty password returns Empty rather than TooShort.
        // Length is counted in Java chars.
        if (password.length() == 0)
            return PasswordCheck.Empty;
        if (password.length() < MIN_PASSWORD_LENGTH)
            return PasswordCheck.TooShort;
        if (password.length() > MAX_PASSWORD_LENGTH)
            return PasswordCheck.TooLong;
        if(checkCharacters)
        {
			// Converts with the platform default charset. Only printable ASCII from 0x21 to 0x7e
			// passes, so spaces are rejected. Bytes of non-ASCII characters are above 0x7e or
			// negative as signed bytes, so they are rejected too.
			byte chars[] = password.getBytes();
			for (int i = 0 ; i < chars.length; i++)
			{
				if (chars[i] < 0x21 || chars[i] > 0x7e) 
					return PasswordCheck.WrongCharacters;
			}
        }
        return PasswordCheck.OK;
    }

	public Object readAccessStatus(PasswordType type)
		throws MibTableEntryException
	{
		throw new UnsupportedOperationException();
	}

	public boolean getUseHmSecurity2()
	{
		return false;
	}

	public static String getUserName(PasswordType type)
	{
		// Every type other than ReadWrite maps to the read-only user name.
		switch (type)
		{
		case ReadWrite:
			return USER_NAME_READ_WRITE;

		default:
			return USER_NAME_READ_ONLY;
		}
	}

	// protected ======================================================================================================

    protected abstract MibTableEntry getMibTableEntry(PasswordType ptype);

    protected abstract String getMattrAuthCommName();
    
    /**
     * The default encrypts the password; subclasses may override this to write a different
     * derivative.
     */
    protected String getEncryptedPassword(String password)
    {
        return WebIfEncryption.encrypt(password.toCharArray());
    }

    protected String resolveMibVar(String mibVar)
    {
        // Returns the name unchanged when no resolver was set.
        return (mibVarResolver == null) ? mibVar : mibVarResolver.resolveMibVar(mibVar); 
    }

}
