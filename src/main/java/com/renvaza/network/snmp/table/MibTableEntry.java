package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.snmp.SnmpException;

import java.beans.PropertyChangeListener;
import java.util.Comparator;
import java.util.List;

/**
 * This class represents an entry in the table described by corresponding mib table in mib file.
 */
public interface MibTableEntry
{
    /**
     * Interface fields are implicitly public, static and final. This instance is built once when
     * the interface is initialized and is shared by every implementation and caller, so treat it
     * as read-only. Its last arc is the same number as RENVAZA_OID below; if one changes, change
     * the other to match.
     */
    public static final Oid RENVAZA_OID_PATH = new Oid("1.3.6.1.4.1.248");

    /**
     * Single-arc Oid holding only the last arc of RENVAZA_OID_PATH. It is also a shared constant
     * created at interface initialization, so no caller should alter it.
     */
    public final static Oid RENVAZA_OID = new Oid(248);

    /**
     * Declares no checked exception, so switching the flag never fails at the call site. Any
     * effect is only visible in how the implementation reports errors later.
     */
    public void setExtensionErrorHandling(boolean extensionErrorHandling);

    /**
     * The index of this entry within its table. Per MibTable.getScalarEntry, a scalar entry has an
     * index of length zero. IndexComparator calls compareTo on this result, so an entry returning
     * null here cannot be sorted with it.
     */
    public Oid getIndex();

    /**
     * Index looked up by attribute name. Unlike the value getters below, it declares no
     * AttributeNotDefinedException, so an unknown name is not signalled through a checked
     * exception.
     */
    public Oid getIndex(String attributeName);

    /**
     * Adds a listener that reacts on changes of the table entry.
     * The listener is informed about all changes of values
     * of the table attributes.
     *
     * @param listener to add
     */
    public void addPropertyChangeListener(final PropertyChangeListener listener);

    /**
     * Adds a listener that reacts on changes of the value of the given attribute in the entry.
     * @param attribute
     * @param listener
     */
    public void addPropertyChangeListener(final String attribute, final PropertyChangeListener listener);

    /**
     * Removes the specified property change listener from the entry.
     *
     * @param listener property listener to remove
     */
    public void removePropertyChangeListener(final java.beans.PropertyChangeListener listener);

    /**
     * Removes the listener that watches the given attribute in this entry.	 
     * @param attribute
     * @param listener
     */
    public void removePropertyChangeListener(final String attribute, final PropertyChangeListener listener);

    /**
     * Reloads all values of this table entry from the agent.
     * To reload the values the index of the entry must exist in the agent. That means, if an OID index
     * is defined in the entry and that index is changed, the entry of the new index in this table is not updated,
     * because it does not exist in the agent. If the current index does not exist in the agent, the reloading of
     * the values will not work. Use the methode refreshTable to synchronize the entries of the table with entries
     * in the agent.
     *
     * @throws InterruptedException
     * @throws SnmpException
     */
    public void reload() throws InterruptedException, SnmpException;

    /**
     * Returns an attribute value as object.
     *
     * @param attributeName
     *
     * @return attribute value
     *
     * @throws AttributeNotDefinedException no such attribute defined
     */
    public Object getAttributeValue(String attributeName) throws AttributeNotDefinedException;

    /**
     * Returns an attribute value as object.
     *
     * @param attributeName
     *
     * @return attribute value
     *
     * @throws AttributeNotDefinedException no such attribute defined
     */
    public Object getValue(String attributeName) throws AttributeNotDefinedException;

    /**
     * Returns the value of attribute in mib table as <code>Integer</code>. If the value is defined as <code>Integer</code>
     * in mib table else is thrown <code>IllegalArgumentException</code>
     *
     * @param attributeName
     *
     * @return The integer number.
     *
     * @throws AttributeNotDefinedException if the given attribute name was not found in attributes of the table entry.
     */
    public Integer getIntegerValue(String attributeName) throws AttributeNotDefinedException;

    /**
     * Returns the value of attribute in mib table as <code>String</code>. If the value is defined as <code>String</code>
     * in mib table else is thown <code>IllegalArgumentException</code>
     *
     * @param attributeName
     *
     * @return The string.
     *
     * @throws AttributeNotDefinedException if the given attribute name was not found in attributes of the table entry.
     */
    public OctetString getOctetStringValue(String attributeName) throws AttributeNotDefinedException;

    /**
     * Sets the value of this table entry's attribute.
     * If the given name is not a valid attribute name in this table entry, an
     * <code>AttributeNotDefinedException</code> will be thrown.
     * If the given object is no <code>String</code> object or the given
     * <code>String</code> has not the right length of an <code>Oid</code> object,
     * a <code>IllegalArgumentException</code> will be thrown.
     * @param attributeName
     * @param value
     *
     * @throws AttributeNotDefinedException No such attribute in this table
     */
    public void setValue(String attributeName, Object value) throws AttributeNotDefinedException;

