/*
 * Builds DataItem elements of type Unsigned8 with UseAsBits set to true. The TextId is "T_IO"
 * followed directly by the module name, when a module is given, and then the id, with no
 * separator.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.module.HmModule;

/**
 * <DataItem TextId="T_IO_x" DataType="Unsigned8"/>
 */
public class DataItem extends StandardElement {
	public DataItem(GSDMLVersion version, HmModule module, String id) {
		setAttributes(new String[][] { { "TextId", "T_IO" + module.getName() + id },
				{ "DataType", "Unsigned8" },
				{ "UseAsBits", "true" } });
	}
	
	public DataItem(String id) {
		setAttributes(new String[][] { { "TextId", "T_IO" + id },
				{ "DataType", "Unsigned8" }, 
				{ "UseAsBits", "true" } });
	}
}
