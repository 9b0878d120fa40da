/*
 * Recognizes BAT order numbers by their standardized form and derives the port count from the
 * model. A static table maps each standardized number back to its textual form. The constructor
 * resolves its argument through that table and passes the textual form up. It then sorts the model
 * into a port group with the is... predicates, and each predicate compares standardized forms.
 */
package com.renvaza.deviceMgmt.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The <code>BatOrderNumber</code> describes the order number of a BAT access
 * point or client (BAT54, BAT300). The order number is kept in the textual
 * form of the BAT product list (e.g. "BAT54-F X2 BG").
 * <p>
 * The number of ports counts the LAN port and per radio the SSID and
 * point-to-point port: 5 for dual radio devices, 3 for single radio devices,
 * 2 for client devices (LAN and SSID).
 * </p>
 */
public class BatOrderNumber extends ProductOrderNumber
{
	/**
	 * The textual form of each order number in the table; the static block keys each one by its
	 * standardized form.
	 */
	private static final String[] ORDER_NUMBERS = {
		"BAT54-F",
		"BAT54-F BG",
		"BAT54-F FCC",
		"BAT54-F X2",
		"BAT54-F X2 BG",
		"BAT54-F X2 FCC",
		"BAT54-Rail",
		"BAT54-Rail FCC",
		"BAT54-Rail Japan",
		"BAT54-Rail BG",
		"BAT54-F Client",
		"BAT54-F Client BG",
		"BAT54-F Client FCC",
		"BAT54-Rail Client",
		"BAT54-Rail Client FCC",
		"BAT54-Rail Client BG",
		"BAT54-F Single",
		"BAT54-F Single BG",
		"BAT54-F Single FCC",
		"BAT54-Rail Single",
		"BAT54-Rail Single FCC",
		"BAT54-Rail Single BG",
		"BAT300-F",
		"BAT300-F BGN",
		"BAT300-F FCC",
		"BAT300-Rail",
		"BAT300-Rail FCC",
		"BAT300-Rail BGN",
		"BAT300-F X2",
		"BAT300-F X2 BGN"
	};

	/** standardized order number -> textual order number */
	private static Map<String, String> map = new HashMap<String, String>();

	static
	{
		for (String orderNumber : ORDER_NUMBERS)
		{
			// Keyed by the standardized form, so a lookup does not depend on whatever
			// standardization removes. If two entries standardized alike, only the later one would
			// remain.
			map.put(convertToStandardizedOrderNumber(orderNumber), orderNumber);
		}
	}

	/**
	 * Looks the argument up as given, without standardizing it, so it matches only a number that
	 * is already in standardized form.
	 */
	protected static boolean isOrderNumber(String orderNumber)
	{
		return map.get(orderNumber) != null;
	}

	protected BatOrderNumber(String orderNumber) throws IllegalArgumentException
	{
		// For an unknown number the map lookup yields null, and that null is what goes to the
		// superclass.
		super(map.get(convertToStandardizedOrderNumber(orderNumber)));

		// Only the ten models listed here get 5. Every Single and every BAT300 model falls through
		// to 3; for example, "BAT300-F X2" matches neither group and gets 3.
		if (isBAT54F() || isBAT54F_BG() || isBAT54F_FCC() || isBAT54F_X2() || isBAT54F_X2_BG() || isBAT54F_X2_FCC()
				|| isBAT54Rail_plus() || isBAT54Rail_plus_FCC() || isBAT54Rail_plus_JAPAN() || isBAT54Rail_BG())
		{
			numberOfFastEthernetPorts = 5;
		}
		else if (isBAT54F_Client() || isBAT54F_Client_BG() || isBAT54F_Client_FCC()
				|| isBAT54Rail_Client_plus() || isBAT54Rail_Client_plus_FCC() || isBAT54Rail_Client_plus_BG())
		{
			numberOfFastEthernetPorts = 2;
		}
		else
		{
			numberOfFastEthernetPorts = 3;
		}
	}

	/**
	 * Standardizes the literal on every call, so each predicate costs one conversion plus one
	 * string comparison.
	 */
	private boolean is(String orderNumber)
	{
		return getStandardizedOrderNumber().equals(convertToStandardizedOrderNumber(orderNumber));
	}

	public boolean isBAT54F()
	{
		return is("BAT54-F");
	}

	public boolean isBAT54F_BG()
	{
		return is("BAT54-F BG");
	}

	public boolean isBAT54F_FCC()
	{
		return is("BAT54-F FCC");
	}

	public boolean isBAT54F_X2()
	{
		return is("BAT54-F X2");
	}

	public boolean isBAT54F_X2_BG()
	{
		return is("BAT54-F X2 BG");
	}

	public boolean isBAT54F_X2_FCC()
	{
		return is("BAT54-F X2 FCC");
	}

	public boolean isBAT54Rail_plus()
	{
		return is("BAT54-Rail");
	}

	public boolean isBAT54Rail_plus_FCC()
	{
		return is("BAT54-Rail FCC");
	}

	public boolean isBAT54Rail_plus_JAPAN()
	{
		return is("BAT54-Rail Japan");
	}

	public boolean isBAT54Rail_BG()
	{
		return is("BAT54-Rail BG");
	}

	public boolean isBAT54F_Client()
	{
		return is("BAT54-F Client");
	}

	public boolean isBAT54F_Client_BG()
	{
		return is("BAT54-F Client BG");
	}

	public boolean isBAT54F_Client_FCC()
	{
		return is("BAT54-F Client FCC");
	}

	public boolean isBAT54Rail_Client_plus()
	{
		return is("BAT54-Rail Client");
	}

	public boolean isBAT54Rail_Client_plus_FCC()
	{
		return is("BAT54-Rail Client FCC");
	}

	public boolean isBAT54Rail_Client_plus_BG()
	{
		return is("BAT54-Rail Client BG");
	}

	public boolean isBAT54F_Single()
	{
		return is("BAT54-F Single");
	}

	public boolean isBAT54F_Single_BG()
	{
		return is("BAT54-F Single BG");
	}

	public boolean isBAT54F_Single_FCC()
	{
		return is("BAT54-F Single FCC");
	}

	public boolean isBAT54Rail_Single()
	{
		return is("BAT54-Rail Single");
	}

	public boolean isBAT54Rail_Single_FCC()
	{
		return is("BAT54-Rail Single FCC");
	}

	public boolean isBAT54Rail_Single_BG()
	{
		return is("BAT54-Rail Single BG");
	}

	public boolean isBAT300F()
	{
		return is("BAT300-F");
	}

	public boolean isBAT300F_BGN()
	{
		return is("BAT300-F BGN");
	}

	public boolean isBAT300F_FCC()
	{
		return is("BAT300-F FCC");
	}

	public boolean isBAT300Rail()
	{
		return is("BAT300-Rail");
	}

	public boolean isBAT300Rail_FCC()
	{
		return is("BAT300-Rail FCC");
	}

	public boolean isBAT300Rail_BGN()
	{
		return is("BAT300-Rail BGN");
	}

	public boolean isBAT300F_X2()
	{
		return is("BAT300-F X2");
	}

	public boolean isBAT300F_X2_BGN()
	{
		return is("BAT300-F X2 BGN");
	}
}
