package com.renvaza.network.snmp;

/**
 * Base class of the exceptions of the SNMP layer. An error code tells the
 * cause of the failure; codes used by the SNMP layer:
 * <ul>
 * <li>0 - no special error</li>
 * <li>1 - the socket could not be created</li>
 * <li>2 - sending failed or a socket option could not be set</li>
 * <li>3 - receiving failed or the PDU misses variable bindings</li>
 * <li>10 - outside the time window (report of the agent)</li>
 * <li>11 - unsupported security level</li>
 * <li>12 - unknown user name</li>
 * <li>13 - unknown engine id</li>
 * <li>14 - wrong digests</li>
 * <li>15 - decryption error</li>
 * <li>16 - undefined report</li>
 * <li>20 - unexpected PDU received</li>
 * <li>31 - outside the time window (management side)</li>
 * <li>32 - empty password</li>
 * </ul>
 */
public class SnmpException extends Exception {

	/**
	 * Stays 0 when a constructor without a code is used.
	 */
	private int error;

	public SnmpException() {
		super();
	}

	public SnmpException(String message) {
		super(message);
	}

	/**
	 * The code should be one of those listed on the class.
	 */
	public SnmpException(String message, int error) {
		super(message);
		this.error = error;
	}

	public SnmpException(Throwable cause) {
		super(cause);
	}

	public SnmpException(Throwable cause, int error) {
		super(cause);
		this.error = error;
	}

	/**
	 * Leaves the error code at 0.
	 */
	public SnmpException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Returns the error code.
	 *
	 * @return the error code, 0 if none was given
	 */
	public int getError() {
		return error;
	}
}
