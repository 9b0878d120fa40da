/*
 * Sets the Octopus single-module ifIndex layout: physical ports end at 32, the CPU port is 33, and
 * link aggregations run from 34 to 40.
 */
package com.renvaza.deviceMgmt.utils;

public final class OctopusIfIndexConverter extends SingleModuleConverter {

	public static final OctopusIfIndexConverter INSTANCE = new OctopusIfIndexConverter();

	private OctopusIfIndexConverter() {
		endIndexPhysicalPort		= 32;
		cpuPortIfIndex				= endIndexPhysicalPort + 1;
		startIndexLinkAggregation	= cpuPortIfIndex + 1;
		endIndexLinkAggregation		= startIndexLinkAggregation + 6; 	// plus 6 entspricht Anzahl der moeglichen LAGs;
	}
}
