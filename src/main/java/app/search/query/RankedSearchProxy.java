/*
 * Adds nothing to ExtendedSearchProxy; its constructor passes both arguments straight up.
 */
package app.search.query;

public class RankedSearchProxy extends ExtendedSearchProxy {
    public RankedSearchProxy(String str, int i) {
        super(str, i);
    }
}
