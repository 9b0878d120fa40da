/*
 * Parses order strings starting with RSR20 or RSR30 field by fixed width into inherited design,
 * port and option fields, rejecting any whose software field is not "P".
 */
package com.renvaza.deviceMgmt.utils;

import java.io.IOException;
import java.io.StringReader;

public class RSRuggedOrderNumber extends OpenRailOrderNumber
{
	
	protected static boolean isOrderNumber(String orderNumber) 
	{
		return orderNumber.startsWith("RSR20") ||  orderNumber.startsWith("RSR30"); 
	}
	
	protected RSRuggedOrderNumber(String orderNumber)
	throws IllegalArgumentException 
{
	this.orderNumber = orderNumber;
	StringReader sr = new StringReader(orderNumber);
	try {

		// For example, "RSR20-0800…" gives design RSR20, then after the dash 8 fast and 0 gigabit
		// ports.
		design = read(sr, 5);	
		sr.skip(1);
		numberOfFastEthernetPorts = Integer.parseInt(read(sr, 2));
		numberOfGigabitEthernetPorts = Integer.parseInt(read(sr, 2));
		readUplinkPorts(sr);
		rest_Ports = read(sr, 2);
		temperatureRange = read(sr, 1);
		powersuppply = read(sr, 1);
		powersuppply2 = read(sr,1) ;
		sr.skip(1);
		swVersion = read(sr, 1);
		
		if (!swVersion.equals("P")) {
			throw new IllegalArgumentException("unknown or invalid ordernumber <" + orderNumber + ">");
                }
		
		if(isRS20() && numberOfGigabitEthernetPorts != 0)
		{
			throw new IllegalArgumentException("FastEthernetSwitch cannot contain Gigabit Ports");
		}


	} catch (IOException ioe) {
		// Read and number errors are rethrown as IllegalArgumentException, like the other
		// rejections in this constructor.
		throw new IllegalArgumentException(ioe);
	} catch (NumberFormatException nfe) {
		throw new IllegalArgumentException(nfe);
	}
}
	public boolean isRSR20() {
		return design.equals("RSR20");
	}
	
	public boolean isRSR30() {
		return design.equals("RSR30");
	}
}