    /**
     * Tests if the table entries contains an attribute with the specified name.
     *
     * @param attributeName to test for
     *
     * @return true if attribute valiable in this table entry
     */
    public boolean containsAttributeName(String attributeName);

    /**
     * This method sets the new value to the agent, means, it prepares a
     * <code>NonTrapPDU</code> with the SnmpOID of the value and
     * the new value. If this operation has completed successful,
     * the old values of the MibTableEntry will be set.
     *
     * @throws SnmpException if an error occur during writing to the agent
     *
     * @param attributeName Name of Attribut to write.
     *
     * @param value New value set to the agent.
     *
     * @throws InterruptedException this exception is thrown if either the currently executing
     * thread is interrupted or the currently executing thread has previously been interrupted
     *
     * @throws AttributeNotDefinedException if attributeName was not found in the table entry.
     */
    public void writeValue(String attributeName, Object value)
            throws InterruptedException, AttributeNotDefinedException, SnmpException;
    
    /**
     * This method sets the new value to the agent, means, it prepares a
     * <code>NonTrapPDU</code> with the SnmpOID of the value and
     * the new value. If this operation has completed successful,
     * the old values of the MibTableEntry will be set.
     *
     * @param attributeName Name of Attribut to write.
     * @param value New value set to the agent.
     * @param startInstance The start instance of entries in the table to be used for the refresh operation.
     * If no start instance is given (<i>startInstance = null</i>) the topmost entry is used.
     * The start instance must be inside the table range. If the start instance is not found in the table
     * the topmost entry is used.
     * <p>
     * @param endInstance The end instance of entries in the table to be used for the refresh operation.
     * If no end instance is given (<i>endInstance = null</i>) the last entry is used.
     * The end instance must be inside the table range. If the end instance is not found in the table
     * the last entry is used before the start instance. If the start instance is null it is not used.
     * <p>
     * @throws InterruptedException this exception is thrown if either the currently executing
     * thread is interrupted or the currently executing thread has previously been interrupted
     * @throws SnmpException if an error occur during writing to the agent
     * @throws AttributeNotDefinedException if attributeName was not found in the table entry.
     * 
     */
    public void writeValue(String attributeName, Object value, Integer startInstance, Integer endInstance)
            throws InterruptedException, AttributeNotDefinedException, SnmpException;
    
    /**
     * This method sets the new values defined in <code>entryList</code> to the agent, means, it prepares a
     * <code>NonTrapPDU</code> with the SnmpOID of the value and
     * the new value. If this operation has completed successful,
     * the old values of the MibTableEntry will be set.
     * The writing is performed to all entries (e.g. ports) defined in <code>entryList</code>.
     * 
     * @throws SnmpException if an error occur during writing to the agent
     *
     * @param entries List with MibTableEntry's with the same source table as this entry.
     *
     * @throws InterruptedException this exception is thrown if either the currently executing
     * thread is interrupted or the currently executing thread has previously been interrupted
     * @throws AttributeNotDefinedException in case of problems during retrieving attributes from MibTableEntries
     */
    public void writeValue(final TableEntryList entries)
            throws InterruptedException, AttributeNotDefinedException, SnmpException;

    /**
     * The same function like <code>writeValue(String attributeName, Object value)</code> but using
     * arrays of Strings and Objects.
     * Set new values to all <code>MibTableEntry</code>'s of the entry list.
     * If the listener flag is "true", the old values in all <code>MibTableEntry</code>'s will be set.
     * The values in the List must be equal to the name list!
     * If a problem occurred, the old values will be restored.
     * @param attrName_List  all name of the attributes
     * @param value_List     all values of the attributes (this must be in the same range like the names).
     * @throws InterruptedException if the thread was interrupted
     * @throws AttributeNotDefinedException if at least one attribute is unknown
     * @throws SnmpException if some error occurs
     */
    public void writeValue(final List<String> attrName_List, final List<Object> value_List)
            throws InterruptedException, AttributeNotDefinedException, SnmpException;

    /**
     * This methods writes all data to the MibTableEntry and reloads them afterwards.
     * @param attrName_List  the names list of the MibAttribute for this MibTableObject
     * @param value_List the values list for this attributes
     * @param activate if true, the activateValue.
     * @throws InterruptedException when this thread was interrupted.
     * @throws AttributeNotDefinedException when there are problems with the attribute.
     * @throws SnmpException when something in the snmp goes wrong.
     */
    public void writeValue(final List<String> attrName_List, final List<Object> value_List, boolean activate)
            throws InterruptedException, AttributeNotDefinedException, SnmpException;

