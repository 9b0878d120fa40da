package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.snmp.SnmpException;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Defines the minimal common functionalities an
 * {@link com.renvaza.network.snmp.table.AbstractMibTable}-entry should have.
 * <p>
 * Should be extended from specific Entities.
 * </p>
 */
public abstract class AbstractMibTableEntry implements MibTableEntry {

    /**
     * The instance index of this entry.
     */
    private Oid index;

    /** support to property changes */
    protected PropertyChangeSupport changes = null;

    /**
     * Defaults to true; only setExtensionErrorHandling changes it.
     */
    protected boolean extensionErrorHandling = true;

    /** {@inheritDoc} */
    public Oid getIndex() {
        return index;
    }

    /**
     * Package-private, so only classes in this package can assign or replace the index after
     * construction.
     */
    void setIndex(Oid v) {
        this.index = v;
    }

    /**
     * 
     * @param index
     *            the instance index of this entry
     */
    public AbstractMibTableEntry(Oid index) {
        setIndex(index);
    }

    /**
     * Leaves the index null until setIndex is called from within this package.
     */
    public AbstractMibTableEntry() {
    }

    // =========================================================================

    /** {@inheritDoc} */
    public void setExtensionErrorHandling(boolean extensionErrorHandling) {
        this.extensionErrorHandling = extensionErrorHandling;
    }

