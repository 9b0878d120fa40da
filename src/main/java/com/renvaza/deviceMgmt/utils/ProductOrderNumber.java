/*
 * Parses a device order number into an object of the product family class that accepts it. create
 * first turns a numeric order number (one starting with "9") into a model designation through a
 * static table. It then standardizes the text (upper case, spaces to dashes) and asks each
 * subclass's isOrderNumber in turn. The first subclass that accepts it is constructed, and its
 * constructor parses the text and fills the protected port counts that the getters report. A
 * reverse table lets getOrderID9th map a designation back to its numeric order number.
 */
package com.renvaza.deviceMgmt.utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

public abstract class ProductOrderNumber {
	
	/**
	 * Text as handed to the constructor; for numeric input create passes the table's designation,
	 * so the number itself is not kept here.
	 */
	protected String orderNumber;
	/**
	 * Counts stay 0 unless a subclass constructor sets them while parsing; getNumberOfPorts adds
	 * all three.
	 */
	protected int numberOfFastEthernetPorts = 0;
	protected int numberOfGigabitEthernetPorts = 0;
	protected int numberOf10GigabitEthernetPorts = 0;

	/**
	 * Maps a numeric order number to a model designation. Keys carry a space after the first three
	 * digits, as in "943 859-101", and the static block standardizes the values.
	 */
	private static Map <String, String> orderCompare = new HashMap<String, String> ();
	/**
	 * Reverse table from standardized designation to numeric order number, so its keys match what
	 * getStandardizedOrderNumber returns.
	 */
	private static Map <String, String> Compare9th = new HashMap<String, String> ();
	
	static
	{
     orderCompare.put("943 859-101", "MACH4002-48+4G-L2P");
     orderCompare.put("943 859-201", "MACH4002-48+4G-L3E");
     orderCompare.put("943 859-301", "MACH4002-48+4G-L3P");
     orderCompare.put("943 916-101", "MACH4002-24G-L2P");
     orderCompare.put("943 916-201", "MACH4002-24G-L3E");
     orderCompare.put("943 916-301", "MACH4002-24G-L3P");
     orderCompare.put("943 911-101", "MACH4002-48G-L2P");
     orderCompare.put("943 911-201", "MACH4002-48G-L3E");
     orderCompare.put("943 911-301", "MACH4002-48G-L3P");
     orderCompare.put("943 915-101", "MACH4002-24G+3X-L2P");
     orderCompare.put("943 915-201", "MACH4002-24G+3X-L3E");
     orderCompare.put("943 915-301", "MACH4002-24G+3X-L3P");
     orderCompare.put("943 878-101", "MACH4002-48G+3X-L2P");
     orderCompare.put("943 878-201", "MACH4002-48G+3X-L3E");
     orderCompare.put("943 878-301", "MACH4002-48G+3X-L3P");
     orderCompare.put("943 931-001", "OCTOPUS-8M");
     orderCompare.put("943 983-001", "OCTOPUS-8M-TRAIN");
     orderCompare.put("943 967-001", "OCTOPUS-8M-8PoE");
     orderCompare.put("943 967-101", "OCTOPUS-8M-6PoE");
     orderCompare.put("943 912-001", "OCTOPUS-16M");
     orderCompare.put("943 984-001", "OCTOPUS-16M-Train");
     orderCompare.put("943 960-001", "OCTOPUS-16M-8PoE");
     orderCompare.put("943 912-002", "OCTOPUS-16M-2FX");
     orderCompare.put("943 960-101", "OCTOPUS-16M-8PoE-2FX");
     orderCompare.put("943 923-001", "OCTOPUS-24M");
     orderCompare.put("943 985-001", "OCTOPUS-24M-Train");
     orderCompare.put("943 923-002", "OCTOPUS-24M-2FX");
     orderCompare.put("942 091-001", "OCTOPUS-8M-Train-BP");
     orderCompare.put("942 092-001", "OCTOPUS-16M-Train-BP");
     orderCompare.put("942 093-001", "OCTOPUS-24M-Train-BP");
     orderCompare.put("943 009-001", "MS4128-5");
     orderCompare.put("943 009-101", "MS4128-L2P ATEX");
     orderCompare.put("943 009-201", "MS4128-L3E ATEX");
     orderCompare.put("943 009-301", "MS4128-L3P ATEX");
     orderCompare.put("943 009-102", "MS4128-L2P");
     orderCompare.put("943 009-202", "MS4128-L3E");
     orderCompare.put("943 009-302", "MS4128-L3P");
     orderCompare.put("943 009-103", "MS4128-L2P EEC");
     orderCompare.put("943 009-203", "MS4128-L3E EEC");
     orderCompare.put("943 009-303", "MS4128-L3P EEC");
     orderCompare.put("943 969-001", "MACH102-8TP");
     orderCompare.put("943 969-101", "MACH102-8TP-R");
     orderCompare.put("943 969-201", "MACH102-8TP-F");
     orderCompare.put("943 969-301", "MACH102-8TP-FR");
     orderCompare.put("943 969-401", "MACH102-24TP-F");
     orderCompare.put("943 969-501", "MACH102-24TP-FR");
     orderCompare.put("942 003-001", "MACH104-20TX-F");
     orderCompare.put("942 003-002", "MACH104-20TX-F-L3P");
     orderCompare.put("942 003-101", "MACH104-20TX-FR");
     orderCompare.put("942 003-102", "MACH104-20TX-FR-L3P");
     orderCompare.put("942 003-201", "MACH104-20TX-F-4POE");
     orderCompare.put("942 003-202", "MACH104-20TX-F-4PoE-L3P");
     orderCompare.put("942 030-001", "MACH104-16TX-POEP");
     orderCompare.put("942 030-002", "MACH104-16TX-PoEP-L3P");
     orderCompare.put("942 026-001", "MACH104-16TX-POEP-R");
     orderCompare.put("942 026-002", "MACH104-16TX-PoEP-R-L3P");
     orderCompare.put("942 027-001", "MACH104-16TX-POEP-E");
     orderCompare.put("942 027-002", "MACH104-16TX-PoEP-E-L3P");
     orderCompare.put("942 031-001", "MACH104-16TX-POEP+2X");
     orderCompare.put("942 031-002", "MACH104-16TX-PoEP+2X-L3P");
     orderCompare.put("942 033-001", "MACH104-16TX-POEP+2X-R");
     orderCompare.put("942 033-002", "MACH104-16TX-PoEP+2X-R-L3P");
     orderCompare.put("942 032-001", "MACH104-16TX-POEP+2X-E");
     orderCompare.put("942 032-002", "MACH104-16TX-PoEP+2X-E-L3P");
	
     // Rewrites each value in place; putting to an existing key is not a structural change, so
     // iterating keySet meanwhile is allowed. A value such as "ab c" becomes "AB-C".
     for(String orderNumber9: orderCompare.keySet())
     {	
      orderCompare.put(orderNumber9, convertToStandardizedOrderNumber(orderCompare.get(orderNumber9)));
     }
			
     // Runs after standardization so the reverse keys are standardized; a designation listed under
     // two numbers would keep only one of them.
     for(String orderNumber9: orderCompare.keySet())
     {	
      Compare9th.put(orderCompare.get(orderNumber9), orderNumber9);
     }
	
	}
	
