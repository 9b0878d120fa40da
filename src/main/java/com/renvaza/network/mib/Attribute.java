/*
 * Models a named entry of a MIB module whose identity is its fully qualified name: the owning
 * definition's name, "::", then the entry's own name. Equality and hashing both use that name, so
 * they agree across subclasses. It also normalises description text by dropping the indentation
 * after each line break and stripping surrounding double quotes.
 */
package com.renvaza.network.mib;

import java.io.Serializable;

public abstract class Attribute {
    
    public static final String NAMESPACE_SEPARATOR = "::";
    
    /**
     * Fixed set of status values compared by identity; the private constructor stops new ones, and
     * toString gives the lower-case id.
     */
    public static class StatusType implements Serializable {
        static final long serialVersionUID = 1L;
        public static final StatusType UNSET = new StatusType("unset");
        public static final StatusType MANDATORY = new StatusType("mandatory");
        public static final StatusType OPTIONAL = new StatusType("optional");
        public static final StatusType CURRENT = new StatusType("current");
        public static final StatusType DEPRECATED = new StatusType("deprecated");
        public static final StatusType OBSOLETE = new StatusType("obsolete");

        private final String id;
        private StatusType(String id) {
            this.id = id;
        }
        public String toString() {
            return this.id;
        }
    }

    private String name;
    private transient MIBDefinition mibDefinition;
    
    Attribute(MIBDefinition mibDefinition, String name) {
        super();
        setName(name);
        this.mibDefinition = mibDefinition;
    }
    
    /**
     * A definition named IF-MIB and the name ifIndex give IF-MIB::ifIndex; with no definition the
     * result is ::ifIndex.
     */
    public String getFullyQualifiedName() {
        return getNamespace() + NAMESPACE_SEPARATOR + getName();
    }
    
    public String getNamespace() {
        return mibDefinition == null ? "" : mibDefinition.getName();
    }
    public String getName() {
        return name;
    }
    void setName(String name) {
        this.name = name;
    }

    public int hashCode() {
        return getFullyQualifiedName().hashCode();
    }

    /**
     * Compares only the local name and ignores the namespace.
     */
    public boolean hasName(String name) {
        return this.name.equals(name);
    }
    
    /**
     * Any Attribute subclass with the same qualified name counts as equal, whatever its concrete
     * type.
     */
    public boolean equals(Object other) {
        if (other  == null || !(other instanceof Attribute)) {
            return false;
        }
        return getFullyQualifiedName().equals(((Attribute) other).getFullyQualifiedName());
    }
    
    public String toString() {
        return getName();
    }

    MIBDefinition getMIBDefintion() {
        return mibDefinition;
    }

    
    /**
     * Newlines are kept, but the spaces and tabs right after each one are skipped, so "a\n   b"
     * becomes "a\nb"; null input returns null.
     */
    static String formatDescriptionText(String description) {
        if (description == null) {
            return null;
        }
        StringBuffer ret = new StringBuffer();
        int len = description.length();
        char c;
        for (int i = 0; i < len; i++) {
            if ((c = description.charAt(i)) == '\n') {
                for (i++; i < len; i++) {
                    char ch = description.charAt(i);
                    if (ch != ' ' && ch != '\t') {
                        break;
                    }               
                }
                // Steps back because the outer loop's increment would otherwise skip the first
                // non-blank character.
                i--;
            }
            ret.append(c);
        }
        removeQuote(ret);
        return ret.toString();
    }
    
    /**
     * A trailing quote goes only when a leading one did; text that starts with a quote but doesn't
     * end with one loses just its first character.
     */
    private static void removeQuote(StringBuffer ret) {
        if (ret.length() > 0 && ret.charAt(0) == '"') {
            ret.replace(0, 1, "");
            int length = ret.length();
            if (length > 0 && ret.charAt(length-1) == '"') {
                ret.replace(length-1, length, "");
            }
        }
    }

}
