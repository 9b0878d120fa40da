package com.renvaza.network.mib;

/**
 * Exception if a given value is not in the range definition.
 *
 */
public class ValueOutOfRangeException extends NotConvertableException {
    
    /**
     * The range the rejected value failed to fit. It is stored as given, so it may be null.
     */
    private Ranges range;
    
    /**
     * Constructor.
     * @param  range  The given range.
     */
    public ValueOutOfRangeException(Ranges range) {
        this.range = range;
    }
    
    /**
     * Returns the given range.
     * @return
     */
    public Ranges getRange() {
        return range;
    }
}
