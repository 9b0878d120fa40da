/*
 * Names numeric codes in three nested holder classes, one per setting; the private constructor
 * keeps other classes from creating or extending the outer class.
 */
package com.renvaza.network.mib.constants;

public abstract class HMPLATFORM4
{
    private HMPLATFORM4()
    {
        super();
    }

    public abstract static class HM_AGENT_CLEAR_VLAN
    {
        /**
         * new Integer gives each field its own object, so compare these with equals or intValue,
         * not ==.
         */
        public static final Integer ENABLE = new Integer(1);
        public static final Integer DISABLE = new Integer(2);
    }

    public abstract static class HM_AGENT_PORT_VOICE_VLAN_MODE
    {
        public static final int NONE = 1;
        public static final int VLANID = 2;
        public static final int DOT1P = 3;
        public static final int VLANIDANDDOT1P = 4;
        public static final int UNTAGGED = 5;
        public static final int DISABLE = 6;
    }

    public abstract static class HM_AGENT_PORT_VOICE_VLAN_AUTH_MODE
    {
        public static final int ENABLE = 1;
        public static final int DISABLE = 2;
    }
}
