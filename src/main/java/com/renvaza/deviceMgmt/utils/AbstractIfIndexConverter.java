package com.renvaza.deviceMgmt.utils;

import javax.swing.text.JTextComponent;

/**
 * The common part of the converters between an ifIndex and its module and port
 * number. A subclass sets the index ranges in its constructor: the physical
 * ports are 1 to <code>endIndexPhysicalPort</code>, the CPU port is
 * <code>cpuPortIfIndex</code> and the link aggregations are
 * <code>startIndexLinkAggregation</code> to <code>endIndexLinkAggregation</code>.
 * A port is shown as "module.port".
 */
public abstract class AbstractIfIndexConverter implements IfIndexConverter
{

	/** module number of the link aggregations */
	public static final int MODULE_NO_LINK_AGGREGATION = 8;

	/** separator between module and port in a port string */
	public static final char SEPARATOR = '.';

	/**
	 * Each value stays -1 until a subclass sets it. Until then no ifIndex is physical, and only -1
	 * counts as the CPU port or a link aggregation.
	 */
	protected int endIndexPhysicalPort = -1;
	protected int cpuPortIfIndex = -1;
	protected int startIndexLinkAggregation = -1;
	protected int endIndexLinkAggregation = -1;

	AbstractIfIndexConverter()
	{
	}

	/**
	 * @return the port number of a physical port counted within its module.
	 */
	protected int _getPortNo(int ifIndex, int portsPerModule)
	{
		// portsPerModule must be above 0. With 8 ports per module, ifIndex 10 is port 2 of module
		// 2, and _getIfIndex(2, 2, 8) gives 10 again.
		return (ifIndex - 1) % portsPerModule + 1;
	}

	/**
	 * @return the module number of a physical port, counted from 1.
	 */
	protected int _getModuleNo(int ifIndex, int portsPerModule)
	{
		return (ifIndex - 1) / portsPerModule + 1;
	}

	/**
	 * @return the ifIndex of a physical port.
	 */
	protected int _getIfIndex(int moduleNo, int portNo, int portsPerModule)
	{
		return (moduleNo - 1) * portsPerModule + portNo;
	}

	public PhysicalPortFilter createPhysicalPortFilter()
	{
		return new PhysicalPortFilter(this);
	}

	public int getIfIndex(String moduleString, String portString)
	{
		try
		{
			// Both parts are trimmed; text that is not a number gives 0. A null string throws a
			// NullPointerException.
			return getIfIndex(Integer.parseInt(moduleString.trim()), Integer.parseInt(portString.trim()));
		}
		catch (NumberFormatException e)
		{
			return 0; // no such port
		}
	}

	public int getIfIndex(JTextComponent moduleField, JTextComponent portField)
	{
		return getIfIndex(moduleField.getText(), portField.getText());
	}

	/**
	 * @param portString a port as {@link #getPortID(int)} shows it.
	 */
	public int getIfIndex(String portString)
	{
		return getIfIndex(portString, SEPARATOR);
	}

	/**
	 * @param portString "module" + separator + "port", or only the port number
	 *            if the device has one physical module.
	 * @return the ifIndex, or 0 if there is no such port.
	 */
	public int getIfIndex(String portString, char separator)
	{
		// Splits at the first separator, so "2.3" gives module "2" and port "3". Without a
		// separator the physical module number is used, and the result is 0 when there is none.
		int pos = portString.indexOf(separator);
		if (pos < 0)
		{
			Integer moduleNo = getPhysicalModuleNo();
			return (moduleNo == null) ? 0 : getIfIndex(moduleNo.toString(), portString);
		}
		return getIfIndex(portString.substring(0, pos), portString.substring(pos + 1));
	}

	public String getModuleString(int ifIndex)
	{
		return Integer.toString(getModuleNo(ifIndex));
	}

	public String getPortString(int ifIndex)
	{
		return Integer.toString(getPortNo(ifIndex));
	}

	public String getPortID(int ifIndex)
	{
		// For module 2, port 3 this gives "2.3", which getIfIndex(String) reads back.
		return getModuleString(ifIndex) + SEPARATOR + getPortString(ifIndex);
	}

	public int getOffsetForLinkAggregation()
	{
		// With aggregations starting at 101 the offset is 100, so ifIndex minus the offset counts
		// them from 1.
		return startIndexLinkAggregation - 1;
	}

	public int getLastIndexForLinkAggregation()
	{
		return endIndexLinkAggregation;
	}

	public Integer getLinkAggregationModuleNo()
	{
		// All link aggregations share module 8.
		return Integer.valueOf(MODULE_NO_LINK_AGGREGATION);
	}

	public boolean isPhysicalPort(int ifIndex)
	{
		return ifIndex >= 1 && ifIndex <= endIndexPhysicalPort;
	}

	public boolean isLinkAggregationPort(int ifIndex)
	{
		return ifIndex >= startIndexLinkAggregation && ifIndex <= endIndexLinkAggregation;
	}

	public boolean isCPUPort(int ifIndex)
	{
		return ifIndex == cpuPortIfIndex;
	}
}
