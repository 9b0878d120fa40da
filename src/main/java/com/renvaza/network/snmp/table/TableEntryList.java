package com.renvaza.network.snmp.table;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of attribute names with the values to write in one SET
 * request. Each attribute name occurs once; adding a name again replaces its
 * value at its place.
 */
public class TableEntryList {

    /**
     * One attribute name with its value.
     */
    public static class Entry {
        public String name;
        public Object value;

        public Entry(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return name + "=" + value;
        }
    }

    /**
     * nameList and valueList are parallel: index i of one belongs to index i of the other. Any
     * change, including through the returned lists, must keep both in step.
     */
    private final List<String> nameList = new ArrayList<String>();
    private final List<Object> valueList = new ArrayList<Object>();

    public TableEntryList() {
    }

    /**
     * Adds the attribute with its value at the end, or replaces the value if
     * the attribute is already in the list.
     */
    public void add(String attributeName, Object value) {
        int index = nameList.indexOf(attributeName);
        if (index < 0) {
            // A new name goes to the end, so the order of first adding is the order of writing.
            MibTableUtilities.addAtEnd(nameList, valueList, attributeName, value);
        } else {
            // Replacing keeps the position; adding a name again does not move it to the end.
            valueList.set(index, value);
        }
    }

    /**
     * Adds all attributes of the other list.
     */
    public void add(TableEntryList other) {
        for (int i = 0; i < other.nameList.size(); i++) {
            // Names already in this list keep their position here and take the value of the other
            // list.
            add(other.nameList.get(i), other.valueList.get(i));
        }
    }

    /**
     * @return the attribute names, in the order of writing (not a copy)
     */
    public List<String> getNameList() {
        return nameList;
    }

    /**
     * @return the values in the order of the names (not a copy)
     */
    public List<Object> getValueList() {
        return valueList;
    }

    public boolean isEmpty() {
        return nameList.isEmpty();
    }

    public boolean containsObjectTypeName(String attributeName) {
        return nameList.contains(attributeName);
    }

    /**
     * @return the entry of the attribute, null if it is not in the list
     */
    public Entry get(String attributeName) {
        int index = nameList.indexOf(attributeName);
        // The entry is a new object holding the current value; changing it does not change the
        // list.
        return index < 0 ? null : new Entry(attributeName, valueList.get(index));
    }

    /**
     * Removes the attribute from the list.
     *
     * @return the removed entry, null if the attribute was not in the list
     */
    public Entry remove(String attributeName) {
        // Read before removing so the removed value can be returned.
        Entry entry = get(attributeName);
        if (entry != null) {
            MibTableUtilities.remove(nameList, valueList, attributeName);
        }
        return entry;
    }

    /**
     * Moves the attribute to the start of the list; nothing happens if it is
     * not in the list.
     */
    public void moveToStart(String attributeName) {
        // The guard keeps MibTableUtilities from being called for names not in the list.
        if (nameList.contains(attributeName))
            MibTableUtilities.moveToStart(nameList, valueList, attributeName);
    }

    /**
     * Moves the attribute to the end of the list; nothing happens if it is
     * not in the list.
     */
    public void moveToEnd(String attributeName) {
        if (nameList.contains(attributeName))
            MibTableUtilities.moveToEnd(nameList, valueList, attributeName);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < nameList.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(nameList.get(i)).append('=').append(valueList.get(i));
        }
        return sb.append(']').toString();
    }
}
