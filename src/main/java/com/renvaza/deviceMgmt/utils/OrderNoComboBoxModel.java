package com.renvaza.deviceMgmt.utils;

public abstract class OrderNoComboBoxModel {

    private OrderNoComboBoxModel() 
    {
        //utility class
    }
    
    /**
     * Builds a String array containing fixed devices
     * @return a String[] containing fixed device Family names and their orderNumbers
     */
   
    public static String[] fixedDevices()
    {
        int i;
        // Index 0 is the empty default. The family headers sit at 1 and 14, and each family's
        // entries follow its header in list order.
        String[] model = new String[30];
        model[0] = ""; // no device selected (default)
        
        model[1] = "--OCTOPUS Device Family--";
        for (i=0; i<OctopusOrderNumber.getOrderNumbers().size(); i++)
        {
            // Each entry's slot is fixed by its position in OctopusOrderNumber's list.
            model[i+2] = OctopusOrderNumber.getOrderNumbers().get(i).toString();                
        }
        
        model[14] = "--MACH4000 Device Family--";
        for (i=0; i<MACHOrderNumber.getOrderNumbers().size(); i++)
        {
            model[i+15] = MACHOrderNumber.getOrderNumbers().get(i).toString();
        }
        
        return model;
    }
}
