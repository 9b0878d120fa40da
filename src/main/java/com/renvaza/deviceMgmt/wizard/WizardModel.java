/*
 * Holds a wizard's state and announces each change: a map of pages by identifier, the page shown,
 * and a map of button texts, icons and enabled flags keyed by property name. The typed button
 * setters all pass through setButtonValue, and page changes go through setCurrentPanel. Both fire
 * through one PropertyChangeSupport whose source is the model. A page must be registered before
 * setCurrentPanel names it. None of the maps is synchronized.
 */
package com.renvaza.deviceMgmt.wizard;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

/**
 * The state of a wizard: its registered pages, the current page and the text,
 * icon and enabled state of the back, next, finish and cancel buttons. Every
 * change is fired as a property change of the name AbstractWizard listens to.
 */
public class WizardModel {

	/**
	 * Fired with the old and new descriptor; the old one is null on the first change.
	 */
	public static final String CURRENT_PANEL_DESCRIPTOR_PROPERTY = "currentPanelDescriptorProperty";

	/**
	 * Each button constant is both the key in buttonValues and the name of the event that its
	 * setter fires.
	 */
	public static final String BACK_BUTTON_TEXT_PROPERTY = "backButtonTextProperty";
	public static final String BACK_BUTTON_ICON_PROPERTY = "backButtonIconProperty";
	public static final String BACK_BUTTON_ENABLED_PROPERTY = "backButtonEnabledProperty";

	public static final String NEXT_BUTTON_TEXT_PROPERTY = "nextButtonTextProperty";
	public static final String NEXT_BUTTON_ICON_PROPERTY = "nextButtonIconProperty";
	public static final String NEXT_BUTTON_ENABLED_PROPERTY = "nextButtonEnabledProperty";

	public static final String FINISH_BUTTON_TEXT_PROPERTY = "finishButtonTextProperty";
	public static final String FINISH_BUTTON_ICON_PROPERTY = "finishButtonIconProperty";
	public static final String FINISH_BUTTON_ENABLED_PROPERTY = "finishButtonEnabledProperty";

	public static final String CANCEL_BUTTON_TEXT_PROPERTY = "cancelButtonTextProperty";
	public static final String CANCEL_BUTTON_ICON_PROPERTY = "cancelButtonIconProperty";
	public static final String CANCEL_BUTTON_ENABLED_PROPERTY = "cancelButtonEnabledProperty";

	/** the registered pages by identifier */
	private final Map<Object, WizardPanelDescriptor> panels = new HashMap<Object, WizardPanelDescriptor>();

	/**
	 * Null until the first successful setCurrentPanel; after that, always a registered descriptor.
	 */
	private WizardPanelDescriptor currentPanel;

	/** the button texts, icons and enabled states by property name */
	private final Map<String, Object> buttonValues = new HashMap<String, Object>();

	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * Creates the model; the buttons start enabled, as new buttons are.
	 */
	public WizardModel() {
		// Texts and icons get no entry, so their getters answer null until set. A first
		// setNextButtonEnabled(TRUE) therefore fires nothing.
		buttonValues.put(BACK_BUTTON_ENABLED_PROPERTY, Boolean.TRUE);
		buttonValues.put(NEXT_BUTTON_ENABLED_PROPERTY, Boolean.TRUE);
		buttonValues.put(FINISH_BUTTON_ENABLED_PROPERTY, Boolean.TRUE);
		buttonValues.put(CANCEL_BUTTON_ENABLED_PROPERTY, Boolean.TRUE);
	}

	/**
	 * @return the page shown, null before the first one is set.
	 */
	public WizardPanelDescriptor getCurrentPanelDescriptor() {
		return currentPanel;
	}

	/**
	 * Registers a page under an identifier.
	 */
	public void registerPanel(Object id, WizardPanelDescriptor descriptor) {
		// A second registration under an equal identifier replaces the first. The current page
		// stays as it is, even if it was the one replaced.
		panels.put(id, descriptor);
	}

	/**
	 * Makes the page of the identifier the current one.
	 *
	 * @return true
	 * @throws WizardPanelNotFoundException if no page is registered under the
	 *             identifier.
	 */
	public boolean setCurrentPanel(Object id) {
		// The lookup uses the identifier's equals and hashCode, so any equal identifier finds the
		// page.
		WizardPanelDescriptor nextPanel = panels.get(id);
		if (nextPanel == null) {
			// Thrown before any field changes, so an unknown identifier leaves the current page
			// and the listeners untouched.
			throw new WizardPanelNotFoundException();
		}
		WizardPanelDescriptor oldPanel = currentPanel;
		currentPanel = nextPanel;

		// Compared by identity: setting the page already shown fires nothing, even if it is named
		// through another identifier registered for the same descriptor.
		if (oldPanel != currentPanel) {
			propertyChangeSupport.firePropertyChange(CURRENT_PANEL_DESCRIPTOR_PROPERTY, oldPanel, currentPanel);
		}
		// Every return is true; a failure shows only as the exception.
		return true;
	}

