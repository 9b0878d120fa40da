/*
 * Holds an object type name and display text, both fixed at construction and returned by getters.
 */
package com.renvaza.deviceMgmt.basedialog;

public class BaseElement implements BaseElementInterface {
	private String objectTypeName;
	private String text;

	public BaseElement(String objectTypeName, String text) {
		this.objectTypeName = objectTypeName;
		this.text = text;
	}

	public String getObjectTypeName() {
		return objectTypeName;
	}
	
	public String getText() {
		return text;
	}
}
