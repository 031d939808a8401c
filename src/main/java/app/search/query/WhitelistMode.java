/*
 * Enumerates three whitelist modes: ONLY_USE_WHITELIST, FORCE_WHITELIST_FIRST and USE_FOR_SCORE.
 */
package app.search.query;

public enum WhitelistMode {
    ONLY_USE_WHITELIST,
    FORCE_WHITELIST_FIRST,
    USE_FOR_SCORE,
}
