package app.search.query;

/**
 * Adds no state or behaviour; the arguments go straight to SearchProxy.
 */
public class ExtendedSearchProxy extends SearchProxy {
    public ExtendedSearchProxy(String str, int i) {
        super(str, i);
    }
}
