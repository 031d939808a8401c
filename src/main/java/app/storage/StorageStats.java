package app.storage;

/**
 * Sizes of the device storage, read once and kept.
 */
public final class StorageStats {
    /** Total bytes of the /data partition; 0 until it has been read. */
    public static long totalDataBytes;

    private StorageStats() {
    }
}
