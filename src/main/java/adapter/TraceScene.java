package adapter;

/**
 * The scene a trace record belongs to.
 */
public enum TraceScene {
    SYNC_MEDIA_DATA
}
