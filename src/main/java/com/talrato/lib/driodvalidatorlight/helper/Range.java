package com.talrato.lib.driodvalidatorlight.helper;

/**
 * A value lies in the range when both its low and its high limit include it.
 */
public class Range<C extends Comparable<C>> {
    private final Limit<C> low;
    private final Limit<C> high;

    public Range(Limit<C> low, Limit<C> high) {
        this.low = low;
        this.high = high;
    }

    public boolean includes(C input) {
        return low.includes(input) && high.includes(input);
    }
}
