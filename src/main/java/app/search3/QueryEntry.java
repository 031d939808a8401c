package app.search3;

/**
 * Trace events of a search, passed to SearchEventLogger.logEvent and SearchLogger.
 */
public enum QueryEntry {
    FILTER,
    COMPOSITE_FINISH
}
