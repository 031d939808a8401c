/*
 * An index request built by IndexRequestBuilder. searchExpr is null when no search terms were
 * produced, and filters holds at most one filter.
 */
package app.retrieval;

import com.oplus.dmp.sdk.search.bean.SearchExpr;

import java.util.ArrayList;

public final class DmpRetrievalRequest extends BaseRetrievalRequest {
    public SearchExpr searchExpr;
    public final ArrayList filters = new ArrayList<>();
}
