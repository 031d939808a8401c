package app.search.query;

/**
 * Adds no state or behaviour; the arguments go straight to SearchTerm2.
 */
public class ExtendedSearchTerm extends SearchTerm2 {
    public ExtendedSearchTerm(String str, int i) {
        super(str, i);
    }
}
