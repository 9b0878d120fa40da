/*
 * Password model in which the inherited write stores the password, unencrypted, as the
 * snmpCommunityName of the "public" entry for read-only access or the "private" entry for
 * read-write access. writeInternPasswd does nothing, so the SNMP configuration passwords stay
 * unchanged. getUseHmSecurity2 reports the flag given to the constructor.
 */
package com.renvaza.deviceMgmt.dialog;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.snmp.table.MibTableEntry;

/**
 * This class handles the password settings for devices running Eagle Firmware 1.2 +
 */
public class ModelPasswordEagleV12
    extends ModelPassword
{

    private static final String MATTR_SNMP_COMMUNITY_NAME = "snmpCommunityName";
    private static final Oid ACCESS_INSTANCE_PRIVATE = Oid.createInstance("private");
    private static final Oid ACCESS_INSTANCE_PUBLIC = Oid.createInstance("public");
    
    private boolean supportsHmSecurity2;

    public ModelPasswordEagleV12(boolean supportsHmSecurity2)
    {
        this.supportsHmSecurity2 = supportsHmSecurity2;
    }
    
    public String getMattrAuthCommName()
    {
        // The attribute name passes through the optional MibVarResolver given to setAgent and is
        // returned unchanged when none is set.
        return resolveMibVar(MATTR_SNMP_COMMUNITY_NAME);
    }

    protected MibTableEntry getMibTableEntry(PasswordType ptype)
    {
    	switch (ptype)
    	{
    	case ReadOnly:
    	    return hmAdminTable.createEntry(ACCESS_INSTANCE_PUBLIC);
    	case ReadWrite:
    	    return hmAdminTable.createEntry(ACCESS_INSTANCE_PRIVATE);
    	default:
    		// Password types other than ReadOnly and ReadWrite have no entry here.
    		return null;
    	}
    }

    public boolean getUseHmSecurity2()
    {
        return supportsHmSecurity2;
    }
    @Override
    protected String getEncryptedPassword(String password)
    {
        // passwords are written unencrypted
        return password;
    }
    @Override
    public void writeInternPasswd(String pd)
    {
        //Nothing to do.
    }
}
