package app.search.query;

/**
 * No extra fields or logic; it only forwards to RankedSearchTerm.
 */
public class FilteredSearchTerm extends RankedSearchTerm {
    public FilteredSearchTerm(String str, int i) {
        super(str, i);
    }
}
