/*
 * Reuses the PowerMICE converter instance, so MICE devices share its ifIndex mapping.
 */
package com.renvaza.deviceMgmt.utils;

public class MICEIfIndexConverter  {

	public static final IfIndexConverter INSTANCE = PowerMICEIfIndexConverter.INSTANCE;
}
