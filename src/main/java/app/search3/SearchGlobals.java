/*
 * Holds the shared thread-local that gives each thread its own AndesSearchInfo, plus a singleton
 * instance.
 */
package app.search3;

public final class SearchGlobals {

    public static final SearchThreadLocal threadLocal = new SearchThreadLocal(0);

    public static final SearchGlobals INSTANCE = new SearchGlobals();
}
