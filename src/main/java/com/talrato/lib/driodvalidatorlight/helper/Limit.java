package com.talrato.lib.driodvalidatorlight.helper;

/**
 * One side of a range.
 */
public interface Limit<C extends Comparable<C>> {
    boolean includes(C input);
}
