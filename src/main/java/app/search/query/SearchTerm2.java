package app.search.query;

import app.search.TypedDelegate;

public class SearchTerm2 {
    public final TypedDelegate cache;
    public final String name;
    public final int priority;

    public SearchTerm2(String str, int i) {
        this.name = str;
        // Each term builds its own cache; instances never share one.
        this.cache = new TypedDelegate(9);
        this.priority = i;
    }
}