	/**
	 * For example, "943 859-101" becomes its table designation, which is already standardized, so
	 * standardizing it again changes nothing before the tests. A null argument fails with
	 * NullPointerException in startsWith rather than IllegalArgumentException.
	 */
	public static ProductOrderNumber create(String orderNumber)
			throws IllegalArgumentException {
        // numeric order numbers (starting with 9) are converted to the textual format first
		orderNumber = getTextualOrderNumber(orderNumber);
		// Only the isOrderNumber tests see the standardized form; each constructor receives
		// orderNumber unchanged.
		String standardizedOrderNumber = convertToStandardizedOrderNumber(orderNumber);
		// Order matters: the first test that accepts wins, so moving a branch can change which
		// class handles text that two tests accept.
		if (MACH100OrderNumber.isOrderNumber(standardizedOrderNumber))
			return new MACH100OrderNumber(orderNumber);
		else if (MACHOrderNumber.isOrderNumber(standardizedOrderNumber))
			return new MACHOrderNumber(orderNumber);
		else if (MACH100GEOrderNumber.isOrderNumber(standardizedOrderNumber))
			return new MACH100GEOrderNumber(orderNumber);
		else if (OctopusOrderNumber.isOrderNumber(standardizedOrderNumber))
			return new OctopusOrderNumber(orderNumber);
		else if (MAROrderNumber.isOrderNumber(standardizedOrderNumber))
			return new MAROrderNumber(orderNumber);
		else if (MARGEOrderNumber.isOrderNumber(standardizedOrderNumber))
			return new MARGEOrderNumber(orderNumber);
		else if (RSRuggedOrderNumber.isOrderNumber(standardizedOrderNumber))
			return new RSRuggedOrderNumber(orderNumber);
		else if (OpenRailOrderNumber.isOrderNumber(standardizedOrderNumber))
			return new OpenRailOrderNumber(orderNumber);
		else if (MICEOrderNumber.isOrderNumber(standardizedOrderNumber))
			return new MICEOrderNumber(orderNumber);
		else if (PowerMICEOrderNumber.isOrderNumber(standardizedOrderNumber))
			return new PowerMICEOrderNumber(orderNumber);	
		else if (OctopusOSOrderNumber.isOrderNumber(standardizedOrderNumber))
			return new OctopusOSOrderNumber(orderNumber);
		else if (TCSESMOrderNumber.isOrderNumber(standardizedOrderNumber))
			return new TCSESMOrderNumber(orderNumber);
		else if (TCSESMEOrderNumber.isOrderNumber(standardizedOrderNumber))
			return new TCSESMEOrderNumber(orderNumber);
		else if (ESMOrderNumber.isOrderNumber(standardizedOrderNumber))
			return new ESMOrderNumber(orderNumber);
		else if (BatOrderNumber.isOrderNumber(standardizedOrderNumber))
			return new BatOrderNumber(orderNumber);
		else
			throw new IllegalArgumentException("unknown or invalid ordernumber <" + orderNumber + ">");
	}


