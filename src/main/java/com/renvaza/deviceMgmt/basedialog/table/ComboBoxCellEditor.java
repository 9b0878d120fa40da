/*
 * Edits cells with a combo box filled from a list, a MibEnum, or an ObjectType's enum syntax. For
 * enums the items are the Integer values and a MapRenderer shows their strings, so commits yield
 * integers. The cell value goes straight to setSelectedItem and the selected item is committed.
 * The nested subclass sends both directions through a ComboBoxConverter instead.
 */
package com.renvaza.deviceMgmt.basedialog.table;

import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxConverter;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.renderer.MapRenderer;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.ObjectType;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

public class ComboBoxCellEditor<V> extends DefaultCellEditor {
	
	public ComboBoxCellEditor(List<V> entryList){
		// this() creates the combo box before any items are added.
		this();
		addEntryList(entryList);
	}

	public ComboBoxCellEditor(MibEnum enumList) {
		this();
		addEnumList(enumList);
	}

	public ComboBoxCellEditor(ObjectType attr) {
		this(attr.getSyntax().getEnum());
	}
	
	public ComboBoxCellEditor() {
		super(new JComboBox());
	}
	
	public Component getTableCellEditorComponent(JTable tab, Object value,
			boolean isSelected, int row, int column) {
		// Per JComboBox, a value missing from an uneditable box leaves the current selection
		// unchanged.
		getComponent().setSelectedItem(value);
		return editorComponent;
	}

	public Object getCellEditorValue() {
		return getComponent().getSelectedItem();
	}

	@Override
	public JComboBox getComponent() {
		return (JComboBox) editorComponent;
	}
	
	private void addEnumList(MibEnum enumList){
		// Items are the enum's Integer values; the renderer maps each one to its string for
		// display.
		List<Entry<Integer, String>> entryList = EditorUtilities.convertMibEnumToEntryList(enumList);
		for (Entry<Integer, String> e: entryList)
			getComponent().addItem(e.getValue());
		// Each call installs a new renderer, replacing any set earlier.
		getComponent().setRenderer(new MapRenderer<Integer, String>(entryList));
	}
	
	public void setEnumList(MibEnum enumList) {
		// Clears the old items first; addEnumList then swaps in a renderer for the new enum.
		getComponent().removeAllItems();
		addEnumList(enumList);
	}
	
	private void addEntryList(List<V> entryList){
		for (V e : entryList)
			getComponent().addItem(e);
	}

	/**
	 * Replaces the items but keeps whatever renderer was already installed, including one from an
	 * earlier enum.
	 */
	public void setEntryList(List<V> entryList) {
		getComponent().removeAllItems();
		addEntryList(entryList);
	}
	
	
	/**
	 * Lets a ComboBoxConverter place the cell value and read the result, in place of direct item
	 * selection.
	 */
	public static class ComboBoxCellEditor2<V,I> extends ComboBoxCellEditor<V>{
		
		private ComboBoxConverter<I> converter;
		
		public ComboBoxCellEditor2(List<V> entryList,ComboBoxConverter<I> converter){
			super (entryList);
			// super has already added the items when this check throws.
			if (converter==null) throw new IllegalArgumentException("Converter cannot be NULL");
			this.converter=converter;
		}
		
		public Component getTableCellEditorComponent(JTable tab, Object value,
				boolean isSelected, int row, int column) {
			// Unchecked cast: with erasure, a value of the wrong type fails only inside the
			// converter.
			converter.setSelectedItem(getComponent(),(I)value);
			return editorComponent;
		}
		
		public Object getCellEditorValue() {
			return converter.getSelectedItem(getComponent());
		}
	}

}
