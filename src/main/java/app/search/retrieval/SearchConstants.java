/*
 * Holds one CombinedRetriever, created once when this class is first initialised and shared
 * through defaultProvider.
 */
package app.search.retrieval;

public abstract class SearchConstants {
    public static final CombinedRetriever defaultProvider = new CombinedRetriever();
}
