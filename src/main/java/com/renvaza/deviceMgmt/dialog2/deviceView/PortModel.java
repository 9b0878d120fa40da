/*
 * Defines the data a Port reads about one interface: integer status codes, plus router address,
 * combo flag and index converter. Codes share values, e.g. UP, FULL_DUPLEX, ENABLED and DISCARDING
 * are all 1, so each constant only has meaning against its own getter.
 */
package com.renvaza.deviceMgmt.dialog2.deviceView;

import com.renvaza.deviceMgmt.utils.IfIndexConverter;

import java.net.InetAddress;

/**
 * This interface a connects a component
 * which is based on Port to its underlying data structures.
 */
public interface PortModel {

    public static final int UNKNOWN = -1;
    public static final int UP = 1;
    public static final int DOWN = 0;
    public static final int FULL_DUPLEX = 1;
    public static final int HALF_DUPLEX = 0;
    public static final int ENABLED = 1;
    public static final int DISABLED = 0;
    public static final int DISCARDING = 1;
    public static final int LEARNING = 2;
    public static final int FORWARDING = 3;
    public static final int MANUAL_FWD = 4;
    public static final int NOT_PARTICIPATE = 5;
    /**
     * Kept apart from UNKNOWN (-1) so "not in a LAG" differs from "unknown"; Port hides the LAG
     * line for both.
     */
    public static final int NOLAG = -2;

    public int getPort();
    public int getSpeed();
    public int getDuplexMode();
    public int getRouterMode();
    public InetAddress getRouterIPAddress();
    public int getAdminState();
    public int getAutoNegEnabled();
    public int getForwardingState();
    public int getLAGInterface();

    public int getLinkState();
    public boolean isComboPort();
    boolean isSFPPort();
    public IfIndexConverter getIfIndexConverter();

}
