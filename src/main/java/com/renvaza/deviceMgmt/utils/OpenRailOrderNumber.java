package com.renvaza.deviceMgmt.utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Set;

/**
 * helper class to parse an order number
 */
public class OpenRailOrderNumber extends OpenVariantOrderNumber 
{
    private static Set<String> onePorts = new HashSet<String>();
    private static Set<String> twoPorts = new HashSet<String>();
    private String type1UplinkPort;
    private String type2UplinkPort;
    
    static
    {
        onePorts.add("T1");
        onePorts.add("M2");
        onePorts.add("M4");
        onePorts.add("S2");
        onePorts.add("S4");
        onePorts.add("L2");
        onePorts.add("G2");
        onePorts.add("O6");
        onePorts.add("Z6");
        onePorts.add("O7");
        onePorts.add("T5");
        onePorts.add("M5");
        onePorts.add("M3");
        onePorts.add("P4");
        onePorts.add("Q6");
        onePorts.add("Q7");
        onePorts.add("P9");
        onePorts.add("A8");
        onePorts.add("F4");
        onePorts.add("E2");
        
        twoPorts.add("TT");
        twoPorts.add("MM");
        twoPorts.add("NN");
        twoPorts.add("VV");
        twoPorts.add("UU");
        twoPorts.add("LL");
        twoPorts.add("GG");
        twoPorts.add("OO");
        twoPorts.add("ZZ");
        twoPorts.add("CC");
        twoPorts.add("RR");
        twoPorts.add("JJ");
        twoPorts.add("PP");
        twoPorts.add("QQ");
        twoPorts.add("BB");
        twoPorts.add("EE");
    }
    
    protected static boolean isOrderNumber(String orderNumber)
    {
    	return orderNumber.startsWith("RS20") || orderNumber.startsWith("RS30")
    			|| orderNumber.startsWith("RS40") || orderNumber.startsWith("RS22")
    			|| orderNumber.startsWith("RS32");
    }
    /** 
     * Creates an empty order number, if device order number is not known
     */
    protected OpenRailOrderNumber() throws IllegalArgumentException
    {
    	super("");
    }
    
    /** 
     * Collects informations from order number
     * @param orderNumber Order Number
     * @throws IllegalArgumentException
     */
    protected OpenRailOrderNumber(String orderNumber) throws IllegalArgumentException
    {
        super(orderNumber);

        StringReader sr = new StringReader(orderNumber);

        try {

            design = read(sr, 4);
            sr.skip(1);            
            numberOfFastEthernetPorts = Integer.parseInt(read(sr, 2));            
            numberOfGigabitEthernetPorts = Integer.parseInt(read(sr, 2));
        
            readUplinkPorts(sr);           
            
            temperatureRange = read(sr, 1);
            powersuppply = read(sr, 1);        
            approvals = read(sr, 1);
            swVersion = read(sr, 1);           
        
            if (!swVersion.equals("P") && !swVersion.equals("E") && !swVersion.equals("U") && !swVersion.equals("B")) {
            	throw new IllegalArgumentException("unknown or invalid ordernumber <" + orderNumber + ">");
            }
        
            if (isRS20() && numberOfGigabitEthernetPorts != 0) {
            	throw new IllegalArgumentException("FastEthernetSwitch cannot contain Gigabit Ports");
            }
        } catch (IOException ioe) {
        	throw new IllegalArgumentException(ioe);
        } catch (NumberFormatException nfe) {
        	throw new IllegalArgumentException(nfe);
        }
    }

    /**
     * reads and checks uplink port
     * @param sr reader positioned at the uplink port codes
     * @throws IOException
     */
    protected void readUplinkPorts(StringReader sr) throws IOException
    {        
    	type1UplinkPort = read(sr, 2);
        type2UplinkPort = read(sr, 2);
        
        if (!onePorts.contains(type1UplinkPort) && !twoPorts.contains(type1UplinkPort))
        {
            throw new IllegalArgumentException("Invalid uplink port <" + type1UplinkPort + ">");
        }
        if (!onePorts.contains(type2UplinkPort) && !twoPorts.contains(type2UplinkPort))
        {
            throw new IllegalArgumentException("Invalid uplink port <" + type2UplinkPort + ">");
        }
    }

    /** 
     * determines the number of ports of an uplink port code 
     * @param typeUplinkPort Uplink port code 
     * @return The number of ports for Uplink
     */
    public static int getNumberOfPorts(String typeUplinkPort)
    {		
	int port = 0;
				
        if (onePorts.contains(typeUplinkPort))
        {
            port = 1;
        }
        else if (twoPorts.contains(typeUplinkPort))
        {		    port = 2;		}
        return port;
    }


    /**
     *  collect number of uplink ports for both uplink port codes 
     */
    public int getNumberOfUplinkPorts()
    {
        return getNumberOfPorts(type1UplinkPort) + getNumberOfPorts(type2UplinkPort);                
    }

    /**
     *  checks whether uplinkport(1 or 2) is double-ported
     *  @param typeUplinkPort 1 for first uplink ports, 2 for second uplink port
     *  @return true, if it's a double port 
     */
    public boolean isDoublePort(int typeUplinkPort) throws IllegalArgumentException
    {
	if (typeUplinkPort < 1 || typeUplinkPort > 2) {
	    throw new IllegalArgumentException("typeUplinkPort is only valid for 1 or 2");
	}	
	return twoPorts.contains((typeUplinkPort == 1) ? type1UplinkPort : type2UplinkPort);
    }

    /**
     * checks whether given port is the uplink port
     * @param portNo the phycal position in the device
     * @return true, if yes
     */
    public boolean isUplinkPort(int portNo) throws IllegalArgumentException
    {
	if (portNo < 1) {
	    throw new IllegalArgumentException("PortNo < 1");		
	}
	
	// the uplink ports are the first ports
        return portNo <= getNumberOfUplinkPorts();
    }

    public String getType1UplinkPort()
    {
	return type1UplinkPort;
    }

    public String getType2UplinkPort()
    {
	return type2UplinkPort;
    }


    /** 
     * Value for small device sizes (<= 4 FastEthernet Ports); RS40 is special as it has more ports in smaller size
     * @return True, if size is small 
     */
    public boolean isSmallDeviceSize() { return getFastEthernetPorts() <= 4 && !isRS40(); }
    /** 
     * Value for medium device sizes (> 4 FastEthernet Ports and < 16 or RS40)
     * @return True, if size is medium 
     */
    public boolean isMediumDeviceSize() { return (getFastEthernetPorts() > 4 && getFastEthernetPorts() < 16) || isRS40(); }
    /** 
     * Value for large device sizes (>= 16 FastEthernet Ports) except RS40 ports
     * @return True, if size is large 
     */
    public boolean isLargeDeviceSize() { return getFastEthernetPorts() >= 16 && !isRS40(); }


    /**  @return True, if its an RS20 device 
     */	public boolean isRS20() { return "RS20".equals(design); }
    /**  @return True, if its an RS30 device 
     */	public boolean isRS30() { return "RS30".equals(design); }
    /**  @return True, if its an RS22 device 
     */	public boolean isRS22() { return "RS22".equals(design); }
    /**  @return True, if its an RS32 device 
     */ public boolean isRS32() { return "RS32".equals(design); }
    /**  @return True, if its an RS40 device 
     */	public boolean isRS40() { return "RS40".equals(design); }
}
