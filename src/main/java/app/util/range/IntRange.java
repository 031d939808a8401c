package app.util.range;

import B1.a_2;

public final class IntRange extends a_2 {
    /**
     * Empty because 1 exceeds 0; isEmpty checks a > b only.
     */
    public static final IntRange EMPTY = new IntRange(1, 0, 1);

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof IntRange) {
            // Two empty ranges are equal whatever their bounds
            if (!isEmpty() || !((IntRange) obj).isEmpty()) {
                IntRange intRange = (IntRange) obj;
                // Only a and b are compared; the step passed to the constructor takes no part.
                if (this.a != intRange.a || this.b != intRange.b) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // All empty ranges share -1, matching equals; otherwise 2..5 hashes to 2*31+5 = 67.
        if (isEmpty()) {
            return -1;
        }
        return (this.a * 31) + this.b;
    }

    @Override
    public final boolean isEmpty() {
        return this.a > this.b;
    }

    @Override
    public final String toString() {
        return this.a + ".." + this.b;
    }

    public IntRange(int first, int last, int step) {
        super(first, last, step);
    }
}
