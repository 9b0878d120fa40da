/*
 * Fixes the MAR single-module ifIndex layout: physical ports end at 28, the CPU port sits at 57,
 * and link aggregations run from 58 to 64.
 */
package com.renvaza.deviceMgmt.utils;

public class MARIfIndexConverter extends SingleModuleConverter {

	public static final MARIfIndexConverter INSTANCE = new MARIfIndexConverter();

	private MARIfIndexConverter() {
		endIndexPhysicalPort		= 28;
		cpuPortIfIndex				= 57;
		startIndexLinkAggregation	= cpuPortIfIndex + 1;
		endIndexLinkAggregation		= startIndexLinkAggregation + 6; 	// plus 6 entspricht Anzahl der moeglichen LAGs;

		routerInterfaceModuleNo = 9;
		// Router interfaces on module 9 start at 65, right after the last LAG index.
		startIndexRouterInterface = endIndexLinkAggregation + 1;
	}
}
