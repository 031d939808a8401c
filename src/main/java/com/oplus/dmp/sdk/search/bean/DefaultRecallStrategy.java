/*
 * Recall strategy whose params are a SearchExpr serialized to JSON with the search-request Gson
 * instance; its priority is 1 unless the caller passes another.
 */
package com.oplus.dmp.sdk.search.bean;

import com.oplus.dmp.sdk.common.utils.GsonHelper;

import kotlin.jvm.internal.Intrinsics;

public final class DefaultRecallStrategy extends RecallStrategy {
    private final String params;

    public DefaultRecallStrategy(SearchExpr searchExpr) {
        this(searchExpr, 1);
        Intrinsics.checkNotNullParameter(searchExpr, "searchExpr");
    }

    public DefaultRecallStrategy(SearchExpr searchExpr, int i) {
        super(i, null);
        Intrinsics.checkNotNullParameter(searchExpr, "searchExpr");
        // Serialized once here, so params is a snapshot of searchExpr at construction and does not
        // follow later edits to its list.
        String json = GsonHelper.getGsonOfSearchRequest().toJson(searchExpr);
        Intrinsics.checkNotNullExpressionValue(json, "toJson(...)");
        this.params = json;
    }

    public final String getParams() {
        return this.params;
    }
}
