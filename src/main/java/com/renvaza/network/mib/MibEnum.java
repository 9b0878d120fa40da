package com.renvaza.network.mib;

import java.util.Arrays;
import java.util.Vector;

/**
 * Class to wrap Enumeration of Mib-Types
 */
public class MibEnum {

    /**
     * Wrapper class for Enumeration entries.
     *
     * <p><b>Concurrency comment:</b><br>These class is immutable in it's
     * construction and therefore thread safe.</p>
     */
    public static class Entry {

        private int intValue;

        private String stringValue;

        /**
         * Create a new Entry with the given values.
         *
         * @param   a_int   int-value of the enumeration entry
         * @param   a_str   String-value of the enumeration entry
         */
        public Entry(int a_int, String a_str) {
            intValue = a_int;
            stringValue = a_str;
        }

        public String toString() {
            // For example an entry with 2 and "down" prints as 2 "down".
            return String.valueOf(intValue) + " \"" + stringValue + "\"";
        }

        /**
         * Get the numerical, <i>int</i>/SMIv1 value of the enumeration entry
         * @return Numeric code for the state
         */
        public int getIntValue() {
            return intValue;
        }

        /**
         * Get the textual, SMIv2 value of the enumeration entry
         * @return Textual value for the state.
         */
        public String getStringValue() {
            return stringValue;
        }
    }

    /** List of enumeration-entries */
    private Vector<Entry> entryList = new Vector<Entry>();


    /**
     * Create an optional empty enumeration entry list.
     * Alter objects with {@link
     * MibEnum#addEntry(com.renvaza.network.mib.MibEnum.Entry)
     * addEntry(Entry)}.
     */
    public MibEnum() {
        // empty-default-constructor.
    }

    /**
     * Create an enumeration entry list
     * @param a_entry       List of possible entries.
     */
    public MibEnum(Entry... a_entry) {
        this();
        // Entries keep the order of the arguments.
        entryList.addAll(Arrays.asList(a_entry));
    }

    /**
     * Add one entry into the list of (un-ordered) entries.
     * @param a_entry       one entry to add to the end of the list of known
     *                      entries.
     */
    public void addEntry(Entry a_entry) {
        // There is no duplicate check. If names or numbers repeat, lookups return the entry added
        // first.
        entryList.addElement(a_entry);
    }

    /**
     * Get numerical SMIv1 value of an SMIv2 value in the set of entries.
     * @param a_str         SMIv2 textual value who's SMIv1 value is asked for.
     * @return              Numerical value, SMIv1 value, of the asked SMIv2
     *                      value.
     * @throws MibException thrown, if there isn't a numerical value for the ask
     *                      value.
     */
    public int getEnumInt(String a_str) throws MibException {
        // Linear search in insertion order, where the first match wins. A null a_str matches
        // nothing and ends in MibException.
        Entry ev = null;
        for (int i = 0; i < entryList.size(); i++) {
            ev = entryList.elementAt(i);
            if (ev.stringValue.equals(a_str)) {
                return ev.intValue;
            }
        }
        throw new MibException(
                "Mib-EnumValue not found, Value is <" + a_str + ">"
        );
    }

    /**
     * Get the list of entries with names and numbers.
     * @return      List of enumeration entries where the entries have names and
     *              values.
     */
    public Vector<Entry> getEnumList() {
        // Returns the live internal list, so changes the caller makes alter this enumeration.
        return entryList;
    }

    /**
     * Get the list of enumeration entries where the entries only have a value.
     * @return  List of enumeration entries
     */
    public Vector<String> getEnumStringsAsList() {
        // A new list of the names, in insertion order.
        Vector<String> r = new Vector<String>();
        Entry ev = null;
        for (int i = 0; i < entryList.size(); i++) {
            ev = entryList.elementAt(i);
            r.addElement(ev.stringValue);
        }
        return r;
    }

    /**
     * Get textual, SMIv2 value of a SMIv1 value in the set of entries.
     * @param a_int         SMIv1 value who's SMIv2 value is asked for.
     * @return              Textual value, SMIv2 value, of the asked SMIv1
     *                      value.
     * @throws MibException thrown, if there isn't a textual value for the ask
     *                      value.
     */
    public String getEnumString(int a_int) throws MibException {
        // The first entry with this number wins.
        Entry ev = null;
        for (int i = 0; i < entryList.size(); i++) {
            ev = entryList.elementAt(i);
            if (ev.intValue == a_int) {
                return ev.stringValue;
            }
        }
        throw new MibException("Mib-EnumValue not found Index is " + a_int);
    }

    /**
     * Get size of enumeration entry list.
     * @return      Number of enumeration entries who's textual value and
     *              numerical value are known.
     */
    public int size() {
        return entryList.size();
    }

    /** Textual representation of this object. */
    public String toString() {
        // For example [1 "up", 2 "down"].
        return entryList.toString();
    }

}
