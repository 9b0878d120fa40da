/*
 * Represents a GSDML schema version as one of five shared instances, each keyed by an integer
 * equal to ten times the version number. The constructor is private, so code obtains instances
 * only through the constants or get. The is-methods compare that integer.
 */
package com.renvaza.profinet;

public class GSDMLVersion {

	private int version;

	private static final int _V10 = 10;

	private static final int _V20 = 20;
	
	private static final int _V21 = 21;

	private static final int _V22 = 22;
	
	private static final int _V23 = 23;

	public static final GSDMLVersion V10 = new GSDMLVersion(_V10);

	public static final GSDMLVersion V20 = new GSDMLVersion(_V20);
	
	public static final GSDMLVersion V21 = new GSDMLVersion(_V21);

	public static final GSDMLVersion V22 = new GSDMLVersion(_V22);
	
	public static final GSDMLVersion V23 = new GSDMLVersion(_V23);


	/**
	 * Maps 10, 20, 21, 22 or 23 to its shared instance. Any other value throws
	 * IllegalArgumentException with an empty message.
	 */
	public static GSDMLVersion get(int version) throws IllegalArgumentException {
		switch (version) {
		case _V10:
			return V10;
		case _V20:
			return V20;
		case _V21:
			return V21;
		case _V22:
			return V22;
		case _V23:
			return V23;
		}
		throw new IllegalArgumentException("");
	}

	private GSDMLVersion(int version) {
		this.version = version;
	}

	public String getAsString() {
		// Divides by 10.0, so 23 becomes "2.3" and 10 becomes "1.0".
		return Double.toString(version / 10.0);
	}

	public int getVersion() {
		return version;
	}

	public boolean isV10() {
		return version == _V10;
	}

	public boolean isV20() {
		return version == _V20;
	}
	
	public boolean isV21() {
		return version == _V21;
	}

	public boolean isV22() {
		return version == _V22;
	}
	
	public boolean isV23() {
		return version == _V23;
	}


	/**
	 * True for 2.0 and every later code, since the codes increase with the version.
	 */
	public boolean isV20OrHigher() {
		return version >= _V20;
	}
}
