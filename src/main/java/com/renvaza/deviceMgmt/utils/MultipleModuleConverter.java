/*
 * Maps between ifIndex values and module/port pairs for devices with several equal-sized modules.
 * Subclasses must set portsPerModule, moduleCapacity and the router-interface values, which stay
 * at -1 until then. Module 8 stands for link aggregations, module 10 for the CPU port, and
 * routerInterfaceModuleNo for router interfaces.
 */
package com.renvaza.deviceMgmt.utils;

public abstract class MultipleModuleConverter extends AbstractIfIndexConverter {

	protected int portsPerModule					= -1;
	protected int moduleCapacity					= -1;

	protected int	startIndexRouterInterface	= -1;
	protected int	routerInterfaceModuleNo		= -1;

	MultipleModuleConverter() {
	}

	@Override
	public Integer getPhysicalModuleNo() {
		return null;
	}

	@Override
	public int getMaxPortsPerModule() {
		return portsPerModule;
	}

	@Override
	public int getPhysicalModuleCount() {
		return moduleCapacity;
	}

	@Override
	public int getIfIndex(int moduleNo, int portNo) {
		int ifIndex = 0;

		// A port number above portsPerModule on a physical module yields 0.
		if (moduleNo <= moduleCapacity) {
			if (portNo <= portsPerModule) {
				ifIndex = _getIfIndex(moduleNo, portNo, portsPerModule);
			}
		} else if (moduleNo == 8) { // LAGs
			// For example, with startIndexLinkAggregation 58, module 8 port 3 gives ifIndex 60.
			ifIndex = startIndexLinkAggregation -1 +portNo;
		} else if (moduleNo == routerInterfaceModuleNo) {
			ifIndex = startIndexRouterInterface -1 +portNo;
		}

		return ifIndex;
	}

	@Override
	public int getPortNo(int ifIndex) {
		int port = 0;

		// An ifIndex of 0 or below yields port 0.
		if (ifIndex >= 1) {
			if (isCPUPort(ifIndex)) {
				port = 0;
			} else if (isPhysicalPort(ifIndex)) {
				port = _getPortNo(ifIndex, portsPerModule);
			} else if (isLinkAggregationPort(ifIndex)) {
				port = ifIndex -startIndexLinkAggregation +1;
			} else {
				// Anything outside the CPU, physical and LAG ranges counts as a router interface,
				// numbered from 1 after the last LAG index.
				port = ifIndex -endIndexLinkAggregation;
			}
		}

		return port;
	}

	@Override
	public int getModuleNo(int ifIndex) {
		int module = 0;

		if (ifIndex >= 1) {
			if (isCPUPort(ifIndex)) {
				module = 10;
			} else if (isPhysicalPort(ifIndex)) {
				module = _getModuleNo(ifIndex, portsPerModule);
			} else if (isLinkAggregationPort(ifIndex)) {
				module = 8;
			} else {
				module = routerInterfaceModuleNo;
			}
		}

		return module;
	}
}
