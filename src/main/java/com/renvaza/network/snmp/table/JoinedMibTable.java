package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.snmp.SnmpException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A table that joins the rows of a master table with rows of client tables.
 * For each row of the master table, each client table gives the row that its
 * join expression names (an RPN expression of {@link OidBuilder}, evaluated
 * on the joined row): the row with that index, the row whose key attribute
 * holds that value, or the row at a fixed position. A client without a
 * matching row gives <code>null</code> values.
 */
public class JoinedMibTable extends AbstractMibTable {

    /**
     * NEW until the first refresh, INITIALIZING during a refresh, and IDLE after it, also after a
     * failed one.
     */
    private static final int NEW = 1;
    private static final int IDLE = 2;
    private static final int INITIALIZING = 3;

    /** the owner of an attribute that no table of the join holds */
    static final int NO_OWNER = -2;
    /** the owner of an attribute of the master table */
    static final int MASTER = -1;

    private int state = NEW;
    private final DefaultMibTable master;
    private final ClientTable[] clients;

    /**
     * A client table of the join with the rule that finds its row for a row
     * of the master table.
     */
    public static class ClientTable {
        private final DefaultMibTable table;
        private String expression;
        private String attributeNameKey;
        private int compare = MibTable.COMPARE_EQUAL;
        /**
         * -1 means the row is not chosen by position.
         */
        private int entryPosition = -1;

        /**
         * The row whose index equals the value of the expression.
         */
        public ClientTable(DefaultMibTable table, String indexExpression) {
            this.table = table;
            this.expression = indexExpression;
        }

        /**
         * The row whose attribute <code>attributeNameKey</code> holds the
         * value of the expression.
         */
        public ClientTable(DefaultMibTable table, String attributeNameKey, String expression) {
            this(table, expression);
            this.attributeNameKey = attributeNameKey;
        }

        /**
         * The row whose index compares to the value of the expression as
         * given: {@link MibTable#COMPARE_EQUAL},
         * {@link MibTable#COMPARE_BEGINS_WITH} or
         * {@link MibTable#COMPARE_ENDS_WITH}.
         */
        public ClientTable(DefaultMibTable table, int compare, String indexExpression) {
            this(table, indexExpression);
            if (compare != MibTable.COMPARE_EQUAL && compare != MibTable.COMPARE_BEGINS_WITH
                    && compare != MibTable.COMPARE_ENDS_WITH) {
                throw new IllegalArgumentException("invalid compare: " + compare);
            }
            this.compare = compare;
        }

        /**
         * The row at the given position of the client table, the same for
         * every row of the master table.
         */
        public ClientTable(DefaultMibTable table, int entryPosition) {
            // No expression is set; find returns before the expression would be evaluated.
            this.table = table;
            this.entryPosition = entryPosition;
        }

        public DefaultMibTable getTable() {
            return table;
        }

        Collection<String> getRequiredAttributes() {
            Set<String> names = new HashSet<String>();
            if (expression != null) {
                names.addAll(OidBuilder.getFilterNames(expression));
            }
            if (attributeNameKey != null) {
                names.add(attributeNameKey);
            }
            return names;
        }

        /*
         * Finds the row of this client for the joined row, creating it if
         * asked and the index is known; null if there is none.
         */
        MibTableEntry find(MibTableEntry joinedEntry, boolean create) {
            // The same row for every master row. A position past the end gives null.
            if (entryPosition >= 0) {
                return entryPosition < table.getNoOfEntries() ? table.getEntryAtIndex(entryPosition) : null;
            }
            // In join the clients are filled in array order, so the expression sees the master row
            // and only the clients before this one.
            Oid oid = OidBuilder.evaluate(expression, joinedEntry);
            if (oid == null) {
                return null;
            }
            if (attributeNameKey != null) {
                // Holds the client table's lock while its rows are iterated.
                synchronized (table.getTableLock()) {
                    for (Iterator<MibTableEntry> it = table.getIterator(); it.hasNext();) {
                        MibTableEntry entry = it.next();
                        Object value = entry.getValue(attributeNameKey);
                        // Matches by equals or by equal text, so an Oid result also finds a key
                        // held as a number or string with the same text. The first match wins.
                        if (value != null && (value.equals(oid) || value.toString().equals(oid.toString()))) {
                            return entry;
                        }
                    }
                }
                return null;
            }
            // Rows are created only for an exact index. Begins-with and ends-with rules only look
            // rows up.
            if (create && compare == MibTable.COMPARE_EQUAL) {
                return table.getOrCreateEntry(oid);
            }
            return table.getEntry0(oid, compare);
        }
    }

