/*
 * Validates MS41 order numbers and records their software variant. isOrderNumber checks only the
 * prefix. The constructor reads past the first seven characters and accepts just four variant
 * codes, turning any other code or any read failure into IllegalArgumentException.
 */
package com.renvaza.deviceMgmt.utils;

import java.io.IOException;
import java.io.StringReader;

public class PowerMICEOrderNumber extends ProductOrderNumber
{
    
    private String variant;
    
    protected static boolean isOrderNumber(String orderNumber)
    {
        return orderNumber.startsWith("MS41");
    }
    
    protected PowerMICEOrderNumber(String orderNumber) throws IllegalArgumentException
    {
        super(orderNumber);

        StringReader sr = new StringReader(orderNumber);     

        try {

            read(sr, 4);                                // hardwareDesign "MS41"
            sr.skip(3);                                 // skip the next 3 characters
            // trim strips whitespace around the three characters read, so the one-character code 5
            // can still match.
            variant = read(sr, 3).trim();               // L2P / L3E / L3P / 5

            // Fixed for every variant, matching the 28 physical ports laid out in
            // PowerMICEIfIndexConverter.
            numberOfFastEthernetPorts = 28;

            if (!variant.equals("L2P") && !variant.equals("L3E") && !variant.equals("L3P") && !variant.equals("5"))
            {
                throw new IllegalArgumentException("unknown or invalid ordernumber <" + orderNumber + ">");                                
            }

        } catch (IOException ioe) {
            throw new IllegalArgumentException();
        } 
    }
    
    public boolean isMS4128_L2P()
    {
        return variant.equals("L2P");
    }

    public boolean isMS4128_L3E()
    {
        return variant.equals("L3E");
    }

    public boolean isMS4128_L3P()
    {
        return variant.equals("L3P");
    }

    public boolean isOldHardware()
    {
        return variant.equals("5");
    }
    
    
}
