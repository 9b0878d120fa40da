package com.renvaza.deviceMgmt.utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class describing a MACH order number.
 * <p>
 * This class derives from ProductOrderNumber and contains additional information located in the order number of a MACH 
 * switch (type, variant and number of ports).
 * </p>
 */
public class MACHOrderNumber extends ProductOrderNumber {

	private String type;
	private String variant;

    /**
     * Kept parallel to orderNumbers, so isOrderNumber accepts both the textual form and the
     * standardized form.
     */
    private static List<String> orderNumbers = new ArrayList<String>();
    private static List<String> standardizedOrderNumbers = new ArrayList<String>();
	
	static {
        orderNumbers.add("MACH4002 48G+3X-L2P");
        orderNumbers.add("MACH4002 48G+3X-L3E");
        orderNumbers.add("MACH4002 48G+3X-L3P");
        orderNumbers.add("MACH4002 24G+3X-L2P");
        orderNumbers.add("MACH4002 24G+3X-L3E");
        orderNumbers.add("MACH4002 24G+3X-L3P");
        orderNumbers.add("MACH4002 48G-L2P");
        orderNumbers.add("MACH4002 48G-L3E");
        orderNumbers.add("MACH4002 48G-L3P");
        orderNumbers.add("MACH4002 24G-L2P");
        orderNumbers.add("MACH4002 24G-L3E");
        orderNumbers.add("MACH4002 24G-L3P");
        orderNumbers.add("MACH4002 48+4G-L2P");
        orderNumbers.add("MACH4002 48+4G-L3E");
        orderNumbers.add("MACH4002 48+4G-L3P");

        for (Iterator<String> it = orderNumbers.iterator(); it.hasNext();) {
        	String orderNumber = it.next();
			standardizedOrderNumbers.add(convertToStandardizedOrderNumber(orderNumber));
		}
	}
	
	protected static boolean isOrderNumber(String orderNumber) {
		boolean found = orderNumbers.contains(orderNumber);

        if (!found) {
			found = standardizedOrderNumbers.contains(orderNumber);
        }

        return found;
	}

	/**
	 * Method supplies feature checking for all MACHProducts. Following opportunities exist:
	 * <p>Type:</p>
	 * <ul>
	 * <il>All MACH4002 48+4</il>
	 * <il>All MACH4002 48G-</il>
	 * <il>All MACH4002 48G+</il>
	 * <il>All MACH4002 24G-</il>
	 * <il>All MACH4002 24G+</il>
	 * </ul>
	 * <p>HWVersion:</p>
	 * <ul>
	 * <il>HWVersion L2P</il>
	 * <il>HWVersion L3E</il>
	 * <il>HWVersion L3P</il>
	 * </ul>
	 * 
	 * @param machOrderNumber A String containing an MACH order number.
	 * @throws IllegalArgumentException When the passed argument does not contain a valid order number.
	 */
	protected MACHOrderNumber(String machOrderNumber)
	     throws IllegalArgumentException {
		// Parsed by fixed positions. The 9 skipped characters are "MACH4002" plus a space or dash,
		// and type is the next 4 characters.
		super(machOrderNumber);
	

		// Lengths: 19 is "MACH4002 48G+3X-L2P" (skip "3X-"), 18 is "MACH4002 48+4G-L2P" (skip
		// "G-"), and 16 is "MACH4002 48G-L2P" (variant follows the type directly).
		StringReader stringReader = new StringReader(machOrderNumber);
		try {
			stringReader.skip(9);
			type = read(stringReader, 4);

			// Falls die Bestellnummer ein "ExtraPort-Länge" hat (-> "+3X")
			if (machOrderNumber.length() == 19) {
				stringReader.skip(3);
				variant = read(stringReader, 3);
				// Port counts depend only on type, so this must run after type is read.
				numberOfPorts();
				
			} else if (machOrderNumber.length() == 18) {
				// Typ "48+4G-": zwei weitere Zeichen überspringen
				stringReader.skip(2);
				variant = read(stringReader, 3);
				numberOfPorts();
			}

			else {
				// Typ ohne Zusatz (z.B. "48G-")
				variant = read(stringReader, 3);
				numberOfPorts();
			}

			if (variant.equals("L2P") || variant.equals("L3E") || variant.equals("L3P")) {
			} else
				throw new IllegalArgumentException("unknown or invalid ordernumber <"+ machOrderNumber +">");

		} catch (IOException ioe) {
			// An IOException from the reader becomes an IllegalArgumentException without a
			// message.
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Worked totals: 48+4 gives 16 + 4 = 20, 48G+ gives 16 + 3 = 19, 24G+ gives 24 + 3 = 27, 24G-
	 * gives 24, and 48G- falls through to 16.
	 */
	private void numberOfPorts() {
		if (isMACH4G()) {
			numberOfFastEthernetPorts = 16;
			numberOfGigabitEthernetPorts = 4;

    	} else if (isMACH48X()) {
			numberOfGigabitEthernetPorts = 16;
			numberOf10GigabitEthernetPorts = 3;

		} else if (isMACH24X()) {
			numberOfGigabitEthernetPorts = 24;
			numberOf10GigabitEthernetPorts = 3;

		} else if (isMACH24G()) {
			numberOfGigabitEthernetPorts = 24;

		} else {
			numberOfGigabitEthernetPorts = 16;
		}
	}

	/** Method returns true if MACH is a 24 Switch - no special variation */
	public boolean isMACH24() {
		return (isMACH24G() || isMACH24X());
	}

	/** Method returns true if MACH is a 48 Switch - no special variation */
	public boolean isMACH48() {
		return (isMACH48G() || isMACH48X());
	}

	/** Method returns true if MACH is a 24 or 48 Switch - no special variation */
	public boolean is24or48() {
		return (isMACH24() || isMACH48());
	}

	/** Method returns true if MACH is a MACH24G Switch */
	public boolean isMACH24G() {
		return type.equals("24G-");
	}

	/** Method returns true if MACH is a MACH24G+ Switch */
	public boolean isMACH24X() {
		return type.equals("24G+");
	}

	/** Method returns true if MACH is a MACH48G Switch */
	public boolean isMACH48G() {
		return type.equals("48G-");
	}

	/** Method returns true if MACH is a MACH48G+ Switch */
	public boolean isMACH48X() {
		return type.equals("48G+");
	}

	/** Method returns true if MACH is a MACH4G Switch */
	public boolean isMACH4G() {
		return type.equals("48+4");
	}

	/** Method returns true if MACH has HWVersion L2P */
	public boolean isL2P() {
		return variant.equals("L2P");
	}

	/** Method returns true if MACH has HWVersion L3E */
	public boolean isL3E() {
		return variant.equals("L3E");
	}

	/** Method returns true if MACH has HWVersion L3P */
	public boolean isL3P() {
		return variant.equals("L3P");
	}

	/**
	 * Returns the live list, so changes made by a caller also change what isOrderNumber accepts.
	 */
	public static List<String> getOrderNumbers() {
		return orderNumbers;
	}
}
