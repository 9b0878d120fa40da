package com.renvaza.deviceMgmt.dialog;

/**
 * Results of {@link ModelPassword#checkPassword(String, boolean)}.
 */
public enum PasswordCheck
{
    /** the password can be written */
    OK,
    /** no password was given */
    Empty,
    /** shorter than {@link ModelPassword#MIN_PASSWORD_LENGTH} */
    TooShort,
    /** longer than {@link ModelPassword#MAX_PASSWORD_LENGTH} */
    TooLong,
    /** holds characters outside of the printable ASCII range */
    WrongCharacters
}
