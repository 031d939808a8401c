package composite;

import app.classify.Logger;
import app.retrieval.RequestBuffer;
import app.search.model.MultiQueryResult;
import app.search.model.SingleQueryResult;
import search.response.SqliteBaseData;
import text.normalize.SearchQueryBuilder;

/**
 * The compositor for config values 1 and 2 (kind 0 and 1). Every non-empty response of every
 * recall channel goes, in channel order, into one SingleQueryResult for the query, as the
 * all-results strategy does; the kind is kept for the log. Unlike that strategy it carries no
 * SQLite ability.
 */
public class CompositeStrategy implements strategy.CompositeStrategy {
    public final int kind;

    public CompositeStrategy(int kind) {
        this.kind = kind;
    }

    @Override
    public MultiQueryResult compose(String query, SearchQueryBuilder multiResponses) {
        MultiQueryResult multiQueryResult = new MultiQueryResult();
        SingleQueryResult singleQueryResult = new SingleQueryResult(query);
        for (Object token : multiResponses.tokens) {
            for (Object item : ((RequestBuffer) token).items) {
                SqliteBaseData response = (SqliteBaseData) item;
                if (!response.dataList.isEmpty()) {
                    singleQueryResult.buildQueryResult(response);
                }
            }
        }
        Logger.logDebug("CompositeStrategy", "[composite] kind: " + this.kind + ", singleQueryResult: " + singleQueryResult);
        multiQueryResult.addQueryResult(singleQueryResult);
        return multiQueryResult;
    }
}
