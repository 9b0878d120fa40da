package com.renvaza.common.components.filechooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A file filter for a file chooser that shows directories and the files with one of the given
 * extensions (given without the dot, compared ignoring case).
 */
public class ExtensionFileFilter extends FileFilter {

	private final FileNameExtensionFilter filter;

	public ExtensionFileFilter(String extension, String description) {
		this(new String[] { extension }, description);
	}

	/**
	 * FileNameExtensionFilter accepts every directory. It throws IllegalArgumentException when
	 * extensions is null or empty, or holds a null or empty entry.
	 */
	public ExtensionFileFilter(String[] extensions, String description) {
		filter = new FileNameExtensionFilter(description, extensions);
	}

	public boolean accept(File f) {
		return filter.accept(f);
	}

	public String getDescription() {
		return filter.getDescription();
	}
}
