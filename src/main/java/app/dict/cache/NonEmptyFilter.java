package app.dict.cache;

import java.util.Objects;
import java.util.function.Predicate;

import app.search.model.QueryResultEntry;
import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;
import search.response.SqliteBaseData;

/**
 * Stream filters, one per kind: 2 keeps an OCR (65536) response, 5 keeps a non-null value,
 * 6 to 13 are the result cursor's and the scene filter's tests (see each case).
 */
@SuppressWarnings({"rawtypes"})
public final class NonEmptyFilter implements Predicate {
    public final int kind;

    public NonEmptyFilter(int kind) {
        this.kind = kind;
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
            default:
                throw new IllegalStateException("NonEmptyFilter kind " + this.kind);
        }
    }
}
