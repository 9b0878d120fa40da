package com.renvaza.deviceMgmt.utils.oem;

/**
 * The OEM constants of one company: every OEM value is looked up by its key.
 * {@link CompanyDefaults} holds the active set.
 */
public interface Constants {

	/**
	 * @param key the key of the OEM value.
	 * @return the value, or null if the key is not defined.
	 */
	public Object get(String key);
}
