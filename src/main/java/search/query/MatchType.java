/*
 * Lists four ways a query can match text: prefix, suffix, substring or total hit.
 */
package search.query;

public enum MatchType {
    PREFIX,
    SUFFIX,
    SUBSTRING,
    TOTAL_HIT;

    MatchType() {
    }
}
