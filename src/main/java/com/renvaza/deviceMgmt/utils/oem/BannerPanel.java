package com.renvaza.deviceMgmt.utils.oem;

import com.renvaza.common.utils.DataLoader;

import java.awt.LayoutManager;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The company banner at the top of the main window.
 */
public abstract class BannerPanel extends JPanel {

	/**
	 * Bumped only when the serialized form of this class changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Each banner passes its own layout; there is no public constructor, so a banner exists only
	 * as a subclass.
	 */
	protected BannerPanel(LayoutManager layout) {
		super(layout);
	}

	/**
	 * @param resourcePath class path of the image
	 * @return the image
	 * @throws IOException if the image can't be read
	 */
	protected ImageIcon getImage(String resourcePath) throws IOException {
		// Read failures pass up as IOException, so the banner decides whether a missing image is
		// fatal.
		return DataLoader.getImage(resourcePath);
	}

	/**
	 * @return the label of the company name in the banner, or null if the banner draws it itself
	 */
	public abstract JLabel getCompanyLabel();
}
