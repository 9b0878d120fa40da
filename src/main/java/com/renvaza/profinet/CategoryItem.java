package com.renvaza.profinet;

/**the item is like:
 <CategoryItem TextId="T_CatIO" ID="C_IO"/>
*/

class CategoryItem extends StandardElement {
	/**
	 * The ID and TextId are written exactly as passed, with no prefix added.
	 */
	CategoryItem(GSDMLVersion version, String id, String textId) {
		super(new String[][] { { "ID", id }, { "TextId", textId } });
	}
}
