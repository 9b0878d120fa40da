/*
 * Recognises OCTOPUS switch order numbers and derives their port layout. A static list holds the
 * display forms. At class load, each display form is passed through
 * convertToStandardizedOrderNumber into a parallel list, and isOrderNumber searches that list. The
 * constructor hands the number to ProductOrderNumber, then tests the standardized form with the
 * isXxx methods to set the Fast Ethernet port count and, for the 2FX variants, the second port
 * type.
 */
package com.renvaza.deviceMgmt.utils;

import java.util.ArrayList;
import java.util.List;

public class OctopusOrderNumber extends ProductOrderNumber
{
    /**
     * Display forms, kept in list order; getOrderNumbers hands out this order, and the static
     * block builds the standardized list from it.
     */
    private static List<String> orderNumbers = new ArrayList<String>();
    private static List<String> standarizedOrderNumbers = new ArrayList<String>();
    static
    {
        orderNumbers.add("OCTOPUS 8M");
        orderNumbers.add("OCTOPUS 8M-6POE");
        orderNumbers.add("OCTOPUS 8M-8POE");
        orderNumbers.add("OCTOPUS 8M-TRAIN");
        orderNumbers.add("OCTOPUS 16M");
        orderNumbers.add("OCTOPUS 16M-2FX");
        orderNumbers.add("OCTOPUS 16M-8POE");
        orderNumbers.add("OCTOPUS 16M-8POE-2FX");
        orderNumbers.add("OCTOPUS 16M-TRAIN");
        orderNumbers.add("OCTOPUS 24M");
        orderNumbers.add("OCTOPUS 24M-2FX");
        orderNumbers.add("OCTOPUS 24M-TRAIN");
        orderNumbers.add("OCTOPUS 24M-8POE");
        orderNumbers.add("OCTOPUS 16M-8POE-2G");
        orderNumbers.add("OCTOPUS 8M-Train-BP");
        orderNumbers.add("OCTOPUS 16M-Train-BP");
        orderNumbers.add("OCTOPUS 24M-Train-BP");
        
        // Runs after both field initializers, so each display form adds exactly one converted
        // entry, at the same index, to the standardized list.
        for (String s: orderNumbers)
        {
            standarizedOrderNumbers.add(convertToStandardizedOrderNumber(s));            
        }
    }
    /**
     * List.contains is an exact equals match against the converted entries, so the caller must
     * pass an already converted number; a null argument returns false.
     */
    protected static boolean isOrderNumber(String orderNumber)
    {
        return standarizedOrderNumbers.contains(orderNumber);
    }
    /**
     * Stays null except for the three 2FX variants, which the constructor sets to M5.
     */
    private String type2Port;
    
    protected OctopusOrderNumber(String orderNumber)
    {
        super(orderNumber);
        
        // Each branch covers one size group; a number matching none of them keeps whatever port
        // count the superclass left.
        if (is8M() || is8M_PoE() || is8M_Train() || is8M_6PoE() || is8M_Train_BP())
        {
            numberOfFastEthernetPorts = 8;
        }
        else if (is16M() || is16M_FX() || is16M_PoE() || is16M_PoE_FX() || is16M_Train() || is16M_POE_2G() || is16M_Train_BP())
        {
            numberOfFastEthernetPorts = 16;
            // Only the 2FX variants get M5; 16M-8POE-2G leaves the type-2 port null.
            if (is16M_FX() || is16M_PoE_FX())
                type2Port = "M5";
        }
        else if (is24M() || is24M_FX() || is24M_Train() || is24M_PoE() || is24M_Train_BP())
        {
            numberOfFastEthernetPorts = 24;
            if (is24M_FX())
                type2Port = "M5";
        }
    }
    public boolean is8M()
    {
        return getStandardizedOrderNumber().equals("OCTOPUS-8M");
    }
    public boolean is16M()
    {
        return getStandardizedOrderNumber().equals("OCTOPUS-16M");
    }
    public boolean is24M()
    {
        return getStandardizedOrderNumber().equals("OCTOPUS-24M");
    }
    public boolean is16M_FX()
    {
        return getStandardizedOrderNumber().equals("OCTOPUS-16M-2FX");
    }
    public boolean is24M_FX()
    {
        return getStandardizedOrderNumber().equals("OCTOPUS-24M-2FX");
    }
    public boolean is8M_PoE()
    {
        return getStandardizedOrderNumber().equals("OCTOPUS-8M-8POE");
    }
    public boolean is16M_PoE()
    {
        return getStandardizedOrderNumber().equals("OCTOPUS-16M-8POE");
    }
    public boolean is16M_PoE_FX()
    {
        return getStandardizedOrderNumber().equals("OCTOPUS-16M-8POE-2FX");        
    }
    public boolean is16M_POE_2G()
    {
        return getStandardizedOrderNumber().equals("OCTOPUS-16M-8POE-2G");
    }
    public boolean is8M_Train() //OCTOPUS-8M-Train
    {
        return getStandardizedOrderNumber().equals("OCTOPUS-8M-TRAIN");
    }
    public boolean is8M_Train_BP() //OCTOPUS-8M-Train-BP
    {
        return getStandardizedOrderNumber().equals("OCTOPUS-8M-TRAIN-BP");
    }
    public boolean is16M_Train() //OCTOPUS-16M-Train
    {
        return getStandardizedOrderNumber().equals("OCTOPUS-16M-TRAIN");
    }
    public boolean is16M_Train_BP() //OCTOPUS-16M-Train-BP
    {
        return getStandardizedOrderNumber().equals("OCTOPUS-16M-TRAIN-BP");
    }
    public boolean is24M_Train() //OCTOPUS-24M-Train
    {
        return getStandardizedOrderNumber().equals("OCTOPUS-24M-TRAIN");
    }
    public boolean is24M_Train_BP() //OCTOPUS-24M-Train-BP
    {
        return getStandardizedOrderNumber().equals("OCTOPUS-24M-TRAIN-BP");
    }    
    public boolean is8M_6PoE()
    {
        return getStandardizedOrderNumber().equals("OCTOPUS-8M-6POE");
    }
    public boolean is24M_PoE()
    {
        return getStandardizedOrderNumber().equals("OCTOPUS-24M-8POE");
    }
    /**
     * Substring test rather than exact match, so any standardized form containing FX counts, for
     * example OCTOPUS-16M-8POE-2FX.
     */
    public boolean hasFX()
    {
        return getStandardizedOrderNumber().contains("FX");
    }
    public String getType2Port()
    {
        return type2Port;
    }
    public boolean is8M_Family()
    {
        return is8M() || is8M_Train() || is8M_Train_BP();
    }
    /**
     * The 8-port PoE variants are grouped here, separately from is8M_Family.
     */
    public boolean is8M_PoE_Family()
    {
        return is8M_6PoE() || is8M_PoE();
    }
    public boolean is16M_Family()
    {
        return is16M() || is16M_FX() || is16M_PoE_FX() || is16M_Train() || is16M_POE_2G() || is16M_Train_BP();
    }
    public boolean is24M_Family()
    {
        return is24M() || is24M_FX() || is24M_Train() || is24M_PoE() || is24M_Train_BP();
    }
    /**
     * Returns the static list itself rather than a copy. The standardized list was built once at
     * class load, so later edits to this list do not reach isOrderNumber.
     */
    public static List getOrderNumbers()
    {
        return orderNumbers;
    }
}
