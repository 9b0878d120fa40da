package com.renvaza.detection.rules.xml;

import com.renvaza.common.utils.Oid;

/**
 * Row index pattern: either '*' or a Java regex matched against the whole OID string.
 */
public class Index {

    /** Only one index */
    private String index;

    /**
     * Constructor
     * @param index index pattern or '*'
     */
    Index(final String index) {
        this.index = index;
    }

    /**
     * Returns the index
     * @return Index as String or '*'
     */
    public String getIndex() {
        return index;
    }

    /**
     * Checks whether the given OID matches this index pattern;
     * '*' matches every OID.
     * @param oid Oid to use
     * @return boolean
     */
    public boolean matchesIndex(final Oid oid) {
        if (index.equals("*")) {
            return true;
        } else {
            return match(oid.toString());
        }
    }

    private boolean match(final String oidIndex) {
        // Collapses doubled backslashes, so a pattern written as 1\\.3 becomes the regex 1\.3.
        String temp = index.replace("\\\\", "\\");
        // String.matches requires the entire OID to match, not just a substring.
        if (oidIndex.matches(temp)) {
            return true;
        } else {
            return false;
        }
    }
}
