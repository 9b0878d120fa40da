/*
 * Wraps DefaultCellEditor's checkbox, reached through getComponent, and converts between its
 * checked state and two values chosen by the caller. A shared Integer instance treats 1 as checked
 * and 2 as unchecked.
 */
package com.renvaza.deviceMgmt.basedialog.table;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * This CellEditor displays a checkbox. If the checkbox is selected, the
 * component will return "selectedValue" as CellEditorValue. In all other cases,
 * it will return "unselectedValue".
 * 
 */
public class CheckBoxCellEditor<V> extends DefaultCellEditor {

	private final V selectedValue;
	private final V unselectedValue;

	/**
	 * One editor is shared by every caller of getEnabledStatusInstance, so its checkbox state is
	 * shared too.
	 */
	private static final CheckBoxCellEditor<Integer> STATIC_INSTANCE = new CheckBoxCellEditor<Integer>(
			1, 2);

	public CheckBoxCellEditor(V selectedValue, V unselectedValue) {
		super(new JCheckBox());
		getComponent().setHorizontalAlignment(SwingConstants.CENTER);
		this.selectedValue=selectedValue;
		this.unselectedValue=unselectedValue;
	}

	public static CheckBoxCellEditor<Integer> getEnabledStatusInstance() {
		return STATIC_INSTANCE;
	}

	@Override
	public Component getTableCellEditorComponent(JTable tab, Object value,
			boolean isSelected, int row, int column) {
		boolean selected;
		if (value == null) {
			// A null cell is checked only when selectedValue is itself null.
			selected = selectedValue == null;
		} else {
			// Uses equals, so a Long 1 does not match the Integer 1 of the shared instance.
			selected = value.equals(selectedValue);
		}
		getComponent().setSelected(selected);
		// The same checkbox is returned for every cell.
		return editorComponent;
	}

	@Override
	public V getCellEditorValue() {
		// Any value other than selectedValue is written back as unselectedValue: with the shared
		// instance, a cell holding 5 shows unchecked and commits 2 if left as is.
		return getComponent().isSelected() ? selectedValue : unselectedValue;
	}

	@Override
	public JCheckBox getComponent() {
		return (JCheckBox) editorComponent;
	}

	public V getSelectedValue() {
		return selectedValue;
	}

	
	public V getUnselectedValue() {
		return unselectedValue;
	}
}
