/*
 * Logs each SqliteResponse it receives, after copying the retriever's sqliteAbility onto it, so
 * the consumer also changes the response it logs. It is built with the CombinedRetriever and the
 * SqliteRequest whose responses it handles.
 */
package app.search.retrieval;

import app.classify.Logger;
import app.retrieval.SqliteRequest;
import search.response.SqliteResponse;

import java.util.function.Consumer;

public final class ResponseLogger implements Consumer {
    public final CombinedRetriever logger;
    public final SqliteRequest query;

    public ResponseLogger(CombinedRetriever logger, SqliteRequest sqliteRequest) {
        this.logger = logger;
        this.query = sqliteRequest;
    }

    @Override
    public void accept(Object o) {
        SqliteResponse response = (SqliteResponse) o;
        response.sqliteAbility = logger.sqliteAbility;
        // The logged entity type is the request's entityType, not the response's.
        int i = query.entityType;
        var logStr = "SqliteResponse{mEntityType = " + i + ", mDataList.size ="
                + response.dataList.size() + '}';
        Logger.logDebug("SqliteRetrieval", "[retrieve] " + logStr);
    }
}
