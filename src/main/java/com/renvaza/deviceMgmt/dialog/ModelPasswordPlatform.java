package com.renvaza.deviceMgmt.dialog;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.snmp.table.MibTableEntry;

/**
 * This class handles the password settings for devices running the platform firmware:
 * the passwords of the logins "user" (read only) and "admin" (read write) are kept in
 * the user table of the agent, indexed by the login name, and written encrypted.
 */
public class ModelPasswordPlatform
    extends ModelPassword
{

    private static final String MATTR_USER_PASSWORD = "hmAgentUserPassword";

    public ModelPasswordPlatform()
    {
    }

    protected String getMattrAuthCommName()
    {
        // The attribute name goes through the resolver, so a device using other MIB names gets its
        // own name.
        return resolveMibVar(MATTR_USER_PASSWORD);
    }

    protected MibTableEntry getMibTableEntry(PasswordType ptype)
    {
        // Creates the row rather than looking it up; the instance is built from the login name of
        // ptype.
        return hmAdminTable.createEntry(Oid.createInstance(getUserName(ptype)));
    }
}
