package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.snmp.SnmpException;

import java.beans.PropertyChangeListener;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class represents snmp table described in mib file.
 */
public interface MibTable
{
    /**
     * Property defines changing the entry count of this table.
     */
    public static final String ENTRY_COUNT = "EntryCount";

    /**
     * This constant indicates that none of the below defined cases is set
     */
    public static final int COMPARE_UNSET = 0;

    /**
     * This constant indicates that the comparison must be equal (= 0)
     */
    public static final int COMPARE_EQUAL = 1;

    /**
     * This constant indicates that the comparison must be begins with (indexCandidate.compareTo(index) = 0)
     */
    public static final int COMPARE_BEGINS_WITH = 2;

    /**
     * This constant indicates that the comparison must be ends with (index.compareTo(indexCandidate) = 0)
     */
    public static final int COMPARE_ENDS_WITH = 3;


    /**
     * Add <code>InitListener</code> to the table.
     * @param listener Listener to add.
     */
    public void addInitListener(InitListener listener);

    /**
     * Removes <code>InitListener</code> from the table.
     * @param listener Listener to remove.
     */
    public void removeInitListener(InitListener listener);

    /**
     * Returns the name of all attributes of this table.
     * @return attributes.
     */
    public String[] getAttributeNames();

    /**
     * Returns if table has called "initialized" at least once.
     * Note that table can change from ready to not ready automatically.
     * This could be because of table "destroy" ore "clear Data" operations.
     * the table can be accessed while a "resetAndUpdate" ore "update" is performed.
     * During "reset" process the table is not reliable.
     * @return true if table has been refreshed at least once.
     */
    public boolean isReady();

    /**
     * @return true if initializing (reset or complete update) on this table runs.
     */
    public boolean isInitializing();

    /**
     * @return true if state of table is "new".
     */
    public boolean isNew();

    /**
     * Adds the specified property change listener to the table.
     * The listener is informed about all changes of the table.
     * This includes adding new entries, deleting existing entries,
     * changing status, and setting write object more to false.
     *
     * @param listener
     */
    public void addPropertyChangeListener(final java.beans.PropertyChangeListener listener);

    /**
     * Removes the specified property change listener from the table.
     * @param listener property listener to remove
     */
    public void removePropertyChangeListener(final java.beans.PropertyChangeListener listener);

    /**
     * Returns the entry with the given index, creating it if it does not exist.
     *
     * @param index The index of the entry.
     * @return The existing or newly created entry.
     */
    public MibTableEntry getOrCreateEntry(Oid index);

    /**
     * Creates a new entry with the corresponding index and add it to the table.
     * This is necessary for all tables with more than one key
     * attribute and the key attributes are not the implied ones.
     * For implied tables it may be called too, but is not necessary.
     *
     * @param index The index of the new entry.
     * @return The new entry.
     * @throws AmbiguousMibTableException
     */
    public MibTableEntry createEntry(Oid index);

    /**
     * Creates a new scalar entry and adds it to this table.
     * If this table already has a scalar entry then a
     * <code>AmbiguousMibTableException</code> will be thrown.
     *
     * @return The new scalar entry
     * @throws AmbiguousMibTableException
     */
    public MibTableEntry createScalarEntry();

    /**
     * Returns the entry with the scalar index. For this method to succeed,
     * there must be only one entry with an index of length zero.
     * If there are more such entries, or if no such entry, might a
     * <code>MibTableEntryException</code> be thrown.
     *
     * @return Entry with the scalar index.
     * @throws MibTableEntryException
     */
    public MibTableEntry getScalarEntry() throws MibTableEntryException;

    /**
     * Returns a scalar entry of a table. In opposite to the <code>getScalarEntry</code>method is here, if
     * several entries exists, only the first found entry returned.
     * If there is no such entry, returns null.
     *
     * @return scalar entry
     */
    public MibTableEntry getScalarEntry0();

    /**
     * Returns the entry in this table matching the comparison with the given index.
     * If no entry matches the conditions, a exception <code>MibTableEntryException</code>
     * will be thrown.
     *
     * @param index
     * @param match The kind of comparison between given index and indices of
     *              entries in the table. The possible values are
     *              MibTable.COMPARE_EQUAL, MibTable.COMPARE_BEGINS_WITH,
     *              MibTable.COMPARE_ENDS_WITH
     * @return The matching entry.
     * @throws MibTableEntryException
     */
    public MibTableEntry getEntry(Oid index, int match)
            throws MibTableEntryException;

