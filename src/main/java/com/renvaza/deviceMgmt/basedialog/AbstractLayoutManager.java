package com.renvaza.deviceMgmt.basedialog;

import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * <code>AbstractLayoutManager</code> enthält den Container der die Komponenten enthält, um
 * dieses Interface zu implementieren.
 */
public abstract class AbstractLayoutManager implements LayoutManager {

	private JComponent rootComponent;

	public AbstractLayoutManager(JComponent rootComponent) {
		this.rootComponent = rootComponent;
	}
	
	public AbstractLayoutManager() {
		// Without a given root, a new JPanel with GridBagLayout is created, so components added to
		// it need GridBagConstraints.
		rootComponent = new JPanel(new GridBagLayout());
	}

	/* (non-Javadoc)
	 * @see com.renvaza.deviceMgmt.basedialog.LayoutManager#getRootComponent()
	 */
	public JComponent getRootComponent() {
		return rootComponent;
	}

}
