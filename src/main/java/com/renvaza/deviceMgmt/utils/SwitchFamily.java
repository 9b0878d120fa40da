/*
 * Switch family constants with distinct ids; contains tests ids for equality, not shared bits, so
 * each is* check matches only its exact constant, and unset contains unset.
 */
package com.renvaza.deviceMgmt.utils;

public enum SwitchFamily {

	unset(0x00), Prestera_DX(0x01), Prestera_EX(0x02), Prestera_SOHO(0x03), Prestera_XCAT(0x04);
	
	private int id;
	
	private SwitchFamily(int i)
	{
		id = i;
	}
	
	public int getId()
	{
		return id;
	}
	
	public boolean contains(SwitchFamily switchFamily)
	{
		return id == switchFamily.getId();
	}
	
	// checks
	
	public boolean isXCAT()
	{
		return contains(Prestera_XCAT);
	}
	
	public boolean isDX()
	{
		return contains(Prestera_DX);
	}
	
	public boolean isEX()
	{
		return contains(Prestera_EX);
	}
	
	public boolean isSOHO()
	{
		return contains(Prestera_SOHO);
	}
}
