package app.recall;

import function.Binder;
import text.normalize.SearchQueryBuilder;

public final class RetrieveLogMessage implements Binder {
    public final int kind;
    public final Object source;

    public RetrieveLogMessage(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object getMessage() {
        // Kinds 0 and 1 need a MultiRecallEngine source. Any other kind casts source to
        // SearchQueryBuilder, and a mismatch throws ClassCastException here.
        switch (kind) {
            case 0:
                return "retrieve. abilities: " + ((MultiRecallEngine) source).recallers;
            case 1:
                return "initComponent. mRetrievalAbilities: " + ((MultiRecallEngine) source).recallers;
            default:
                return "retrieve. multiRequest.requests: " + ((SearchQueryBuilder) source).tokens;
        }
    }
}
