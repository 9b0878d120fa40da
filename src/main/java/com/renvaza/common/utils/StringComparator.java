package com.renvaza.common.utils;

import java.text.Collator;
import java.util.Comparator;

/**
 * Implementation of comparator for strings.<br>
 * Compares the texts in the order of the default locale, ignoring case. <code>null</code> is lesser than any text.
 */
public class StringComparator implements Comparator {
    private Collator collator = Collator.getInstance();

    public StringComparator() {
        // SECONDARY strength ignores case differences but still tells accented letters apart.
        collator.setStrength(Collator.SECONDARY);
    }

    public int compare(Object a, Object b) {
        if (a == null || b == null) {
            return (a == null) ? ((b == null) ? 0 : -1) : 1;
        }
        return collator.compare(a.toString(), b.toString());
    }
}
