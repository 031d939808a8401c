/*
 * Base for requests that report a numeric kind, such as 1 for the caption embedding request and 2
 * for the caption text request.
 */
package app.retrieval;

public abstract class TypedRetrievalRequest extends BaseRetrievalRequest {
    public abstract int kind();
}
