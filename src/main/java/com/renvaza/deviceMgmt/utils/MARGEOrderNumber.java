package com.renvaza.deviceMgmt.utils;

import java.io.IOException;
import java.io.StringReader;

/**
 * Order number layout: 3-char design, 4-char type, hyphen, six 2-char port slot codes,
 * temperature, two power supply chars, hyphen, software char. Every read advances the reader, so
 * reordering reads shifts every later field.
 */
public class MARGEOrderNumber extends OpenVariantOrderNumber {

	public static final String INVALID_MODULE = "99";

	private String type;
	private String gigabitPort;
	private String[] port = new String[12];

	protected static boolean isOrderNumber(String orderNumber) {
		return (orderNumber.startsWith("MAR1040")
				|| orderNumber.startsWith("MAR1042")
				|| orderNumber.startsWith("MAR1140")
				|| orderNumber.startsWith("MAR1142"));
	}

	protected MARGEOrderNumber(String marGeOrderNumber) {
		super(marGeOrderNumber);

		StringReader stringReader = new StringReader(marGeOrderNumber);
		try {
			// Diplay / Design
			design = read(stringReader, 3);

			// Type
			type = read(stringReader, 4);

			// Skip hyphen
			stringReader.skip(1);

			// Ports
			numberOfGigabitEthernetPorts = getGigabitPorts(stringReader);

			// Only the 1140 and 1142 types get one Fast Ethernet port; all other types get none.
			numberOfFastEthernetPorts = (is11X() ? 1 : 0);

			// Temperatur & Power Supply
			temperatureRange = read(stringReader, 1);
			powersuppply = read(stringReader, 1);
			powersuppply2 = read(stringReader, 1);

			// Skip hyphen
			stringReader.skip(1);

			// Software
			swVersion = read(stringReader, 1);
		} catch (IOException ioe) {
			throw new IllegalArgumentException(ioe);
		}
	}

	private int getGigabitPorts(StringReader stringReader) throws IllegalArgumentException {
		int gigabitPorts = 0;

		// Each slot code "4C" adds four Gigabit ports, "99" marks an empty slot, and any other
		// code is rejected. Example: 4C4C99999999 gives 8.
		for (int i = 0; i < 6; i++) {
			try {
				port[i] = read(stringReader, 2);
			} catch (IOException ioe) {
				throw new IllegalArgumentException();
			}

			if (port[i].equals("4C")) {
				gigabitPorts += 4;
			} else if (!port[i].equals(INVALID_MODULE)) {
				throw new IllegalArgumentException("invalid port type <"+ port[i] +">");
			}
		}

        return gigabitPorts;
	}

	/** Method returns true when the Type is "1040" */
	public boolean is1040() {
		return type.equals("1040");
	}

	/** Method returns true when the Type is "1042" */
	public boolean is1042() {
		return type.equals("1042");
	}

	/** Method returns true when the Type is "1140" */
	public boolean is1140() {
		return type.equals("1140");
	}

	/** Method returns true when the Type is "1142" */
	public boolean is1142() {
		return type.equals("1142");
	}

	/** Method returns true when the Type is "1140" or "1142" */
	public boolean is11X() {
		return (type.equals("1140") || type.equals("1142"));
	}

	/**
	 * Only entries 0 to 5 are filled here; entries 6 to 11 stay null.
	 */
	public String[] getPort() {
		return port;
	}
}
