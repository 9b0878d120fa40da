/*
 * Builds a GraphicItem element from the given graphic file name and id.
 */
package com.renvaza.profinet;

class GraphicItem extends StandardElement {

	GraphicItem(String graphicFile, String id) {
		super(new String[][] { { "GraphicFile", graphicFile },
							   { "ID", id }});
	}
}
