/*
 * Link speed constants; ids 1, 2 and 4 are single bits, unset 0.
 */
package com.renvaza.deviceMgmt.utils;

public enum SwitchSpeed {

	unset(0x00), S100M(0x01), S1G(0x02), S10G((0x04));
	
	private int id;
	
	private SwitchSpeed(int i)
	{
		id = i;
	}
	
	public int getId()
	{
		return id;
	}
	
}
