/*
 * A request that carries the whole parsed query next to the base fields. toString always reports
 * compositePositionType as the fixed text 3 rather than reading it from a field.
 */
package app.retrieval;

import app.classify.EntityUtil;
import app.search.model.QueryParseData;

public final class MultiModalRequest extends BaseRetrievalRequest {
    public QueryParseData query;

    @Override
    public final String toString() {
        return "MultiModalRequest{rawQuery='" + this.rawQuery + "', entityType=" + EntityUtil.entityTypeToString(this.entityType) + ", requestQuery='" + this.requestQuery + "', completedQuery='" + this.completedQuery + "', compositePositionType='3'}";
    }
}
