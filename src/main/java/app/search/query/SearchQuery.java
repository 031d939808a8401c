package app.search.query;

import com.oplus.dmp.sdk.search.bean.SearchExpr;

import java.util.ArrayList;

/**
 * Plain mutable holder. Fields start as null, 0 and false until set.
 */
public final class SearchQuery {
    public int limit;
    public SearchExpr expr;
    public ArrayList filters;
    public boolean negated;
    public ArrayList includeTerms;
    public ArrayList excludeTerms;
    public ArrayList extraTerms;
}
