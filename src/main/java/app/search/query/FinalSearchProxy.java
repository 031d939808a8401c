package app.search.query;

/**
 * Final link of the chain; holds only SearchProxy's fields.
 */
public final class FinalSearchProxy extends FilteredSearchProxy {
    public FinalSearchProxy(String str, int i) {
        super(str, i);
    }
}
