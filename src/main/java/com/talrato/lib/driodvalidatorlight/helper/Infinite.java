package com.talrato.lib.driodvalidatorlight.helper;

/**
 * The open side of a range. It accepts every value, null included, because the input is never
 * inspected.
 */
class Infinite<C extends Comparable<C>> implements Limit<C> {
    /**
     * Returns true. {@link Infinite} does not set upper or lower bounds.
     * 
     * @param  x the value to be verified
     * @return true
     */
    @Override
    public boolean includes(C x) {
        return true;
    }
}
