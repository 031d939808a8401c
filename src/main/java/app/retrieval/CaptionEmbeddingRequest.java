/*
 * A caption embedding request, identified by kind() returning 1. CaptionRequestBuilder fills its
 * inherited fields, and toString renders the entity type through EntityUtil.entityTypeToString.
 */
package app.retrieval;

import app.classify.EntityUtil;

public final class CaptionEmbeddingRequest extends TypedRetrievalRequest {
    @Override
    public final int kind() {
        return 1;
    }

    @Override
    public final String toString() {
        return "CaptionEmbeddingRequest{rawQuery='" + this.rawQuery + "', entityType=" + EntityUtil.entityTypeToString(this.entityType) + ", requestQuery='" + this.requestQuery + "', completedQuery='" + this.completedQuery + "'}";
    }
}
