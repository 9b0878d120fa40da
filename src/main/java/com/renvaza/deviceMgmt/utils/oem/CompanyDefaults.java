package com.renvaza.deviceMgmt.utils.oem;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The OEM values of the running program: colors, bitmaps, texts and objects of
 * the company the device belongs to. {@link #initCompanyDefaults(Constants)}
 * sets the company's {@link Constants}; the last call wins. Before that, and for
 * keys the company does not define, the getters answer null (or the given
 * default) and {@link #replaceTokens(String)} leaves the text as it is.
 */
public final class CompanyDefaults {

	/** prefix of the keys whose values replace user defined names in texts */
	private static final String TOKEN_PREFIX = "$";

	/**
	 * Stays null until initCompanyDefaults is called; every getter then answers null or its
	 * default.
	 */
	private static Constants constants;

	private CompanyDefaults() {
	}

	/**
	 * @param c the constants of the company.
	 */
	public static void initCompanyDefaults(Constants c) {
		// Replaces the whole set, so the last call wins and keys of an earlier company no longer
		// answer.
		constants = c;
	}

	/**
	 * @param key the key of the OEM value.
	 * @return the value, or null if the key is not defined.
	 */
	public static Object getOEMObject(String key) {
		// Read once into a local so that a concurrent initCompanyDefaults cannot swap the set
		// between the null check and the lookup.
		Constants c = constants;
		return (c == null) ? null : c.get(key);
	}

	/**
	 * @param key the key of the OEM value.
	 * @param defaultValue the value to use if the key is not defined.
	 * @return the value, or <code>defaultValue</code> if the key is not defined.
	 */
	public static Object getOEMObject(String key, Object defaultValue) {
		Object value = getOEMObject(key);
		return (value == null) ? defaultValue : value;
	}

	public static String getString(String key) {
		// A key holding something other than a String throws ClassCastException rather than
		// answering null.
		return (String) getOEMObject(key);
	}

	public static Color getColor(String key) {
		return (Color) getOEMObject(key);
	}

	/**
	 * @return the value, or false if the key is not defined.
	 */
	public static boolean getBoolean(String key) {
		Boolean value = (Boolean) getOEMObject(key);
		// An undefined key answers false, so a boolean key can only switch a feature on.
		return (value == null) ? false : value.booleanValue();
	}

	/**
	 * @return the value, or null if the key is not defined.
	 */
	public static Integer getInt(String key) {
		return (Integer) getOEMObject(key);
	}

	/**
	 * @return the value, or <code>defaultValue</code> if the key is not defined.
	 */
	public static int getInt(String key, int defaultValue) {
		Integer value = getInt(key);
		// Unboxing only after the null check keeps an undefined key from throwing.
		return (value == null) ? defaultValue : value.intValue();
	}

	/**
	 * @return the URL of the company's web site.
	 */
	public static String getCompanyLink() {
		return getString("COMPANY_URL");
	}

	/**
	 * @param productName the name of the product.
	 * @return a new banner of the company for the main window, null if the
	 *         company has none.
	 */
	public static BannerPanel getHeader(String productName) {
		return (BannerPanel) getOEMObject("company.banner");
	}

	/**
	 * Replaces the user defined names (the keys beginning with "$", e.g.
	 * "$Company") in a text by the company's values.
	 * 
	 * @param s the text.
	 * @return the text with the names replaced.
	 */
	public static String replaceTokens(String s) {
		Constants c = constants;
		// Only AbstractConstants can list its keys; any other Constants, a null text or a text
		// without "$" comes back as it is.
		if (s == null || !(c instanceof AbstractConstants) || s.indexOf(TOKEN_PREFIX) < 0)
			return s;
		List<String> tokens = new ArrayList<String>();
		for (String key : ((AbstractConstants) c).keys()) {
			if (key.startsWith(TOKEN_PREFIX))
				tokens.add(key);
		}
		// longest first, so that no token replaces the beginning of a longer one
		Collections.sort(tokens, new Comparator<String>() {
			public int compare(String t1, String t2) {
				// Lengths are never negative, so the subtraction cannot overflow.
				return t2.length() - t1.length();
			}
		});
		for (String token : tokens) {
			Object value = c.get(token);
			// A token whose value is null stays in the text as written.
			if (value != null)
				s = s.replace(token, value.toString());
		}
		return s;
	}
}
