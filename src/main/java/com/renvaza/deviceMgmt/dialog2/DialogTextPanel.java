/*
 * Shows the localized HTML page for a dialog tree target inside a DataPanel that has no operations
 * and no support buttons. The constructor loads the target's HTML body into content and installs
 * an HTMLContainer as the model. setSubSection later rebuilds the page as a list of links to
 * sub-sections followed by that body, so it relies on the constructor having run setHTMLContent
 * first.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.ViewUtils;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.ButtonArea;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.dialog.ResourceLoader;
import com.renvaza.deviceMgmt.utils.HTMLPanel;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;

/**
 * Dialog text panel
 */
public class DialogTextPanel extends DataPanel {

	/** Generated ID; 
	    check this if you change the attributes or methods of this class */
	public static final long serialVersionUID = 444487669526369831L;

	/** HTML file content */
	private String content;

	public DialogTextPanel(String targetName) {
		super(Dialog2Utilities.getTreeString(targetName),
			  Operation.NO_OPERATIONS,
			  ButtonArea.Support.NO_SUPPORT_BUTTON_SET);
		
		
		setIcon(ViewUtils.getImage(Dialog2Utilities.getIconString(targetName)));

		AbstractContainer c = new HTMLContainer(targetName);
		// Fills content before any setSubSection call, which reads it; when no localized resource
		// exists, content stays null.
		setHTMLContent(targetName);
		setModel(c);
		addMainModelComponent(c.getComponent());
	}

	/**
	 * Each sub-section becomes a link built by buildDialogURL, with its tree label as the text; an
	 * empty array gives an empty list. Each call replaces the whole panel contents.
	 */
	public void setSubSection(String[] subSections) {
		//link to its subsection
		StringBuilder sb = new StringBuilder();
		sb.append("<html><body><ul>"); //$NON-NLS-1$

		for (int i = 0; i < subSections.length; i++) {
			sb.append("<li>"); //$NON-NLS-1$
			
			sb.append("<a href=\""); //$NON-NLS-1$
			sb.append(BaseDialogUtilities.buildDialogURL(subSections[i]));
			sb.append("\"><font size=\"-1\" style=\"font-family: Helvetica,Arial,sans-serif;\"><span >"); //$NON-NLS-1$
			sb.append(Dialog2Utilities.getTreeString(subSections[i]));
			sb.append("</span></font></a>"); //$NON-NLS-1$

			sb.append("</li>"); //$NON-NLS-1$
		}
		sb.append("</ul>"); //$NON-NLS-1$
		// content holds everything after the file's <body> tag, so it is appended as the rest of
		// the document; the closing tags are written here only when no body was loaded.
		if (content != null) {
			sb.append("<br></br>"); //$NON-NLS-1$
			sb.append(content);
		} else {
			sb.append("</body></html>"); //$NON-NLS-1$
		}
		try {
			getHTMLContainer().getHTMLPanel().setContents(
					new StringReader(sb.toString()));
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}

	}

	/** Set the HTML content
	 * 
	 * @param targetName
	 */
	private void setHTMLContent(String targetName) {
		InputStream is = ResourceLoader.readLocalizedHTMLContent(targetName,
				false);
		if (is != null) {
			// Decodes the resource as UTF-8 and copies it one char at a time into a string.
			InputStreamReader reader = new InputStreamReader(is, Charset.forName("UTF-8")); //$NON-NLS-1$
			try {
				StringWriter sw = new StringWriter();
				int c;
				// After the loop, for the text "<html><body>Hi", indexOf gives 6, and adding the 6
				// chars of "<body>" gives 12, so content becomes "Hi".
				while ((c = reader.read()) >= 0) {
					sw.write(c);
				}
				//cut off all material before the first <body> tag
				content = sw.toString().substring(
						sw.toString().indexOf("<body>") + "<body>".length()); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (IOException ioe) {
				throw new RuntimeException(ioe);
			}
		}
	}

	@Override
	public void setHyperlinkResolver(HTMLPanel.HyperlinkResolver resolver) {
		// Link clicks are handled through the HTMLContainer that the constructor installed as the
		// model.
		getHTMLContainer().setHyperlinkResolver(resolver);	
	}

	private HTMLContainer getHTMLContainer() {
		// The model set in the constructor is an HTMLContainer, so this typed lookup finds it.
		return getModel(HTMLContainer.class);
	}
}
