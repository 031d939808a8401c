/*
 * Combines a package name and a short index name into the full index name that the index and
 * search proxies are created with. The API version picks the proxy class. The full name is
 * computed once in the constructor and never changes afterwards. getIndexProxy and getSearchProxy
 * build a new proxy on every call and return null for versions other than 1 to 5, so callers need
 * a null check.
 */
package com.oplus.dmp.sdk.client;

import app.search2.SearchUtils;

import android.text.TextUtils;

import com.oplus.dmp.sdk.common.Const;

import app.index.BaseIndexProxy;
import app.index.FinalIndexProxy;
import app.index.IndexProxy;
import app.index.SecondaryIndexProxy;
import app.index.TertiaryIndexProxy;

import app.search.query.ExtendedSearchProxy;
import app.search.query.FilteredSearchProxy;
import app.search.query.FinalSearchProxy;
import app.search.query.RankedSearchProxy;
import app.search.query.SearchProxy;

import java.util.Locale;

public class SearchClient {
    private static final String TAG = Const.getLogTag("DmpClient");
    private static final String INDEX_FULL_NAME_FORMAT = "%s#%s";
    private final String mPackageName;
    private final String mIndexShortenName;
    private final String mIndexFullName;
    private final int mApiVersion;

    public SearchClient(String indexShortenName, int apiVersion) {
        // The package name is read from SearchUtils.cachedName at construction time; later changes
        // to that field do not affect this client.
        this(SearchUtils.cachedName, indexShortenName, apiVersion);
    }

    public SearchClient(String packageName, String indexShortenName, int apiVersion) {
        mPackageName = packageName;
        mApiVersion = apiVersion;
        mIndexShortenName = indexShortenName;
        // Must run after mPackageName is assigned, because genRealIndexName reads that field
        // instead of taking the package as a parameter.
        mIndexFullName = genRealIndexName(mIndexShortenName);
    }

    /**
     * Prefixes the short name with the package. For example, package "a.b" and short name "notes"
     * give "a.b#notes". A null or empty package, or the one fixed package name checked below,
     * leaves the short name unchanged.
     */
    private String genRealIndexName(String indexShortenName) {
        if (TextUtils.isEmpty(mPackageName)) {
            return indexShortenName;
        }
        if (TextUtils.equals("com.oplus.dmp", mPackageName)) {
            return indexShortenName;
        }
        // A fixed locale keeps the result independent of the device's default locale.
        return String.format(Locale.US, INDEX_FULL_NAME_FORMAT, mPackageName, indexShortenName);
    }

    public String getIndexFullName() {
        return mIndexFullName;
    }

    /**
     * Get IndexProxy by version, ApiVersion equivalent IndexProxy:
     * <p>
     * 1. {@link IndexProxy}
     * <p>
     * 2. {@link BaseIndexProxy}
     * <p>
     * 3. {@link SecondaryIndexProxy}
     * <p>
     * 4. {@link TertiaryIndexProxy}
     * <p>
     * 5. {@link FinalIndexProxy}
     *
     * @return IndexProxy instance, or null for an unknown version
     */
    public IndexProxy getIndexProxy() {
        // Each call returns a fresh proxy; version 1 uses the base IndexProxy class itself.
        IndexProxy indexProxy;
        switch (mApiVersion) {
            case 1:
                indexProxy = new IndexProxy(mIndexFullName);
                break;
            case 2:
                indexProxy = new BaseIndexProxy(mIndexFullName);
                break;
            case 3:
                indexProxy = new SecondaryIndexProxy(mIndexFullName);
                break;
            case 4:
                indexProxy = new TertiaryIndexProxy(mIndexFullName);
                break;
            case 5:
                indexProxy = new FinalIndexProxy(mIndexFullName);
                break;
            default:
                indexProxy = null;
                break;
        }
        return indexProxy;
    }

    public String getIndexShortenName() {
        return mIndexShortenName;
    }

    /**
     * Get SearchProxy by version, ApiVersion equivalent search proxy:
     * <p>
     * 1. {@link SearchProxy}
     * <p>
     * 2. {@link ExtendedSearchProxy}
     * <p>
     * 3. {@link RankedSearchProxy}
     * <p>
     * 4. {@link FilteredSearchProxy}
     * <p>
     * 5. {@link FinalSearchProxy}
     *
     * @return SearchProxy instance, or null for an unknown version
     */
    public SearchProxy getSearchProxy() {
        // Unlike the index proxies, each search proxy also receives the API version along with the
        // full index name.
        SearchProxy searchProxy;
        switch (mApiVersion) {
            case 1:
                searchProxy = new SearchProxy(mIndexFullName, mApiVersion);
                break;
            case 2:
                searchProxy = new ExtendedSearchProxy(mIndexFullName, mApiVersion);
                break;
            case 3:
                searchProxy = new RankedSearchProxy(mIndexFullName, mApiVersion);
                break;
            case 4:
                searchProxy = new FilteredSearchProxy(mIndexFullName, mApiVersion);
                break;
            case 5:
                searchProxy = new FinalSearchProxy(mIndexFullName, mApiVersion);
                break;
            default:
                searchProxy = null;
                break;
        }
        return searchProxy;
    }
}
