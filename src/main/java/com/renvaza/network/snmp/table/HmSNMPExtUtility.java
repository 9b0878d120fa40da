/*
 * Supports SNMP SET requests against agents that offer a spin lock and an extended return code.
 * fillSpinLock puts the next spin-lock value in the first variable binding of a SET request and
 * caches it on the agent; after the response arrives, pollAfterSetPDU uses that same value to
 * build the instance at which it reads the agent's return code, waiting while it reports pending
 * and throwing ErrorPduException on failure. The OIDs of the spin lock and of the OK and pending
 * return codes are looked up from the MIB on first use and kept in static fields.
 */
package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.PDU;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBind;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * INTERNAL CLASS
 */
public abstract class HmSNMPExtUtility {

    private static final String ATTR_RETCODE = "hmMgmtSeReturnCode";
    private static final String ATTR_PARAMETERVALUE = "hmMgmtSEParameterValue";
    private static final String ATTR_SPINLOCK = "hmMgmtSESpinLock";
    /**
     * Resolved lazily by the getters below, with changeEnterpriseOid applied to the OID taken from
     * the MIB.
     */
    private static Oid OID_ERROR_MESSAGE_TYPE_OK;
    private static Oid OID_ERROR_MESSAGE_TYPE_PENDING;
    private static Oid OID_SPINLOCK;
    private static final int SLEEPTIME_FOR_PENDING_OPERATIONS_MSEC = 2000;

    private static Oid getSpinlockOid() {
        if (OID_SPINLOCK == null) {
            OID_SPINLOCK = DefaultMibTableEntry.changeEnterpriseOid(Mib.getMib().getObjectType(ATTR_SPINLOCK).getObjectId());
        }
        return OID_SPINLOCK;
    }

    private static Oid getMessageTypeOkOid() {
        if (OID_ERROR_MESSAGE_TYPE_OK == null) {
            OID_ERROR_MESSAGE_TYPE_OK = DefaultMibTableEntry.changeEnterpriseOid(Mib.getMib().getAttribute("hmMgmtSESOkReturn").getObjectId());
        }
        return OID_ERROR_MESSAGE_TYPE_OK;
    }

    private static Oid getMessageTypePendingOid() {
        if (OID_ERROR_MESSAGE_TYPE_PENDING == null) {
            OID_ERROR_MESSAGE_TYPE_PENDING = DefaultMibTableEntry.changeEnterpriseOid(Mib.getMib().getAttribute("hmMgmtSESPendingReturn").getObjectId());
        }
        return OID_ERROR_MESSAGE_TYPE_PENDING;
    }

    /**
     *
     * @param agent
     * @param msg a message containing a set-request
     * @return the spinlock-value used in the given message or null
     */
    static Integer fillSpinLock(SNMPAgent agent, Message msg) throws RuntimeException {
        Integer spinLockValue = null;

        // Only checked when assertions are enabled; callers must pass a SET request.
        assert(msg.getNonTrapPDU().getType() == PDU.SET_REQUEST);

        if(agent.isSpinLockSupported()) {
            // get the current spinlock-value from the agent
            spinLockValue = agent.getSpinLock();
            // With no cached value the current value is read from the agent and sent unchanged;
            // later requests send the cached value plus one, so a cached 41 leads to 42 being sent
            // and cached.
            if(spinLockValue == null) {
                try {
                    spinLockValue = (Integer) MibTableUtilities.getScalarVariable(agent, ATTR_SPINLOCK);
                    //set spinlock-value to datasource
                    agent.setSpinLock(spinLockValue);
                } catch (Exception e) {
                    // spinlock isnt supported
                    agent.setSpinLockSupported(false);
                    // Any read failure marks the agent as lacking spin-lock support, so later
                    // calls skip this whole block and return null.
                    spinLockValue = null;
                }
            } else {
                // increment and store spinlock-value
                spinLockValue = spinLockValue + 1;
                agent.setSpinLock(spinLockValue);
            }

            // Add spinlock-value to the Set-PDU
            if(spinLockValue != null) {
                // Scalar instance of the spin lock, built from its OID and sub-identifier 0.
                Oid spinLockOid = new Oid(getSpinlockOid(), 0);
                Vector<VarBind> v = msg.getNonTrapPDU().getVarBindList();
                // Reading element 0 requires a non-empty binding list. A spin lock already at the
                // front is only updated, so repeated calls on one message never add it twice.
                if(v.get(0).getOid().equals(spinLockOid))
                    v.get(0).setValue(spinLockValue);
                else {
                    // Inserting at index 0 keeps the spin lock first, matching the error index 1
                    // that isSpinLockError checks.
                    v.add(0, new VarBind(spinLockOid, spinLockValue));
                    msg.getNonTrapPDU().setVarBindList(v);
                }
            }
        }
        return spinLockValue;
    }

