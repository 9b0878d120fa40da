package com.renvaza.deviceMgmt.utils;

public final class OS32IfIndexConverter extends SingleModuleConverter {

	public static final OS32IfIndexConverter INSTANCE = new OS32IfIndexConverter();

	private OS32IfIndexConverter() {
		// Resulting layout: physical ports 1 to 32, CPU port 33, LAGs 34 to 40.
		endIndexPhysicalPort		= 32;
		cpuPortIfIndex				= endIndexPhysicalPort + 1;
		startIndexLinkAggregation	= cpuPortIfIndex + 1;
		endIndexLinkAggregation		= startIndexLinkAggregation + 6; 	// plus 6 entspricht Anzahl der moeglichen LAGs;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public int getIfIndex(int moduleNo, int portNo) {
		// Die ersten beiden Ports auf einem OS32 liegen nicht aufeinanderfolgend,
		// deswegen Korrektur des ifIndex ab dem 3ten Port (also um +2):
		if (portNo >= 3)
			return super.getIfIndex(moduleNo, portNo) + 2;

		// The port threshold 3 here and the ifIndex threshold 5 in getPortNo must change together,
		// or the two methods stop being inverses.
		return super.getIfIndex(moduleNo, portNo);
	}

	@Override
	public int getPortNo(int ifIndex) {
		// Die ersten beiden Ports auf einem OS32 liegen nicht aufeinanderfolgend,
		// deswegen Korrektur der PortNummer ab dem 5ten ifIndex (also um -2):
		if (ifIndex >= 5)
			return super.getPortNo(ifIndex) - 2;

		return super.getPortNo(ifIndex);
	}

}
