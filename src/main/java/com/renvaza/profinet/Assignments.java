/*
 * Groups the given elements, in order, as children of one Assignments element.
 */
package com.renvaza.profinet;

class Assignments extends StandardElement {

	Assignments(GSDMLVersion version, StandardElement... assignments) {
		super(assignments);
	}
}
