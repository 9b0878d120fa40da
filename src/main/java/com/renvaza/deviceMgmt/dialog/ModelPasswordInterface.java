/*
 * Declares the password operations a dialog uses on a model: attaching an SNMP agent, optionally
 * with a MibVarResolver for variable names, then loading, checking, writing a password per
 * PasswordType, and reading access status.
 */
package com.renvaza.deviceMgmt.dialog;

import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.SNMPAgent;

/**
 * The operations of a password model, as the password dialog uses them.
 */
public interface ModelPasswordInterface
{
    void setAgent(SNMPAgent agent);

    void setAgent(SNMPAgent agent, MibVarResolver mibVarResolver);

    void load()
        throws SnmpException, InterruptedException;

    void check()
        throws Exception;

    void write(PasswordType ptype, String pd)
        throws InterruptedException, AttributeNotDefinedException, SnmpException, Exception;

    void write(PasswordType ptype, boolean pd)
        throws InterruptedException, AttributeNotDefinedException, SnmpException, Exception;

    void writeInternPasswd(String pd);

    /**
     * The result is a PasswordCheck value, so callers branch on the reason rather than on a flag.
     */
    PasswordCheck checkPassword(String password, boolean checkCharacters);

    Object readAccessStatus(PasswordType type)
        throws MibTableEntryException;

    boolean getUseHmSecurity2();
}
