package com.renvaza.deviceMgmt.utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Vector;

/**
 * Order number layout: 3-char design, 4-char type, hyphen, 2-char Gigabit module code, twelve
 * 2-char Fast Ethernet slot codes, temperature, two power supply chars, hyphen, software char,
 * which must be "P". Fields are read in sequence, so the order of the reads fixes their positions.
 */
public class MAROrderNumber extends OpenVariantOrderNumber {

	public static final String INVALID_MODULE = "99";

	private String type;
	private String gigabitPort;
	private String[] port = new String[12];

	private final static String[] ALLOWED_FAST_ETHERNET_MODULES = {"TT", "MM", "JJ", "NN", "VV", "UU", "LL", "GG", "ZZ", "RR", "FF", "BB"};

	protected static boolean isOrderNumber(String orderNumber) {
		// Excludes the MARGE prefixes, so a number starting with MAR1040, MAR1042, MAR1140 or
		// MAR1142 is claimed only by MARGEOrderNumber.
		return orderNumber.startsWith("MAR") && !MARGEOrderNumber.isOrderNumber(orderNumber);
	}

	protected MAROrderNumber(String marOrderNumber) {
		super(marOrderNumber);

		StringReader stringReader = new StringReader(marOrderNumber);
		try {
			// Diplay / Design
			design = read(stringReader, 3);

			// Type
			type = read(stringReader, 4);

			// Skip hyphen
			stringReader.skip(1);

			// Ports
			numberOfGigabitEthernetPorts = getGigabitPorts(stringReader);

			//Falls FastEthernetSwitch ausgewählt ist und ein GigaPort Modul hinzugefügt wird -> ERROR
			if (isFastEthernet() && hasGigabitPorts()) {
				// This check needs gigabitPort, so it must stay after getGigabitPorts.
				throw new IllegalArgumentException("FastEthernetSwitch cannot contain Gigabit Ports");
			}

			numberOfFastEthernetPorts = getFastEthernetPorts(stringReader);

			// Temperatur & Power Supply
			temperatureRange = read(stringReader, 1);
			powersuppply = read(stringReader, 1);
			powersuppply2 = read(stringReader, 1);

			// Skip hyphen
			stringReader.skip(1);

			// Software
			swVersion = read(stringReader, 1);

			if (!swVersion.equals("P"))
				throw new IllegalArgumentException("unknown or invalid ordernumber <"+ marOrderNumber +">");

		} catch (IOException ioe) {
			throw new IllegalArgumentException(ioe);
		}
	}

	private int getFastEthernetPorts(StringReader stringReader) throws IllegalArgumentException {
		int fastEthernetPorts = 0;

		Vector<String> allowedModules = new Vector<String>(Arrays.asList(ALLOWED_FAST_ETHERNET_MODULES));

		// Each allowed slot code adds two ports and "99" is an empty slot. Any other code is
		// rejected. Example: TT, MM and ten "99" slots give 4.
		for (int i = 0; i < 12; i++) {
			try {
				port[i] = read(stringReader, 2);
			} catch (IOException ioe) {
				throw new IllegalArgumentException();
			}

			//Einträge in der Bestellnummer werden mit dem String Array 'allowedModules' verglichen //

			if (allowedModules.contains(port[i])) {
				fastEthernetPorts += 2;

			} else if (!port[i].equals(INVALID_MODULE)) {
				throw new IllegalArgumentException("invalid port type <"+ port[i] +">");
			}
		}

		// Aufgrund des ExtraPorts muss dieser für diese Geräte mitgezählt werden
		if (is1120() || is1122()|| is1130()|| is1132()) {
			fastEthernetPorts++;
		}

		return fastEthernetPorts;
	}

	//Hier werden nur die GigabitPorts gezählt
	private int getGigabitPorts(StringReader stringReader) throws IllegalArgumentException {
		try {
			gigabitPort = read(stringReader, 2);
		} catch (IOException ioe) {
			throw new IllegalArgumentException();
		}

		// "99" means no Gigabit module; any other code must be one of those below.
		if (!hasGigabitPorts()) //Prüfe ob FastEthernetSwitch vorliegt
			return 0;
		
		// CC is a 2-port module; 4T, OT and 4O are 4-port modules.
		if (gigabitPort.equals("CC")) {
			// Bestellnummer enthält ein 2Port Gigabit
			return 2;
		}
		if (gigabitPort.equals("4T") || gigabitPort.equals("OT") || gigabitPort.equals("4O")) {
			// Bestellnummer enthält ein 4Port Zusatzmodul 
			return 4;
		} else {
			throw new IllegalArgumentException("invalid gigabitPort");
		}
	}

	/** Method returns true when Switch is a FastEthernetSwitch */
	public boolean isFastEthernet() {
		return  (is1020() || is1022() || is1120() || is1122());
	}

	/** Method returns true when the Type is "1020"  */
	public boolean is1020() {
		return type.equals("1020");
	}

	/** Method returns true when the Type is "1030"  */
	public boolean is1030() {
		return type.equals("1030");
	}

	/** Method returns true when the Type is "1022"  */
	public boolean is1022() {
		return type.equals("1022");
	}

	/** Method returns true when the Type is "1032"  */
	public boolean is1032() {
		return type.equals("1032");
	}

	/** Method returns true when the Type is "1120"  */
	public boolean is1120() {
		return type.equals("1120");
	}

	/** Method returns true when the Type is "1130"  */
	public boolean is1130() {
		return type.equals("1130");
	}

	/** Method returns true when the Type is "1122"  */
	public boolean is1122() {
		return type.equals("1122");
	}

	/** Method returns true when the Type is "1132"  */
	public boolean is1132() {
		return type.equals("1132");
	}

	/** Method returns true when the Type has any GigabitPorts */
	public boolean hasGigabitPorts() {
		// gigabitPort is set during construction, so this and the other gigabitPort queries are
		// only meaningful on a constructed instance.
		return !gigabitPort.equals(INVALID_MODULE);
	}

	/** Method returns id of Gigabit module  */
	public String getGigabitPortId() {
		return gigabitPort;
	}

	/** Method returns true when the Typ have an extraPort  */
	public boolean hasExtraPort() {
		return (is1120() || is1122() || is1130() || is1132());
	}

	public boolean has2GigabitPorts() {
		return (gigabitPort.equals("CC"));
	}

	public boolean has4G_SFP_RJ45_Ports() {
		return (gigabitPort.equals("OT"));
	}

	public boolean has4G_SFP_Ports() {
		return (gigabitPort.equals("4O"));
	}

	public boolean has4G_RJ45_Ports() {
		return (gigabitPort.equals("4T"));
	}

	public String[] getPort() {
		return port;
	}

	/**
	 * Returns the shared static array; changing its entries changes which codes later parses
	 * accept.
	 */
	public static String[] getAllowedModules() {
		return ALLOWED_FAST_ETHERNET_MODULES;
	}
}
