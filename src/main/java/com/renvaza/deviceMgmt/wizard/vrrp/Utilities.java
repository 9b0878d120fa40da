package com.renvaza.deviceMgmt.wizard.vrrp;

import java.text.MessageFormat;

/**
 * Just the helping util.
 *
 */
public abstract class Utilities {

    /**
     * The longest simple text password of a virtual router (vrrpOperAuthKey
     * with vrrpOperAuthType simpleTextPassword): the VRRP packet carries 8
     * octets of authentication data.
     */
    public static final int MAX_AUTH_KEY_LEN = 8;

    /**
     * The bundle name is this package's name with ".vrrp" appended, which gives
     * com.renvaza.deviceMgmt.wizard.vrrp.vrrp.
     */
    final static String myBundle = Utilities.class.getPackage().getName() + ".vrrp";

    /**
     * Returns the associated String for this token.
     *
     * @param token
     *            Token
     * @return Entry
     */
    public static String getString(final String token) {
        return com.renvaza.deviceMgmt.utils.Utilities.getString(token, myBundle);
    }

    /**
     * Creates a MessageFormat for the token and substitutes the parameters.
     *
     * @param token
     *            Token
     * @param parameters
     *            Parameters
     * @return Entry
     */
    public static String getFormattedString(final String token, final Object[] parameters) {
        // The text is a MessageFormat pattern, so a single quote in it starts quoting and a
        // literal apostrophe must be written twice.
        MessageFormat form = new MessageFormat(getString(token));
        return form.format(parameters);
    }
}
