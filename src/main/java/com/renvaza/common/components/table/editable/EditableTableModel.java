package com.renvaza.common.components.table.editable;

import javax.swing.table.TableModel;

/**
 * A table model that provides methods to obtain information about the currently modified entry
 *
 */
public interface EditableTableModel extends TableModel {

	/**
	 * Returns the editing state of the given cell.
	 * 
	 * @param row The row
	 * @param column The column
	 * @return true if the content of the cell has been modified, false otherwise
	 */
	boolean isCellModified(int row, int column);
	
	/**
	 * Returns true if the cell should carry the shaded icon; the renderer in this package passes
	 * model indices.
	 */
	boolean isCellMasked(int row, int column);
}
