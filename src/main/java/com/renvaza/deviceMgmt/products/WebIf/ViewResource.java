/*
 * Supplies an AWT Component to display for a given root path.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import java.awt.Component;

public interface ViewResource {

	public Component getView(String rootPath);
}
