/*
 * Wraps a list of query expression elements; toString renders that list as JSON with the
 * search-request Gson. A shared instance built from FullQueryTerm.INSTANCE alone is created once,
 * when the class loads.
 */
package com.oplus.dmp.sdk.search.bean;

import text.normalize.SearchQueryBuilder;

import com.oplus.dmp.sdk.common.utils.GsonHelper;

import search.query.FullQueryTerm;
import search.query.ExprElement;

import java.util.ArrayList;

public class SearchExpr {
    public static final SearchExpr INTERNAL_FULL_SEARCH_EXPR;
    public ArrayList<? super ExprElement> mExpr;

    static {
        // An expression that matches everything
        FullQueryTerm fullQueryTerm = FullQueryTerm.INSTANCE;
        // The builder's token list is replaced before build, so build starts from a list holding
        // only the full-query term.
        SearchQueryBuilder builder = new SearchQueryBuilder();
        (builder.tokens = new ArrayList<>()).add(fullQueryTerm);
        INTERNAL_FULL_SEARCH_EXPR = builder.build();
    }

    /**
     * The int argument is ignored; this constructor is the public way to reach the private one.
     */
    public SearchExpr(ArrayList arrayList, int ignored) {
        this(arrayList);
    }

    private SearchExpr(ArrayList<? super ExprElement> arrayList) {
        this.mExpr = arrayList;
    }

    /**
     * Returns the held list itself, so changes made through it alter this expression.
     */
    public ArrayList<? super ExprElement> getExpr() {
        return this.mExpr;
    }

    public String toString() {
        return GsonHelper.getGsonOfSearchRequest().toJson(this.mExpr);
    }
}
