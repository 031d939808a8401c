/*
 * Recall strategy whose params are SearchExpr.INTERNAL_FULL_SEARCH_EXPR, the match-everything
 * expression, serialized with the search-request Gson; the no-argument form uses priority 1.
 */
package com.oplus.dmp.sdk.search.bean;

import com.oplus.dmp.sdk.common.utils.GsonHelper;

import kotlin.jvm.internal.Intrinsics;

public final class FullRecallStrategy extends RecallStrategy {
    private final String params;

    public FullRecallStrategy() {
        this(1);
    }

    public FullRecallStrategy(int i) {
        super(i, null);
        String json = GsonHelper.getGsonOfSearchRequest().toJson(SearchExpr.INTERNAL_FULL_SEARCH_EXPR);
        Intrinsics.checkNotNullExpressionValue(json, "toJson(...)");
        this.params = json;
    }

    public final String getParams() {
        return this.params;
    }
}
