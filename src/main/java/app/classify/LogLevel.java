/*
 * Six log severities, ranked 1 (verbose) to 6 (assert); Logger compares the configured rank
 * against its thresholds.
 */
package app.classify;

public enum LogLevel {
    LOG_LEVEL_VERBOSE(1),
    LOG_LEVEL_DEBUG(2),
    LOG_LEVEL_INFO(3),
    LOG_LEVEL_WARN(4),
    LOG_LEVEL_ERROR(5),
    LOG_LEVEL_ASSERT(6);
    
    public static final LogLevel[] levels = values();
    public final int level;

    private LogLevel(int i) {
        this.level = i;
    }
}
