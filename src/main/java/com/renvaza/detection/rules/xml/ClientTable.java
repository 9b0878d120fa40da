package com.renvaza.detection.rules.xml;

/**
 * A table joined to the server table of a rule.
 * <p>
 * name is the table (entry) name, value the index expression that finds the
 * row of this table for a row of the server table, key the attribute to
 * compare with it ("" when the index itself is compared).
 */
public class ClientTable extends AbstractXMLElement {

    private String name;
    /**
     * key starts as "" so a client table without a key attribute compares the index itself. name
     * and value stay null when absent.
     */
    private String key = "";
    private String value;

    public ClientTable() {
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
