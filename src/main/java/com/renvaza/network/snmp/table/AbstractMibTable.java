package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.Oid;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.event.EventListenerList;

/**
 * Contains the common functionalities, an MibTable should have. Should be
 * extended by 'TableBuilder' classes.
 */
public abstract class AbstractMibTable implements MibTable {

    /**
     * The instance 0 object identifier
     */
    private static final Oid ZERO_OID = new Oid(0);

    /**
     * LockObject for thread safe access to the records
     */
    private Object tableLock = new Object();

    /**
     * The table name
     */
    private String name;

    /**
     * The synchron setListener
     */
    private EventListenerList listenerList = new EventListenerList();

    /**
     * Support to property changes
     */
    protected PropertyChangeSupport changes = new PropertyChangeSupport(this);

    /**
     * Contains all MibTableEntry objects, idenfied with a numerical index
     */
    protected LinkedList<MibTableEntry> tableEntries = new LinkedList<MibTableEntry>();

    /**
     * In case of a snmpwalk: the start instance oid.
     */
    protected
            Oid startInstance;

    /** {@inheritDoc} */
    public void setStartInstance(Oid startInstance) {
        this.startInstance = startInstance;
    }

    /** {@inheritDoc} */
    public boolean contains(MibTableEntry entry) {
        synchronized (getTableLock()) {
            return tableEntries.contains(entry);
        }
    }

    /** {@inheritDoc} */
    public void addInitListener(InitListener l) {
        listenerList.add(InitListener.class, l);
    }

    /** {@inheritDoc} */
    public void removeInitListener(InitListener l) {
        listenerList.remove(InitListener.class, l);
    }

    /** {@inheritDoc} */
    public void removeEntry(MibTableEntry entryToDelete) {
        throw new RuntimeException();
    }

    /** {@inheritDoc} */
    public int indexOfEntry(MibTableEntry entry) {
        return tableEntries.indexOf(entry);
    }

    /**
     * We did it! Fires the event, when we successfull load a table.
     * @param event
     */
    protected void fireInitOk(InitEvent event) {
        // Guaranteed to return a non-null array
        Object[] l = listenerList.getListenerList();

        // The listener list holds (class, listener) pairs, so the walk steps by 2 from the last
        // pair, and listeners are notified in reverse order of registration. A RuntimeException
        // from one listener is printed and rethrown, so the listeners registered before it are not
        // notified.
        for (int i = l.length - 2; i >= 0; i -= 2) {
            if (l[i] == InitListener.class) {
                try {
                    ((InitListener) l[i + 1]).initOk(event);
                } catch (RuntimeException t) {
                    // an exception in one listener stops notifying the
                    // remaining listeners
                    t.printStackTrace();
                    throw t;
                }
            }
        }
    }

    /**
     * We missed ... no danger. Fires the event, when we unsuccessfull load a
     * table.
     * @param event
     */
    protected void fireInitFailed(InitEvent event) {
        // Guaranteed to return a non-null array
        Object[] l = listenerList.getListenerList();

        // This uses the same reverse pair walk and stop-on-exception rule as fireInitOk, but calls
        // initFailed.
        for (int i = l.length - 2; i >= 0; i -= 2) {
            if (l[i] == InitListener.class) {
                try {
                    ((InitListener) l[i + 1]).initFailed(event);
                } catch (RuntimeException t) {
                    // an exception in one listener stops notifying the
                    // remaining listeners
                    t.printStackTrace();
                    throw t;
                }
            }
        }
    }

    protected AbstractMibTable() {
    }

    // #############################################################

