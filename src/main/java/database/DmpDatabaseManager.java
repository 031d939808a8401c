package database;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The host databases the SDK knows, keyed "package#database".
 */
public final class DmpDatabaseManager {
    private static final DmpDatabaseManager INSTANCE = new DmpDatabaseManager();

    public final ConcurrentHashMap<String, DmpDatabase> databases = new ConcurrentHashMap<>();

    public static DmpDatabaseManager getInstance() {
        return INSTANCE;
    }
}
