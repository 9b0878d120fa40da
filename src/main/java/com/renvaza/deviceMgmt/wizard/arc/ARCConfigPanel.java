package com.renvaza.deviceMgmt.wizard.arc;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The page before the ring is configured: the next button lets the ARC
 * manager configure the devices of the ring.
 */
class ARCConfigPanel extends JPanel {

	/**
	 * Creates the ARC configuration panel.
	 */
	ARCConfigPanel() {
		super(new BorderLayout(0, 10));
		initComponents();
	}

	private void initComponents() {
		// No descriptor is passed in, so the header is read directly by its resource key.
		JLabel headerLabel = new JLabel(ARCUtilities.getString(ARCConfigDescriptor.HEADER));
		headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD));
		add(headerLabel, BorderLayout.NORTH);
		// Reuses the label-like text area of the check page so both pages look the same.
		add(ARCCheckPanel.createTextArea(ARCUtilities.getString("ARCConfigText")), BorderLayout.CENTER);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}
}