	/**
	 * replaceAll takes a regex, but a single space has no special meaning, so every space becomes
	 * a dash; other characters only change case.
	 */
	protected static String convertToStandardizedOrderNumber(String orderNumber)
	{
		return orderNumber.toUpperCase().replaceAll(" ", "-");
	}
	
	protected String getStandardizedOrderNumber()
	{
		return convertToStandardizedOrderNumber(orderNumber);
	}
	
	/**
	 * The lookup is exact: "943 859-101" matches, but a dash in place of the space, or added
	 * whitespace, is not found and throws IllegalArgumentException. Text not starting with "9" is
	 * returned as is.
	 */
	private static String getTextualOrderNumber(String orderNumber)
	{	
		if(orderNumber.startsWith("9"))
		{
			String textualOrderNumber = orderCompare.get(orderNumber);
			if (textualOrderNumber == null)
				throw new IllegalArgumentException("unknown or invalid ordernumber <" + orderNumber + ">");
			return textualOrderNumber;
		}
		else
		{			
			return orderNumber;
		}
	}
	
	/**
	 * Standardizes the stored text on each call and returns null when it is not one of the table's
	 * designations; an object built from "943 859-101" gives that number back.
	 */
	public String getOrderID9th()
	{
		return Compare9th  .get(getStandardizedOrderNumber());
	}

	
	/**
	 * Stores the text only; parsing into the port counts is left to subclass constructors.
	 */
	protected ProductOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	protected static String read(StringReader sr, int l) throws IOException {
		char[] c = new char[l];
		sr.read(c, 0, l);
		return new String(c);
	}

	/* ============= */
	/* product checks */
	/* ============= */
	public boolean isMACH() {
		// instanceof also matches subclasses, so a subclass object passes its parent's check
		// unless that check excludes it.
		return this instanceof MACHOrderNumber;
	}
	
	public boolean isBat() {
		return this instanceof BatOrderNumber;
	}
	
	public boolean isMAR() {
		return this instanceof MAROrderNumber;
	}
	
	public boolean isMARGE() {
		return this instanceof MARGEOrderNumber;
	}
	
	public boolean isTCSESM() {
		return this instanceof TCSESMOrderNumber && !isRS_RUGGED();
	}
	
	public boolean isTCSESM_E() {
		return this instanceof TCSESMEOrderNumber;
	}
	
	public boolean isRail() {
		// TCSESMOrderNumber extends OpenRailOrderNumber and passes; RSRuggedOrderNumber and its
		// subclass TCSESMEOrderNumber are excluded.
		return (this instanceof OpenRailOrderNumber) && !isRS_RUGGED();
	}
	
	public boolean isPowermice() {
		return this instanceof PowerMICEOrderNumber;
	}
	
	public boolean isMICE() {
		return this instanceof MICEOrderNumber;
	}
	
	public boolean isRS_RUGGED() {
		return this instanceof RSRuggedOrderNumber;
	}
	
	public boolean isOctopus() {
		return this instanceof OctopusOrderNumber;
	}
	
	public boolean isOctopusOS() {
		return this instanceof OctopusOSOrderNumber;
	}

	public boolean isMACH100() {
		return this instanceof MACH100OrderNumber;
	}

	public boolean isMACH100GE() {
		return this instanceof MACH100GEOrderNumber;
	}

	// --------------- Getter ------------------------

	public String getNumberOfFastEthernetPorts() {
		return Integer.toString(numberOfFastEthernetPorts);
	}

	public int getNumberOfPorts() {
		// The ten-gigabit count has no separate getter in this class and shows up only in this
		// sum.
		return numberOfFastEthernetPorts + numberOfGigabitEthernetPorts + numberOf10GigabitEthernetPorts;
	}
	
	public int getFastEthernetPorts() {
		return numberOfFastEthernetPorts;
	}
	
	public int getGigabitEthernetPorts() {
		return numberOfGigabitEthernetPorts;
	}

	public String toString() {
		// Always the empty string; the order text comes from getOrderNumber.
		return "";
	}
	
	public String getOrderNumber() {
		return orderNumber;
	}
}
