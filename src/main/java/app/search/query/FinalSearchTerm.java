package app.search.query;

/**
 * Final link of the chain; holds only SearchTerm2's fields.
 */
public final class FinalSearchTerm extends FilteredSearchTerm {
    public FinalSearchTerm(String str, int i) {
        super(str, i);
    }
}
