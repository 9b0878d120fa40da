/*
 * Parses an MS20 or MS30 order number into design, Fast Ethernet and Gigabit port counts,
 * temperature, power supply, approvals and software letter. Any parse or rule failure ends in an
 * IllegalArgumentException. The slot and backplane queries are all derived from the Fast Ethernet
 * port count.
 */
package com.renvaza.deviceMgmt.utils;

import java.io.IOException;
import java.io.StringReader;

/**
 * Class describing an MICE order number
 * <p>
 * This class derives from OpenVariantOrderNumber and contains additional information located in the order number of a MICE 
 * switch (like NumFastEthernetPorts, NumGigabitPorts, TemperatureRange, ...).
 * </p>
 */
public class MICEOrderNumber extends OpenVariantOrderNumber {

	protected static boolean isOrderNumber(String orderNumber) {
		return (orderNumber.startsWith("MS20") || orderNumber.startsWith("MS30"));
	}

	protected MICEOrderNumber(String miceOrderNumber) throws IllegalArgumentException {
		super(miceOrderNumber);
		
		try {
			StringReader stringReader = new StringReader(miceOrderNumber);

			// Display / Design
			design = read(stringReader, 4);
			// Skips the single separator character between the four-letter design and the port
			// digits.
			stringReader.skip(1);
			
			// Ports
			numberOfFastEthernetPorts = Integer.parseInt(read(stringReader, 2));
			// A non-numeric count throws NumberFormatException, which is itself an
			// IllegalArgumentException, so it leaves the constructor uncaught by the handler
			// below.
			numberOfGigabitEthernetPorts = Integer.parseInt(read(stringReader, 2));

			// Temperature & Power Supply
			temperatureRange = read(stringReader, 1);
			powersuppply = read(stringReader, 1);
			approvals = read(stringReader, 1);

			// Software
			swVersion = read(stringReader, 1);

			// MS20 is Fast Ethernet only, so any nonzero Gigabit count is rejected.
			if (isMS20() && numberOfGigabitEthernetPorts != 0) {
				throw new IllegalArgumentException("FastEthernetSwitch cannot contain Gigabit Ports");
			}

			// Only the software letters P and E are accepted.
			if (!swVersion.equals("P") && !swVersion.equals("E")) {
				throw new IllegalArgumentException("unknown or invalid ordernumber <"+ miceOrderNumber +">");
			}

		} catch (IOException e) {
			// A reader failure is rethrown without a message.
			throw new IllegalArgumentException();
		}
	}

	public boolean isExtensionBackplanePossible() {
		return (getFastEthernetPorts() == 16 && (isMS20() || isMS30()));
	}

	/**
	 * The slot count equals the Fast Ethernet ports divided by four: 8 gives 2, 16 gives 4 and 24
	 * gives 6.
	 */
	public boolean has2FastEthernetSlots() {
		return (getFastEthernetPorts() == 8);
	}

	public boolean has4FastEthernetSlots() {
		return (getFastEthernetPorts() == 16);
	}

	public boolean has6FastEthernetSlots() {
		return (getFastEthernetPorts() == 24);
	}

	public boolean isMS20() {
		return design.equals("MS20");
	}

	public boolean isMS30() {
		return design.equals("MS30");
	}
}
