/*
 * Plain text document that accepts only text forming a long integer, optionally signed and limited
 * to fixedLength digits. Each insertion is applied first and then undone if the whole text fails
 * to parse.
 */
package com.renvaza.common.components.textEditor;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class IntegerDocument extends PlainDocument {

	private boolean signed = true;
	private int fixedLength = 0;

	public void setFixedLength(int len) {
		this.fixedLength = len;
	}

	public void setSigned(boolean s) {
		this.signed = s;
	}

	@Override
	public void insertString(int offset, String s, AttributeSet attributeSet) throws BadLocationException {
		if ((s == null) || (s.length() == 0)) {
			return;
		}

		if (this.fixedLength > 0) {
			int maxlen = this.fixedLength;

			// A leading minus, whether already present or starting the insertion, takes one extra
			// slot: with fixedLength 3, "-12" still accepts "3".
			if (this.signed && ((getLength() > 0 && getText(0, 1).equals("-")) || s.substring(0, 1).equals("-"))) {
				maxlen++;
			}

			if (getLength() + s.length() > maxlen) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}
		}

		super.insertString(offset, s, attributeSet);

		try {
			String text = getText(0, getLength());

			if (!this.signed && text.substring(0, 1).equals("-")) {
				super.remove(offset, s.length());
				return;
			}

			// A lone minus is kept so that a signed number can be typed sign first.
			if (this.signed && text.equals("-")) {
				return;
			}

			Long.parseLong(text);
		} catch (Exception ex) {
			// Undoes only the span just inserted, which restores the previous text.
			super.remove(offset, s.length());
		}
	}
}
