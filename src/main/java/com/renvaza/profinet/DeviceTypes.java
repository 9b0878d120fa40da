package com.renvaza.profinet;

/**
 * Selects which device files are produced.
 */
public enum DeviceTypes {
	all,        /* output all Devices */
	platform4,  /* output all except BAT-GSD-File */
	bat;        /* output only BAT-GSD-File */
	
	/**
	 * @return true if the device of bat type should not be created
	 */
	public boolean isBatExcluded() {
		// Only platform4 excludes bat devices, and "all" excludes neither kind.
		return this == platform4;
	}
	
	/**
	 * @return true if the device of platform4 type should not be created
	 */
	public boolean isPlatform4Excluded() {
		return this == bat;
	}
}
