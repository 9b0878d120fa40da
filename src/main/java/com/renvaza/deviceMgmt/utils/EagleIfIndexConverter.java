package com.renvaza.deviceMgmt.utils;

/**
 * The converter of the EAGLE firewalls: one module with the two ports of the
 * device (internal and external).
 */
public final class EagleIfIndexConverter extends SingleModuleConverter {

	public static final EagleIfIndexConverter INSTANCE = new EagleIfIndexConverter();

	private EagleIfIndexConverter() {
		// Resulting ifIndex layout: ports 1 to 2, CPU port 3, link aggregations 4 to 10.
		endIndexPhysicalPort		= 2;
		cpuPortIfIndex				= endIndexPhysicalPort + 1;
		startIndexLinkAggregation	= cpuPortIfIndex + 1;
		endIndexLinkAggregation		= startIndexLinkAggregation + 6; 	// plus 6 equals number of possible LAGs;
	}
}
