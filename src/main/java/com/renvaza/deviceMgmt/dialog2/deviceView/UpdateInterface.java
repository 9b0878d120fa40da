/*
 * Declares a single no-argument update() callback for implementers.
 */
package com.renvaza.deviceMgmt.dialog2.deviceView;

public interface UpdateInterface {
	public void update();
}
