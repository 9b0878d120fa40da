package com.renvaza.common.utils;

import java.util.Comparator;

/**
 * Implementation of comparator for boolean.<br>
 * if a false and b true then a "is lesser than" b
 */
public class BooleanComparator implements Comparator {
    public BooleanComparator() {
    }

    /**
     * Orders false before true. Both arguments must be non-null Booleans, otherwise the cast or
     * unboxing throws.
     */
    public int compare(Object a, Object b) {
        boolean b1 = ((Boolean)a).booleanValue();
        boolean b2 = ((Boolean)b).booleanValue();
        if (!b1 && b2){
            return -1;
        }
        if (!b2 && b1){
            return 1;
        }
        return 0;
    }
}
