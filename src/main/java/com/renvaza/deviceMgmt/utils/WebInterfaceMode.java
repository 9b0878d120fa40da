/*
 * Two-state mode; both checks compare this constant by identity.
 */
package com.renvaza.deviceMgmt.utils;

public enum WebInterfaceMode {
	
	online, offline;

	public boolean isOnline()
	{
		return this == online;
	}
	
	public boolean isOffline()
	{
		return this == offline;
	}
	
}
