package com.renvaza.common.components.optionPane;

import java.awt.Component;

/**
 * A piece of work that runs in a background thread while the dialog shows that it is busy.<p>
 * {@link #doInBackground()} runs off the event dispatch thread; {@link #done(Object)} or
 * {@link #backgroundExceptionOccured(Exception)} run on the event dispatch thread afterwards.
 *
 * @param <T> the result of the work
 */
public interface BackgroundRunner<T> {

	/** The work; runs in a background thread. */
	T doInBackground() throws Exception;

	/** Called on the event dispatch thread with the result of a successful {@link #doInBackground()}. */
	void done(T result);

	/** The text shown while the work runs, or <code>null</code> for the default text. */
	String getStartInfo();

	/** Called on the event dispatch thread when {@link #doInBackground()} failed. */
	void backgroundExceptionOccured(Exception ex);

	/** The parent of message dialogs shown for this work. */
	Component getParentForMessageDialog();
}
