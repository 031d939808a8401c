/*
 * Compares Map.Entry values whose keys are Strings. Keys of equal length compare as equal, and a
 * non-String key fails the cast.
 */
package app.search.filter;

import java.util.Comparator;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class KeyLengthComparator implements Comparator {
    // Orders entries by key length, longest first
    @Override
    public final int compare(Object arg1, Object arg2) {
        String key2 = (String) ((Map.Entry) arg2).getKey();
        int len2 = key2.length();
        String key1 = (String) ((Map.Entry) arg1).getKey();
        int len1 = key1.length();
        // The arguments are swapped: key lengths 5 for arg1 and 3 for arg2 give compare(3, 5),
        // which is negative, so the longer key sorts first.
        return Intrinsics.compare(len2, len1);
    }
}
