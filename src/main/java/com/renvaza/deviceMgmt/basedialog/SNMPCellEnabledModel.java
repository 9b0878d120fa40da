/*
 * Decides, column by column, whether a cell in an MtTableModel-backed table can be edited. An
 * override set through setWriteable wins; otherwise the column's MIB attribute decides by its
 * writeability. Columns without an attribute are decided by isCellEditableForNonAttribute, which
 * denies by default.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.network.mib.ObjectType;

import java.util.HashMap;

import javax.swing.table.TableModel;

public class SNMPCellEnabledModel implements CellEnabledModel {

    private HashMap<String, Boolean> writeableMap = new HashMap<String, Boolean>();

    /**
     * The cast requires the model to be an MtTableModel; the row index matters only for columns
     * without an attribute.
     */
    public Boolean isCellEditable(TableModel tableModel, int rowIndex, int colIndex) {
        MtTableModel mtTableModel = (MtTableModel) tableModel;
        ObjectType attribute = mtTableModel.getAttribute(colIndex);  
        Boolean editable;  
        if(attribute != null) {
            if(writeableMap.containsKey(attribute.getName())) {
                editable = writeableMap.get(attribute.getName());
            } else {
                editable = new Boolean(attribute.isWriteable());
            }
        } else {
            editable = new Boolean(isCellEditableForNonAttribute(rowIndex, colIndex));
        }
        return editable;
    }

    protected boolean isCellEditableForNonAttribute(int rowIndex, int colIndex) {
        return false;
    }
    
    public void setWriteable(String attrName, boolean writeable) throws IllegalArgumentException {
        writeableMap.put(attrName, new Boolean(writeable));
    }
    
    public void writeableMapClear() {
        writeableMap.clear();
    }

}
