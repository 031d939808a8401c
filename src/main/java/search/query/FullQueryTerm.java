/*
 * Provides a shared full-query retrieval operand and the SearchTerm it stands for.
 */
package search.query;

import com.oplus.dmp.sdk.search.bean.SearchTerm;

public final class FullQueryTerm implements IndexRetrieval {
    public static final FullQueryTerm INSTANCE = new FullQueryTerm();
    /**
     * The term is built from two fixed strings: "full_query" and "__unused_field__".
     */
    public static final SearchTerm FULL_QUERY_TERM = new SearchTerm("full_query", "__unused_field__");
}
