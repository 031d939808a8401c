package com.oplus.dmp.sdk.search.engine;

import app.search.query.SearchQuery;

import com.google.gson.annotations.SerializedName;

/**
 * The "request" of a customQuery call: the query, the full index name and the API version.
 * Serialize it with GsonHelper.getGsonOfSearchRequest so the SearchExpr takes its wire form.
 */
public final class StandardSearchRequest {
    @SerializedName("searchQuery")
    public final SearchQuery mSearchQuery;
    @SerializedName("index")
    public final String mIndex;
    @SerializedName("apiVersion")
    public final int mApiVersion;

    public StandardSearchRequest(SearchQuery searchQuery, String index, int apiVersion) {
        this.mSearchQuery = searchQuery;
        this.mIndex = index;
        this.mApiVersion = apiVersion;
    }
}
