/*
 * Turns SNMP configuration values into strings. With convertPassword set, the authentication
 * password is localized with the context engine ID through MessageV3, and the key bytes come out
 * as lowercase two-digit hex. Otherwise the set community bytes are reversed, and each byte is
 * moved to its odd/even neighbour and printed as three decimal digits. A SnmpException from the
 * key step is rethrown as IllegalArgumentException.
 */
package com.renvaza.network.utils;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.snmp.MessageV3;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.SnmpException;

import java.text.DecimalFormat;

public abstract class WebIfEncryption
{

    private WebIfEncryption()
    {

    }

    public static String encrypt(SnmpConfigurationEntry entry, OctetString contextEngineID, boolean convertPassword)
    {
        try
        {
            return convertPassword ? convertToHexString(MessageV3.getLocalizedKeyFromPassword(entry.getAuthentication(),
                    entry.getAuthenticationPassword().getBytes(),
                    contextEngineID.getBytes())) : encrypt(entry.getSetCommunity().getBytes());
        }
        catch (SnmpException e)
        {
            throw new IllegalArgumentException(e);
        }
    }

    private static String encrypt(byte[] data)
    {
        StringBuilder ret = new StringBuilder();
        DecimalFormat df = new DecimalFormat();
        df.setMinimumIntegerDigits(3);
        for (int i = 0; i < data.length; i++)
        {
            // Bytes are read last to first and shifted into 0..255. For example, "ab" (97, 98)
            // becomes "097098".
            int v = data[data.length - 1 - i];
            if (v < 0)
                v += 256;
            // Because 255 is odd, it maps to 256.
            ret.append(df.format(v % 2 == 0 ? v - 1 : v + 1));
        }
        return ret.toString();
    }

    public static String encrypt(char[] s)
    {
        char resChar;
        String encrypted = "";
        for (int i = 0; i < s.length; i++)
        {
            char c = s[s.length - 1 - i];
            int nv = (int) c;
            // Characters use the same reverse-and-flip, so "abc" becomes "dab".
            nv = (nv % 2 == 0 ? nv - 1 : nv + 1);
            resChar = (char) nv;
            encrypted = encrypted.concat(new String(new char[] { resChar }));
        }
        return encrypted;
    }

    private static String convertToHexString(byte[] data)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++)
        {
            int v = data[i];
            if (v < 0)
                v += 256;
            String s = Integer.toHexString(v);
            // Single-digit values get padded, so 10 gives "0a" and -1 gives "ff".
            if (s.length() == 1)
                sb.append("0");
            sb.append(s);
        }
        return sb.toString();
    }
}
