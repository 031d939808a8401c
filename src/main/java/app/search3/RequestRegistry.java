/*
 * Holds one process-wide map that keeps insertion order, created once when the class loads.
 */
package app.search3;

import java.util.LinkedHashMap;

public final class RequestRegistry {
    public static final LinkedHashMap requests;

    static {
        requests = new LinkedHashMap();
    }
}
