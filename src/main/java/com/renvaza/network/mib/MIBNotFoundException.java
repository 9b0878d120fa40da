/*
 * Gathers reports of missing MIBs as three parallel lists, where one index holds the needing MIB,
 * the required MIB and the imported name. add appends another exception's lists so transfer can
 * merge all failures into one, and getMessage renders one line per index.
 */
package com.renvaza.network.mib;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class summarizes a set of exceptions for messages for missing MIB
 * definitions.
 */
public class MIBNotFoundException extends MibException {

	private Vector<String> mib = new Vector<String>();

	private Vector<String> fromMIB = new Vector<String>();

	private Vector<String> importedName = new Vector<String>();

	public MIBNotFoundException() {
		super();
	}

	public MIBNotFoundException(String mib, String fromMIB, String importedName) {
		this.mib.add(mib);
		this.fromMIB.add(fromMIB);
		this.importedName.add(importedName);
	}

	public void add(MIBNotFoundException e) {
		this.mib.addAll(e.mib);
		this.fromMIB.addAll(e.fromMIB);
		this.importedName.addAll(e.importedName);
	}

	/**
	 * Iterates the required MIB names, read-only.
	 */
	public Iterator getMIBIterator() {
		return Collections.unmodifiableList(this.fromMIB).iterator();
	}

	/**
	 * @see java.lang.Throwable#getMessage()
	 */
	@Override
	public String getMessage() {
		StringBuffer s = new StringBuffer();
		int i = 0;

		for (Iterator iterator = mib.iterator(); iterator.hasNext();) {
			s.append("MIB <")
					.append(iterator.next())
					.append(">: Required MIB <")
					.append(
							fromMIB.elementAt(i) + "> not found (used for <"
									+ importedName.elementAt(i) + ">").append(
							"\n");
			i++;
		}
		return s.toString();
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return getMessage();
	}
}
