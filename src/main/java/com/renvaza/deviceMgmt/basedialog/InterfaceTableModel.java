/*
 * A table model whose first columns come from the fixed attributes handled by MtTableModel and
 * whose remaining columns each stand for one interface index. A LOAD action reloads the interface
 * index list through the port filter before the base class runs it, then fires a structure change
 * so the column set is rebuilt. Cell values are read through the ReadModel callback. Port column
 * names come from the agent's IfIndexConverter, so setAgent must be called before any port column
 * is named.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.deviceMgmt.basedialog.filter.Filter;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class InterfaceTableModel extends MtTableModel {
    /**
     * Interface indexes in column order, replaced on each LOAD. The list is empty until then, so
     * only the fixed columns exist.
     */
    protected List<Integer> ifIndexList = new ArrayList<Integer>();

    private IfIndexConverter converter;

    /**
     * Object type names of the fixed columns. Because this is a set, a repeated name counts once,
     * and names accumulate across setAttributes calls.
     */
    private HashSet<String> fixedAttributes = new HashSet<String>();

    private HashSet<String> extraMibVariables = new HashSet<String>();

    private Filter portFilter;

    private ReadModel readModel;

    public InterfaceTableModel(Filter portFilter, ReadModel readModel) {
        super();
        // Only readModel is checked here; portFilter is stored as given.
        if (readModel == null) {
            throw new IllegalArgumentException("ReadModel cannot be NULL");
        }
        this.portFilter = portFilter;
        this.readModel = readModel;
    }

    public void setAgent(SNMPAgent agent) throws IllegalStateException {
        // Only an AgentModel supplies the IfIndexConverter used for port column names.
        if (!(agent instanceof AgentModel)) {
            throw new IllegalArgumentException("The given agent is no AgentModel");
        }
        super.setAgent(agent);
        converter = ((AgentModel)agent).getIfIndexConverter();
    }

    public int getFixedAttributesCount() {
        return fixedAttributes.size();
    }

    /**
     * Maps a port column to its interface index; for example, with 2 fixed columns and the list
     * [5, 7], column 3 gives 7. A fixed column gives a negative list index and an
     * IndexOutOfBoundsException.
     */
    public int getPortFromColumn(int columnIndex) {
        return ifIndexList.get(columnIndex - getFixedAttributesCount()).intValue();
    }

    public List<Integer> getIfIndexList() {
        return ifIndexList;
    }

    public void setExtraMibVars(String... mibVar) {
        for (String s : mibVar) {
            extraMibVariables.add(s);
        }
    }

    public void setAttributes(BaseElement... attributeNames) {
        for (int i = 0; i < attributeNames.length; i++) {
            String objectName = attributeNames[i].getObjectTypeName();
            fixedAttributes.add(objectName);
        }
        super.setAttributes(attributeNames);
    }

    protected Collection<String> getAttributeNames() {
        // Adds the extra MIB variables to the base names. The cast requires the base class to
        // return a HashSet, and it is that returned set that gets extended.
        HashSet<String> attributes = (HashSet<String>)super.getAttributeNames();
        attributes.addAll(extraMibVariables);
        return attributes;
    }

    public void doAction(SNMPContainer.Action action) throws Exception {
        if (action.getOperation().equals(Operation.LOAD)) {
            // The index list is refreshed before the base class executes the action.
            ifIndexList = BaseDialogUtilities.getIfIndexList(getAgent(), portFilter);
        }
        super.doAction(action);
    }

    public void postAction(SNMPContainer.Action action) {
        if (action.getOperation().equals(Operation.LOAD)) {
            // The column count depends on the index list, so a LOAD needs a structure change
            // rather than a data change.
            fireTableStructureChanged();
        }
        super.postAction(action);
    }

    public final Class<?> getColumnClass(int col) {
        if (col < getFixedAttributesCount()) {
            return super.getColumnClass(col);
        }
        return String.class;
    }

    public final int getColumnCount() {
        // For example, 2 fixed attributes and 3 interfaces give 5 columns.
        return ifIndexList.size() + getFixedAttributesCount();
    }

    public final String getColumnName(int columnIndex) {
        if (columnIndex < getFixedAttributesCount()) {
            return super.getColumnName(columnIndex);
        }
        return converter.getPortID(ifIndexList.get(columnIndex - getFixedAttributesCount()).intValue());
    }

    public final ObjectType getAttribute(int columnIndex) {
        if (columnIndex < getFixedAttributesCount()) {
            return super.getAttribute(columnIndex);
        }
        return null;
    }

    public final Object getExtraValueAt(int rowIndex, int columnIndex) throws IllegalStateException {
        // Every extra cell value goes through the ReadModel, which receives this model and the raw
        // row and column.
        return readModel.read(this, rowIndex, columnIndex);
    }

    /**
     * Gibt bei den ersten Spalten das MtElement zurück, bei den anderen null.
     */
    public MtElement getMtElement(int columnIndex) {
        if (columnIndex < getFixedAttributesCount()) {
            return super.getMtElement(columnIndex);
        }
        return null;
    }

    public static interface ReadModel {
        public Object read(InterfaceTableModel tableModel, int rowIndex, int columnIndex);
    }
}
