package com.talrato.lib.driodvalidatorlight.helper;

/**
 * Names the side of a border that a range extends to. The int it tests follows compareTo, so only
 * its sign matters.
 */
enum ComparisonSpec{
    /**
     * This indicates that the value lies to the left of the border.
     */
    LESS {
        @Override
        boolean isSatisfied (int compared) {
            return compared < 0;
        }
    },
    /**
     * This indicates that the value lies to the right of the border.
     */
    MORE {
        @Override
        boolean isSatisfied (int compared) {
            return compared > 0;
        }
    };
    /**
     * Returns {@code true} if the {@code int} resulting from a comparison
     * between the value in question and the border satisfies the condition
     * type implemented by this enum constant.
     * 
     * @param compared Result of the comparison
     * @return true    Value passes the condition test.
     */
    abstract boolean isSatisfied(int compared);
}
