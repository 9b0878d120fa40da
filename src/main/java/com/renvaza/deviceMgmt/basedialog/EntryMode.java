package com.renvaza.deviceMgmt.basedialog;

/**
 * The EntryMode defines if and how the SettableField allows to edit its
 * value. The following modes are supported: DIALOG: Click on the field
 * will open a dialog to enter the field value. DIRECT: The field allows
 * direct to edit its value. DIRECT_CONFIRMATION: The user must confirm the
 * last edit of the field value.
 *
 */
public enum EntryMode {
	/**
	 * Editing happens in a separate dialog opened by clicking the field rather than in place.
	 */
	DIALOG,
	/**
	 * Edits are accepted without asking for confirmation on loss of focus.
	 */
	DIRECT,
	/**
	 * this entry mode allows direct editing of the field, but the loss
	 * of focus is detected and the user is asked if this loss of focus
	 * is intended.
	 */
	DIRECT_CONFIRMATION
}
