/*
 * Picks one query string from a list of QueryEntry items and passes it, with a SearchBizAbility,
 * to CompletionManager.lookup; call returns whatever lookup returns. Kind 0 picks the first entry
 * with queryType 0 and any other kind the first with queryType 1. An empty string is passed when
 * nothing matches.
 */
package app.search.retrieval;

import app.search.model.QueryEntry;
import app.completion.CompletionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class TypedCallable implements Callable {
    public final int kind;
    public final CompletionManager owner;
    public final SearchBizAbility source;
    public final ArrayList items;

    public TypedCallable(CompletionManager parseResult, SearchBizAbility actualQuery,
        ArrayList qualityRegions, int kind) {
        this.kind = kind;
        this.owner = parseResult;
        this.source = actualQuery;
        this.items = qualityRegions;
    }

    // The list is kept by reference and scanned only when call runs, so changes made to it before
    // then are seen.
    public final Object call() {
        switch (kind) {
        case 0:
            return owner.lookup(source, type0(items));
        default:
            return owner.lookup(source, type1(items));
        }

    }

    // First query whose type is 0, or "" if there is none
    private static String type0(List<QueryEntry> queries) {
        for (QueryEntry entry : queries) {
            if (entry.queryType == 0) {
                return entry.query;
            }
        }
        return "";
    }

    // First query whose type is 1, or "" if there is none
    private static String type1(List<QueryEntry> queries) {
        for (QueryEntry entry : queries) {
            if (entry.queryType == 1) {
                return entry.query;
            }
        }
        return "";
    }
}
