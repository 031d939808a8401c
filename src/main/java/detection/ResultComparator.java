/*
 * Orders objects in one of two ways chosen by kind. Kind 0 compares Pairs by where their String
 * first appears in a NerCollection's query; any other kind applies an array of Mapper selectors in
 * turn, like a chained comparator.
 */
package detection;

import android.util.Pair;

import java.util.Comparator;

import function.Mapper;
import kotlin.comparisons.ComparisonsKt;

public final class ResultComparator implements Comparator {

    public final int kind;
    public final Object extra;

    public ResultComparator(final int kind, final Object extra) {
        this.kind = kind;
        this.extra = extra;
    }

    @Override
    public final int compare(final Object o1, final Object o2) {
        switch (kind) {
        case 0: {
            // Orders pairs by where their text appears in the original query
            final Pair firstPair = (Pair) o1;
            final Pair secondPair = (Pair) o2;
            final NerCollection collection = (NerCollection) extra;
            final String firstText = (String) firstPair.first;
            final String originalQuery = (String) collection.originalQuery;
            // Example: in query "ab cd", "cd" at 3 minus "ab" at 0 gives 3, so "cd" sorts after;
            // text not found yields -1 and sorts before all found text.
            return originalQuery.indexOf(firstText) - originalQuery.indexOf((String) secondPair.first);
        }
        default: {
            // First selector that yields a difference decides the order
            final Mapper[] selectors = (Mapper[]) extra;
            int compare = 0;
            for (Mapper selector : selectors) {
                // Kotlin's compareValues orders null before any non-null value; with no selectors,
                // or equal keys throughout, the result is 0.
                final int compare2 = ComparisonsKt.compareValues((Comparable) selector.map(o1),
                        (Comparable) selector.map(o2));
                if (compare2 != 0) {
                    compare = compare2;
                    break;
                }
            }
            return compare;
        }
        }
    }
}
