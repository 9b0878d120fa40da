package com.renvaza.deviceMgmt.wizard.arc;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * The result of the topology check: the overview and one line per device the
 * ARC manager reported, each styled by its classification (ARCUtilities).
 */
class ARCResultPanel extends JPanel {

	/** The text pane that holds the result */
	private JTextPane textPane;

	/**
	 * Creates the ARC result panel.
	 */
	ARCResultPanel() {
		// The topology check result uses this header; subclasses pass their own.
		this(ARCUtilities.getString(ARCResultDescriptor.HEADER));
	}

	/**
	 * Creates a result panel with a header.
	 *
	 * @param header the header text
	 */
	ARCResultPanel(String header) {
		super(new BorderLayout(0, 10));
		JLabel headerLabel = new JLabel(header);
		headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD));
		add(headerLabel, BorderLayout.NORTH);

		textPane = new JTextPane();
		// The result is read only; the text is filled in through getTextPane.
		textPane.setEditable(false);
		JScrollPane scrollPane = new JScrollPane(textPane);
		// Fixed preferred size of 450 by 200 pixels; a longer result scrolls.
		scrollPane.setPreferredSize(new Dimension(450, 200));
		add(scrollPane, BorderLayout.CENTER);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}

	/**
	 * Removes the shown result.
	 */
	void cleanResults() {
		// Empties the whole document, including styled text.
		textPane.setText("");
	}

	/**
	 * @return the text pane the results are added to
	 */
	JTextPane getTextPane() {
		return textPane;
	}
}
