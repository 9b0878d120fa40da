/*
 * Plain text document that caps its total length at maxLength, truncating oversize insertions and
 * optionally beeping.
 */
package com.renvaza.common.components.textEditor;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FixedLengthPlainDocument extends PlainDocument {
	private int maxLength;
	private boolean beepOut = true;

	public FixedLengthPlainDocument(int len) {
		this.maxLength = len;
	}
	public FixedLengthPlainDocument(int len, boolean beepOut) {
		this.maxLength = len;
		this.beepOut = beepOut;
	}

	@Override
	public void insertString(int off, String str, AttributeSet attr) throws BadLocationException {
		// With maxLength 5, current length 3 and "abcd" inserted, only "ab" goes in; when no room
		// is left nothing is inserted, and the beep sounds in both cases if beepOut is set.
		if ((getLength() + str.length()) > maxLength) {
			int avaliableLen = maxLength - getLength();
			if (avaliableLen > 0) {
				String realStr = str.substring(0, avaliableLen);
				super.insertString(off, realStr, attr);
			}
			if ( beepOut ) {
				Toolkit.getDefaultToolkit().beep();
			}
		} else {
			super.insertString(off, str, attr);
		}
	}
}
