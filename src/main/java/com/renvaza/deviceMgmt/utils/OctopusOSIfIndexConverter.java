/*
 * Sets the Octopus/OS ifIndex layout: physical ports end at 26, the CPU port sits apart at 53, and
 * link aggregations run from 54 to 60.
 */
package com.renvaza.deviceMgmt.utils;

public final class OctopusOSIfIndexConverter extends SingleModuleConverter {

	public static final OctopusOSIfIndexConverter INSTANCE = new OctopusOSIfIndexConverter();

	private OctopusOSIfIndexConverter() {
		endIndexPhysicalPort		= 26;
		cpuPortIfIndex				= 53;
		startIndexLinkAggregation	= cpuPortIfIndex + 1;
		endIndexLinkAggregation		= startIndexLinkAggregation + 6; 	// plus 6 equals number of possible LAGs;
	}
}
