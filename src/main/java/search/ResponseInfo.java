package search;

/**
 * Category and label of a response, the parts of its ResponseKey besides the entity type. Both
 * stay null until the response's source sets them.
 */
public final class ResponseInfo {
    public String category;
    public String label;
}
