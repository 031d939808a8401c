/*
 * A caption keyword request, identified by kind() returning 2 and built by CaptionRequestBuilder.
 * termPhrase is the text matched, and querySql is the LIKE statement built from it. termPosition
 * is the index of the (first) kept term in its segment, and labelWeight is 0 or 0.0001.
 */
package app.retrieval;

import app.classify.EntityUtil;
import app.dict.loader.StringOps;

public final class CaptionTextRequest extends TypedRetrievalRequest {
    public String termPhrase;
    public String querySql;
    public int termPosition;
    public float labelWeight;

    @Override
    public final int kind() {
        return 2;
    }

    @Override
    public final String toString() {
        // Unlike the base toString, this prints entityType as the number followed by its name in
        // parentheses, and leaves termPhrase and querySql unquoted.
        String requestQuery = this.requestQuery;
        String rawQuery = this.rawQuery;
        String completedQuery = this.completedQuery;
        int entityType = this.entityType;
        String entityTypeName = EntityUtil.entityTypeName(entityType);
        String termPhrase = this.termPhrase;
        String querySql = this.querySql;
        int termPosition = this.termPosition;
        float labelWeight = this.labelWeight;
        StringBuilder sb = new StringBuilder("CaptionTextRequest{requestQuery='");
        sb.append(requestQuery).append("', rawQuery='").append(rawQuery).append("', completedQuery='");
        sb.append(completedQuery).append("', entityType=").append(entityType).append("(");
        StringOps.appendFour(sb, entityTypeName, ", termPhrase=", termPhrase, ", querySql=");
        sb.append(querySql).append(", termPosition=").append(termPosition).append(", labelWeight=").append(labelWeight).append("}");
        return sb.toString();
    }
}
