package com.renvaza.deviceMgmt.dialog;

/**
 * The two kinds of password a device knows: the one of the read-only
 * login ("user") and the one of the read-write login ("admin").
 */
public enum PasswordType
{
    /**
     * Password of the user login; ReadWrite is the admin one.
     */
    ReadOnly,
    ReadWrite
}
