/*
 * Keeps the entries of a list whose searchScore is strictly above a threshold, in input order, and
 * caps the result at a fixed size.
 */
package app.search.filter;

import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ScoreFilterUtil {
    public static final ArrayList filterByScore(List list, float threshold) {
        ArrayList filtered = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            // An entry equal to the threshold is dropped: with a threshold of 0.3, a score of 0.31
            // is kept and 0.3 is not. The input list is left unchanged.
            if (((AndesMediaIdEntry) next).searchScore > threshold) {
                filtered.add(next);
            }
        }
        // Keep at most the first 500 matches.
        return (ArrayList) CollectionsKt.toMutableList(CollectionsKt.take(filtered, 500));
    }
}
