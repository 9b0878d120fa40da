/*
 * Shows list items by the display object mapped to them in a HashMap built from Entry pairs. A
 * value with no mapping, or mapped to null, reaches the default renderer unchanged.
 */
package com.renvaza.deviceMgmt.basedialog.renderer;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class MapRenderer<V, D> extends DefaultListCellRenderer 
{
	private Map<V, D> mapping = new HashMap<V, D>();
	
	public MapRenderer(List<Entry<V,D>> valueList){
		for (Entry<V,D> e: valueList){
			// Duplicate values overwrite, so the last entry for a value is the one shown.
			mapping.put(e.getValue(), e.getDisplayValue());
		}
	}
	public MapRenderer(){};
	
	public void add(Entry<V,D> entry){
		mapping.put(entry.getValue(), entry.getDisplayValue());
	}

	public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) 
	{
		Object mappedValue = mapping.get(value);
		// Only the text shown changes; the list still holds the original value.
		if(mappedValue != null) value = mappedValue;
		return super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
	}
}
