/*
 * Singleton: physical ports 1 to 26, CPU at ifIndex 53, link aggregation 54 to 60, router settings
 * left at -1.
 */
package com.renvaza.deviceMgmt.utils;

public final class RSIfIndexConverter extends SingleModuleConverter {

	public static final RSIfIndexConverter INSTANCE = new RSIfIndexConverter();

	private RSIfIndexConverter() {
		endIndexPhysicalPort = 26;
		cpuPortIfIndex = 53;
		startIndexLinkAggregation = cpuPortIfIndex + 1;
		endIndexLinkAggregation = startIndexLinkAggregation + 6;
	}
}
