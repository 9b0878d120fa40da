/*
 * Paints the cells of tables whose model implements EditableTableModel: modified cells get the
 * modified colors, masked cells show a shared icon, non-editable cells get disabled foreground
 * colors, and a focused editable cell gets the focus colors. Tables with any other model fall back
 * to the default rendering. The model is queried with row and column indices converted from view
 * to model, and getInstance hands out one shared renderer.
 */
package com.renvaza.common.components.table.editable;

import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.utils.ShadedIcon;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A cell renderer that enhances the table cells to allow for table cells being
 * highlighted when their value has been edited.
 * 
 */

public class TableCellChangedRenderer extends DefaultTableCellRenderer {

	/**
	 * One icon instance is shared by every renderer and every masked cell.
	 */
	private static final ShadedIcon icon = new ShadedIcon();
	
	public TableCellChangedRenderer(int halign) {
		setHorizontalAlignment(halign);
	}

	public TableCellChangedRenderer() { }

	private static final TableCellChangedRenderer STATIC_INSTANCE = new TableCellChangedRenderer();
	
	public static TableCellChangedRenderer getInstance() {
		return STATIC_INSTANCE;
	}
	
	/**
	 * Synchronized on the renderer because it reconfigures and returns itself for every cell.
	 */
	@Override
	public synchronized Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {

		if ( !(table.getModel() instanceof EditableTableModel ) ) {
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
		
		EditableTableModel model = (EditableTableModel) table.getModel();

		int modelColumn	= table.convertColumnIndexToModel(column);
		int modelRow	= table.convertRowIndexToModel(row);
		
		// A JSortableTable converts rows through its own method, and that result replaces the
		// standard conversion.
		if ( table instanceof JSortableTable ) {
			modelRow =  ((JSortableTable)table).convertRowIndexToModel0(row);
		}

		if ( model.isCellModified(modelRow, modelColumn) ) {
			setBackground(UIManager.getColor("Table.unselectedModifiedBackgroundColor"));
		}
		
		// The icon is set or cleared on every call because the one component is reused across
		// cells; otherwise a stale icon would carry over into unmasked cells.
		if ( model.isCellMasked(modelRow, modelColumn)) {
			setIcon(icon);
		} else {
			setIcon(null);
		}

		// The superclass call applies its own colors, so the color choices below must come after
		// it to take effect.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		if (isSelected) {
			if ( !table.isCellEditable(row, column)) {
				setForeground(UIManager.getColor("Table.disabledForegroundColor"));
				setBackground(table.getSelectionBackground());
			} else if( model.isCellModified(modelRow, modelColumn) ) {
				setForeground(UIManager.getColor("Table.selectedModifiedForegroundColor"));
				setBackground(UIManager.getColor("Table.selectedModifiedBackgroundColor"));
			} else {
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
			}
			
			
		} else {

			if ( !table.isCellEditable(row, column)) {
				setForeground(UIManager.getColor("Table.unselectedDisabledForegroundColor"));
				setBackground(table.getBackground());
			} else if( model.isCellModified(modelRow, modelColumn) ) {
				setForeground(table.getForeground());
				setBackground(UIManager.getColor("Table.unselectedModifiedBackgroundColor"));
			} else {
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}
			
		}
		
		// Runs last so that the focus colors override any selection or modified coloring on a
		// focused editable cell.
		if (hasFocus && table.isCellEditable(row, column)) {
				setForeground(UIManager.getColor("Table.focusCellForeground"));
				setBackground(UIManager.getColor("Table.focusCellBackground"));
			}
			
		return this;
	}

}
