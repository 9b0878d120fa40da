package com.renvaza.common.utils;

import java.math.BigInteger;

/**
 * Counter64 - a simple class for unsigned 64 bit counters
 */
public class Counter64 {

    /**
     * This string states 2 ^ 64 which is one greater than the maximum value of
     * 64Bit integers
     */
    private final static String CONST_2POW64_STRING = "18446744073709551616";

    /**
     * The number corresponding to the 2 ^ 64 constant
     */
    private static final BigInteger CONST_2POW64_NUMBER = new BigInteger(
            CONST_2POW64_STRING);

    /**
     * The current value of the Counter64 - java unfortunately decided that you
     * can only make 64Bit <code>long</code> value, all other values need special
     * treatment
     */
    private BigInteger value;

    /**
     * Create a new Counter64 which has the BigInteger value
     * 
     * @param value
     *            The value to create the counter with
     */
    public Counter64(BigInteger value) {
        // Stored as given, with no range check and no null check.
        this.value = value;
    }

    /**
     * Create a new Counter64 which has the <code>long</code> value, negative
     * values are read as unsigned
     * 
     * @param l
     *            The value to create the counter with
     */
    public Counter64(long l) {
        // Negative longs are read as unsigned by adding 2^64. Example: -1 gives
        // 18446744073709551615, and Long.MIN_VALUE gives 9223372036854775808.
        value = l < 0L ? CONST_2POW64_NUMBER.add(new BigInteger(Long
                .toString(l))) : new BigInteger(Long.toString(l));
    }

    public String toString() {
        return value.toString();
    }
}
