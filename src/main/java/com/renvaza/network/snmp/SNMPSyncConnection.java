package com.renvaza.network.snmp;

/**
 * A connection that sends an SNMP message to a target and waits for its
 * response.
 */
public interface SNMPSyncConnection {

	/**
	 * Sends the message and blocks until the response arrives or the number
	 * of trials has run out. Traps are sent without waiting.
	 *
	 * @param request
	 *            the message to send
	 * @param target
	 *            the transport address of the agent
	 * @param numberOfTrials
	 *            number of sends until the message is regarded as lost
	 * @param timeout
	 *            timeout in 1/10 seconds, doubled on every retry
	 * @return the response message, or <code>null</code> on timeout
	 * @throws SnmpException
	 *             if the message cannot be sent or the response is invalid
	 * @throws InterruptedException
	 *             if the calling thread was interrupted
	 * @throws IllegalArgumentException
	 *             if numberOfTrials is not positive
	 */
	Message performRequest(Message request, TAddress target, int numberOfTrials, int timeout)
			throws SnmpException, InterruptedException;
}
