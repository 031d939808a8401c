/*
 * Builds a log line only when invoked. Kinds 0 and 1 print the recallers of a MultiRecallEngine
 * source, and any other kind prints the tokens of a SearchQueryBuilder. The source's type must
 * match the kind, or the cast fails.
 */
package app.recall;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import text.normalize.SearchQueryBuilder;

public final class RetrieveLogMessage extends Lambda<String> implements Function0<String> {
    public final int kind;
    public final Object source;

    public RetrieveLogMessage(int kind, Object source) {
        super(0);
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final String invoke() {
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
