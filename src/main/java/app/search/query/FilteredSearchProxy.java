package app.search.query;

/**
 * No extra fields or logic; it only forwards to RankedSearchProxy.
 */
public class FilteredSearchProxy extends RankedSearchProxy {
    public FilteredSearchProxy(String str, int i) {
        super(str, i);
    }
}
