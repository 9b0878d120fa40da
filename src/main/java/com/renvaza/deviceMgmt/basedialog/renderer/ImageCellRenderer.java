/*
 * Draws a table cell as a centered icon looked up from the cell value in an ImageMap of value/icon
 * entries.
 */
package com.renvaza.deviceMgmt.basedialog.renderer;

import com.renvaza.deviceMgmt.basedialog.editor.Editor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.table.DefaultTableCellRenderer;

public class ImageCellRenderer<V> extends DefaultTableCellRenderer {
	private ImageMap<V,javax.swing.ImageIcon> imageMap;
	
	public ImageCellRenderer(ImageMap<V,javax.swing.ImageIcon> imageMap){
		this.imageMap=imageMap;
		this.setHorizontalAlignment(JLabel.CENTER);
	}
	
	@Override
	public void setValue(Object value){
		// The label text is never set here, so the cell shows only the icon; a value with no
		// matching entry gives null and clears the icon.
		setIcon((Icon)imageMap.map(value));
	}
	
	/**
	 * ImageIcon here is a type parameter, not the Swing class.
	 */
	public static class ImageMap<V,ImageIcon>{
		private List<Entry<V,ImageIcon>> valueList= new ArrayList<Entry<V,ImageIcon>>();
		/**
		 * Keeps the caller's list itself, so add appends to that list.
		 */
		public ImageMap(List<Entry<V,ImageIcon>>valueList){
			this.valueList=valueList;
		}
		public ImageMap(){}
		public void add(Entry<V,ImageIcon>entry){
			valueList.add(entry);
		}
		
		public Object map(Object value) throws Editor.InvalidValueException {
			Object ret = null;
			// The loop does not stop at a match, so the last match wins: entries (1,a),(1,b) map 1
			// to b. An entry with a null value throws.
			for (Entry<V, ImageIcon> entry: valueList){
				if (entry.getValue().equals(value)){
					ret = entry.getDisplayValue();
					
				}
					
			}
			return ret;
		}
	}
}
