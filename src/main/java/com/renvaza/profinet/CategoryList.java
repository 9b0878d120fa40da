/*
 * Builds the CategoryList from three items that are always present and six optional fixed items.
 * The first two take their names from the device's category and first subcategory, prefixed "C_"
 * for the ID and "T_" for the text. These are followed by the fixed IO item and then any optional
 * item whose ID is in the shared CAT_IDS set.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

import java.util.HashSet;
import java.util.Set;

/**
 <CategoryList>
      
 */
class CategoryList extends StandardElement {
	CategoryList(GSDMLVersion configuration, final Device device) {
		addChild(new CategoryItem(configuration, "C_"+ device.getCategoryItemName(), "T_" + device.getCategoryItemName()));
		addChild(new CategoryItem(configuration, "C_"+ device.getSubCategory1ItemName(), "T_" + device.getSubCategory1ItemName()));
		addChild(new CategoryItem(configuration, "C_IO", "T_CatIO"));
		String[][] categoryItems = {{"C_Mgmt", "T_CatMgmt"}, {"C_Cu", "T_CatCu"},{"C_Fo", "T_CatFo"}, {"C_CuFo", "T_CatCuFo"},{"C_Giga", "T_CatGiga"}, {"C_Open", "T_CatOpen"}};
		for (int i = 0; i < categoryItems.length; i++) {
			// Only IDs that other code has put into CAT_IDS are emitted, and they come out in this
			// array's order, not in the order they were registered.
			if (CAT_IDS.contains(categoryItems[i][0])) {
				addChild(new CategoryItem(configuration, categoryItems[i][0], categoryItems[i][1]));
			}
		}
	}
	
	/**
	 * This set is static and shared. Generator clears it before each file, so IDs must be added
	 * before this list is built or they will not appear.
	 */
	static final Set<String> CAT_IDS = new HashSet<String>();
}
