package app.classify;

import java.util.HashMap;

public abstract class SharedCache {
    /**
     * HashMap is not thread-safe; callers sharing it across threads must synchronize.
     */
    public static final HashMap cache = new HashMap<>();
}
