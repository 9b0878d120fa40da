/*
 * Element setting fixed SendClock 32 and ReductionRatio values as attributes.
 */
package com.renvaza.profinet;

class TimingProperties extends StandardElement {

    TimingProperties(final GSDMLVersion configuration) {
        setAttributes(new String[][] {
                { "SendClock", "32" },
                { "ReductionRatio", "128 256 512" } });

    }

}