    /**
     * The same function like <code>writeValue(String attributeName, Object value)</code> but using
     * arrays of Strings and Objects.
     * Set new values to all <code>MibTableEntry</code>'s of the entry list.
     * If the listener flag is "true", the old values in all <code>MibTableEntry</code>'s will be set.
     * The values in the List must be equal to the name list!
     * If a problem occurred, the old values will be restored.
     *
     * @param attrName_List  all name of the attributes
     * @param value_List     all values of the attributes (this must be in the same range like the names).
     * @param startInstance The start instance of entries in the table to be used for the refresh operation.
     * If no start instance is given (<i>startInstance = null</i>) the topmost entry is used.
     * The start instance must be inside the table range. If the start instance is not found in the table
     * the topmost entry is used.
     * <p>
     * @param endInstance The end instance of entries in the table to be used for the refresh operation.
     * If no end instance is given (<i>endInstance = null</i>) the last entry is used.
     * The end instance must be inside the table range. If the end instance is not found in the table
     * the last entry is used before the start instance. If the start instance is null it is not used.
     * <p>
     * @throws InterruptedException if the thread was interrupted
     * @throws AttributeNotDefinedException if at least one attribute is unknown
     * @throws SnmpException if some error occurs
     */
    public void writeValue(final List<String> attrName_List, final List<Object> value_List,
                           Integer startInstance, Integer endInstance)
            throws InterruptedException, AttributeNotDefinedException, SnmpException;
    
    /**
     * The same function like <code>writeValue(String attributeName, Object value)</code> but using
     * arrays of Strings and Objects.
     * Set new values to all <code>MibTableEntry</code>'s of the entry list.
     * If the listener flag is "true", the old values in all <code>MibTableEntry</code>'s will be set.
     * If a problem occurred, the old values will be restored.
     *
     * @param attrName_List  all MibAttributes name.
     * @param value_List     all MibAttributes Values.
     * @param startInstance The start instance of entries in the table to be used for the refresh operation.
     * If no start instance is given (<i>startInstance = null</i>) the topmost entry is used.
     * The start instance must be inside the table range. If the start instance is not found in the table
     * the topmost entry is used.
     * <p>
     * @param endInstance The end instance of entries in the table to be used for the refresh operation.
     * If no end instance is given (<i>endInstance = null</i>) the last entry is used.
     * The end instance must be inside the table range. If the end instance is not found in the table
     * the last entry is used before the start instance. If the start instance is null it is not used.
     * <p>
     * @throws InterruptedException if the thread was interrupted
     * @throws AttributeNotDefinedException if at least one attribute is unknown
     * @throws SnmpException if some error occurs
     */
    public void writeValue(final String[] attrName_List, final Object[] value_List, Integer startInstance, Integer endInstance)
            throws InterruptedException, AttributeNotDefinedException, SnmpException;

    /**
     * The same function like <code>writeValue(String attributeName, Object value)</code> but using
     * arrays of Strings and Objects.
     * Set new values to all <code>MibTableEntry</code>'s of the entry list.
     * If the listener flag is "true", the old values in all <code>MibTableEntry</code>'s will be set.
     * If a problem occurred, the old values will be restored.
     *
     * @param attrName_List  all MibAttributes name.
     * @param value_List     all MibAttributes Values.
     * @throws InterruptedException if the thread was interrupted
     * @throws AttributeNotDefinedException if at least one attribute is unknown
     * @throws SnmpException if some error occurs
     */
    public void writeValue(final String[] attrName_List, final Object[] value_List)
            throws InterruptedException, AttributeNotDefinedException, SnmpException;

    /**
     * This method performs the following steps:
     * departure the old value, departure the new Value from the attribute into the hash table,
     * after that in the new value.
     *
     * @param attrName_List  all MibAttributes name.
     *
     * @throws SnmpException if an <i>Error occured during Request</i>
     * @throws InterruptedException this exception is thrown if either the currently executing
     * thread is interrupted or the currently executing thread has previously been interrupted
     * @throws AttributeNotDefinedException
     */
    public Object reloadValue(String attrName_List)
            throws AttributeNotDefinedException, InterruptedException, SnmpException;

    /**
     * The table this entry belongs to. writeValue(TableEntryList) requires every entry in the list
     * to come from the same source table as this entry.
     */
    public MibTable getMibTable();

    /**
     * Generic only in name: both arguments are cast to MibTableEntry, so any other element type
     * fails with ClassCastException at runtime rather than at compile time. Declare it as
     * IndexComparator<MibTableEntry> to get compile-time checks. It holds no state, so one
     * instance can be reused.
     */
    public static class IndexComparator<T> implements Comparator<T>
    {
        /**
         * Orders entries solely by index. In a TreeSet or TreeMap built with this comparator, two
         * entries whose indices compare equal count as one key, even if their attribute values
         * differ.
         */
        public int compare(T t, T t1)
        {
            // A null index on the first entry throws NullPointerException at the compareTo call
            // below.
            Oid index1 = ((MibTableEntry) t).getIndex();
            // What happens when only this second index is null depends on Oid.compareTo.
            Oid index2 = ((MibTableEntry) t1).getIndex();

            // The sort order is exactly the one defined by Oid.compareTo, so sorted entries follow
            // the index order of that class.
            return index1.compareTo(index2);
        }
    }
}
