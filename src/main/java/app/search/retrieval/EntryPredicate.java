/*
 * Tests a value in one of many ways chosen by kind, with operand holding the set, parse data or
 * delegate the test needs. Kinds 1 and 2 check an entry's galleryId against a set, to drop it or
 * to keep it. Kind 3 asks QueryParseData whether it holds a label id. Kinds 4 to 15 and the
 * default pass the value to a delegate, either a Kotlin function or a filter object, and unbox the
 * Boolean it returns.
 */
package app.search.retrieval;

import com.oplus.andes.search.kit.api.data.AndesAlbumEntry;
import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import app.classify.LikeEscape;
import app.retrieval.SqliteRequest;
import app.search.filter.EntryFieldMatcher;
import app.search.filter.EntryLabelFilter;
import app.search.filter.GalleryTagPredicate;
import app.search.filter.TagSetPredicate;
import app.search.model.QueryParseData;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class EntryPredicate implements Predicate {
    public final int kind;
    public final Object operand;

    public EntryPredicate(int kind, Object operand) {
        this.kind = kind;
        this.operand = operand;
    }

    public final boolean test(Object x) {
        switch (kind) {
        case 0:
            // Keeps an album whose mType equals the code LikeEscape gives for the request's
            // entityType.
            return (((AndesAlbumEntry) x).mType == LikeEscape.typeToCode(((SqliteRequest) operand).entityType));
        case 1:
            // Keeps entries whose galleryId is not in the set: with the set {4, 7}, entry 7 is
            // dropped and entry 5 is kept.
            return (!((Set) operand).contains(((AndesMediaIdEntry) x).galleryId));
        case 2:
            // Does the opposite of kind 1, and here the operand must be a HashSet rather than any
            // Set.
            return (((HashSet) operand).contains(((AndesMediaIdEntry) x).galleryId));
        case 3:
            return (((QueryParseData) operand).containsLabelId(((Integer) x).intValue()));
        case 4:
            // Each delegate case unboxes the delegate's result, so a delegate must return a
            // non-null Boolean.
            return (Boolean) ((Function1) operand).invoke(x);
        case 5:
            return (Boolean) ((GalleryTagPredicate) operand).map(x);
        case 6:
            return (Boolean) ((EntryLabelFilter) operand).map(x);
        case 7:
            return (Boolean) ((EntryLabelFilter) operand).map(x);
        case 8:
            return (Boolean) ((EntryFieldMatcher)operand).map(x);
        case 9:
            return (Boolean) ((EntryFieldMatcher)operand).map(x);
        case 10:
            return (Boolean) ((TagSetPredicate) operand).map(x);
        case 11:
            return (Boolean) ((EntryLabelFilter) operand).map(x);
        case 12:
            return (Boolean) ((TagSetPredicate) operand).map(x);
        case 13:
            return (Boolean) ((EntryLabelFilter) operand).map(x);
        case 14:
            return (Boolean) ((Function1) operand).invoke(x);
        case 15:
            return (Boolean) ((Function1) operand).invoke(x);
        default:
            return (Boolean) ((Function1) operand).invoke(x);
        }
    }
}
