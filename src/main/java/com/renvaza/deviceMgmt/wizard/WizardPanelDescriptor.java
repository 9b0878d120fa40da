package com.renvaza.deviceMgmt.wizard;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * A page of a wizard: its identifier, the component that is shown, the header
 * of the step list and the identifiers of the pages before and after it. The
 * wizard calls the hooks when the page is shown, hidden and when the wizard is
 * finished on this page.
 */
public abstract class WizardPanelDescriptor {

	/**
	 * Returned by {@link #getNextPanelDescriptor()} when the next button ends
	 * the wizard.
	 */
	public static final Object FINISH = "FINISH";

	/** identifier of a descriptor that does not set its own */
	private static final String DEFAULT_PANEL_IDENTIFIER = "defaultPanelIdentifier";

	/**
	 * Null until setWizard is called.
	 */
	private AbstractWizard wizard;

	private Component targetPanel;

	private Object panelIdentifier;

	/**
	 * Creates a descriptor with the default identifier and an empty panel.
	 */
	public WizardPanelDescriptor() {
		// Every descriptor that keeps this default shares one identifier, so registering two of
		// them in one model replaces the first.
		panelIdentifier = DEFAULT_PANEL_IDENTIFIER;
		// An empty panel, so the wizard always has a component to show even if a subclass never
		// sets one.
		targetPanel = new JPanel();
	}

	/**
	 * @param id the identifier of this page.
	 */
	public final void setPanelDescriptorIdentifier(Object id) {
		panelIdentifier = id;
	}

	/**
	 * @return the identifier of this page.
	 */
	public final Object getPanelDescriptorIdentifier() {
		return panelIdentifier;
	}

	/**
	 * @param panel the component shown by this page.
	 */
	public final void setPanelComponent(Component panel) {
		targetPanel = panel;
	}

	/**
	 * @return the component shown by this page.
	 */
	public final Component getPanelComponent() {
		return targetPanel;
	}

	/**
	 * Called by the wizard when the page is registered.
	 */
	final void setWizard(AbstractWizard w) {
		// Package private: only the wizard package binds a page to its wizard.
		wizard = w;
	}

	/**
	 * @return the wizard this page is registered in.
	 */
	public final AbstractWizard getWizard() {
		return wizard;
	}

	/**
	 * @return the text of this page in the step list of the wizard.
	 */
	public abstract String getPanelHeader();

	/**
	 * Called when the next button is pressed.
	 *
	 * @return the identifier of the next page, {@link #FINISH} to finish the
	 *         wizard, null to stay on this page.
	 */
	public Object getNextPanelDescriptor() {
		// By default next leaves the page shown.
		return null;
	}

	/**
	 * Called when the back button is pressed.
	 *
	 * @return the identifier of the previous page, null to stay on this page.
	 */
	public Object getBackPanelDescriptor() {
		// By default back leaves the page shown.
		return null;
	}

	/**
	 * Called before the page is shown.
	 */
	public void aboutToDisplayPanel() {
		// Hook to be added in subclasses
	}

	/**
	 * Called when the page is shown.
	 */
	public void displayingPanel() {
		// Hook to be added in subclasses
	}

	/**
	 * Called before the page is left for another one.
	 */
	public void aboutToHidePanel() {
		// Hook to be added in subclasses
	}

	/**
	 * Called when the wizard is finished while this page is shown, before the
	 * wizard writes its settings.
	 */
	public void aboutFinishWizard() {
		// Hook to be added in subclasses
	}
}
