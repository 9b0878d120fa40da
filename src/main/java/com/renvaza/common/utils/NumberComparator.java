/*
 * Orders any two Number objects by value, with null first, using the cheapest exact comparison.
 * Two integral boxes compare as long. A NaN or infinite Double or Float goes through
 * Double.compare. Everything else compares as BigDecimal, so a Double 0.1 and a BigDecimal 0.1
 * compare equal.
 */
package com.renvaza.common.utils;

import java.math.BigDecimal;
import java.util.Comparator;

/**
 * Implementation of comparator for numbers of any <code>Number</code> class.<br>
 * Compares the values: a "is lesser than" b if its value is smaller. <code>null</code> is lesser than any number.
 */
public class NumberComparator implements Comparator {
    public NumberComparator() {
    }

    public int compare(Object a, Object b) {
        if (a == null || b == null) {
            return (a == null) ? ((b == null) ? 0 : -1) : 1;
        }
        Number n1 = (Number)a;
        Number n2 = (Number)b;
        // Example: Integer 3 and Long 3 give 0; comparing as long keeps large values exact that a
        // double would round.
        if (isIntegral(n1) && isIntegral(n2)) {
            long l1 = n1.longValue();
            long l2 = n2.longValue();
            return (l1 < l2) ? -1 : ((l1 == l2) ? 0 : 1);
        }
        if (isNonFinite(n1) || isNonFinite(n2)) {
            // Double.compare puts NaN above positive infinity and treats NaN as equal to NaN.
            return Double.compare(n1.doubleValue(), n2.doubleValue());
        }
        return toBigDecimal(n1).compareTo(toBigDecimal(n2));
    }

    private static boolean isNonFinite(Number n) {
        if (!(n instanceof Double || n instanceof Float)) {
            return false;
        }
        double d = n.doubleValue();
        return Double.isNaN(d) || Double.isInfinite(d);
    }

    private static boolean isIntegral(Number n) {
        return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
    }

    private static BigDecimal toBigDecimal(Number n) {
        if (n instanceof BigDecimal) {
            return (BigDecimal)n;
        }
        if (isIntegral(n)) {
            return BigDecimal.valueOf(n.longValue());
        }
        try {
            // Parsing toString keeps the shortest decimal form, so Float 0.1f becomes 0.1 and not
            // the longer binary value. A toString that is not a decimal number falls back to the
            // double value.
            return new BigDecimal(n.toString());
        } catch (NumberFormatException e) {
            return BigDecimal.valueOf(n.doubleValue());
        }
    }
}
