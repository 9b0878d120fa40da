package com.renvaza.deviceMgmt.wizard;

import java.util.EventListener;

/**
 * The listener interface for receiving wizard events.
 * The class that is interested in processing a wizard
 * event implements this interface.
 */

public interface WizardListener extends EventListener {

	/**
	 * This method is invoked when the wizard is finished. This
	 * method is called only if requested by calling
	 * <code>AbstractWizard.addWizardListener</code>, you can add
	 * a listener to the current wizard 
	 * 
	 * @param e the wizard event that occurred when 
	 * the finish button was pushed.
	 * 
	 * @see AbstractWizard#addWizardListener
	 * @see WizardEvent
	 */
	void finished(WizardEvent e);
	
	/**
	 * This method is invoked when the wizard is canceled 
	 *
	 * @param e The WizardEvent that occurred when
	 * the cancel button was pushed or the dialog was closed.
	 *
	 * @see WizardEvent
	 * @see AbstractWizard#addWizardListener
	 */
	void canceled(WizardEvent e);
}
