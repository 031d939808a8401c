/*
 * Enumerates three combiner types: default, keep-high-priority and settings.
 */
package app.search.query;

public enum CombinerType {
    DEFAULT_COMBINER,
    KEEP_HIGH_PRIORITY_COMBINER,
    SETTINGS_COMBINER,
}
