/*
 * A mutable holder for one query: a limit, a SearchExpr, untyped lists for filters, sorts,
 * grouping, projection and terms, and two flags.
 */
package app.search.query;

import com.oplus.dmp.sdk.search.bean.SearchExpr;

import java.util.ArrayList;

public final class SearchQuery {
    public int limit;
    public SearchExpr searchExpr;
    public ArrayList filters;
    public ArrayList sorts;
    public ArrayList groupBys;
    public ArrayList projection;
    public boolean fullSearch;
    public boolean negated;
    public ArrayList includeTerms;
    public ArrayList excludeTerms;
    public ArrayList extraTerms;
}
