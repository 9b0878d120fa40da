/*
 * Adapts an SNMP MIB table to a Swing table model: each column is an MtElement mapped to one or
 * more MIB object types, and the rows are the entries of a MibTable built from those names in
 * setAttributes. Loading, creating, removing, duplicating and writing rows go through preAction,
 * doAction and postAction. doAction talks to the agent, and postAction refreshes listeners on the
 * event dispatch thread, as its assertion requires. Edited cells are collected as CellValue
 * objects in the inherited modified-values list and written by a WriteModel, either cell by cell
 * or row by row around the row status. The nested row filters read the model's entries to hide
 * repeated values, apply an expression filter, or defer to a filter loaded from the agent.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.components.table.editable.EditableTableModel;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.deviceMgmt.basedialog.filter.BaseLAGFilter;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.EntryFilter;
import com.renvaza.network.snmp.table.InitEvent;
import com.renvaza.network.snmp.table.InitListener;
import com.renvaza.network.snmp.table.JoinedMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.SNMPAgent;
import com.renvaza.network.snmp.table.TableEntryList;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.RowFilter;
import javax.swing.event.TableModelListener;

/**
 * Holds one MibTable, which can be attached only once, plus a column array. setAttributes must run
 * before setAgent, because setAgent needs the table. When updateOnCallback is set before the table
 * is attached, property changes of the table and of its entries become table model events.
 */
