package ability;

import java.util.function.Predicate;

import app.search.model.PrivateData;
import app.search.model.QueryCompletionEntry2;

/**
 * Kind 1 keeps a location entity (a type within 0xF00) whose literal is the word itself or the
 * word with one administrative-division suffix, by the rule QueryCompletionEntry2 uses for
 * location completions.
 */
@SuppressWarnings({"rawtypes"})
public final class MatchPredicate implements Predicate {
    public final String word;
    public final int kind;

    public MatchPredicate(String word, int kind) {
        this.word = word;
        this.kind = kind;
    }

    @Override
    public final boolean test(Object x) {
        switch (this.kind) {
            case 1:
                PrivateData data = (PrivateData) x;
                return (data.entityType & 0xF00) > 0 && data.literal != null
                        && new QueryCompletionEntry2(data.entityType, data.literal, data.value, this.word.toLowerCase()).matchesQuery();
            default:
                throw new IllegalStateException("MatchPredicate kind " + this.kind);
        }
    }
}
