/*
 * Orders InetAddress objects by the unsigned numeric value of their first four address bytes.
 */
package com.renvaza.common.utils;

import java.net.InetAddress;
import java.util.Comparator;

/**
 * Implementation of comparator.<br>
 * Compares internet addresses
 */
public class InetAddressComparator implements Comparator{
    public InetAddressComparator() {
    }

    private static long getIpAddress(InetAddress addr){
        byte[] raw = addr.getAddress();
        return (    ((raw[0] & 0xFFl) << 24)
                  | ((raw[1] & 0xFFl) << 16)
                  | ((raw[2] & 0xFFl) <<  8)
                  |  (raw[3] & 0xFFl) & 0xFFFFFFFFFFFFFFFFl
               );
    }

    public int compare(Object a, Object b) {
        long da = 0;
        long db = 0;

        da = getIpAddress((InetAddress)a);
        db = getIpAddress((InetAddress)b);

        if (da > db){
            return 1;
        }else if (da < db){
                return -1;
            }
        return 0;
    }

}
