/*
 * Provides a JTable cell editor backed by a JTextField, where a TextFieldFormat sets up the field,
 * writes the cell value into it when editing starts, and parses the edited text back into a value.
 */
package com.renvaza.deviceMgmt.basedialog.table;

import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

public class TextCellEditor<V> extends DefaultCellEditor {
		
	private TextFieldFormat<V> format;
	
	public TextCellEditor(TextFieldFormat<V> format) {
		super(new JTextField());
		setFormat(format);
	}
	
	@Override
	public Component getTableCellEditorComponent(JTable tab, Object value,
			boolean isSelected, int row, int column) {
		// The cast is unchecked, so a value of the wrong type surfaces inside the format.
		format.setValue(getComponent(), (V)value);
		return editorComponent;
	}

	@Override
	public Object getCellEditorValue() throws Editor.InvalidValueException {
		// Parsing errors from the format propagate as InvalidValueException.
		return format.getValue(getComponent());
	}

	@Override
	public JTextField getComponent() {
		return (JTextField)editorComponent;
	}

	public void setFormat(TextFieldFormat<V> format) {
		if(format == null)
			throw new IllegalArgumentException("TextFieldFormat cannot be NULL");
		this.format = format;
		// The field is set up again each time a format is assigned.
		format.init((JTextField)editorComponent);
	}

	public TextFieldFormat<V> getFormat() {
		return format;
	}

}
