package app.search.query;

import app.search.TypedDelegate;

public class SearchProxy {
    public final TypedDelegate connection;
    public final String indexName;
    public final int apiVersion;

    public SearchProxy(String str, int i) {
        this.indexName = str;
        // Each term builds its own connection; instances never share one.
        this.connection = new TypedDelegate(9);
        this.apiVersion = i;
    }
}
