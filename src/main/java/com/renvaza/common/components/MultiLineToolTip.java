package com.renvaza.common.components;

import javax.swing.JToolTip;

/**
 * A tool tip that shows each line of a text with line breaks (<code>\n</code>) on a line of its own.
 */
public class MultiLineToolTip extends JToolTip {

	public MultiLineToolTip() {
	}

	public void setTipText(String tipText) {
		// Only plain text with line breaks is converted; text already starting with <html>, in any
		// case, passes unchanged. "a<b\nc" becomes "<html>a&lt;b<br>c</html>".
		if (tipText != null && tipText.indexOf('\n') >= 0 && !tipText.regionMatches(true, 0, "<html>", 0, 6)) {
			StringBuilder sb = new StringBuilder("<html>");
			for (char c : tipText.toCharArray()) {
				switch (c) {
				case '\n': sb.append("<br>"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				default: sb.append(c);
				}
			}
			tipText = sb.append("</html>").toString();
		}
		super.setTipText(tipText);
	}
}
