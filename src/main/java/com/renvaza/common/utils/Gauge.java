package com.renvaza.common.utils;

/**
 * Class to model SNMP Gauge
 *
 * @see com.renvaza.common.utils.UnsignedNumber
 */
public class Gauge extends UnsignedNumber implements Comparable {

    /**
     * Shared instance. Callers must not change its value.
     */
    public final static Gauge ZERO = new Gauge (0L);

    /**
     * Value is whatever the UnsignedNumber default constructor sets.
     */
    public Gauge() {
    }

    /**
     * constructs a Gauge value from a long
     * @param v
     * @throws IllegalArgumentException if v is not in range 0 to 4294967295
     */
    public Gauge(long v) throws IllegalArgumentException{
        super (v);
    }

    /**
     * constructs a Gauge value from an Integer
     * @param i
     * @throws IllegalArgumentException if i is not in range 0 to 4294967295
     */
    public Gauge(Integer i) throws IllegalArgumentException{
        // A null Integer throws NullPointerException before any range check.
        super (i.longValue());
    }


    /**
     * Compares the current value of the Gauge with another Gauge
     */
    public int compareTo(Object anotherLong) {
        // The argument must be a Gauge. A Counter with the same value throws ClassCastException.
        return super.compareTo((Gauge)anotherLong);
    }

    /**
     * Compares the current value of the Gauge with another
     * Gauge.
     */
    public boolean equals(Object obj){
        // Only Gauges are equal to Gauges, so a Counter with the same value is not equal.
        if (obj instanceof Gauge){
            return super.equals(obj);
        }
        return false;
    }

}