    /**
     * @param name
     *            the name of the table
     * @param master
     *            the table whose rows are the rows of the join
     * @param clients
     *            the joined tables
     */
    public JoinedMibTable(String name, DefaultMibTable master, ClientTable[] clients) {
        setName(name);
        this.master = master;
        this.clients = clients;
    }

    public DefaultMibTable getMasterTable() {
        return master;
    }

    /**
     * @return the attributes the join expressions read
     */
    public Collection<String> getRequiredAttributes() {
        Set<String> names = new HashSet<String>();
        for (ClientTable client : clients) {
            names.addAll(client.getRequiredAttributes());
        }
        return names;
    }

    /**
     * Spreads the attributes over the master and the client tables: each
     * attribute of another parent than the master's goes to the client table
     * of its parent, all others to the master table.
     */
    public void setAttributes(String[] attributeNames) throws IllegalArgumentException {
        List<String> masterNames = new ArrayList<String>();
        List<List<String>> clientNames = new ArrayList<List<String>>();
        for (int i = 0; i < clients.length; i++) {
            clientNames.add(new ArrayList<String>());
        }
        for (String name : attributeNames) {
            ObjectType ot = Mib.getMib().getObjectType(name);
            if (ot == null) {
                throw new IllegalArgumentException("Attribute <" + name + "> not found in MIB");
            }
            MibAttribute parent;
            try {
                parent = ot.getParent();
            } catch (MibException e) {
                throw new IllegalArgumentException(e);
            }
            int owner = MASTER;
            // An attribute whose parent is the master's stays with the master, even when a client
            // shares that parent.
            boolean ofMaster = parent != null && master.getParentAttribute() != null
                    && parent.getName().equals(master.getParentAttribute().getName());
            // The first client with the same parent takes the attribute. Attributes that match no
            // client fall back to the master.
            for (int i = 0; i < clients.length && owner == MASTER && !ofMaster; i++) {
                MibAttribute clientParent = clients[i].table.getParentAttribute();
                if (parent != null && clientParent != null && parent.getName().equals(clientParent.getName())) {
                    owner = i;
                }
            }
            (owner == MASTER ? masterNames : clientNames.get(owner)).add(name);
        }
        // Tables that get no attribute here keep the names they had before.
        if (!masterNames.isEmpty()) {
            master.setAttributeNames(Mib.getMib(), masterNames.toArray(new String[0]));
        }
        for (int i = 0; i < clients.length; i++) {
            if (!clientNames.get(i).isEmpty()) {
                clients[i].table.setAttributeNames(Mib.getMib(), clientNames.get(i).toArray(new String[0]));
            }
        }
    }

    /** {@inheritDoc} */
    public String[] getAttributeNames() {
        // Master names come first, order is kept, and names that several tables hold appear once.
        Set<String> names = new LinkedHashSet<String>(Arrays.asList(master.getAttributeNames()));
        for (ClientTable client : clients) {
            names.addAll(Arrays.asList(client.table.getAttributeNames()));
        }
        return names.toArray(new String[0]);
    }

    /*
     * Returns MASTER, the position of the client table that holds the
     * attribute, or NO_OWNER.
     */
    int getOwner(String attributeName) {
        // The master is checked first, so it owns an attribute that a client also holds.
        if (master.containsAttributeName(attributeName)) {
            return MASTER;
        }
        for (int i = 0; i < clients.length; i++) {
            if (clients[i].table.containsAttributeName(attributeName)) {
                return i;
            }
        }
        return NO_OWNER;
    }

    private JoinedMibTableEntry join(MibTableEntry masterEntry, boolean create) {
        // Each row of the join gets its own array of client rows.
        MibTableEntry[] clientEntries = new MibTableEntry[clients.length];
        JoinedMibTableEntry entry = new JoinedMibTableEntry(this, masterEntry, clientEntries);
        for (int i = 0; i < clients.length; i++) {
            entry.setClientEntry(i, clients[i].find(entry, create));
        }
        return entry;
    }

    /*
     * Reads each client table that gives the row at a position and holds no
     * rows yet, and gives the joined row the row at that position.
     */
    void findByPosition(JoinedMibTableEntry entry) throws SnmpException, InterruptedException {
        for (int i = 0; i < clients.length; i++) {
            // Only clients chosen by position that were never loaded and have attributes are
            // refreshed, so each is read once.
            if (clients[i].entryPosition >= 0 && clients[i].table.getNoOfEntries() == 0
                    && clients[i].table.getAttributeNames().length > 0) {
                clients[i].table.refreshTable();
                entry.setClientEntry(i, clients[i].find(entry, false));
            }
        }
    }

