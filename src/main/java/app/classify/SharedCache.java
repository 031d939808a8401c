package app.classify;

import java.util.HashMap;

public abstract class SharedCache {
    /**
     * Street-suffix word to its business type (1 to 4), read by QueryParser.reformulateEntity.
     * Nothing in the kit fills it. HashMap is not thread-safe; callers sharing it across threads
     * must synchronize.
     */
    public static final HashMap cache = new HashMap<>();
}
