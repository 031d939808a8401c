package app.dict.cache;

import java.util.Objects;
import java.util.function.Predicate;

import search.response.SqliteBaseData;

/**
 * Stream filters, one per kind: 2 keeps a response that has entries, 5 keeps a non-null value.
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
                return !((SqliteBaseData) x).dataList.isEmpty();
            case 5:
                return Objects.nonNull(x);
            default:
                throw new IllegalStateException("NonEmptyFilter kind " + this.kind);
        }
    }
}
