/*
 * Maps between ifIndex values and (module, port) pairs for a device with one physical module,
 * using index ranges set by subclasses. Physical ports are module 1, link aggregations module 8
 * and the CPU port module 10. Any other positive index falls to the router-interface module.
 */
package com.renvaza.deviceMgmt.utils;

public abstract class SingleModuleConverter extends AbstractIfIndexConverter
{

	public static final int MODULE_NO_PHYSICAL_PORT = 1;
	protected int startIndexRouterInterface = -1;
	protected int routerInterfaceModuleNo = -1;

	SingleModuleConverter()
	{
	}

	/**
	 * Returns 0 when nothing matches, such as a module-1 port above endIndexPhysicalPort. With the
	 * RS values, (8, 2) gives 54 − 1 + 2 = 55.
	 */
	public int getIfIndex(int moduleNo, int portNo)
	{
		int ifIndex = 0;
		if (moduleNo == MODULE_NO_PHYSICAL_PORT)
		{
			if (portNo <= endIndexPhysicalPort)
				ifIndex = portNo;
		}
		else if (moduleNo == 8)
		{
			// link aggregation module
			ifIndex = startIndexLinkAggregation - 1 + portNo;
		}
		else if (moduleNo == routerInterfaceModuleNo)
		{
			ifIndex = startIndexRouterInterface - 1 + portNo;
		}
		return ifIndex;
	}

	/**
	 * Inverse of getIfIndex for link aggregation: 55 gives 55 − 54 + 1 = 2. Indices below 1 and
	 * the CPU port give 0.
	 */
	public int getPortNo(int ifIndex)
	{
		int port = 0;
		if (ifIndex >= 1)
		{
			if (isCPUPort(ifIndex))
			{
				port = 0;
			}
			else if (isPhysicalPort(ifIndex))
			{
				port = _getPortNo(ifIndex, endIndexPhysicalPort);
			}
			else if (isLinkAggregationPort(ifIndex))
			{
				port = ifIndex - startIndexLinkAggregation + 1;
			}
			else
			// router port
			{
				port = ifIndex - endIndexLinkAggregation;
			}
		}
		return port;
	}

	public int getModuleNo(int ifIndex)
	{
		int module = 0;
		if (ifIndex >= 1)
		{
			if (isCPUPort(ifIndex))
			{
				module = 10;
			}
			else if (isPhysicalPort(ifIndex))
			{
				module = MODULE_NO_PHYSICAL_PORT;
			}
			else if (isLinkAggregationPort(ifIndex))
			{
				module = 8;
			}
			else
			// router port
			{
				module = routerInterfaceModuleNo;
			}
		}
		return module;
	}

	public final int getPhysicalModuleCount()
	{
		return 1;
	}

	public int getMaxPortsPerModule()
	{
		return endIndexPhysicalPort;
	}

	public String getPortString(int ifIndex)
	{
		return Integer.toString(getPortNo(ifIndex));
	}

	public Integer getPhysicalModuleNo()
	{
		return new Integer(1);
	}

}
