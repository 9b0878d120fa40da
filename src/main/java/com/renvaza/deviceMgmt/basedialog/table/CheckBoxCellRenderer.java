/*
 * Draws a cell as a centered checkbox styled by the model's edit state. The table model must be an
 * AbstractEditableTableModel: modified cells get a highlight background, masked cells a shaded
 * icon, and selection colours are applied last. Enabled state, background, check and icon are all
 * set on each call, so nothing carries over from the previous cell.
 */
package com.renvaza.deviceMgmt.basedialog.table;

import com.renvaza.common.utils.ShadedIcon;
import com.renvaza.deviceMgmt.basedialog.AbstractEditableTableModel;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * This renderer displays a checkbox that is selected when the cell value
 * equals "selectedValue".
 * 
 */
public class CheckBoxCellRenderer<V> extends JCheckBox implements
		TableCellRenderer {

	/**
	 * Static, so one icon is shared by all renderers.
	 */
	private static final ShadedIcon icon = new ShadedIcon();
	private final V selectedValue;

	/**
	 * Shared renderer that checks the box only for Integer 1.
	 */
	private static final CheckBoxCellRenderer<Integer> STATIC_INSTANCE = new CheckBoxCellRenderer<Integer>(
			new Integer(1));

	public CheckBoxCellRenderer(V selectedValue) {
		setHorizontalAlignment(SwingConstants.CENTER);
		this.selectedValue = selectedValue;
	}

	public static CheckBoxCellRenderer<Integer> getEnabledStatusInstance() {
		return STATIC_INSTANCE;
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// Any other model type throws ClassCastException here.
		AbstractEditableTableModel editableModel = (AbstractEditableTableModel) table
				.getModel();
		int modelColumn = table.convertColumnIndexToModel(column);
		int modelRow = row;
		// The modified and masked queries take model indices, so view indices are converted to
		// survive sorting and column moves. isCellEditable on the table still takes view indices.
		modelRow = table.convertRowIndexToModel(row);
		setEnabled(table.isCellEditable(row,column));
		if (editableModel.isCellModified(modelRow, modelColumn)) {
			setBackground(UIManager
					.getColor("Table.unselectedModifiedBackgroundColor"));
		} else {
			setBackground(table.getBackground());
		}
		boolean selected;
		// Same equality rule as CheckBoxCellEditor: null matches only a null selectedValue.
		if (value == null) {
			selected = selectedValue == null;
		} else {
			selected = value.equals(selectedValue);
		}
		setSelected(selected);
		if (isSelected) {
			// Replaces the modified highlight chosen above with the plain selection colour.
			setBackground(UIManager.getColor("Table.selectionBackground"));
		}
		if (editableModel.isCellMasked(modelRow, modelColumn)) {
			setIcon(icon);
		} else {
			setIcon(null);
			// A selected, modified cell gets the selected-modified colour only when it is not
			// masked; a masked one keeps the plain selection colour.
			if (isSelected && editableModel.isCellModified(modelRow, modelColumn)) {
						setBackground(UIManager
								.getColor("Table.selectedModifiedBackgroundColor"));
			}
		}

		return this;
	}
}
