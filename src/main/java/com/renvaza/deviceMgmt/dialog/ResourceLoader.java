package com.renvaza.deviceMgmt.dialog;

import com.renvaza.common.utils.DataLoader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

import javax.swing.JPanel;

/**
 * Loads the localized HTML pages (help pages, about page, page texts) of the
 * product from <code>jarPath</code>: <code>&lt;jarPath&gt;/&lt;name&gt;[_locale].html</code>.
 */
public final class ResourceLoader {

	/** the resource folder of the HTML pages, set by Main */
	public static String jarPath;

	/**
	 * The mode the program runs in, set by Main (a <code>Main.Mode</code>; held
	 * as an Enum so that the dialogs do not depend on Main). In offline mode a
	 * page in the subfolder <code>offline</code> takes precedence.
	 */
	public static Enum<?> webIfMode;

	private static final String OFFLINE_FOLDER = "offline";

	private static final String HTML_EXTENSION = "html";

	/** shown when a page is missing and a page is required */
	private static final String EMPTY_PAGE = "<html><head></head><body></body></html>";

	private ResourceLoader() {
	}

	/**
	 * @param name the name of the page, without locale and extension.
	 * @param withDefault if true, an empty page is returned when there is no
	 *            page of that name.
	 * @return the page in the language of the user interface (or the next more
	 *         general one), an empty page, or null.
	 */
	public static InputStream readLocalizedHTMLContent(String name, boolean withDefault) {
		InputStream is = null;
		// Offline mode is recognised by the enum constant's name, which must be exactly "offline".
		if (webIfMode != null && OFFLINE_FOLDER.equals(webIfMode.name())) {
			is = DataLoader.getLocalizedResourceAsStream(jarPath + "/" + OFFLINE_FOLDER + "/" + name,
					JPanel.getDefaultLocale(), HTML_EXTENSION);
		}
		// Falls back to the page in jarPath itself when not offline or when no offline page
		// exists.
		if (is == null) {
			is = DataLoader.getLocalizedResourceAsStream(jarPath + "/" + name,
					JPanel.getDefaultLocale(), HTML_EXTENSION);
		}
		// Without withDefault a missing page gives null, which the caller has to handle.
		if (is == null && withDefault) {
			is = new ByteArrayInputStream(EMPTY_PAGE.getBytes(Charset.forName("UTF-8")));
		}
		return is;
	}
}