	public String getBackButtonText() {
		return (String) buttonValues.get(BACK_BUTTON_TEXT_PROPERTY);
	}

	public void setBackButtonText(String newText) {
		setButtonValue(BACK_BUTTON_TEXT_PROPERTY, newText);
	}

	public Icon getBackButtonIcon() {
		return (Icon) buttonValues.get(BACK_BUTTON_ICON_PROPERTY);
	}

	public void setBackButtonIcon(Icon newIcon) {
		setButtonValue(BACK_BUTTON_ICON_PROPERTY, newIcon);
	}

	/**
	 * The enabled getters return a Boolean, which is null only if its setter was given null.
	 */
	public Boolean getBackButtonEnabled() {
		return (Boolean) buttonValues.get(BACK_BUTTON_ENABLED_PROPERTY);
	}

	public void setBackButtonEnabled(Boolean newValue) {
		setButtonValue(BACK_BUTTON_ENABLED_PROPERTY, newValue);
	}

	public String getNextButtonText() {
		return (String) buttonValues.get(NEXT_BUTTON_TEXT_PROPERTY);
	}

	public void setNextButtonText(String newText) {
		setButtonValue(NEXT_BUTTON_TEXT_PROPERTY, newText);
	}

	public Icon getNextButtonIcon() {
		return (Icon) buttonValues.get(NEXT_BUTTON_ICON_PROPERTY);
	}

	public void setNextButtonIcon(Icon newIcon) {
		setButtonValue(NEXT_BUTTON_ICON_PROPERTY, newIcon);
	}

	public Boolean getNextButtonEnabled() {
		return (Boolean) buttonValues.get(NEXT_BUTTON_ENABLED_PROPERTY);
	}

	public void setNextButtonEnabled(Boolean newValue) {
		setButtonValue(NEXT_BUTTON_ENABLED_PROPERTY, newValue);
	}

	public String getFinishButtonText() {
		return (String) buttonValues.get(FINISH_BUTTON_TEXT_PROPERTY);
	}

	public void setFinishButtonText(String newText) {
		setButtonValue(FINISH_BUTTON_TEXT_PROPERTY, newText);
	}

	public Icon getFinishButtonIcon() {
		return (Icon) buttonValues.get(FINISH_BUTTON_ICON_PROPERTY);
	}

	public void setFinishButtonIcon(Icon newIcon) {
		setButtonValue(FINISH_BUTTON_ICON_PROPERTY, newIcon);
	}

	public Boolean getFinishButtonEnabled() {
		return (Boolean) buttonValues.get(FINISH_BUTTON_ENABLED_PROPERTY);
	}

	public void setFinishButtonEnabled(Boolean newValue) {
		setButtonValue(FINISH_BUTTON_ENABLED_PROPERTY, newValue);
	}

	public String getCancelButtonText() {
		return (String) buttonValues.get(CANCEL_BUTTON_TEXT_PROPERTY);
	}

	public void setCancelButtonText(String newText) {
		setButtonValue(CANCEL_BUTTON_TEXT_PROPERTY, newText);
	}

	public Icon getCancelButtonIcon() {
		return (Icon) buttonValues.get(CANCEL_BUTTON_ICON_PROPERTY);
	}

	public void setCancelButtonIcon(Icon newIcon) {
		setButtonValue(CANCEL_BUTTON_ICON_PROPERTY, newIcon);
	}

	public Boolean getCancelButtonEnabled() {
		return (Boolean) buttonValues.get(CANCEL_BUTTON_ENABLED_PROPERTY);
	}

	public void setCancelButtonEnabled(Boolean newValue) {
		setButtonValue(CANCEL_BUTTON_ENABLED_PROPERTY, newValue);
	}

	/**
	 * Keeps a button value and fires its change; an unchanged value (null
	 * included) fires nothing.
	 */
	private void setButtonValue(String property, Object newValue) {
		Object oldValue = buttonValues.get(property);
		// Example: with next enabled, setNextButtonEnabled(FALSE) stores FALSE and fires a change
		// from TRUE to FALSE. Calling it again returns here.
		if (newValue == null ? oldValue == null : newValue.equals(oldValue)) {
			return;
		}
		buttonValues.put(property, newValue);
		propertyChangeSupport.firePropertyChange(property, oldValue, newValue);
	}

	/**
	 * Listeners see only changes made after they are added; the present state has to be read
	 * through the getters.
	 */
	public void addPropertyChangeListener(PropertyChangeListener p) {
		propertyChangeSupport.addPropertyChangeListener(p);
	}

	public void removePropertyChangeListener(PropertyChangeListener p) {
		propertyChangeSupport.removePropertyChangeListener(p);
	}
}
