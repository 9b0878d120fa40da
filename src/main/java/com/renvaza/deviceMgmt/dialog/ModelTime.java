package com.renvaza.deviceMgmt.dialog;

import java.util.TimeZone;

/**
 * The time of this computer, in the form the device takes it.
 */
public final class ModelTime
{
    /** seconds from 1900-01-01 (NTP epoch) to 1970-01-01 (Java epoch) */
    private static final long EPOCHE1900 = 2208988800L;

    private ModelTime()
    {
    }

    /**
     * The offset of this computer's local time (time zone and daylight saving time) to UTC.
     * @return the offset in seconds
     */
    public static int getSystemTimeOffset()
    {
        // The offset includes daylight saving time at the current instant; e.g. UTC+2 gives 7200.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    /**
     * The current UTC time of this computer in seconds since 1900-01-01 (NTP epoch).
     * @param offset seconds to add
     * @return the time in seconds
     */
    public static long getSystemTime(int offset)
    {
        // Milliseconds are dropped before EPOCHE1900 is added; e.g. Java time 0 gives 2208988800
        // plus offset.
        return System.currentTimeMillis() / 1000 + EPOCHE1900 + offset;
    }
}