    /**
     * True only for a SET request to which fillSpinLock actually added a spin-lock value.
     */
    static boolean containsSpinLock(PDU pdu, Integer spinLockValue) {
        return ((pdu.getType() == PDU.SET_REQUEST) && (spinLockValue != null));
    }

    /**
     * Error index 1 points at the first variable binding, where fillSpinLock places the spin lock;
     * the status must also be 12.
     */
    static boolean isSpinLockError(NonTrapPDU pdu) {
        // Spinlock pattern: errorStatus == 12 and errorIndex == 1
        return ((pdu.getErrorStatus() == 12) && (pdu.getErrorIndex() == 1));
    }

    /**
     * spinLockValue is unboxed to int, so it must be non-null. A response with an error status
     * ends in an exception; otherwise the return code is read, and the method returns normally
     * when it is absent, unreadable or OK.
     */
    static void pollAfterSetPDU(NonTrapPDU responsePDU, SNMPAgent agent, Integer spinLockValue)
            throws ErrorPduException, SnmpException, InterruptedException {

        // The return code and the parameter rows are read at an instance built from the spin-lock
        // value, so each SET looks up the results tied to its own lock value.
        Oid instance = buildSpinLockOid(spinLockValue);
        Oid operationCode = null;

        if (responsePDU.getErrorStatus() != 0) {  // SET-TRIPLET was incorrect
            // get errorcode informations from the agent
            operationCode = (Oid) MibTableUtilities.getInstanceVariable(agent, instance, ATTR_RETCODE);
            // With a return code the exception carries the extended error OID and the parameter
            // strings; without one it carries only the PDU's status and index.
            if (operationCode != null) {
                //Throw exception with extended error information
                throw new ErrorPduException(responsePDU,
                        DefaultMibTableEntry.changeEnterpriseOid(operationCode),
                        getParameterList(instance, agent));
            } else {
                //Throw exception with standard errorstatus/errorindex
                throw new ErrorPduException(responsePDU);
            }
        }

        // An ErrorPduException from any read in this block, including the pending loop, is taken
        // to mean the agent offers no return code, and the SET counts as successful.
        try {
            // Load error message type (identified by hmMgmtSeReturnCode.instance)
            operationCode = (Oid) MibTableUtilities.getInstanceVariable(agent, instance, ATTR_RETCODE);

            // Check the message type
            if (operationCode == null) {
                return; // no message type - set operation successful
            } else if (operationCode.equals(getMessageTypePendingOid())) {
                // PENDING - retry to load operation code every 2 seconds
                // until the code is no longer pending
                do {
                    // Waits 2000 ms between reads, with no upper bound on the number of retries.
                    Thread.sleep(SLEEPTIME_FOR_PENDING_OPERATIONS_MSEC);
                    operationCode = (Oid) MibTableUtilities.getInstanceVariable(agent, instance, ATTR_RETCODE);
                } while (operationCode.equals(getMessageTypePendingOid()));
            }
        } catch (ErrorPduException e) {
            // The agent doesn't support the return code: continue
            return;
        }

        // Any return code other than OK, once pending has cleared, fails the SET with that code
        // and its parameters.
        if (! operationCode.equals(getMessageTypeOkOid())) {
            // send set-operation failed - throw exception
            throw new ErrorPduException(responsePDU,
                    DefaultMibTableEntry.changeEnterpriseOid(operationCode),
                    getParameterList(instance, agent));
        }
    }
    /**
     * Walks a one-column table of parameter values starting at the instance and keeps, in
     * iteration order, the rows whose index begins with it. A refresh failure is only printed, and
     * whatever rows were loaded are used, possibly none.
     */
    private static List<String> getParameterList(Oid instance, SNMPAgent agent) {
        DefaultMibTable table = new DefaultMibTable(
                new String[] {ATTR_PARAMETERVALUE});
        table.setAgent(agent);
        table.setStartInstance(instance);

        try {
            table.refreshTable();
        } catch (Exception e) {

            e.printStackTrace();
        }
        List<String> parameterList = new ArrayList<String>();
        Iterator<MibTableEntry> it = table.getIterator();
        while (it.hasNext()) {
            MibTableEntry entry = it.next();
            if(entry.getIndex().beginsWith(instance)) {
                parameterList.add(entry.getValue(ATTR_PARAMETERVALUE).toString());
            }
        }
        return parameterList;
    }

    /**
     * Build the spinlock-OID with the given spinLock-value
     * @param spinLock
     * @return OID built from the spinLock-value
     */
    private static Oid buildSpinLockOid(int spinLock) {
        return new Oid(spinLock);
    }
}
