/*
 * Contract for a source that runs retrieval and exposes its query.
 */
package app.search.retrieval;

import app.retrieval.RequestBuffer;
import text.normalize.SearchQueryBuilder;

public interface RetrievalSource {
   RequestBuffer retrieve();

   SearchQueryBuilder getResult();
}
