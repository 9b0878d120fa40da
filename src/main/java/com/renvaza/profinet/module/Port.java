/*
 * Pairs a required PortType with a port number; getNameId turns number 0 into "T_Subslot_X1P0".
 */
package com.renvaza.profinet.module;

public class Port
{
	private int portNo;
	private PortType portType;

	public PortType getPortType()
	{
		return portType;
	}

	public Port(PortType portType, int portNo)
	{
		if(portType == null)
			throw new IllegalArgumentException("portType cannot be null");
		
		this.portType = portType;
		this.portNo = portNo;
	}

	public String getNameId()
	{
		return "T_Subslot_X1P" + portNo;
	}

	public int getPortNo()
	{
		return portNo;
	}

}
