package com.renvaza.common.components.cli;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

/**
 * A simple terminal window: shows what the host of its {@link AbstractCLIModel} sends and
 * sends the keys typed in it to the host. Text from the host is written at the caret and
 * overwrites what is there, as on a terminal; the host echoes what is typed.
 */
public class CLIPanel extends JPanel implements CLIModelListener {

	private JTextArea textArea;

	private AbstractCLIModel model;

	public CLIPanel() {
		super(new BorderLayout());
		textArea = new JTextArea(24, 80);
		textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		textArea.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Sent keys are consumed so the text area does not act on them; the host's echo is
				// what appears.
				if (isSentKey(e)) {
					e.consume();
					send(e);
				}
			}

			@Override
			public void keyTyped(KeyEvent e) {
				// the text area is written by the host only
				e.consume();
			}
		});
		add(new JScrollPane(textArea), BorderLayout.CENTER);
	}

	/**
	 * Sets the model and connects it to its host; the former model is no longer shown.
	 *
	 * @param model the new model
	 */
	public void setModel(final AbstractCLIModel model) {
		// The old model stops reaching this panel before the new one is connected.
		if (this.model != null) {
			this.model.removeCLIModelListener(this);
		}
		this.model = model;
		if (model != null) {
			model.addCLIModelListener(this);
			// connect may block, so it runs in its own thread and setModel returns at once.
			new Thread("CLI connect") {
				@Override
				public void run() {
					model.connect();
				}
			}.start();
		}
	}

	/**
	 * A key is sent when it has a character or is one of the arrows; pure modifier and
	 * function keys are not.
	 */
	private static boolean isSentKey(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_UP:
		case KeyEvent.VK_DOWN:
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_RIGHT:
			return true;
		default:
			return e.getKeyChar() != KeyEvent.CHAR_UNDEFINED;
		}
	}

	private void send(KeyEvent e) {
		if (model == null) {
			return;
		}
		try {
			model.send(e);
		} catch (IOException ex) {
			appendText("\n" + ex.getMessage() + "\n");
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.renvaza.common.components.cli.CLIModelListener#appendText(java.lang.String)
	 */
	public void appendText(final String text) {
		// Model threads call this; document and caret are changed only on the event dispatch
		// thread.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					appendText(text);
				}
			});
			return;
		}
		// '\r' returns to the start of the line, '\n' moves to the start of the next line, and any
		// other char overwrites the char at the caret. With "abc" and the caret at 0, "X\r" gives
		// "Xbc" with the caret back at 0.
		Document doc = textArea.getDocument();
		int pos = textArea.getCaretPosition();
		try {
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				Element line = getLine(pos);
				// getEndOffset counts the line's newline, or the document's end mark, so lineEnd
				// is the offset just before it.
				int lineEnd = line.getEndOffset() - 1;
				if (c == '\r') {
					pos = line.getStartOffset();
				} else if (c == '\n') {
					// A new line is added only at the end of the text; elsewhere the caret just
					// moves to the next existing line.
					if (lineEnd == doc.getLength()) {
						doc.insertString(lineEnd, "\n", null);
					}
					pos = lineEnd + 1;
				} else {
					if (pos < lineEnd) {
						doc.remove(pos, 1);
					}
					doc.insertString(pos, String.valueOf(c), null);
					pos++;
				}
			}
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
		textArea.setCaretPosition(pos);
	}

	/*
	 * (non-Javadoc)
	 * @see com.renvaza.common.components.cli.CLIModelListener#moveCaretLeft()
	 */
	public void moveCaretLeft() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					moveCaretLeft();
				}
			});
			return;
		}
		int pos = textArea.getCaretPosition();
		// The caret stops at the start of its line and never wraps to the line above.
		if (pos > getLine(pos).getStartOffset()) {
			textArea.setCaretPosition(pos - 1);
		}
	}

	private Element getLine(int pos) {
		Element root = textArea.getDocument().getDefaultRootElement();
		return root.getElement(root.getElementIndex(pos));
	}
}