    /**
     * Returns the entry with the given index.
     * If there is no unique entry with the given index, a <code>MibTableEntryException</code>
     * will be thrown.
     *
     * @param index A valid string representation of Index instance
     * @return The entry at the given index String.
     * @throws MibTableEntryException
     */
    public MibTableEntry getEntry(Oid index)
            throws MibTableEntryException;

    /**
     * Returns the entry in this table matching the comparison with the given index.
     * If no entry matches the conditions, null will be returned.
     *
     * @param index
     * @param match The kind of comparison between given index and indices of
     *              entries in the table. The possible values are
     *              MibTable.COMPARE_EQUAL, MibTable.COMPARE_BEGINS_WITH,
     *              MibTable.COMPARE_ENDS_WITH
     * @return The matching entry or null.
     */
    public MibTableEntry getEntry0(Oid index, int match);

    /**
     * Returns the entry at the given index. Index begins with zero. If there are no
     * elements listed in table, then exception will be thrown.
     *
     * @param index The index in List of entries.
     *
     * @return The entry at the given index.
     *
     * @throws MibTableEntryException if there are no entry at the position.
     */
    public MibTableEntry getEntryAt(int index) throws MibTableEntryException;
    
    /**
     * returns the entry at index defined. Index + 1 should be equal to MibAttribute#getIndexDepth
     * but can't be checked cause of negative usage of getNextMibTableEntry. When index isn't
     * a valid List entry, exception will be thrown. <br>
     * 
     * This method should only be used if one index missing.
     * 
     * @param index the indexnumber.
     * @return MibTableEntry.
     * 
     * @throws IndexOutOfBoundsException if index out of list elements.
     */
    public MibTableEntry getEntryAtIndex(int index) throws IndexOutOfBoundsException;
    
    
    /**
     * Returns an iterator to iterate over the table. The iterator cannot be used to remove entries. It will create a deep copy of the entries.
     * @return Iterator to iterate over the entries of the table.
     *
     */
    public Iterator<MibTableEntry> getIterator();

    /**
     * This lock is used by to guarantee the consistency of this 
     * table. All methods that change the table or the table data are 
     * synchronized by an object of this lock. This lock objects are 
     * provided by a locking transaction manager  
     * (or a thread safe special one that can be incorporated into 
     * existing transactions) 
     * @return lock object
     */
    public Object getTableLock();

    /**
     * This method return the entry satisfying the name-value condition.
     * If there are more then one such entry will be &lt;code&gt;AmbiguousMibTableException&lt;/code&gt; thrown.
     * Otherwise if there is only one such number will be return,
     * If any entry have name-value will &lt;code&gt;MibTableEntryException&lt;/code&gt; be thrown.
     * If any attribute with this name defined, will be &lt,code,IllegalArgumentException,/code,&gt; thrown.
     *
     * @param name attribute name.
     * @param value attribute value
     *
     * @return MibTableEntry, ofcourse
     *
     * @throws MibTableEntryException if no such entry found,  and
     * @throws AmbiguousMibTableException if multiple entries found.
     */
    public MibTableEntry getEntry(String name, Object value)
            throws AttributeNotDefinedException, MibTableEntryException;

    /**
     * This method return a vector whith all entries satisfing the name-value condition.
     *
     * @param names attribute names.
     * @param values attribute values
     *
     * @return Vector with the matching entries
     *
     * @throws AttributeNotDefinedException if an attribute is not defined.
     */
    public java.util.Vector getEntry(String[] names, Object[] values)
            throws AttributeNotDefinedException;


    /**
     * This method removes the reference to this MibTable.
     * After usage of destroy the MibTable should be no longer be used.
     */
    public void destroy();


    /**
     * This method is used, to delete All Data from Table cause of a new timer with newTimeout
     */
    public void deleteData();

    /**
     * Returns the number of all entries in the table.
     *
     * @return number of entries in this table.
     */
    public int getNoOfEntries();

