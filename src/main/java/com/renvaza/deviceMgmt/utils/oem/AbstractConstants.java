package com.renvaza.deviceMgmt.utils.oem;

import java.util.HashMap;
import java.util.Map;

/**
 * A set of OEM constants filled by the constructor of a subclass with
 * {@link #put(String, Object)}. A value that is an {@link ActiveValue} is
 * created anew on every {@link #get(String)} (e.g. Swing components, which can
 * have only one parent).
 */
public abstract class AbstractConstants implements Constants {

	/**
	 * A value that is created when it is looked up.
	 */
	public interface ActiveValue {
		public Object createValue();
	}

	private final Map<String, Object> values = new HashMap<String, Object>();

	/**
	 * @param key the key of the OEM value.
	 * @param value the value, an {@link ActiveValue} or null.
	 */
	public void put(String key, Object value) {
		values.put(key, value);
	}

	public Object get(String key) {
		// A missing key and a key stored with null both return null.
		Object value = values.get(key);
		// Created anew on every lookup, so each caller gets its own object, for example a Swing
		// component that can have only one parent.
		if (value instanceof ActiveValue)
			return ((ActiveValue) value).createValue();
		return value;
	}

	/**
	 * @return the keys of all values, for the token replacement.
	 */
	Iterable<String> keys() {
		// A live view of the map's keys, not a copy.
		return values.keySet();
	}
}
