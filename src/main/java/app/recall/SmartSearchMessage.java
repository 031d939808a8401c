/*
 * Builds a deferred log line giving a smart-search query and its search type, formatted only when
 * invoke() runs.
 */
package app.recall;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SmartSearchMessage extends Lambda<String> implements Function0<String> {
    public final String query;
    public final int searchType;

    public SmartSearchMessage(String query, int searchType) {
        super(0);
        this.query = query;
        this.searchType = searchType;
    }

    @Override
    public final String invoke() {
        return "[smartSearchWithCursor] query: " + this.query + ", searchType: " + this.searchType;
    }
}
