package app.search.query;

/**
 * Adds nothing of its own; name and priority pass straight up.
 */
public class RankedSearchTerm extends ExtendedSearchTerm {
    public RankedSearchTerm(String str, int i) {
        super(str, i);
    }
}
