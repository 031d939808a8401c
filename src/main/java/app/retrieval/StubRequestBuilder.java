package app.retrieval;

/**
 * A Handler2 implementation that declares no members of its own.
 */
public final class StubRequestBuilder implements Handler2 {
}