    /** {@inheritDoc} */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        changes.addPropertyChangeListener(l);
    }

    /** {@inheritDoc} */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        changes.removePropertyChangeListener(l);
    }

    // #############################################################

    /**
     * Search for Entry with a given index.
     * @param index
     *            index
     * @return the index of the entry with this Oid-Instance, a negative value
     *         if not found
     */
    public int getIndexForEntry(Oid index) {
        // Binary search is only correct while tableEntries stays sorted by IndexComparator, so
        // every insert must go to position -result-1. For example, a result of -3 means not found,
        // with insertion point 2. The probe entry is built only to carry the index.
        return Collections.binarySearch(tableEntries,
                new DefaultMibTableEntry(index), new MibTableEntry.IndexComparator());
    }

    // #############################################################

    /**
     * <p>
     * Search for Entry with a given index.
     * </p>
     * Looks for an entry whose index ends with the given index.
     * @param index
     *            index
     * @return the entry with this Oid-Instance
     * @throws MibTableEntryException
     *             if no Entry definied
     */
    public MibTableEntry getEntry(Oid index) throws MibTableEntryException {
        // This uses search type 3, so the first entry in index order whose index ends with the
        // given oid matches, found by a linear scan.
        return getEntry(index, 3);
    }

    // #############################################################

    /** {@inheritDoc} */
    public MibTableEntry getScalarEntry() throws MibTableEntryException {
        // This is an exact match on the one-component index 0, the index that createScalarEntry
        // uses.
        return getEntry(ZERO_OID, 1);
    }

    /** {@inheritDoc} */
    public MibTableEntry getScalarEntry0() {
        try {
            // This returns null instead of throwing when no scalar entry exists.
            return getScalarEntry();
        } catch (MibTableEntryException e) {
            return null;
        }
    }

    // #############################################################

    /**
     * <p>
     * Search for Entry with a given index.
     * </p>
     * For every searchType other than the exact match a linear search is
     * performed!
     * @param index
     *            index
     * @param searchType
     *            method to search
     * @return the entry with this Oid-Instance, null if not found
     */
    public MibTableEntry getEntry0(Oid index, int searchType) {
        try {
            return getEntry(index, searchType);
        } catch (MibTableEntryException e) {
        }
        return null;
    }

    // #############################################################

    /**
     * Creates an entry with the zero-oid index ("zeroDotZero"). For scalar
     * members only.
     * @return a new entry with index 0
     */
    public MibTableEntry createScalarEntry() {
        return createEntry(ZERO_OID);
    }

    // #############################################################

    /** {@inheritDoc} */
    public MibTableEntry getEntry(Oid index, int searchType)
            throws MibTableEntryException {
        // A null index raises IllegalArgumentException, not MibTableEntryException.
        if (index == null) {
            throw new IllegalArgumentException("Argument Index is null");
        }
        // 1: exact match (binary search), 2: begins with, 3: ends with
        if (searchType != 1) {
            synchronized (getTableLock()) {
                Oid entryOid;
                for (Iterator it = tableEntries.iterator();
                        it.hasNext();) {
                    MibTableEntry entry = (MibTableEntry) it.next();
                    entryOid = entry.getIndex();
                    // An unknown searchType is only detected inside the loop, so on an empty table
                    // it ends in MibTableEntryException instead of IllegalArgumentException.
                    switch (searchType) {
                        case 2:
                            if (entryOid.beginsWith(index)) {
                                return entry;
                            }
                            break;
                        case 3:
                            if (entryOid.endsWith(index)) {
                                return entry;
                            }
                            break;
                        default:
                            throw new IllegalArgumentException("invalid searchType defined");
                    }
                }
            }
        } else {
            // The exact match relies on the sort order that getIndexForEntry needs.
            int pos = getIndexForEntry(index);
            if (pos >= 0) {
                return tableEntries.get(pos);
            }
        }

        throw new MibTableEntryException("Entry with Oid-Instance '" + index + "' not found");

    }

    // #############################################################

    String dumpEntries() {
        StringBuffer ret = new StringBuffer();
        synchronized (getTableLock()) {
            for (Iterator it = getIterator(); it.hasNext();) {
                // Every entry must be an AbstractMibTableEntry; any other MibTableEntry type
                // raises ClassCastException here.
                ret.append(((AbstractMibTableEntry) it.next()).dumpEntry());
            }
        }
        // An empty table yields "No Entries" instead of an empty string.
        if (ret.toString().length() == 0) {
            ret.append("No Entries");
        }
        return ret.toString();
    }

    // #############################################################

    /** {@inheritDoc} */
    public MibTableEntry getEntryAt(int index) throws MibTableEntryException {
        MibTableEntry entry = null;
        // Valid positions are 0 to size-1. Anything else, negative values included, raises
        // MibTableEntryException rather than IndexOutOfBoundsException.
        if ((index < tableEntries.size()) && (index >= 0)) {
            entry = getEntryAtIndex(index);
        } else {
            throw new MibTableEntryException("Entry with Vector-Index '" + index + "' not found");
        }
        return entry;
    }

    // #############################################################

    /** {@inheritDoc} */
    public Iterator<MibTableEntry> getIterator() {
        // The view rejects remove() but still iterates the live list. Callers hold getTableLock()
        // while iterating, as dumpEntries does, or a concurrent change can raise
        // ConcurrentModificationException.
        return Collections.unmodifiableList(tableEntries).iterator();
    }

    /** {@inheritDoc} */
    public Object getTableLock() {
        return tableLock;
    }

    // #############################################################

    /** {@inheritDoc} */
    public MibTableEntry getEntryAtIndex(int index) {
        return tableEntries.get(index);
    }

    /** {@inheritDoc} */
    public int getNoOfEntries() {
        return tableEntries.size();
    }

    // #############################################################

    /** {@inheritDoc} */
    public void setName(String name) {
        this.name = name;
    }

    /** {@inheritDoc} */
    public String getName() {
        return name;
    }

    // #############################################################

    /** {@inheritDoc} */
    public void deleteData() {
        int oldEntryCount = tableEntries.size();
        tableEntries.clear();
        // PropertyChangeSupport drops events whose old and new values are equal, so clearing an
        // already empty table fires nothing.
        changes.firePropertyChange("EntryCount", oldEntryCount, tableEntries
                .size());
    }

    // #############################################################

    /** {@inheritDoc} */
    public Vector<MibTableEntry> getEntry(String[] attributeName, Object[] value)
            throws AttributeNotDefinedException {
        Vector<MibTableEntry> v = new Vector<MibTableEntry>();
        synchronized (getTableLock()) {
            for (Iterator it = tableEntries.iterator(); it.hasNext();) {
                MibTableEntry entry = (MibTableEntry) it.next();
                boolean found = true;
                // An entry matches only if every listed attribute equals the value at the same
                // position, and null matches only null. value must be at least as long as
                // attributeName. An empty attributeName array matches every entry.
                for (int i = 0; i < attributeName.length; i++) {
                    Object entryValue = entry.getValue(attributeName[i]);
                    if (((entryValue == null) && (value[i] != null))
                            || ((entryValue != null) && (!entryValue
                                    .equals(value[i])))) {
                        found = false;
                    }
                }
                if (found) {
                    v.add(entry);
                }
            }
        }
        return v;
    }

    // #############################################################

    /** {@inheritDoc} */
    public MibTableEntry getEntry(String attributeName, Object value)
            throws AttributeNotDefinedException, MibTableEntryException {
        for (Iterator it = tableEntries.iterator(); it.hasNext();) {
            MibTableEntry entry = (MibTableEntry) it.next();
            // A null stored value never matches, not even a null value.
            Object e = entry.getValue(attributeName);
            if (e != null) {
                if (e.equals(value)) {
                    return entry;
                } else if (e instanceof Integer && value instanceof Gauge) {
                    e = new Gauge(Long.parseLong(e.toString()));
                    if (e.equals(value)) {
                        return entry;
                    }
                }
            }
        }
        throw new MibTableEntryException("No Entry found where Attribute: "
                + attributeName + " has value: " + value);
    }

    // #############################################################

    /** {@inheritDoc} */
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

}
