/*
 * Names the numeric codes for ARC manager and client admin states, manager actions, action results
 * and check status types, each group in a nested abstract class. The outer class is not declared
 * abstract; its private constructor alone stops other classes from creating or extending it.
 */
package com.renvaza.network.mib.constants;

public class HMRINGARC_MGMT_SNMP_MIB
{
    private HMRINGARC_MGMT_SNMP_MIB()
    {
        super();
    }

    public abstract static class HM_ARC_MANAGER_ADMIN_STATUS
    {
        public static final Integer ENABLED = new Integer(1);
        public static final Integer DISABLED = new Integer(2);
    }

    /**
     * CHECK_ONLY (3) adds a third state beside ENABLED and DISABLED, so client status cannot be
     * held in a boolean.
     */
    public abstract static class HM_ARC_CLIENT_ADMIN_STATUS
    {
        public static final Integer ENABLED = new Integer(1);
        public static final Integer DISABLED = new Integer(2);
        public static final Integer CHECK_ONLY = new Integer(3);
    }

    public abstract static class HM_ARC_MANAGER_ACTION
    {
        public static final Integer NO_ACTION = new Integer(1);
        public static final Integer CHECK_TOPOLOGY = new Integer(2);
        public static final Integer CONFIGURE_RING = new Integer(3);
    }

    /**
     * OPEN_RING is 5 both here and in HM_ARC_CHECK_STATUS_TYPE, but CONFIG_FAILED is 7 here and 6
     * there, so same-named codes must not be copied between the two groups.
     */
    public abstract static class HM_ARC_MANAGER_ACTION_RESULT
    {
        public static final Integer NO_ACTION = new Integer(1);
        public static final Integer PENDING = new Integer(2);
        public static final Integer CLOSED_RING = new Integer(3);
        public static final Integer CONFIGURED_RING = new Integer(4);
        public static final Integer OPEN_RING = new Integer(5);
        public static final Integer INVALID_TOPOLOGY = new Integer(6);
        public static final Integer CONFIG_FAILED = new Integer(7);
        public static final Integer CONFIG_SUCCESSFUL = new Integer(8);
    }

    public abstract static class HM_ARC_CHECK_STATUS_TYPE
    {
        public static final Integer OTHER_RM = new Integer(1);
        public static final Integer LOOP = new Integer(2);
        public static final Integer ALREADY_CONFIGURED = new Integer(3);
        public static final Integer UNSUPPORTED_OPERATION = new Integer(4);
        public static final Integer OPEN_RING = new Integer(5);
        public static final Integer CONFIG_FAILED = new Integer(6);
        public static final Integer DUPLEX_MODE = new Integer(7);
        public static final Integer NO_ARC_DEVICES = new Integer(8);
        public static final Integer PORT_STATE = new Integer(9);
        public static final Integer INFO = new Integer(10);
    }
}
