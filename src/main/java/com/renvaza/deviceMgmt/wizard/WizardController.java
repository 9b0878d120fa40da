package com.renvaza.deviceMgmt.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reacts to the back, next, finish and cancel buttons of a wizard: it asks the
 * current page for the page to show next and tells the wizard to show it, to
 * finish or to cancel.
 */
public class WizardController implements ActionListener {

	/**
	 * Fixed per controller; all buttons act on this wizard.
	 */
	private final AbstractWizard wizard;

	/**
	 * @param wizard the wizard whose buttons this controller handles.
	 */
	public WizardController(AbstractWizard wizard) {
		this.wizard = wizard;
	}

	/**
	 * Handles a button of the wizard by its action command.
	 */
	public void actionPerformed(ActionEvent evt) {
		String command = evt.getActionCommand();

		// Commands that match none of the four constants are ignored.
		if (command.equals(AbstractWizard.CANCEL_BUTTON_ACTION_COMMAND)) {
			cancelButtonPressed();
		} else if (command.equals(AbstractWizard.BACK_BUTTON_ACTION_COMMAND)) {
			backButtonPressed();
		} else if (command.equals(AbstractWizard.NEXT_BUTTON_ACTION_COMMAND)) {
			nextButtonPressed();
		} else if (command.equals(AbstractWizard.FINISH_BUTTON_ACTION_COMMAND)) {
			finishButtonPressed();
		}
	}

	private void cancelButtonPressed() {
		wizard.close(AbstractWizard.CANCEL_RETURN_CODE);
	}

	private void nextButtonPressed() {
		// The current page decides where next leads; the controller keeps no page order of its
		// own.
		WizardPanelDescriptor descriptor = wizard.getModel().getCurrentPanelDescriptor();
		Object nextPanelDescriptor = descriptor.getNextPanelDescriptor();

		// FINISH is compared first and with FINISH.equals, so a null answer is safe here and means
		// staying on the page.
		if (WizardPanelDescriptor.FINISH.equals(nextPanelDescriptor)) {
			finishButtonPressed();
		} else if (nextPanelDescriptor != null) {
			wizard.setCurrentPanel(nextPanelDescriptor);
		}
	}

	private void backButtonPressed() {
		WizardPanelDescriptor descriptor = wizard.getModel().getCurrentPanelDescriptor();
		// A null answer keeps the current page shown.
		Object backPanelDescriptor = descriptor.getBackPanelDescriptor();

		if (backPanelDescriptor != null) {
			wizard.setCurrentPanel(backPanelDescriptor);
		}
	}

	/**
	 * Only the page shown takes its settings over; the wizard then writes them.
	 */
	private void finishButtonPressed() {
		// The page hook runs before close, so the page can pass its values on while the wizard is
		// still open.
		wizard.getModel().getCurrentPanelDescriptor().aboutFinishWizard();
		wizard.close(AbstractWizard.FINISH_RETURN_CODE);
	}

	/**
	 * Puts the texts and icons on the buttons and enables cancel when a page is
	 * shown. The page enables back, next and finish itself when it is about to
	 * be shown: the next and back pages are not asked here, as a page acts on
	 * the device when it is asked for them.
	 */
	void resetButtonsToPanelRules() {
		WizardModel model = wizard.getModel();

		// Texts and icons come from the wizard each time, so a wizard that changes them is picked
		// up when the buttons are reset.
		model.setCancelButtonText(wizard.getCancelText());
		model.setCancelButtonIcon(wizard.getCancelIcon());

		model.setBackButtonText(wizard.getBackText());
		model.setBackButtonIcon(wizard.getBackIcon());

		model.setNextButtonText(wizard.getNextText());
		model.setNextButtonIcon(wizard.getNextIcon());

		model.setFinishButtonText(wizard.getFinishText());
		model.setFinishButtonIcon(wizard.getFinishIcon());

		// Only cancel is set here; back, next and finish keep whatever the page set.
		model.setCancelButtonEnabled(Boolean.TRUE);
	}
}
