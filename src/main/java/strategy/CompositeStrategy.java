package strategy;

import app.search.model.MultiQueryResult;
import text.normalize.SearchQueryBuilder;

/**
 * Turns the filtered recall responses of one query (a RequestBuffer per recall channel in
 * multiResponses.tokens) into the result the cursor is built from.
 */
public interface CompositeStrategy {
    MultiQueryResult compose(String query, SearchQueryBuilder multiResponses);
}
