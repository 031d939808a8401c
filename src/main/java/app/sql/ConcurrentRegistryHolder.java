package app.sql;

/**
 * Holds the one ConcurrentRegistry of the process.
 */
public final class ConcurrentRegistryHolder {
    public static final ConcurrentRegistry INSTANCE = new ConcurrentRegistry();
}
