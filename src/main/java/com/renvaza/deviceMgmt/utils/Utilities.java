package com.renvaza.deviceMgmt.utils;

import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JPanel;

/**
 * Some utilities.
 * 
 */
public abstract class Utilities
{

    // if set to false, getString returns the key untranslated.
    private static boolean TRANSLATION_MODE = true;

    /**
     * Global switch for diagnostic output when a key is missing.
     */
    private static boolean PRINT_STACK_TRACE = false;

    /**
     * @param translationMode
     *            if set to false, getString returns the key untranslated.
     */
    public static void setTranslationMode(boolean translationMode)
    {
        TRANSLATION_MODE = translationMode;
    }

    /**
     * @param key
     *            key to search.
     * @param bundleName
     *            name of the bundle to search in.
     * @return the translated <code>String</code>, or the key if it is empty or
     *         translation mode is off.
     * @throws MissingResourceException
     *             a missing string was found.
     */
    public static String getString(String key, String bundleName) throws MissingResourceException
    {
        // A null key throws NullPointerException here; an empty key is returned even in
        // translation mode.
        if (key.equals(""))
        {
            return key;
        }
        if (TRANSLATION_MODE) {
            try
            {
                // Only .properties bundles are looked up, for the Swing default locale; the text
                // then passes through CompanyDefaults.replaceTokens.
                return CompanyDefaults.replaceTokens(
                        ResourceBundle.getBundle(bundleName, JPanel.getDefaultLocale(),
                                ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES))
                        .getString(key));
            }
            catch (MissingResourceException mre)
            {
                // Diagnostics are optional; the exception is rethrown either way, so callers must
                // handle missing keys.
                if (isPrintStacktrace())
                {
                    System.err.println("Key: " + mre.getKey());
                    System.err.println("ClassName: " + mre.getClassName());
                    System.err.println("Message: " + mre.getMessage());
                    mre.printStackTrace();
                }
                throw mre;
            }
        }
        else
            return key;

    }

    public static boolean isPrintStacktrace()
    {
        return PRINT_STACK_TRACE;
    }

    public static void setPrintStacktrace(boolean printStacktrace)
    {
        PRINT_STACK_TRACE = printStacktrace;
    }

}
