/*
 * Pairs a user's raw query with a completed query and the entity type and value behind it.
 * matchesQuery picks a comparison rule from the bits set in entityType. Identity for equality and
 * hashing rests only on entityType and entityValue, so two completions of different raw queries
 * that resolve to the same entity count as duplicates.
 */
package app.search.model;

import android.text.TextUtils;

import app.classify.EntityUtil;
import gallery.cache.QueryPatterns;

import java.util.Objects;
import java.util.regex.Pattern;

public final class QueryCompletionEntry2 {

    public final String completedQuery;
    public final int entityType;
    public String entityValue;
    public final String rawQuery;

    public QueryCompletionEntry2(int entityType, String completedQuery, String entityValue, String rawQuery) {
        this.completedQuery = completedQuery;
        this.entityType = entityType;
        this.entityValue = entityValue;
        this.rawQuery = rawQuery;
    }

    public boolean matchesQuery() {
        String raw = this.rawQuery;
        String completed = this.completedQuery;
        // The low four bits (mask 15) are checked first, so a type that also has bits in 3840
        // still takes this branch. The match is tried with the arguments in both orders.
        if ((this.entityType & 15) > 0) {
            if (QueryPatterns.matchesWithOptionalSuffix(raw, completed)) {
                return true;
            }
            return QueryPatterns.matchesWithOptionalSuffix(completed, raw);
        }
        // With no bits in 15 or 3840, the rule is plain equality after trimming. A null or empty
        // raw query never matches.
        if ((this.entityType & 3840) <= 0) {
            return !TextUtils.isEmpty(raw) && raw.trim().equals(completed.trim());
        }
        // The raw query followed by an optional Chinese administrative-division suffix
        Pattern pattern = Pattern.compile(Pattern.quote(raw).concat("(\u7701|\u81ea\u6cbb\u533a|\u58ee\u65cf\u81ea\u6cbb\u533a|\u56de\u65cf\u81ea\u6cbb\u533a|\u7ef4\u543e\u5c14\u81ea\u6cbb\u533a|\u7279\u522b\u884c\u653f\u533a|\u5e02|\u5730\u533a|\u533a|\u81ea\u6cbb\u5dde|\u76df|\u53bf|\u8857\u9053|\\(\u4e2d\u56fd\\))?"));
        // Pattern.quote makes any regex characters in the raw query match literally. matches()
        // requires the whole completed query to be the raw text plus at most one suffix.
        return pattern.matcher(completed).matches();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class check, so a subclass instance is never equal to this one.
        if (obj == null || QueryCompletionEntry2.class != obj.getClass()) {
            return false;
        }
        QueryCompletionEntry2 queryCompletionEntry2 = (QueryCompletionEntry2) obj;
        return this.entityType == queryCompletionEntry2.entityType && Objects.equals(this.entityValue, queryCompletionEntry2.entityValue);
    }

    public int hashCode() {
        return Objects.hash(Integer.valueOf(this.entityType), this.entityValue);
    }

    public String toString() {
        return "QueryCompletionEntry{rawQuery=" + this.rawQuery + ", completedQuery=" + this.completedQuery + ", entityType=" + this.entityType + '(' + EntityUtil.entityTypeName(this.entityType) + "), entityValue=" + this.entityValue + '}';
    }
}
