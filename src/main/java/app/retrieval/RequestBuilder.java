package app.retrieval;

/**
 * Common type of the request builders that SqlUtils.createHandler hands out.
 */
public interface RequestBuilder {
}
