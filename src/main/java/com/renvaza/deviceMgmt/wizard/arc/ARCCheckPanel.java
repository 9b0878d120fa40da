package com.renvaza.deviceMgmt.wizard.arc;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * The first page of the ARC wizard: it tells what the wizard does; the next
 * button lets the ARC manager check the ring topology.
 */
class ARCCheckPanel extends JPanel {

	/** The descriptor of this page */
	private ARCCheckDescriptor descriptor;

	/**
	 * Creates the ARC check panel.
	 *
	 * @param descriptor the descriptor of this page
	 */
	ARCCheckPanel(ARCCheckDescriptor descriptor) {
		// Leaves a 10 pixel gap between the header and the text.
		super(new BorderLayout(0, 10));
		this.descriptor = descriptor;
		// Runs after the descriptor is set, because initComponents reads the header from it.
		initComponents();
	}

	private void initComponents() {
		JLabel headerLabel = new JLabel(descriptor.getPanelHeader());
		headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD));
		add(headerLabel, BorderLayout.NORTH);
		add(ARCCheckPanel.createTextArea(ARCUtilities.getString("ARCCheckText")), BorderLayout.CENTER);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}

	/**
	 * Creates a read only, wrapping text area that looks like a label.
	 *
	 * @param text the text
	 * @return the text area
	 */
	static JTextArea createTextArea(String text) {
		// Eight rows by forty columns fix the preferred size; words then wrap inside it.
		JTextArea textArea = new JTextArea(text, 8, 40);
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		// Not opaque, so the panel background shows through, as it does behind a label.
		textArea.setOpaque(false);
		// Takes the label font in place of the text area's, so the text reads like a label.
		textArea.setFont(new JLabel().getFont());
		return textArea;
	}
}
