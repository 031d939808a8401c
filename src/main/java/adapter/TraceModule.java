package adapter;

/**
 * The module that writes a trace record.
 */
public enum TraceModule {
    INDEX_SYNC
}