    /** {@inheritDoc} */
    public boolean isReady() {
        return state == IDLE;
    }

    /** {@inheritDoc} */
    public boolean isNew() {
        return state == NEW;
    }

    /** {@inheritDoc} */
    public boolean isInitializing() {
        return state == INITIALIZING;
    }

    /** {@inheritDoc} */
    public void refreshTable() throws SnmpException, InterruptedException {
        refreshTable(Integer.valueOf(getAgent().getRetries()), Integer.valueOf(getAgent().getTimeout()));
    }

    /**
     * Refreshes the master and the client tables and joins their rows anew.
     */
    public synchronized void refreshTable(Integer retries, Integer timeout) throws SnmpException, InterruptedException {
        state = INITIALIZING;
        try {
            // Tables without attributes are not read and keep their current rows.
            if (master.getAttributeNames().length > 0) {
                master.refreshTable(retries, timeout);
            }
            for (ClientTable client : clients) {
                if (client.table.getAttributeNames().length > 0) {
                    client.table.refreshTable(retries, timeout);
                }
            }
        } catch (SnmpException e) {
            state = IDLE;
            fireInitFailed(new InitEvent(this, -1));
            throw e;
        }
        int oldEntryCount;
        // The rows are rebuilt under the table lock with create false, so no client rows are
        // created here.
        synchronized (getTableLock()) {
            oldEntryCount = tableEntries.size();
            tableEntries.clear();
            for (Iterator<MibTableEntry> it = master.getIterator(); it.hasNext();) {
                tableEntries.add(join(it.next(), false));
            }
        }
        changes.firePropertyChange(ENTRY_COUNT, oldEntryCount, tableEntries.size());
        state = IDLE;
        fireInitOk(new InitEvent(this));
    }

    /** {@inheritDoc} */
    public MibTableEntry getOrCreateEntry(Oid index) {
        // A negative position means no such row. The row is then created but not added to the
        // table.
        int pos = getIndexForEntry(index);
        return pos < 0 ? createEntry(index) : tableEntries.get(pos);
    }

    /**
     * Creates a row of the join for the index, without adding it to the
     * table; client rows are looked up or created from the index.
     */
    public MibTableEntry createEntry(Oid index) {
        // The master row is looked up in the master table, or created there if missing.
        return join(master.getOrCreateEntry(index), true);
    }

    /** {@inheritDoc} */
    public void addEntry(Oid index) throws IllegalArgumentException {
        int pos = getIndexForEntry(index);
        if (pos >= 0) {
            throw new IllegalArgumentException("Entry with Instance exists: " + index);
        }
        int oldEntryCount = tableEntries.size();
        // Negative positions encode the insertion point: -3 inserts at 2 and keeps the rows
        // ordered.
        tableEntries.add(-pos - 1, createEntry(index));
        changes.firePropertyChange(ENTRY_COUNT, oldEntryCount, tableEntries.size());
    }

    /** {@inheritDoc} */
    public void removeEntry(MibTableEntry entry) {
        int oldEntryCount = tableEntries.size();
        // Removes the row from the join only; the master and client tables keep theirs.
        tableEntries.remove(entry);
        changes.firePropertyChange(ENTRY_COUNT, oldEntryCount, tableEntries.size());
    }

    /** {@inheritDoc} */
    public SNMPAgent getAgent() {
        return master.getAgent();
    }

    /** {@inheritDoc} */
    public void setAgent(SNMPAgent agent) {
        master.setAgent(agent);
        for (ClientTable client : clients) {
            client.table.setAgent(agent);
        }
    }

    /** {@inheritDoc} */
    public MibAttribute getParentAttribute() {
        return master.getParentAttribute();
    }

    /** {@inheritDoc} */
    public void setStartInstance(Oid index) {
        // Only the master table starts at the instance; the client tables are read in full.
        master.setStartInstance(index);
    }

    /** {@inheritDoc} */
    public void deleteData() {
        super.deleteData();
        master.deleteData();
        for (ClientTable client : clients) {
            client.table.deleteData();
        }
        // Back to NEW, so isNew is true until the next refresh.
        state = NEW;
    }

    /** {@inheritDoc} */
    public void destroy() {
        master.destroy();
        for (ClientTable client : clients) {
            client.table.destroy();
        }
    }
}
