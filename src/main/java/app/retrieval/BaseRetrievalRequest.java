/*
 * Holds the query strings and entity type that every retrieval request shares. Builders fill these
 * public fields directly after construction, and toString prints them along with the entity type's
 * name.
 */
package app.retrieval;

import app.classify.EntityUtil;

public abstract class BaseRetrievalRequest {
    public String requestQuery;
    public String rawQuery;
    public String completedQuery;
    public int entityType;

    /**
     * rawQuery is not set here, so it stays null until a builder assigns it. The other two strings
     * start out empty.
     */
    public BaseRetrievalRequest() {
        this.requestQuery = "";
        this.completedQuery = "";
    }

    @Override
    public String toString() {
        String requestQuery = this.requestQuery;
        String rawQuery = this.rawQuery;
        String completedQuery = this.completedQuery;
        int entityType = this.entityType;
        return "BaseRetrievalRequest{requestQuery='" + requestQuery + "', rawQuery='" + rawQuery + "', completedQuery='" + completedQuery + "', entityType=" + entityType + "(" + EntityUtil.entityTypeName(entityType) + ")}";
    }
}
