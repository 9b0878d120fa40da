/*
 * Stacks three containers vertically, with device status on row 0, the device view image on row 1
 * and system data on row 2, and gives each a titled border from a localized string. The first two
 * stretch horizontally only, while the info panel takes the remaining weight and is anchored
 * north-west. The constructor stores the panels before initGUI adds them, and each container's
 * getComponent must return a JPanel for the border cast to succeed.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;

import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class SystemPanel extends MultiDataManager {
	private AbstractContainer deviceStatusPanel;
	private AbstractContainer infoPanel;
	private AbstractContainer imagePanel;

	public SystemPanel(AbstractContainer deviceStatusPanel, AbstractContainer imagePanel, AbstractContainer infoPanel) {
		this.deviceStatusPanel = deviceStatusPanel;
		this.imagePanel = imagePanel;
		this.infoPanel = infoPanel;
		initGUI();
	}

	private void initGUI() {
		((JPanel) deviceStatusPanel.getComponent()).setBorder(BorderFactory.createTitledBorder(Dialog2Utilities
		    .getString("dialog.system.deviceStatusPanel.frame.label")));
		((JPanel) infoPanel.getComponent()).setBorder(BorderFactory.createTitledBorder(Dialog2Utilities
		    .getString("dialog.system.frame.systemData")));
		((JPanel) imagePanel.getComponent()).setBorder(BorderFactory.createTitledBorder(Dialog2Utilities
		    .getString("dialog.system.frame.deviceView")));
		add(deviceStatusPanel, new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.WEIGHTX_ALL,
		    GridBagConstraintsExt.Anchor.west, GridBagConstraintsExt.Fill.horizontal));
		add(imagePanel, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHTX_ALL,
		    GridBagConstraintsExt.Anchor.west, GridBagConstraintsExt.Fill.horizontal));
		add(infoPanel, new GridBagConstraintsExt(new Point(0, 2), GridBagConstraintsExt.WEIGHT_ALL,
		    GridBagConstraintsExt.Anchor.northwest, GridBagConstraintsExt.Fill.horizontal));
	}
}
