package com.renvaza.deviceMgmt.wizard;

import com.renvaza.deviceMgmt.utils.AgentModel;

import javax.swing.JComponent;

/**
 * Implemented by components that open a wizard dialog for an AgentModel and report its progress to
 * the registered WizardListeners.
 */
public interface Wizardable {

	/**
	 * Make the supported wizzard visible and add this object as a WizzardListener.
	 * @param parentComp The Parent component of the created WizzardDialog.
	 * @param agentModel The AgentModel
	 * @see #addWizardListener(WizardListener)
	 */
	public void run(final JComponent parentComp, final AgentModel agentModel);

	/**
	 * Adds an WizzardListener.
	 * @param newWizardListener Wizardlistener which will be added.
	 */
	public abstract void addWizardListener(WizardListener newWizardListener);

}
