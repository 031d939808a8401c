/*
 * Orders search items in one of seven ways chosen by kind, so one Comparator class serves several
 * sorts. Kinds 0 and 3 sort AndesMediaIdEntry by dateTaken newest first, kind 1 by relevanceScore
 * highest first and kind 4 lowest first, kind 2 sorts QueryResultEntry by name length, kind 5 uses
 * the entries' own compareTo, and any other kind compares byte arrays. The objects passed in must
 * match the kind, or the casts throw ClassCastException.
 */
package app.search.retrieval;

import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import app.search.model.QueryResultEntry;

import java.util.Comparator;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class EntryComparator implements Comparator {
    public final int kind;

    public EntryComparator(int kind) {
        this.kind = kind;
    }

    public final int compare(Object rhs, Object lhs) {
        switch (kind) {
        case 0:
            return Long.compare(((AndesMediaIdEntry) lhs).dateTaken, ((AndesMediaIdEntry) rhs).dateTaken);
        case 1:
            return Float.compare(((AndesMediaIdEntry) lhs).relevanceScore, ((AndesMediaIdEntry) rhs).relevanceScore);
        case 2:
            QueryResultEntry accessibilityStringLeft = (QueryResultEntry) rhs;
            QueryResultEntry queryResultEntry = (QueryResultEntry) lhs;

            String firstStr = accessibilityStringLeft.name;
            // A null name counts as length 0, so shorter strings sort first.
            if (firstStr == null) firstStr = "";

            String secondStr = queryResultEntry.name;
            if (secondStr == null) secondStr = "";

            return Integer.compare(firstStr.length(), secondStr.length());
        case 3:
            final long lhsDate = ((AndesMediaIdEntry) rhs).dateTaken;
            final long rhsDate = ((AndesMediaIdEntry) lhs).dateTaken;
            // Gives the same order as kind 0, written out by hand: a first date of 200 against a
            // second of 100 gives -1, so the newer item comes first.
            return lhsDate == rhsDate ? 0 : lhsDate > rhsDate ? -1 : 1;
        case 4:
            return Float.compare(((AndesMediaIdEntry) rhs).relevanceScore, ((AndesMediaIdEntry) lhs).relevanceScore);
        case 5:
            return ((AndesMediaIdEntry) rhs).compareTo((AndesMediaIdEntry) lhs);
        default:
            byte[] _this = (byte[]) rhs;
            byte[] _other = (byte[]) lhs;
            if (_this.length == _other.length) {
                for (int i = 0; i < _this.length; ++i) {
                    byte lhsI = _this[i];
                    byte rhsI = _other[i];
                    if (lhsI != rhsI) {
                        return lhsI - rhsI;
                    }
                }
                return 0;
            } else {
                // Arrays of different length are ordered by length alone, shorter first, so {9}
                // comes before {0,0}. Equal lengths compare signed bytes in turn, so {1,2} against
                // {1,5} gives -3.
                return _this.length - _other.length;
            }
        }
    }
}
