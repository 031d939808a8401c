/*
 * Lazily builds one shared TaskManager, which extends SqlUtils and owns a ThreadPoolHolder; a
 * ModeExecutor built with argument 1 is also created once, when the class loads.
 */
package app.core;

import app.dict.loader.ModeExecutor;
import app.sql.SqlUtils;

public final class TaskManager extends SqlUtils {
    public final ThreadPoolHolder cache2;
    public static volatile TaskManager instance;
    public static final ModeExecutor modeExecutor = new ModeExecutor(1);

    public TaskManager() {
        this.cache2 = new ThreadPoolHolder();
    }

    // Lazily creates the shared instance using double-checked locking.
    public static TaskManager getInstance() {
        // Fast path without locking; the volatile field makes sure a reader that sees a non-null
        // reference also sees a fully constructed object.
        if (instance != null) {
            return instance;
        }
        synchronized (TaskManager.class) {
            // Checked again under the class lock so that two threads that both passed the fast
            // path still create only one instance.
            if (instance == null) {
                instance = new TaskManager();
            }
        }
        return instance;
    }
}
