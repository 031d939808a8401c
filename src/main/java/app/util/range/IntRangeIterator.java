/*
 * Yields boxed Integers start, start+step and so on up to end inclusive, without removal. The end
 * check uses equality, so end must be reachable from start in whole steps; otherwise stepping runs
 * past it.
 */
package app.util.range;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntRangeIterator implements Iterator<Integer> {
    public final int end;
    public int next;
    public boolean remaining;
    public final int step;

    /**
     * Worked case: (1, 5, 2) yields 1, 3, 5 and then stops, while (5, 1, 1) is empty because a
     * positive step needs start at or below end.
     */
    public IntRangeIterator(int start, int end, int step) {
        this.step = step;
        this.end = end;
        // A progression holds elements only if start lies on the step's side of end
        boolean notEmpty = true;
        if (step > 0) {
            if (start > end) {
                notEmpty = false;
            }
        } else if (start < end) {
            notEmpty = false;
        }
        this.remaining = notEmpty;
        // In the empty case next is set to end with remaining false, so the first getNextInt hits
        // the end check and throws.
        this.next = !notEmpty ? end : start;
    }

    public final int getNextInt() {
        int value = this.next;
        // Reaching end returns it once and clears remaining, so the next call throws
        // NoSuchElementException.
        if (value == this.end) {
            if (!this.remaining) {
                throw new NoSuchElementException();
            }
            this.remaining = false;
        } else {
            this.next = value + this.step;
        }
        return value;
    }

    @Override
    public final boolean hasNext() {
        return this.remaining;
    }

    @Override
    public final Integer next() {
        return getNextInt();
    }

    @Override
    public final void remove() {
        // The iterator is read-only, so removal always throws.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
