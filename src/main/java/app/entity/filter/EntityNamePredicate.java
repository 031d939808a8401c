/*
 * Accepts an Integer type code with a bit in 61440 only when the SegmentData reports the key as a
 * TF-IDF term; computeSummary uses it to count such terms.
 */
package app.entity.filter;

import app.search.model.SegmentData;

import java.util.function.Predicate;

public final class EntityNamePredicate implements Predicate {

    public final SegmentData target;
    public final String key;

    public EntityNamePredicate(SegmentData target, String key) {
        this.target = target;
        this.key = key;
    }

    @Override
    public final boolean test(Object obj) {
        return (((Integer) obj).intValue() & 61440) > 0 && target.containsTdfTerm(key);
    }
}
