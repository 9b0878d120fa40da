package com.renvaza.common.components.cli;

import java.util.EventListener;

/**
 * Receives what a {@link AbstractCLIModel} has to show.
 */
public interface CLIModelListener extends EventListener {

	/**
	 * @param text text received from the host, to be written at the caret
	 */
	void appendText(String text);

	/**
	 * The host moved the cursor one character to the left.
	 */
	void moveCaretLeft();
}
