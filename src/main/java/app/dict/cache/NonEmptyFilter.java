package app.dict.cache;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

import app.classify.EntityDictLoader;
import app.search.model.QueryResultEntry;
import app.search.model.SegmentData;
import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;
import search.response.SqliteBaseData;

/**
 * Stream filters, one per kind: 2 keeps an OCR (65536) response, 5 keeps a non-null value,
 * 6 to 13 are the result cursor's and the scene filter's tests, 11 to 29 test entity type codes
 * of query terms (see each case).
 */
@SuppressWarnings({"rawtypes"})
public final class NonEmptyFilter implements Predicate {
    public final int kind;

    /**
     * The segment whose groups of untagged terms the SegmentData form tests.
     */
    public final SegmentData segment;

    public NonEmptyFilter(int kind) {
        this.kind = kind;
        this.segment = null;
    }

    /**
     * Tests a group of consecutive untagged terms of segment: the group passes, as content beyond
     * dates and places, unless its joined text is a stop word or, when the segment has tf-idf
     * words, none of its terms is one of them.
     */
    public NonEmptyFilter(SegmentData segment) {
        this.kind = -1;
        this.segment = segment;
    }

    @Override
    public final boolean test(Object x) {
        switch (this.kind) {
            case 2:
                return ((SqliteBaseData) x).entityType == 65536;
            case 5:
                return Objects.nonNull(x);
            case 6:
                return !((QueryResultEntry) x).idEntries.isEmpty();
            case 7:
                // Only entries whose mediaId is still unknown need the local_media lookup.
                return ((AndesMediaIdEntry) x).mediaId == 0;
            case 8:
                // Every fused entry is a low-score candidate; CandidateFilter makes the decision.
                return x != null;
            case 9:
                // A festival term keeps a date query in fusion order.
                return ((Integer) x).intValue() == 10;
            case 10:
                // EntryMapper(1) maps an unknown label name to -1.
                return ((Integer) x).intValue() != -1;
            case 13:
                // A person term restricts the fused list to the exact (non-embedding) hits.
                return ((Integer) x).intValue() == 144;
            case 11:
                // A location term (country to POI).
                return (((Integer) x).intValue() & 0xF00) > 0;
            case 14:
                // A date, festival or location term counts as tagged.
                return (((Integer) x).intValue() & 0xF) > 0 || (((Integer) x).intValue() & 0xF00) > 0;
            case 15:
                // A location term, named when the scene index lists it as type 5.
                return (((Integer) x).intValue() & 0xF00) > 0;
            case 16:
                // A festival term.
                return ((Integer) x).intValue() == 10;
            case 22:
                // A date term (year to hour range, festival).
                return (((Integer) x).intValue() & 0xF) > 0;
            case 23:
                return (((Integer) x).intValue() & 0xF00) > 0;
            // Kinds 24 to 29 are the non-semantic codes: a term with none of them is a semantic
            // term of the segment summary.
            case 24:
                return (((Integer) x).intValue() & 0xF) > 0;
            case 25:
                // Album and person codes.
                return (((Integer) x).intValue() & 0xF0) > 0;
            case 26:
                return (((Integer) x).intValue() & 0xF00) > 0;
            case 27:
                return ((Integer) x).intValue() == 524288;
            case 28:
                return ((Integer) x).intValue() == 720896;
            case 29:
                // Media type and resolution.
                return ((Integer) x).intValue() == 3145728 || ((Integer) x).intValue() == 2097152;
            case -1:
                List group = (List) x;
                String joined = String.join("", group);
                if (joined.trim().isEmpty() || EntityDictLoader.dictLabels.contains(joined.toLowerCase(Locale.ROOT))) {
                    return false;
                }
                if (this.segment.tdfData == null) {
                    return true;
                }
                for (Object term : group) {
                    if (this.segment.containsTdfTerm((String) term)) {
                        return true;
                    }
                }
                return false;
            default:
                throw new IllegalStateException("NonEmptyFilter kind " + this.kind);
        }
    }
}
