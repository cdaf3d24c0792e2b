package com.talrato.lib.driodvalidatorlight.helper;

/**
 * One bound of a range: a single border value, a flag for whether equality counts, and the side
 * that is inside.
 */
class Finite<C extends Comparable<C>> implements Limit <C> {
    private final C border;
    private final boolean includesBorder;
    private final ComparisonSpec spec;

    /**
     * Creates a new {@link Finite} bounding range with the given bounds.
     * 
     * @param border The Object which forms the finite border.
     * @param includesBorder {@code true} if a value equal to the border
     *                       lies within the range.
     * @param spec States if this {@link Finite} lies to the left
     *             ({@link ComparisonSpec#LESS}) or to the right
     *             ({@link ComparisonSpec#MORE}) of its border.
     */
    Finite(C border, boolean includesBorder, ComparisonSpec spec) {
         this.border = border;
         this.includesBorder = includesBorder;
         this.spec = spec;
    }

    /**
     * Verifies whether a value is appropriately within the range this
     * {@link Finite} represents.
     * 
     * @param input The {@code Object} to be tested.
     * @return      {@code true} for valid input,
     *              {@code false} otherwise.
     */
    @Override
    public boolean includes(C input) {
        // A null input throws NullPointerException here.
        int compared = input.compareTo(border);
        // Equality is decided by includesBorder alone, and any other result by its sign. For
        // example, border 5 with MORE accepts 6, rejects 4, and accepts 5 only if includesBorder
        // is true.
        return compared == 0 ? includesBorder : spec.isSatisfied(compared);
    };
}
