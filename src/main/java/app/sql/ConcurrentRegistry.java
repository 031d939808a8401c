/*
 * Keeps one raw-typed ConcurrentHashMap, entries, per instance; DEFAULT exposes the shared
 * instance taken from ConcurrentRegistryHolder.INSTANCE.
 */
package app.sql;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class ConcurrentRegistry {
    public static final ConcurrentRegistry DEFAULT = ConcurrentRegistryHolder.INSTANCE;
    public final ConcurrentHashMap entries = new ConcurrentHashMap();

    public ConcurrentRegistry() {
        // These allocations are not stored anywhere.
        new ConcurrentHashMap();
        new ArrayList();
    }
}
