package com.renvaza.deviceMgmt.wizard;

/**
 * A RuntimeException that is thrown when the wizard framework cannot find a registered WizardPanelDescriptor class
 * based on the identifier passed into the wizard.
 */
public class WizardPanelNotFoundException extends RuntimeException {

}
