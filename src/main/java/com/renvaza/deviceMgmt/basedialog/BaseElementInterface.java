/*
 * Declares a single method that returns an element's text.
 */
package com.renvaza.deviceMgmt.basedialog;

public interface BaseElementInterface {
	public String getText();
}
