package com.renvaza.deviceMgmt.utils;

/**
 * helper class to parse an order number
 */ 
public abstract class OpenVariantOrderNumber extends ProductOrderNumber 
{
    protected String design;
    protected String temperatureRange;
    protected String swVersion;
    protected String approvals;
    protected String powersuppply;
    protected String powersuppply2;
    protected String rest_Ports;
    
    protected OpenVariantOrderNumber(String orderNumber)
    {
        super(orderNumber);
    }
 
    /** @return True, if has a standard temperature range */ 
    public boolean isStandardTemperatureRange()  { return temperatureRange != null && temperatureRange.equals("S"); }
    /** @return True, if has an extended temperature range */
    public boolean isExtendedTemperatureRange()  { return temperatureRange != null && temperatureRange.equals("T"); }
    /** @return True, if has an temperature range with conformal coating */
    public boolean isExtendedWithConformalCoatingTemperatureRange() { return temperatureRange != null && temperatureRange.equals("E"); }
    /** @return True, if has enhanced version 
     */
    public boolean isEnhancedVersion() { return swVersion.equals("E"); }

    /** @return True, if has professional version 
     */
    public boolean isProfessionalVersion() { return swVersion.equals("P"); }

    /** @return True, if has the 'Layer 3' professional version 
     */
    public boolean isLayer3ProfessionalVersion() { return swVersion.equals("R"); }

    
    /** 
     * @param certification certification 
     * @return True, if has certificate with given code 
     */
    public boolean hasCertification(String certification) { return approvals.equals(certification); }  
   
    /**
     * @param powersupply powersupply Code
     * @return True, if has given power supply 
     */
    public boolean hasPowersupply(String powersupply) { return powersuppply.equals(powersupply); }  
    
    public String getRestPorts() {return rest_Ports;}

}
