/*
 * Owns a fixed-size executor of four threads, each created by ThreadPoolFactory, and builds it
 * once for each holder.
 */
package app.core;

import app.sql.SqlUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPoolHolder extends SqlUtils {
    public Object owner;
    public final ExecutorService executor;

    public ThreadPoolHolder() {
        this.executor = Executors.newFixedThreadPool(4, new ThreadPoolFactory());
    }
}
