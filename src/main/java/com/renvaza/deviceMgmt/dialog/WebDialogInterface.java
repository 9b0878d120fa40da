/*
 * Contract for web dialogs: synchronous write and load, showing a titled tab, and hyperlink
 * resolution.
 */
package com.renvaza.deviceMgmt.dialog;

import com.renvaza.deviceMgmt.utils.HTMLPanel;

public interface WebDialogInterface {
	public void writeSynchron();
	public void loadSynchron();
	public void makeVisible(String tabTitle);
	public void setHyperlinkResolver(HTMLPanel.HyperlinkResolver resolver);
}
