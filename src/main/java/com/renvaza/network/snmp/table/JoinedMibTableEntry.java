package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.snmp.SnmpException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of a {@link JoinedMibTable}: the row of the master table with the
 * matching rows of the client tables. Its index is the index of the master
 * row; each attribute is read from and written to the row that holds it. An
 * attribute of a client without a matching row has the value
 * <code>null</code>.
 */
public class JoinedMibTableEntry extends AbstractMibTableEntry {

    private final JoinedMibTable table;
    private final MibTableEntry masterEntry;
    private final MibTableEntry[] clientEntries;

    /** passes the value changes of the rows on to the listeners of this row */
    private final PropertyChangeListener forwarder = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            if (changes != null) {
                changes.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
            }
        }
    };

    /**
     * The row takes the index of the master row. Only the master gets the forwarder here; client
     * rows get it in setClientEntry. The array is kept as passed, and its slots may be null.
     */
    JoinedMibTableEntry(JoinedMibTable table, MibTableEntry masterEntry, MibTableEntry[] clientEntries) {
        super(masterEntry.getIndex());
        this.table = table;
        this.masterEntry = masterEntry;
        this.clientEntries = clientEntries;
        masterEntry.addPropertyChangeListener(forwarder);
    }

    /**
     * A null entry empties the slot, and that client's attributes then read as null.
     */
    void setClientEntry(int position, MibTableEntry entry) {
        clientEntries[position] = entry;
        if (entry != null) {
            entry.addPropertyChangeListener(forwarder);
        }
    }

    /*
     * Returns the row that holds the attribute, null if it belongs to a
     * client without a matching row.
     */
    private MibTableEntry getOwnerEntry(String attributeName) throws AttributeNotDefinedException {
        int owner = table.getOwner(attributeName);
        if (owner == JoinedMibTable.NO_OWNER) {
            throw new AttributeNotDefinedException(attributeName);
        }
        // Any owner other than MASTER and NO_OWNER is used directly as a position in
        // clientEntries, so it must lie within the array.
        return owner == JoinedMibTable.MASTER ? masterEntry : clientEntries[owner];
    }

    /**
     * Returns a new list each call: the master first, then the client rows that exist, in position
     * order.
     */
    private List<MibTableEntry> getEntries() {
        List<MibTableEntry> l = new ArrayList<MibTableEntry>();
        l.add(masterEntry);
        for (MibTableEntry e : clientEntries) {
            if (e != null) {
                l.add(e);
            }
        }
        return l;
    }

    /** {@inheritDoc} */
    public MibTable getMibTable() {
        return table;
    }

    /**
     * @return the index of the row that holds the attribute, null if there is
     *         no such row
     */
    public Oid getIndex(String attributeName) throws IllegalArgumentException {
        MibTableEntry entry = getOwnerEntry(attributeName);
        return entry == null ? null : entry.getIndex();
    }

    /** {@inheritDoc} */
    public boolean containsAttributeName(String attributeName) {
        // This is true even when the client row is absent; getValue then returns null.
        return table.getOwner(attributeName) != JoinedMibTable.NO_OWNER;
    }

    /**
     * @return the value, null if the client table of the attribute has no
     *         matching row
     */
    public Object getValue(String attributeName) throws AttributeNotDefinedException {
        MibTableEntry entry = getOwnerEntry(attributeName);
        return entry == null ? null : entry.getValue(attributeName);
    }

    /** {@inheritDoc} */
    public void setValue(String attributeName, Object value) throws AttributeNotDefinedException {
        // Unlike getValue, a missing client row makes this throw instead of being ignored.
        getExistingOwnerEntry(attributeName).setValue(attributeName, value);
    }

    private MibTableEntry getExistingOwnerEntry(String attributeName) throws AttributeNotDefinedException {
        MibTableEntry entry = getOwnerEntry(attributeName);
        if (entry == null) {
            throw new AttributeNotDefinedException("No row for " + attributeName + " in row " + getIndex());
        }
        return entry;
    }

    /**
     * Reloads the rows of the master and the matching client tables; a client
     * table that gives the row at a position is read first if that row is
     * not known yet.
     */
    public void reload() throws InterruptedException, SnmpException {
        // This must run before getEntries, so that client rows found here are reloaded too.
        table.findByPosition(this);
        for (MibTableEntry entry : getEntries()) {
            entry.reload();
        }
    }

    /** {@inheritDoc} */
    public Object reloadValue(String attributeName) throws AttributeNotDefinedException, InterruptedException,
            SnmpException {
        return getExistingOwnerEntry(attributeName).reloadValue(attributeName);
    }

    /**
     * Writes the values, one request per row that holds some of the
     * attributes, in the order of the first attribute of each row.
     */
    public synchronized void writeValue(List<String> propertyList, List<Object> valueList, Integer retries,
            Integer timeout) throws InterruptedException, AttributeNotDefinedException, SnmpException {
        if (propertyList.size() != valueList.size()) {
            throw new IllegalArgumentException("Length of property-list and value-list differ.");
        }
        // LinkedHashMap keeps the order in which each row first appears. For names [a(master),
        // x(client 0), b(master)], the master writes [a, b] first, then client 0 writes [x].
        Map<MibTableEntry, List<Integer>> parts = new LinkedHashMap<MibTableEntry, List<Integer>>();
        for (int i = 0; i < propertyList.size(); i++) {
            // Every owner is resolved before anything is sent, so a missing row fails with nothing
            // written.
            MibTableEntry entry = getExistingOwnerEntry(propertyList.get(i));
            if (!parts.containsKey(entry)) {
                parts.put(entry, new ArrayList<Integer>());
            }
            parts.get(entry).add(i);
        }
        for (Map.Entry<MibTableEntry, List<Integer>> part : parts.entrySet()) {
            List<String> names = new ArrayList<String>();
            List<Object> values = new ArrayList<Object>();
            for (int i : part.getValue()) {
                names.add(propertyList.get(i));
                values.add(valueList.get(i));
            }
            // Each row is written in its own request. If a later request fails, the earlier rows
            // stay written.
            part.getKey().writeValue(names, values, retries, timeout);
        }
    }

    @Override
    public String toString() {
        return getIndex() + ": " + getEntries();
    }
}
