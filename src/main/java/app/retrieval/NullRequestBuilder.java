package app.retrieval;

/**
 * A Handler2 implementation that declares no members of its own.
 */
public final class NullRequestBuilder implements Handler2 {
}
