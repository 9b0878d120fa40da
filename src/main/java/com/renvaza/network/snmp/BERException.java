package com.renvaza.network.snmp;

/**
 * If a BER decoding error happen this exception is thrown.
 */

public class BERException extends SnmpException {

	/**
	 * Construct an BERException with the specified detail message.
	 *
	 * @param	message	the detail message.
	 */
	public BERException(String message) {
		// Only the message is kept; no cause is attached.
		super(message);
	}
}
