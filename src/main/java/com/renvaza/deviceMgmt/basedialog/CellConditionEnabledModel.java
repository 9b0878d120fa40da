package com.renvaza.deviceMgmt.basedialog;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * Enables a cell only if the source column in its row holds one of the allowed values. Columns
 * without a condition use the parent rule.
 */
public class CellConditionEnabledModel extends SNMPCellEnabledModel {
    public static class Condition {
        int sourceColumn;
        Object[] sourceValues;
        int destinationColumn;
        
        /**
         * Denotes a Condition between two Cells.
         *
         * The destinationColumn is editable if the value in the sourceColumn
         * of the same row equals one of the sourceValues.
         *
         * @param sourceColumn Column whose value is tested against the sourceValues.
         * @param sourceValues One of these must equal the value in the sourceColumn to enable the destinationColumn.
         * @param destinationColumn This column is enabled if the sourceColumn in the same row holds one of the sourceValues.
         */
        public Condition(int sourceColumn, Object[] sourceValues, int destinationColumn) {
            this.sourceColumn = sourceColumn;
            this.sourceValues = sourceValues;
            this.destinationColumn = destinationColumn;
        }
        public int getDestinationColumn() {
            return destinationColumn;
        }
        public int getSourceColumn() {
            return sourceColumn;
        }
        /**
         * Each allowed value must be non-null. A null cell value never matches.
         */
        public boolean containsValue(Object value) {
        	for (int i = 0; i < sourceValues.length; i++) {
    			if (sourceValues[i].equals(value)) {
    				return true;
    			}
    		}
        	return false;
        }
        private boolean evaluate(TableModel tableModel, int rowIndex) {
        	return containsValue(tableModel.getValueAt(rowIndex, sourceColumn));
        }    
    }
    
    /**
     * Conditions are checked in the order they were added.
     */
    private List<Condition> conditionList = new Vector<Condition>();
    
    public void addCondition(Condition condition) {
        conditionList.add(condition);
    }
    
    /**
     * If one Condition is fit to the column then it's value
     * is selected.
     */
    public Boolean isCellEditable(TableModel tableModel, int rowIndex, int columnIndex) {
        Iterator<Condition> it = conditionList.iterator();
        while(it.hasNext()) {
            Condition condition = it.next();
            if(condition.getDestinationColumn() == columnIndex) {
                // Only the first condition for a column decides. Later conditions for the same
                // column are never evaluated.
                return condition.evaluate(tableModel, rowIndex);
            }
        }
        return super.isCellEditable(tableModel, rowIndex, columnIndex);
    }
}
