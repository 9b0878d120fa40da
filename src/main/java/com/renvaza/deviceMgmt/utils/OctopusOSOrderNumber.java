package com.renvaza.deviceMgmt.utils;

import java.io.IOException;
import java.io.StringReader;

/**
 * Class describing a Octopus/OS order number.
 * <p>
 * This class derives from ProductOrderNumber and contains additional information located in the order number of a Octopus/OS 
 * switch (like NumFastEthernetPorts, NumGigabitPorts, ...).
 * </p>
 */
public class OctopusOSOrderNumber extends ProductOrderNumber {

	private String design;

	private String type1UplinkPort;

	private String type2UplinkPort;

	private String spezPort;

	private String swVersion;

	protected static boolean isOrderNumber(String orderNumber) {
		return (orderNumber.startsWith("OS20") || orderNumber.startsWith("OS30") || orderNumber.startsWith("OS32"));
	}

	/**
	 * Method supplies feature checking for all Octopus/OS Products. Following opportunities exist:
	 * <ul>
	 * <il>Design: OS20, OS30, OS32</il>
	 * <il>Number of Fast Ethernet and Gigabit ports</il>
	 * <il>Uplink module types</il>
	 * <il>Software</il>
	 * </ul>
	 * 
	 * @param octopusOSOrderNumber A String containing a Octopus/OS order number.
	 * @throws IllegalArgumentException When the passed argument does not contain a valid order number.
	 */
	protected OctopusOSOrderNumber(String octopusOSOrderNumber)
	     throws IllegalArgumentException {
		// Layout: 4-char design, hyphen, 2-char special port code, 2-digit Fast Ethernet count,
		// 2-digit Gigabit count, two 2-char uplink types, three skipped chars, software char,
		// which must be "P".
		super(octopusOSOrderNumber);
	

		StringReader stringReader = new StringReader(octopusOSOrderNumber);
		try {
			design = read(stringReader, 4);

			// Skip hyphen
			stringReader.skip(1);

			spezPort = read(stringReader, 2);

			// Non-numeric counts are wrapped into IllegalArgumentException by the handler below.
			numberOfFastEthernetPorts = Integer.parseInt(read(stringReader, 2));
			numberOfGigabitEthernetPorts = Integer.parseInt(read(stringReader, 2));

			// hasGigabitPorts reads the count parsed just above, so this check must stay after it.
			if (isOS20() && hasGigabitPorts()) {
				throw new IllegalArgumentException("FastEthernetSwitch cannot contain Gigabit Ports");
			}

			readUplinkPorts(stringReader);

			// Skip three characters
			stringReader.skip(3);

			// Software
			swVersion = read(stringReader, 1);

			if (!swVersion.equals("P"))
				throw new IllegalArgumentException("unknown or invalid ordernumber <"+ octopusOSOrderNumber +">");

		} catch (IOException ioe) {
			throw new IllegalArgumentException(ioe);
		} catch (NumberFormatException nfe) {
			throw new IllegalArgumentException(nfe);
		}
	}

	/**
	 * An override must consume exactly four chars, or the following skip and the software read
	 * land on the wrong positions.
	 */
	protected void readUplinkPorts(StringReader stringReader) throws IOException {
		type1UplinkPort = read(stringReader, 2);
		type2UplinkPort = read(stringReader, 2);
	}

	/** @return ID of the first uplink module type */
	public String getType1UplinkPort() {
		return type1UplinkPort;
	}

	/** @return ID of the second uplink module type */
	public String getType2UplinkPort() {
		return type2UplinkPort;
	}

	/** @return true if the device has any Gigabit ports */
	public boolean hasGigabitPorts() {
		return (numberOfGigabitEthernetPorts != 0);
	}

	/** @return true if Octopus/OS is 20 - no special variation */
	public boolean isOS20() {
		return design.equals("OS20");
	}

	/** @return true if Octopus/OS is 30 - no special variation */
	public boolean isOS30() {
		return design.equals("OS30");
	}

	/** @return true if Octopus/OS is 32 - no special variation */
	public boolean isOS32() {
		return design.equals("OS32");
	}

	/** Method returns true if the software version is "P" */
	public boolean isL2P() {
		return swVersion.equals("P");
	}
}
