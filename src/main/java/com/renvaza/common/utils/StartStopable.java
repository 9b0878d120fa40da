/*
 * Declares one setter through which implementers receive a running status.
 */
package com.renvaza.common.utils;

public interface StartStopable {
   public void setRunningStatus(boolean runninStatus);
}
