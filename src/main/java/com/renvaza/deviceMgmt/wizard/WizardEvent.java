package com.renvaza.deviceMgmt.wizard;

import java.util.EventObject;

/**
 * Supports event notification for wizard button pushes.
 * This says nothing about what button was pushed. Its base
 * class just says its listeners want to be notified
 * when a button is pushed.
 */
public class WizardEvent extends EventObject {
    /**
     * Constructs a <code>WizardEvent</code> object.
     *
     * @param source  the Object on which the Event initially occurred.
     * @exception IllegalArgumentException  if source is null.
     */
    public WizardEvent(Object source) {
        // Carries no button or result data; callers choose the source object.
        super(source);
    }
}
