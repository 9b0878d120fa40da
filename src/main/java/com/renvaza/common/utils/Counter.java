package com.renvaza.common.utils;

/**
 * Class to model SNMP counters
 */
public class Counter extends UnsignedNumber implements Comparable {

    /**
     * Value is whatever the UnsignedNumber default constructor sets.
     */
    public Counter() {
    }

    /**
     * constructs a Counter value from a long
     * @param v
     * @throws IllegalArgumentException if v is not in range 0 to 4294967295
     */
    public Counter(long v) throws IllegalArgumentException{
        super (v);
    }

    /**
     * Compares the current value of the counter with another counter
     */
    public int compareTo(Object anotherLong) {
        // The argument must be a Counter. A Gauge with the same value throws ClassCastException.
        return super.compareTo((Counter)anotherLong);
    }

    /**
     * Compares the current value of the counter with another
     * counter.
     */
    public boolean equals(Object obj){
        // Only Counters are equal to Counters, so a Gauge with the same value is not equal.
        if (obj instanceof Counter){
            return super.equals(obj);
        }
        return false;
    }

}
