/*
 * Enumerates three block modes: USE_FOR_FILTER, FULL_BLOCK and USE_FOR_SCORE.
 */
package app.search.query;

public enum BlockMode {
    USE_FOR_FILTER,
    FULL_BLOCK,
    USE_FOR_SCORE,
}
