package com.renvaza.deviceMgmt.utils;

import java.util.HashMap;

/**
 * Order number of an ESM switch: the ESM order number is mapped to the
 * order number of the RS switch it is built on.
 */
public class ESMOrderNumber extends OpenRailOrderNumber {

	/**
	 * Keys are already standardized, because create looks them up in the standardized form.
	 */
	private static HashMap<String, String> map = new HashMap<String, String>();

	static {
		map.put("ESM-801-TG", "RS20-0800T1T1SDAP");
		map.put("ESM-802-TG", "RS30-0802T1T1SDAP");
	}

	protected ESMOrderNumber(String orderNumber)
	throws IllegalArgumentException {
		// The parent is built from the RS order number, not the ESM number; an unknown number
		// yields null.
		super(map.get(convertToStandardizedOrderNumber(orderNumber)));
	}

	protected static boolean isOrderNumber(String orderNumber)
	{
		return map.get(orderNumber) != null;
	}
}
