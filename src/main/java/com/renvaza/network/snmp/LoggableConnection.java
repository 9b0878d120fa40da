/*
 * Base for SNMP connection implementations that wraps every synchronous request in FINE-level
 * logging. Subclasses supply performRequestIntern, and the final performRequest logs the outgoing
 * message, delegates to it, then logs the reply. A single static Control object, replaceable
 * through setControl, is shared by all connections as a hook for request, timeout, response and
 * error events.
 */
package com.renvaza.network.snmp;

import java.util.List;
import java.util.logging.Logger;

/**
 * Defines a basic Logging facility for possible SnmpConnectionImplementations. 
 *
 */
public abstract class LoggableConnection implements SNMPSyncConnection {

    protected final static Logger LOGGER = Logger.getLogger("SNMP-CONNECTION");
    protected final static int DATAGRAM_LENGTH = 8192;
    
    /** Callback to control the communcation to the provider. Pre-Processing and error handling should be
     * done here! */
    protected static class Control {
        /**
         * Every callback in the default Control is empty, so the default changes nothing; a
         * replacement overrides only the events it needs.
         */
        public void doPerformRequest(Message a_messageToSend,
                                     TAddress transport,
                                     int numberOfTrials,
                                     int timeout) {}
        
        public void timeout(TAddress transport, int snmpVersion, int attempts, long maxTimeout, long totalTimeElapsed) {}
        
        public void response(TAddress transport, int snmpVersion, int attempt, long responseTime, long totalResponseTime) {}

        public void error(TAddress transport, int snmpVersion) {}

    }

    /**
     * Static, so setControl replaces the hook for every connection at once.
     */
    private static Control CONTROL = new Control();

    /**
     * Set Control object. Can be used for a central entrance point in the Connection class. 
     */
    public static void setControl(Control control) {
        CONTROL = control;
    }
    
    /** Gets the control */
    protected static Control getControl() {
        return CONTROL;
    }
    
    /**
     * Final so that no subclass can bypass the logging around performRequestIntern.
     */
    @Override
    public final Message performRequest(Message a_messageToSend, TAddress transport,
            int numberOfTrials, int timeout) throws SnmpException,
            InterruptedException {
        LOGGER.fine(a_messageToSend.toString());
        final Message response = performRequestIntern(a_messageToSend, transport, numberOfTrials, timeout);
        // A null response is logged as "NULL" and returned unchanged.
        LOGGER.fine(response == null? "NULL" : response.toString()); 
        return response;
    }

    public abstract Message performRequestIntern(Message a_messageToSend, TAddress transport,
            int numberOfTrials, int timeout) throws SnmpException,
            InterruptedException;

    /**
     * By default multicast is rejected; implementations that support it override this method.
     */
    public List<Message> performMulticastRequestIntern(Message a_messageToSend, TAddress transport,
            int numberOfTrials, int timeout, int expectedNumberOfMessages) throws SnmpException,
            InterruptedException, UnsupportedOperationException {
       throw new UnsupportedOperationException("Multicast is not supported.");
    }


}