public class MtTableModel extends AbstractEditableTableModel implements
        PropertyChangeListener, InitListener, EditableTableModel {
    /**
     * The logger is named after the package of AbstractContainer, not after this class.
     */
    protected static final Logger LOGGER = LogHelper.getLogger(AbstractContainer.class.getPackage().getName());

    public static final long serialVersionUID = -5489948716200045877L;
    /**
     * Read by setTable and initCompleteAndStateOkOfMibTable. It must be set before setAttributes
     * builds the table for the table-level listeners to be registered at all.
     */
    private boolean updateOnCallback = false;
    private MibTable mibTable;
    /**
     * Both stay null until their setters run, and are passed to refreshTable as they are.
     */
    private Integer retries;
    private Integer timeout;
    /**
     * Only read when setAttributes builds the table. If it is non-empty, a JoinedMibTable is built
     * with mibTableName as the main table, so client tables must be added before setAttributes.
     */
    private List<JoinedMibTable.ClientTable> clientTables = new ArrayList<JoinedMibTable.ClientTable>();
    /**
     * Names the main table of a join, and lets the row status attribute be found before any table
     * exists.
     */
    private String mibTableName;
    private SNMPAgent agent;
    /**
     * Strategy run by the WRITE action; it stays null until setEntryModel or initEntryModel is
     * called.
     */
    private WriteModel writeableEntryModel;
    /**
     * Used by CREATE, DUPLICATE and REMOVE to add and delete rows on the agent.
     */
    private SNMPEntryModel entryModel;
    /**
     * One element per column. It starts empty, so the column count is zero until setAttributes
     * runs.
     */
    private MtElement columns[] = new MtElement[0];

    /**
     * Describes a column: the MIB object names it reads, its header text, the class used for its
     * cells, and how an edited value turns into a list of attribute writes.
     */
    public static interface MtElement extends BaseElementInterface {
        public List<String> getObjectTypeNames();
        public String getText();
        public TableEntryList getWriteableList(MibTableEntry entry, Object newValue);
        public Class<?> getElementClass();
    }

    /**
     * Column bound to no MIB object. It lists no object names, so getColumnIndex never matches it,
     * its cells read as null, and writing an edit to it throws UnsupportedOperationException.
     */
    public static class Element extends BaseElement implements MtElement {
        Class<?> classType;
        public Element(String text,Class<?> classType) {
            super(null, text);
            this.classType = classType;
        }

        @Override
        public Class<?> getElementClass() {
            return classType;
        }

        @Override
        public List<String> getObjectTypeNames() {
            return new ArrayList<String>();
        }

        @Override
        public TableEntryList getWriteableList(MibTableEntry entry, Object newValue) {
            throw new UnsupportedOperationException("Not supported.");
        }
    }

    /**
     * Column whose value combine computes from a whole entry. Its object names are added to the
     * loaded attributes, and a change to any of them is routed to this column. Writing it is not
     * supported.
     */
    public static abstract class CombinedAttributeElement extends Element {
        private List<String> objectTypeNames;

        public CombinedAttributeElement(String text,List<String> objectTypeNames, Class<?> classType) {
            super(text, classType);
            this.objectTypeNames = objectTypeNames;
        }

        protected abstract Object combine(MibTableEntry entry);

        /**
         * Although private, this is called from the outer class by getExtraValueAt, which
         * nested-class access allows.
         */
        private Object getValue(MibTableEntry entry) {
            return this.combine(entry);
        }

        public List<String> getObjectTypeNames() {
            return objectTypeNames;
        }

        public TableEntryList getWriteableList(MibTableEntry entry, Object newValue) {
            throw new UnsupportedOperationException("Not supported.");
        }
    }

    /**
     * Column bound to exactly one MIB object type. setAttributes creates these for plain
     * BaseElement inputs, and getAttribute returns a type only for them. So only these columns are
     * read straight from the entry, copied by duplicate, and able to hold the row status.
     */
    private static class AttributeElement extends BaseElement implements MtElement {
        private ObjectType objectType;

        public AttributeElement(String objectName, String text, ObjectType objectType) {
            super(objectName, text);
            // A null type, for example from a name the MIB lookup in setAttributes did not
            // resolve, is refused here, because getElementClass needs the syntax.
            if (objectType == null)
                throw new IllegalArgumentException("MibAttribute not found ");
            this.objectType = objectType;
        }

        public List<String> getObjectTypeNames() {
            return Arrays.asList(getObjectTypeName());
        }

        /**
         * An edit becomes a single name/value pair for this column's object.
         */
        public TableEntryList getWriteableList(MibTableEntry entry, Object newValue) {
            TableEntryList list = new TableEntryList();
            list.add(getObjectTypeName(), newValue);
            return list;
        }

        @Override
        public Class<?> getElementClass() {
            // The column class follows the ASN.1 syntax of the object type.
            return objectType.getSyntax().getAsn1Class();
        }
    }

    /**
     * Each one is loaded against the agent at the start of every LOAD, before the table refresh.
     */
    private List<Requestable> requestableList = new ArrayList<Requestable>();
    /**
     * Their attribute names are added to the set the table loads, so they must be registered
     * before setAttributes builds the table.
     */
    private List<FilterExt> filterExtList = new ArrayList<FilterExt>();

    public void addRequestable(Requestable requestable) {
        requestableList.add(requestable);
    }

    public void addFilterExt(FilterExt filterExt) {
        filterExtList.add(filterExt);
    }

    public SNMPEntryModel getEntryModel() {
        return entryModel;
    }

    public WriteModel getWriteModel() {
        return writeableEntryModel;
    }

    public void setEntryModel(SNMPEntryModel entryModel, WriteModel writeableEntryModel) {
        this.entryModel = entryModel;
        this.writeableEntryModel = writeableEntryModel;
    }

    public void initEntryModel(String rowStatusName) {
        setEntryModel(new RowStatusModel(rowStatusName), new RowBasedWrite());
    }

    /**
     * Removes every current listener and adds them back after l, so that l takes the first place
     * in the listener list.
     */
    final public void addTableModelListenerAtFirstPosition(TableModelListener l) {
        TableModelListener[] listeners = getTableModelListeners();
        for (TableModelListener tl : listeners)
            removeTableModelListener(tl);
        addTableModelListener(l);
        for (TableModelListener tl : listeners)
            addTableModelListener(tl);
    }

    /**
     * Leaves the columns empty; setAttributes must be called before an agent can be set.
     */
    public MtTableModel() {
    }

    public boolean isReadable() {
        return true;
    }

    /**
     * Builds columns and table at once, while clientTables is still empty and mibTableName and
     * updateOnCallback are unset. With this constructor the table is therefore always a plain
     * DefaultMibTable without callbacks.
     */
    public MtTableModel(BaseElement ...attributeNames) throws
            IllegalArgumentException {
        setAttributes(attributeNames);
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Turns the given elements into columns. If no table is attached yet it builds one; otherwise
     * it checks that the attached table carries the needed attributes. Either way it ends by
     * announcing a structure change.
     */
    public void setAttributes(BaseElement ...attributeNames) throws
            IllegalArgumentException {

        // A null array is refused here; a null element inside the array fails later on getClass.
        if (attributeNames == null) {
            throw new IllegalArgumentException("attributeNames are null");
        }
        columns = new MtElement[attributeNames.length];
        setCellEnabledModel(new SNMPCellEnabledModel());

        for (int i = 0; i < attributeNames.length; i++) {
            // Only an exact BaseElement, not a subclass, is looked up in the MIB and wrapped. Any
            // other element must already implement MtElement, or the cast throws
            // ClassCastException.
            if (attributeNames[i].getClass().equals(BaseElement.class))
                columns[i] = new AttributeElement(attributeNames[i].getObjectTypeName(),
                                                  attributeNames[i].getText(),
                                                  Mib.getMib().getObjectType(attributeNames[i].getObjectTypeName()));
            else
                columns[i] = (MtElement) attributeNames[i];
        }
        // The table is built only once; later calls only validate against it.
        if (getTable() == null) {
            // The names come from the columns, the filter extensions and the parent's row status
            // child, so the row status is fetched even when no column shows it.
            Collection<String> attributeCollection = getAttributeNames();
            if (attributeCollection.isEmpty()) {
                throw new IllegalStateException("no Attributes");
            }
            String attrNames[] = attributeCollection.toArray(new String[0]);
            MibTable tab = null;
            if (clientTables.isEmpty())
                tab = new DefaultMibTable(attrNames);
            else {
                // The main table is named by mibTableName. The join's required attributes are
                // merged into a HashSet, so names that appear twice are requested once.
                tab = new JoinedMibTable("",
                                         new DefaultMibTable(mibTableName),
                                         clientTables.toArray(new JoinedMibTable.ClientTable[0]));
                HashSet<String> l = new HashSet<String>(Arrays.asList(attrNames));
                l.addAll(((JoinedMibTable)tab).getRequiredAttributes());
                attrNames = l.toArray(new String[0]);
                ((JoinedMibTable)tab).setAttributes(attrNames);
            }
            // setTable also attaches the listeners when updateOnCallback is set.
            setTable(tab);
        } else {
            // For a DefaultMibTable, its index attributes also count as present.
            List<String> mibTableAttributeNames = new ArrayList<String>(Arrays.asList(getTable().getAttributeNames()));
            if (getTable() instanceof DefaultMibTable) {
                DefaultMibTable defTable = (DefaultMibTable)getTable();
                mibTableAttributeNames.addAll(Arrays.asList(defTable.getIndexAttributes()));
            }
            List<String> attributes = new ArrayList<String>();
            // Every element's object name is checked, whatever its kind. A missing name throws
            // IllegalArgumentException after the columns have already been replaced.
            for (BaseElement element : attributeNames)
                attributes.add(element.getObjectTypeName());
            if (!mibTableAttributeNames.containsAll(attributes)) {
                throw new IllegalArgumentException("MibTable does not contain required Attributes");
            }
        }
        fireTableStructureChanged();
    }

    /**
     * Prefers the parent attribute of the attached table. Before a table exists, it falls back to
     * the MIB attribute named by mibTableName, and otherwise returns null.
     */
    private MibAttribute getParent() {
        if (getTable() != null)
            return getTable().getParentAttribute();

        if (mibTableName != null)
            return Mib.getMib().getAttribute(mibTableName);
        else
            return null;
    }

    private String getRowStatusAttributeName() {
        MibAttribute parent = getParent();
        if (parent == null)
            return null;

        return getRowStatusAttributeName(parent);
    }

    /**
     * Returns the name of the first child whose syntax is RowStatus, or null. The cast assumes
     * every child of the parent is an ObjectType.
     */
    private String getRowStatusAttributeName(MibAttribute parent) {
        for (MibAttribute attribute : parent.getChildList()) {
            ObjectType ot = (ObjectType)attribute;
            if (ot.getSyntax().isRowStatus())
                return ot.getName();
        }

        return null;
    }

    public Class<?> getColumnClass(int columnIndex) {
    return getMtElement(columnIndex).getElementClass();
    }

    protected Collection<String> getAttributeNames() {
        HashSet<String> attrNames = new HashSet<String>();
        for(MtElement be : columns) {
            attrNames.addAll(be.getObjectTypeNames());
        }

        for(FilterExt filterExt : filterExtList) {
            attrNames.addAll(filterExt.getAttrNames());
        }

        String rowStatus = getRowStatusAttributeName();
        if (rowStatus != null)
            attrNames.add(rowStatus);
        return attrNames;
    }

    /**
     * The returned fixed-size list is backed by the columns array, so calling set on it replaces a
     * column.
     */
    public List<MtElement> getElements() {
        return Arrays.asList(columns);
    }

    /**
     * Must be called before setAttributes to have any effect on joins or on the row status lookup.
     */
    public void setTableName(String mibTableName) throws IllegalArgumentException {
        if (mibTableName == null)
            throw new IllegalArgumentException();
        this.mibTableName = mibTableName;
    }

    public void addClientTable(String tableName, String expression) {
        addClientTable(tableName, expression, (String)null);
    }

    public void addClientTable(String tableName, int compare, String expression) throws
            IllegalArgumentException {
        clientTables.add(new JoinedMibTable.ClientTable(new DefaultMibTable(tableName),
                                                        compare,
                                                        expression));
    }

    /**
     * A null key selects the two-argument ClientTable; otherwise the key is passed along with the
     * expression.
     */
    public void addClientTable(String tableName, String expression, String attributeNameKey) {
        if (tableName == null)
            throw new IllegalArgumentException("tableName == null");
        if (expression == null)
            throw new IllegalArgumentException("expression == null");
        if (attributeNameKey == null)
            clientTables.add(new JoinedMibTable.ClientTable(new DefaultMibTable(tableName),
                                                            expression));
        else
            clientTables.add(new JoinedMibTable.ClientTable(new DefaultMibTable(tableName),
                                                            attributeNameKey,
                                                            expression));
    }

    public SNMPAgent getAgent() {
        return agent;
    }

    /**
     * Needs the table from setAttributes. The agent is kept for the actions and also handed to the
     * table.
     */
    public void setAgent(SNMPAgent agent) throws IllegalStateException {
        if (getTable() == null) {
            throw new IllegalStateException("No Attributes are set");
        }
        this.agent = agent;
        getTable().setAgent(agent);
    }

    /**
     * Columns that are not AttributeElement give null. Such columns are then read through
     * getExtraValueAt and skipped by duplicate.
     */
    public ObjectType getAttribute(int columnIndex) {
        MtElement mtElement = getMtElement(columnIndex);
        if (mtElement instanceof AttributeElement) {
            return ((AttributeElement)mtElement).objectType;
        } else
            return null;
    }

    public MtElement getMtElement(int columnIndex) {
        return columns[columnIndex];
    }

    /**
     * Refreshes with retries and timeout as they were set, possibly null, and does nothing when
     * there is no table.
     */
    private void loadTables() throws SnmpException, InterruptedException {
        if (mibTable != null)
            mibTable.refreshTable(retries, timeout);
    }

    /**
     * For each selected row, asks the entry model for a new row index, creates an entry there,
     * sets its row status to NOT_IN_SERVICE, then copies the source row's values. The assertion
     * requires this to run off the event dispatch thread.
     */
    private void duplicate(List<Integer> indices) throws Exception {
        assert(!EventQueue.isDispatchThread());
        Oid oid = null;
        try {
            for(int index : indices) {
                oid = entryModel.create(agent, null);
                MibTableEntry entry = getTable().createEntry(oid);
                List<String> propertyList = new ArrayList<String>();
                List<Object> valueList = new ArrayList<Object>();
                String rowStatusName = null;
                // Only writable AttributeElement columns are copied. The row status column is held
                // back so it can be written separately first.
                for (int i = 0; i < getColumnCount(); i++) {
                    ObjectType attribute = getAttribute(i);
                    if (attribute != null && attribute.isWriteable()) {
                        if (attribute.getSyntax().isRowStatus())
                            rowStatusName = attribute.getName();
                        else {
                            propertyList.add(attribute.getName());
                            valueList.add(getValueAt(index, i));
                        }
                    }
                }
                // If no writable row status column exists, rowStatusName stays null and is passed
                // that way.
                entry.writeValue(rowStatusName, SNMPv2_TC.RowStatus.NOT_IN_SERVICE);
                entry.writeValue(propertyList, valueList);
            }
        } catch (Exception ex) {
            // Only the row created last is removed. If create itself threw, oid still holds the
            // previous index, or null. A new Exception is thrown that carries the original's
            // message and cause, not the original.
            entryModel.remove(agent, oid);
            throw new Exception(ex.getMessage(), ex.getCause());
        }
    }

    private void write() throws Exception {
        writeableEntryModel.write(this);
    }

    public void setUpdateOnCallback(boolean updateOnCallback) {
        this.updateOnCallback = updateOnCallback;
    }

    /**
     * Removing before adding keeps each entry from getting this listener twice. The table lock is
     * held while the entries are iterated.
     */
    private void addPropertyChangeListenerToAllEntries() {
        synchronized (mibTable.getTableLock()) {
            Iterator<MibTableEntry> it = mibTable.getIterator();
            while (it.hasNext()) {
                MibTableEntry entry = it.next();
                entry.removePropertyChangeListener(this);
                entry.addPropertyChangeListener(this);
            }
        }
    }

    /**
     * An EntryCount change redraws all rows. Any other change from an entry updates only the cell
     * for that entry and attribute. Other changes sent by the table itself are ignored.
     */
    public void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals("EntryCount")) {
            this.fireTableDataChanged();
        } else if (!event.getSource().equals(mibTable)) {
            this.fireTableCellUpdated(getRowFromPropertyChangeEvent(event),
                                      getColumnFromPropertyChangeEvent(event));
        }
    }

    protected int getRowFromPropertyChangeEvent(PropertyChangeEvent event) {
        return mibTable.indexOfEntry((MibTableEntry)event.getSource());
    }

    protected int getColumnFromPropertyChangeEvent(PropertyChangeEvent event) {
        return getColumnIndex(event.getPropertyName());
    }

    /**
     * Returns the first column whose element lists the attribute, or -1. A combined column matches
     * any of its names.
     */
    private int getColumnIndex(String attributeName) {
        for(int i = 0; i < columns.length; i++) {
            MtElement mtElement = getMtElement(i);
            if (mtElement != null && mtElement.getObjectTypeNames().contains(attributeName))
                return i;
        }
        return -1;
    }

    /**
     * With updateOnCallback set, the model starts listening to table changes, init events and
     * every entry already present.
     */
    public void setTable(MibTable mibTable) throws IllegalStateException {
        if (this.mibTable != null) {
            throw new IllegalStateException("mibTable is already set");
        }
        this.mibTable = mibTable;
        if (updateOnCallback) {
            mibTable.addPropertyChangeListener(this);
            mibTable.addInitListener(this);
            addPropertyChangeListenerToAllEntries();
        }
    }


    public MibTable getTable() {
        return mibTable;
    }

    public int getColumnCount() {
        return columns.length;
    }

    public String getColumnName(int c) {
        return getMtElement(c).getText();
    }

    public String getAttributeName(int c) {
        ObjectType ot = getAttribute(c);
        return ot == null ? null : ot.getName();
    }

    /**
     * AttributeElement columns read their attribute from the row's entry; every other column is
     * passed to getExtraValueAt.
     */
    public Object getOriginalValueAt(int rowIndex, int columnIndex) {

        String attrName = getAttributeName(columnIndex);
        return (attrName != null) ? getEntryAtIndex(rowIndex).getValue(attrName) :
                    getExtraValueAt(rowIndex, columnIndex);
    }

    /**
     * Combined columns compute their value from the row's entry, while plain Element columns give
     * null.
     */
    protected Object getExtraValueAt(int rowIndex, int columnIndex) {
        MtElement mtElement = getMtElement(columnIndex);
        if (mtElement instanceof CombinedAttributeElement) {
            CombinedAttributeElement element = (CombinedAttributeElement) mtElement;
            return element.getValue(getEntryAtIndex(rowIndex));
        } else
            return null;
    }

    /**
     * Stores the entry and element along with the value, so the write models can write the edit
     * without looking up the row again.
     */
    protected void addModifiedValue(int rowIndex, int colIndex,
                                    Object value) {
        getModifiedValues().add(new CellValue(rowIndex, colIndex, getEntryAtIndex(rowIndex),
                                              getMtElement(colIndex),
                                              value));

    }

    public void initFailed(InitEvent event) {}

    /**
     * Removes the listeners whether or not updateOnCallback added them.
     */
    public void destroy() {
        if (mibTable != null) {
            synchronized (mibTable.getTableLock()) {
                Iterator<MibTableEntry> it = mibTable.getIterator();
                while (it.hasNext()) {
                    MibTableEntry entry = it.next();
                    entry.removePropertyChangeListener(this);
                }
            }
            mibTable.removePropertyChangeListener(this);
            mibTable.removeInitListener(this);
        }
    }

    public int getRowCount() {
        return mibTable == null ? 0 : mibTable.getNoOfEntries();
    }

    /**
     * A table that is ready, or that is newly created, counts as initialised.
     */
    private boolean isDataInitialized() {
        return mibTable != null && (mibTable.isReady() || mibTable.isNew());
    }

    public void initOk(InitEvent event) {
        if (isDataInitialized())
            initCompleteAndStateOkOfMibTable();
    }

    private static String removeQuotes(String source) throws
            IllegalArgumentException {
        if (source.charAt(0) == '\"' && source.charAt(source.length() - 1) == '\"')
            return source.substring(1, source.length() - 1);
        else
            throw new IllegalArgumentException();
    }

    public MibTableEntry getEntryAt(int rowIndex) throws MibTableEntryException {
        return mibTable.getEntryAt(rowIndex);
    }

    public MibTableEntry getEntryAtIndex(int rowIndex) throws IndexOutOfBoundsException {
        return mibTable.getEntryAtIndex(rowIndex);
    }

    /**
     * Re-registers the entry listeners, so entries added by a refresh report their changes too,
     * then redraws all rows.
     */
    private void initCompleteAndStateOkOfMibTable() {
        assert(EventQueue.isDispatchThread());
        if (updateOnCallback) {
            addPropertyChangeListenerToAllEntries();
        }
        fireTableDataChanged();
    }

    boolean isModified() {
        return !modifiedValues.isEmpty();
    }

    /**
     * Before a LOAD, pending edits are discarded and the view is redrawn, so the reloaded values
     * are shown without old edits over them. Other operations do nothing here.
     */
    public void preAction(SNMPContainer.Action action) {
        LOGGER.fine(action.toString());
        switch (action.getOperation()) {
        case LOAD:
            if (!modifiedValues.isEmpty()) {
                getModifiedValues().clear();
                fireTableDataChanged();
            }
            break;
        default:
        }
    }

    /**
     * Runs the operation against the agent. Every operation that changes the table refreshes it
     * afterwards; WRITE does not.
     */
    public void doAction(SNMPContainer.Action action) throws Exception {
        LOGGER.fine(action.toString());
        JTableExt.TableUserData userData = (JTableExt.TableUserData)action.getUserData();

        switch (action.getOperation()) {
        case LOAD:
            // Requestables are loaded before the table refresh, so filters that depend on them are
            // ready when rows arrive.
            for(Requestable requestable : requestableList)
                requestable.load(getAgent());
            loadTables();
            break;
        case CREATE:
            // Passes the index from the user data when there is one, and null otherwise, as
            // duplicate also does.
            entryModel.create(agent, userData == null ? null : (Oid)userData.index);
            loadTables();
            break;
        case REMOVE:
            removeEntry(userData.selectedRows);
            loadTables();
            break;
        case WRITE:
            write();
            break;
        case DUPLICATE:
            duplicate(userData.selectedRows);
            loadTables();
            break;
        default:
        }
    }

    /**
     * Each table operation ends with the same listener re-registration and full redraw.
     */
    public void postAction(SNMPContainer.Action action) {
        LOGGER.fine(action.toString());
        switch (action.getOperation()) {
        case LOAD:
        case CREATE:
        case REMOVE:
        case WRITE:
        case DUPLICATE:
            initCompleteAndStateOkOfMibTable();
            break;
        default:
        }
    }

    /**
     * Removes each selected row's entry from the agent and drops that row's pending edits.
     */
    private void removeEntry(List<Integer> indices) throws Exception {
        Integer selected[] = indices.toArray(new Integer[0]);
        Arrays.sort(selected);
        for (int i = selected.length - 1; i >= 0; i--) {
            MibTableEntry entry = getEntryAt(indices.get(i));
            entryModel.remove(agent, entry.getIndex());
            removeModifiedValues(indices.get(i));
        }
    }

    public static interface Requestable {
        public void load(SNMPAgent agent) throws Exception;
    }

    public static interface FilterExt {
        public Collection<String> getAttrNames();
    }

    /**
     * Consumes the model's pending edits and writes them to the agent.
     */
    public static interface WriteModel {
        public void write(MtTableModel tableModel) throws InterruptedException, SnmpException;
    }

    /**
     * Keeps a row only if no earlier row has an equal value of the attribute, with nulls counting
     * as equal. For example, values A, B, A keep rows 0 and 1. Each row scans all rows before it,
     * so n rows take about n squared over two comparisons.
     */
    public static class UniqueFilter extends RowFilter<MtTableModel, Integer> implements Requestable {
        private String mibAttributeName;

        public UniqueFilter(String mibAttributeName) {
            this.mibAttributeName = mibAttributeName;
        }

        public boolean include(Entry<? extends MtTableModel, ? extends Integer> entry) {
            MtTableModel model = entry.getModel();
            int row = entry.getIdentifier();
            Object value = model.getEntryAtIndex(row).getValue(mibAttributeName);
            for (int i = 0; i < row; i++) {
                Object other = model.getEntryAtIndex(i).getValue(mibAttributeName);
                if (value == null ? other == null : value.equals(other))
                    return false;
            }
            return true;
        }

        public void load(SNMPAgent agent) throws Exception {
            // include compares with the rows before, so there is nothing to reset
        }
    }

    /**
     * Its attribute names become part of the table's loaded set when it is passed to addFilterExt.
     * Failures are wrapped with the row number in a RuntimeException, because RowFilter.include
     * cannot throw checked exceptions.
     */
    public static class UPNEntryFilter extends RowFilter<MtTableModel, Integer> implements FilterExt {
        private EntryFilter entryFilter = new EntryFilter();

        public UPNEntryFilter(String filterExpression) {
            entryFilter.setExpression(filterExpression, false);
        }

        public Collection<String> getAttrNames() {
            return entryFilter.getFilterNames();
        }

        public boolean include(Entry<? extends MtTableModel, ? extends Integer> entry) {
            int row = entry.getIdentifier();
            MibTableEntry mibEntry = entry.getModel().getEntryAtIndex(row);
            try {
                return entryFilter.include(mibEntry);
            } catch (Exception ex) {
                throw new RuntimeException("Row = "+row, ex);
            }
        }
    }

    /**
     * The BaseLAGFilter is loaded from the agent only when this filter is registered through
     * addRequestable and a LOAD runs.
     */
    public static class LAGFilter extends RowFilter<MtTableModel, Integer> implements Requestable {
        BaseLAGFilter filter = new BaseLAGFilter();

        public void load(SNMPAgent agent) throws Exception {
            filter.load(agent);
        }

        public boolean include(Entry<? extends MtTableModel, ? extends Integer> entry) {
            int row = entry.getIdentifier();
            MibTableEntry mibEntry = entry.getModel().getEntryAtIndex(row);
            return filter.include(mibEntry);
        }
    }

    /**
     * A pending edit that keeps the entry captured at edit time, so it is written to that entry
     * even if rows move afterwards.
     */
    public static class CellValue extends AbstractEditableTableModel.CValue {
        private MibTableEntry entry;
        private MtElement element;

        public CellValue(int row, int col, MibTableEntry entry, MtElement element, Object value) {
            super(row, col, value);
            this.entry = entry;
            this.element = element;
        }

        public boolean containsObjectTypeName(String objectTypeName) {
            return element.getObjectTypeNames().contains(objectTypeName);
        }

        public TableEntryList getWriteableList() {
            return element.getWriteableList(getEntry(), this.getValue());
        }

        public void write() throws InterruptedException, AttributeNotDefinedException, SnmpException {
            getEntry().writeValue(getWriteableList());
        }

        public MibTableEntry getEntry() {
            return entry;
        }

        public String getPropertyName() {
            // Returns the element's first object name; an element with no names throws
            // IndexOutOfBoundsException.
            return element.getObjectTypeNames().get(0);
        }
    }

    /**
     * Writes the edits one at a time, in the order they were recorded. If one write fails, the
     * finally clears the rest, so those edits are dropped rather than kept.
     */
    public static class CellBasedWrite implements WriteModel {
        public void write(MtTableModel tableModel) throws InterruptedException, SnmpException {
            CellValue cell;
            try {
                while (tableModel.getModifiedValues().size() > 0) {
                    cell = (CellValue)(tableModel.getModifiedValues().remove(0));
                    cell.write();
                }
            } finally{
                tableModel.getModifiedValues().clear();
            }
        }
    }

    /**
     * Groups edits by row and writes each row's values together, placing row status changes around
     * them. The row status attribute is looked up on the first write and cached.
     */
    public static class RowBasedWrite implements WriteModel {
        private String rowStatusName;
        private boolean isRowStatusNameResolved = false;
        private WriteMode writeMode = new WriteMode();

        /**
         * ignoreRowStatusForWriting sends a row status edit together with the other values.
         * onePDUperAttribute is handed on to writeValue.
         */
        public static class WriteMode {
            private boolean ignoreRowStatusForWriting = false;
            private boolean onePDUperAttribute = true;

            public WriteMode() {
            }

            public WriteMode(boolean ignoreRowStatusForWriting,
                             boolean onePDUperAttribute) {
                this.ignoreRowStatusForWriting = ignoreRowStatusForWriting;
                this.onePDUperAttribute = onePDUperAttribute;
            }
        }

        public RowBasedWrite() {
        }

        public RowBasedWrite(WriteMode writeMode) {
            this.writeMode = writeMode;
        }

        /**
         * ACTIVE to ACTIVE sets NOT_IN_SERVICE, writes the values, then sets ACTIVE again. ACTIVE
         * to NOT_IN_SERVICE or NOT_READY sets NOT_IN_SERVICE, then writes. NOT_IN_SERVICE,
         * NOT_READY or CREATE_AND_WAIT to ACTIVE writes first, then sets ACTIVE.
         */
        private void writeEntry(MibTableEntry entry, Object oldRowStatus, Object newRowStatus,
                                TableEntryList entryList) throws InterruptedException, SnmpException {
            assert(writeMode.ignoreRowStatusForWriting == false);

            Integer rowStart = null, rowEnd = null;

            // Allowed combinations; any other transition writes the values without touching the row status

            if (SNMPv2_TC.RowStatus.ACTIVE.equals(oldRowStatus)) {
                if (SNMPv2_TC.RowStatus.ACTIVE.equals(newRowStatus)) {
                    rowStart = SNMPv2_TC.RowStatus.NOT_IN_SERVICE;
                    rowEnd = SNMPv2_TC.RowStatus.ACTIVE;
                } else if (SNMPv2_TC.RowStatus.NOT_IN_SERVICE.equals(newRowStatus)) {
                    rowStart = SNMPv2_TC.RowStatus.NOT_IN_SERVICE;
                } else if (SNMPv2_TC.RowStatus.NOT_READY.equals(newRowStatus)) {
                    rowStart = SNMPv2_TC.RowStatus.NOT_IN_SERVICE;
                }

            } else if (SNMPv2_TC.RowStatus.NOT_IN_SERVICE.equals(oldRowStatus) && SNMPv2_TC.RowStatus.ACTIVE.equals(newRowStatus)) {
                rowEnd = SNMPv2_TC.RowStatus.ACTIVE;

            } else if ((SNMPv2_TC.RowStatus.NOT_READY.equals(oldRowStatus) || SNMPv2_TC.RowStatus.CREATE_AND_WAIT.equals(oldRowStatus))
                    && SNMPv2_TC.RowStatus.ACTIVE.equals(newRowStatus)) {
                rowEnd = SNMPv2_TC.RowStatus.ACTIVE;
            }

            if (rowStart != null)
                entry.writeValue(rowStatusName, rowStart);

            writeValue(entry, entryList, writeMode.onePDUperAttribute);

            if (rowEnd != null)
                entry.writeValue(rowStatusName, rowEnd);
        }

        /**
         * Takes the row of the first pending edit and removes every edit of that row from the
         * list. Edits of other rows stay for the next call. For example, edits on rows 3, 5, 3
         * give one write for row 3 with two values, then one write for row 5.
         */
        private void writeRow(MtTableModel tableModel) throws InterruptedException, SnmpException {
            MibTableEntry entry = null;
            Integer row = null;
            TableEntryList entryList = new TableEntryList();
            Integer newRowStatus = null;

            for (Iterator<AbstractEditableTableModel.CValue> it = tableModel.getModifiedValues().iterator(); it.hasNext(); ) {
                CellValue cell = (CellValue)it.next();
                if (row == null) {
                    row = new Integer(cell.getRow());
                    entry = cell.getEntry();
                }
                if (row.intValue() == cell.getRow()) {
                    if (cell.containsObjectTypeName(rowStatusName)) {
                        // The row status edit is kept out of the value list, so writeEntry can
                        // place it before or after the values.
                        newRowStatus = (Integer)cell.getValue();
                    } else {
                        entryList.add(cell.getWriteableList());
                    }
                    it.remove();
                }
            }

            // Without row status handling, a new status, if there is one, goes out in the same
            // call as the values.
            if (writeMode.ignoreRowStatusForWriting) {
                if (newRowStatus != null)
                    entryList.add(rowStatusName, newRowStatus);
                writeValue(entry, entryList, writeMode.onePDUperAttribute);
            } else {
                // The old status is read from the entry now at that row index. Without a row
                // status edit, old and new are equal, so an ACTIVE row is still taken out of
                // service and put back around the write.
                Integer oldRowStatus = tableModel.getEntryAtIndex(row).getIntegerValue(rowStatusName);
                if (newRowStatus == null) {
                    newRowStatus = oldRowStatus;
                }
                writeEntry(entry, oldRowStatus, newRowStatus, entryList);
            }
        }

        /**
         * Single place where a row's values reach the entry; subclasses can override it.
         */
        protected void writeValue(MibTableEntry entry, TableEntryList entryList,
                                  boolean onePDUperAttribute) throws InterruptedException, SnmpException {
            entry.writeValue(entryList.getNameList(), entryList.getValueList(), onePDUperAttribute);
        }

        /**
         * If the table has no row status attribute, this switches the shared writeMode to ignore
         * row status for good, even for a WriteMode passed to the constructor. Rows are written
         * until no edits remain; if one fails, the finally discards the rest.
         */
        public void write(MtTableModel tableModel) throws InterruptedException, SnmpException {
            if (!isRowStatusNameResolved) {
                rowStatusName = tableModel.getRowStatusAttributeName();
                isRowStatusNameResolved = true;
                if (rowStatusName == null) {
                    writeMode.ignoreRowStatusForWriting = true;
                }
            }
            try {
                while (tableModel.getModifiedValues().size() > 0) {
                    writeRow(tableModel);
                }
            } finally {
                tableModel.getModifiedValues().clear();
            }
        }
    }
}
