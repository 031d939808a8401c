package app.completion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.classify.Logger;
import app.search.model.QueryCompletionEntry2;
import app.search.retrieval.SearchBizAbility;
import gallery.cache.ConstantsHolder;

/**
 * Kind 4 is the shared worker pool (executor). Kind 2 is the query-completion manager: data holds
 * the completion abilities, and shared is the kind-4 manager whose executor runs their lookups.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class CompletionManager {
    public final int kind;
    public final Object data;
    public final Object executor;
    public final Object shared;

    public CompletionManager(int kind) {
        this.kind = kind;
        switch (kind) {
            case 4:
                this.data = null;
                this.executor = Executors.newCachedThreadPool();
                this.shared = null;
                return;
            default:
                this.data = new CopyOnWriteArrayList<SearchBizAbility>();
                this.executor = null;
                this.shared = ConstantsHolder.DEFAULT_LIMITS;
                return;
        }
    }

    /**
     * The first ability whose sort order is type, or null when none is registered.
     */
    public final SearchBizAbility getAbilityByType(int type) {
        for (SearchBizAbility ability : (List<SearchBizAbility>) this.data) {
            if (ability.getSortOrder() == type) {
                return ability;
            }
        }
        return null;
    }

    /**
     * The completions ability gives for query, in its order.
     */
    public final List lookup(SearchBizAbility ability, String query) {
        long startTime = System.currentTimeMillis();
        List entries = ability.searchSeasons(query);
        Logger.logDebug("QueryCompletion", "[queryComplete] sortOrder: " + ability.getSortOrder() + ", query: " + query + ", entries: " + entries + ", " + Logger.elapsedCostTime(startTime));
        return entries;
    }

    /**
     * Logs which abilities complete query.
     */
    public static void appendCompletions(String query, List abilities) {
        if (abilities.isEmpty()) {
            return;
        }
        ArrayList<Integer> sortOrders = new ArrayList<>();
        for (SearchBizAbility ability : (List<SearchBizAbility>) abilities) {
            sortOrders.add(ability.getSortOrder());
        }
        Logger.logDebug("QueryCompletion", "[queryComplete] query: " + query + ", abilities: " + sortOrders);
    }

    /**
     * Keeps the first of equal entries (same entity type and value), in order.
     */
    public static ArrayList distinctEntries(List entries) {
        return new ArrayList(new LinkedHashSet(entries));
    }

    /**
     * Sorts in place: completions that match their raw query come first, then shorter completed
     * queries. The sort is stable, so equal entries keep their order.
     */
    public static void sortEntries(List entries) {
        entries.sort((a, b) -> {
            QueryCompletionEntry2 first = (QueryCompletionEntry2) a;
            QueryCompletionEntry2 second = (QueryCompletionEntry2) b;
            int byMatch = Boolean.compare(second.matchesQuery(), first.matchesQuery());
            if (byMatch != 0) {
                return byMatch;
            }
            return Integer.compare(first.completedQuery.length(), second.completedQuery.length());
        });
    }

    /**
     * Keeps the distinct label completions (a type within 0xF000) that have completed text.
     */
    public static ArrayList filterResults(List entries) {
        ArrayList result = new ArrayList();
        Iterator iterator = new LinkedHashSet(entries).iterator();
        while (iterator.hasNext()) {
            QueryCompletionEntry2 entry = (QueryCompletionEntry2) iterator.next();
            if ((entry.entityType & 0xF000) > 0 && entry.completedQuery != null && !entry.completedQuery.trim().isEmpty()) {
                result.add(entry);
            }
        }
        return result;
    }
}
