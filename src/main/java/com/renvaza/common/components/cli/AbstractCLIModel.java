package com.renvaza.common.components.cli;

import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.event.EventListenerList;

/**
 * The model behind a {@link CLIPanel}: the connection to a command line host. The host's
 * output goes to the registered {@link CLIModelListener}s, the keys typed in the panel go
 * to {@link #send(KeyEvent)}.
 */
public abstract class AbstractCLIModel {

	/**
	 * getListeners returns a fresh array on each fire, so a listener added or removed during a
	 * fire is only affected from the next event on.
	 */
	private EventListenerList listenerList = new EventListenerList();

	/**
	 * Connects to the host.
	 */
	public abstract void connect();

	/**
	 * Sends a key typed in the terminal to the host.
	 *
	 * @param e the key event received by the terminal window
	 * @throws IOException when the host cannot be reached
	 */
	public abstract void send(KeyEvent e) throws IOException;

	public void addCLIModelListener(CLIModelListener l) {
		listenerList.add(CLIModelListener.class, l);
	}

	public void removeCLIModelListener(CLIModelListener l) {
		listenerList.remove(CLIModelListener.class, l);
	}

	/**
	 * Hands text received from the host to the listeners.
	 *
	 * @param text the text to show
	 */
	protected void fireAppendText(String text) {
		// Listeners are called on the thread that fires. CLIPanel moves the work to the event
		// dispatch thread itself.
		for (CLIModelListener l : listenerList.getListeners(CLIModelListener.class)) {
			l.appendText(text);
		}
	}

	/**
	 * Tells the listeners that the host moved the cursor one character to the left.
	 */
	protected void fireMoveCaretLeft() {
		for (CLIModelListener l : listenerList.getListeners(CLIModelListener.class)) {
			l.moveCaretLeft();
		}
	}
}
