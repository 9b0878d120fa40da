/*
 * Decides whether a table cell can be edited, given the table model, row and column.
 */
package com.renvaza.deviceMgmt.basedialog;

import javax.swing.table.TableModel;

public interface CellEnabledModel {
    public Boolean isCellEditable(TableModel tableModel, int rowIndex, int columnIndex);    
}
