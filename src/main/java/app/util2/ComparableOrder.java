/*
 * Compares two Comparable values in natural order or in reverse, through the shared NATURAL and
 * REVERSED instances that reversed() switches between. Both arguments must be non-null: Kotlin's
 * parameter check throws on a null before compareTo is called.
 */
package app.util2;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class ComparableOrder implements Comparator {
    public static final ComparableOrder NATURAL = new ComparableOrder(0);
    public static final ComparableOrder REVERSED = new ComparableOrder(1);
    // 0 compares in natural order, anything else in reverse order
    public final int kind;

    public ComparableOrder(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Comparable first = (Comparable) obj;
                Comparable second = (Comparable) obj2;
                Intrinsics.checkNotNullParameter(first, "a");
                Intrinsics.checkNotNullParameter(second, "b");
                return first.compareTo(second);
            default:
                Comparable reversedFirst = (Comparable) obj;
                Comparable reversedSecond = (Comparable) obj2;
                Intrinsics.checkNotNullParameter(reversedFirst, "a");
                Intrinsics.checkNotNullParameter(reversedSecond, "b");
                // Swapping the operands reverses the order: comparing 1 with 2 returns the result
                // of 2.compareTo(1), a positive number, so 2 sorts first.
                return reversedSecond.compareTo(reversedFirst);
        }
    }

    @Override
    public final Comparator reversed() {
        switch (this.kind) {
            case 0:
                return REVERSED;
            default:
                return NATURAL;
        }
    }
}