    /**
     * Adds a {@link java.beans.PropertyChangeListener} for a listener on a
     * specified property.This listener is then fired only if the specified
     * property changes.
     * @param propertyName
     *            The name of the property to listen on.
     * @param l
     *            The PropertyChangeListener to be added
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
        getPropertyChangeSupport().addPropertyChangeListener(propertyName, l);
    }

    /**
     * Adds a {@link java.beans.PropertyChangeListener} to the listener list.
     * @param l
     *            The PropertyChangeListener to be added
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        getPropertyChangeSupport().addPropertyChangeListener(l);
    }

    /**
     * Removes the {@link java.beans.PropertyChangeListener} for a specific
     * property.
     * @param propertyName
     *            The name of the property that was listened on.
     * @param l
     *            The PropertyChangeListener to be removed
     */
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
        getPropertyChangeSupport().removePropertyChangeListener(propertyName, l);
    }

    /**
     * Prints the index and all attributes of this entry with their values.
     * 
     * @return a String containing the entry-attributes
     */
    String dumpEntry() {
        StringBuffer ret = new StringBuffer();
        ret.append("Index: ").append(getIndex()).append("\n");

        // Attribute names come from the owning table, but their definitions are looked up in the
        // global Mib, so each name must be known there.
        for (int i = 0; i < getMibTable().getAttributeNames().length; i++) {
            MibAttribute attr =
                    Mib.getMib().getAttribute(getMibTable().getAttributeNames()[i]);
            ret.append("AttrName: ").append(attr.getName()).append(", Value: ");

            // If the attribute is not an ObjectType or its display conversion throws, the raw
            // stored value is printed instead.
            try {
                ret
                        .append(((ObjectType) attr)
                                .convert2DisplayValue(getValue(attr.getName())));
            } catch (Exception e) {
                ret.append(getValue(attr.getName().toString()));
            }
            ret.append("\n");
        }
        return ret.toString();
    }

    /**
     * <p>
     * Returns a reference to the propertyChangeSupport object providing all
     * necessary functionalty for firing property changes.
     * </p>
     * The actual <code>propertyChangeSupport</code> object is created when
     * calling this method for the first time; all subsequent calls return this
     * reference.
     * 
     * @return The <code>propertyChangeSupport</code> of this object
     * @see java.beans.PropertyChangeSupport
     */
    protected PropertyChangeSupport getPropertyChangeSupport() {

        // Created on first use, so entries that never get a listener never allocate one.
        if (changes == null) {
            changes = new PropertyChangeSupport(this);
        }

        return changes;
    }

    /**
     * removes the {@link java.beans.PropertyChangeListener} from the list of
     * listeners
     * @param l
     *            The PropertyChangeListener to be removed
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        getPropertyChangeSupport().removePropertyChangeListener(l);
    }

    /** {@inheritDoc} */
    public Object getAttributeValue(String mattributeName)
            throws AttributeNotDefinedException {
        return getValue(mattributeName);
    }

    /** {@inheritDoc} */
    public Integer getIntegerValue(String mattributeName)
            throws AttributeNotDefinedException {
        // Throws ClassCastException if the attribute holds anything other than an Integer.
        return (Integer) getValue(mattributeName);
    }

    /** {@inheritDoc} */
    public OctetString getOctetStringValue(String mattributeName)
            throws AttributeNotDefinedException {
        // Throws ClassCastException if the attribute holds anything other than an OctetString.
        return (OctetString) getValue(mattributeName);
    }

    /**
     * @see com.renvaza.network.snmp.table.MibTableEntry#writeValue
     *      (com.renvaza.network.snmp.table.TableEntryList)
     */
    public void writeValue(TableEntryList tl) throws InterruptedException,
            AttributeNotDefinedException,
            SnmpException {
        // The casts select the Integer-typed overload; null retries and timeout are passed through
        // unchanged.
        writeValue(tl.getNameList(), tl.getValueList(), (Integer) null, (Integer) null);
    }

    /** {@inheritDoc} */
    public void writeValue(String[] propertyList, Object[] valueList)
            throws InterruptedException, TimeoutPduException, AttributeNotDefinedException, ErrorPduException, SnmpException {
        writeValue(propertyList, valueList, (Integer) null, (Integer) null);
    }

    /** {@inheritDoc} */
    public void writeValue(String[] propertyList, Object[] valueList,
            Integer retries, Integer timeout)
            throws InterruptedException, TimeoutPduException, AttributeNotDefinedException, ErrorPduException, SnmpException {

        // Names and values are paired by position, so both arrays should have the same length; the
        // arrays are copied into new Vectors.
        writeValue(new Vector<String>(Arrays.asList(propertyList)),
                new Vector<Object>(Arrays.asList(valueList)), retries, timeout);
    }

    /** {@inheritDoc} */
    public synchronized void writeValue(List<String> propertyList,
            List<Object> valueList) throws InterruptedException, TimeoutPduException, AttributeNotDefinedException, ErrorPduException, SnmpException {
        writeValue(propertyList, valueList, (Integer) null, (Integer) null);
    }

    /** {@inheritDoc} */
    public synchronized void writeValue(List<String> propertyList,
            List<Object> valueList, boolean onePDUperAttribute) throws InterruptedException, AttributeNotDefinedException, SnmpException {
        // wenn es erzwungen wird, dann wird der uebersteuerte Aufruf
        // so parametrisiert, dass die SNMP-Nachrichten klein bleiben
        if (onePDUperAttribute) {
            // Values are consumed in step with names: a shorter value list throws
            // NoSuchElementException, and extra values are ignored.
            Iterator valueIt = valueList.iterator();
            for (Iterator it = propertyList.iterator(); it.hasNext();) {
                // One write per attribute keeps each SNMP message small, but an exception stops
                // the loop, leaving earlier attributes already written. The nested synchronized
                // call is allowed because Java monitors are reentrant.
                writeValue((String) it.next(), valueIt.next());
            }
        } else {
            // All attributes go in a single call with null retries and timeout.
            writeValue(propertyList, valueList);
        }
    }

    /** {@inheritDoc} */
    public synchronized void writeValue(String property, Object value)
            throws InterruptedException, TimeoutPduException, AttributeNotDefinedException, ErrorPduException, SnmpException {
        // Wraps the pair in one-element arrays so it follows the same path as a multi-attribute
        // write.
        writeValue(new String[] { property }, new Object[] { value });
    }

    /** {@inheritDoc} */
    public synchronized void writeValue(String property, Object value,
            Integer retries, Integer timeout)
            throws InterruptedException, TimeoutPduException, AttributeNotDefinedException, ErrorPduException, SnmpException {
        writeValue(new String[] { property }, new Object[] { value }, retries, timeout);
    }

}