    /**
     * Returns the index of the given entry. -1 if not in table.
     *
     * @param entry entry
     *
     * @return index of the entry.
     */
    public int indexOfEntry(MibTableEntry entry);

    /**
     * Tests if the entry is included in the table.
     *
     * @param entry entry to test.
     *
     * @return true if entry included in the table.
     */
    public boolean contains(final MibTableEntry entry);

    /**
     * Assign name to the table.
     *
     * @param name Name of the table
     */
    public void setName(final String name);

    /**
     * return Name of the table
     * @return name
     */
    public String getName();

    /**
     * @return the interface to the corresponding remote agent.
     */
    public SNMPAgent getAgent();


    /**
     * This method synchronizes the tables, means the entries
     * of the MibTable with the entries of the MIB Agent table.
     * First, it gets the index of each entry of the Agent table.
     * After that, it compares the indices of the table with the
     * indices of the MibTable. The result will be the missing entries.
     * These will be created and added to the MibTable.
     *
     * <B>Note:</B> <I>Table must implement this method.</I>
     * @throws SnmpException The request could not be sent.
     * 
     * @throws InterruptedException this exception is thrown if either the currently executing
     * thread is interrupted or the currently executing thread has previously been interrupted
     * 
     */
    public void refreshTable() throws SnmpException, InterruptedException;
    	
    /**
     * Synchronized the entries of the this table with table in the agent. The given indices
     * defines the upper and lower bound of the indices that must be sychronized.
     * The indices are regarded as inclusive. Null means unbounded.
     * @throws SnmpException The request could not be sent.
     *
     * @param lowerBound
     * @param upperBound
     *
     * @throws InterruptedException this exception is thrown if either the currently executing
     * thread is interrupted or the currently executing thread has previously been interrupted
     */
    public void refreshTable(final Integer lowerBound, final Integer upperBound) throws SnmpException, InterruptedException;


    /**
     * This method removes entry from the MibTable.
     * The entry will be only removed, if the entry
     * belongs to the MibTable. In other case,
     * the entry will not be removed.
     *
     * @param entry The entry to be removed.
     */
    public void removeEntry(final MibTableEntry entry);

    /**
     * Sets the interface to the corresponding remote agent.
     *
     * @param agent interface to the corresponding remote agent to set
     */
    public void setAgent(final SNMPAgent agent);

    /**
     * Returns the MibAttribute of this table. No exception is declared and nothing here says
     * whether the result can be null, so callers that dereference it must handle that case
     * themselves.
     */
    public MibAttribute getParentAttribute();
  
    /**
     * This method adds one entry to the MibTable. If the Index is
     * not from the right length, <code>InvalidIndexException</code>
     * will be thrown.
     * @param index for new entry
     * For given index the method checks if there is an entry available
     * with this index. <code>AmbiguousMibTableException</code> is thrown in this case.
     * @throws IllegalArgumentException
     */
    public void addEntry(final Oid index)
            throws IllegalArgumentException;

    /**
     * Takes an Oid index, like createEntry and addEntry, not the Integer start and end instances
     * that the writeValue overloads of MibTableEntry use. No exception is declared, so a wrong
     * index length is not reported through a checked exception here.
     */
    public void setStartInstance(final Oid index);

    /**
     * Comparator for table names
     */
    public static class NameComparator implements Comparator
    {
        /**
         * Raw Comparator, so any objects can be passed, but both must be MibTable or the casts
         * throw ClassCastException. It keeps no state, so one instance can be shared between
         * sorts. In a TreeSet or TreeMap built with it, two tables with the same name count as one
         * key and the second is not stored.
         */
        public int compare(Object o1, Object o2)
        {
            // A table whose getName returns null makes the compareTo call below throw
            // NullPointerException, so name every table before sorting.
            String name1 = ((MibTable) o1).getName();
            // A null name here also fails, because String.compareTo throws NullPointerException on
            // a null argument.
            String name2 = ((MibTable) o2).getName();

            // Plain String order: case-sensitive and by UTF-16 code unit, not locale-aware. For
            // example "ifTable", "IpTable", "atTable" sort as "IpTable", "atTable", "ifTable",
            // because 'I' (73) comes before 'a' (97) and 'i' (105).
            return name1.compareTo(name2);
        }
    }
}
