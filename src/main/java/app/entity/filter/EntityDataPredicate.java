/*
 * Tests whether a query-completion entry matches one parsed query value under an entity-type mask.
 * A grouped mask (15, 240, 61440, 3840 or 16711680) matches when any of its bits is set in the
 * entry's type, and any other mask must equal the type exactly. A type match then needs the
 * completed query to equal the value ignoring case, with an extra tag check for mask 16 and a
 * prefix fallback for location masks.
 */
package app.entity.filter;

import android.text.TextUtils;

import app.search.model.QueryCompletionEntry2;

import java.util.Locale;
import java.util.function.Predicate;

import app.classify.EntityUtil;

public final class EntityDataPredicate implements Predicate {

    public final QueryParser owner;
    public final int mask;
    public final String tag;
    public final String value;

    public EntityDataPredicate(QueryParser owner, String value, int mask, String tag) {
        this.owner = owner;
        this.value = value;
        this.mask = mask;
        this.tag = tag;
    }

    @Override
    public final boolean test(Object obj) {
        QueryCompletionEntry2 entry = (QueryCompletionEntry2) obj;
        boolean match = false;

        int mask = this.mask;
        boolean typeMatch = (mask == 15
                || mask == 240
                || mask == 61440
                || mask == 3840
                || mask == 16711680)
                ? (entry.entityType & mask) > 0
                : entry.entityType == mask;

        String entityValue = this.value;
        // A city mask (1024) also accepts a province entry (768) when EntityUtil.containsCityName
        // accepts the value.
        if (!typeMatch && mask == 1024 && EntityUtil.containsCityName(entityValue)
                && entry.entityType == 768) {
            typeMatch = true;
        }

        if (typeMatch) {
            match = entityValue.equalsIgnoreCase(entry.completedQuery);
            if (mask == 16) {
                String secondary = this.tag;
                if (!TextUtils.isEmpty(secondary)) {
                    // For mask 16 with a non-empty tag, the entry's entity value must also contain
                    // the tag, so an equal query alone is not enough.
                    match = match && entry.entityValue.contains(secondary);
                }
            }
            if (!match) {
                String completed = entry.completedQuery.toLowerCase(Locale.getDefault());
                String input = entityValue.toLowerCase(Locale.getDefault());
                // Prefix fallback: a mask with a bit in 3840 matches when the lowercased completed
                // query starts with the lowercased value, unless mask or entry type is 1792. For
                // example, mask 1024 and value "par" match completed query "Paris".
                if (((mask & 3840) > 0)
                        && (mask != 1792)
                        && (entry.entityType != 1792)
                        && completed.startsWith(input)) {
                    match = true;
                }
            }
        }
        return match;
    }
}
