package app.retrieval;

/**
 * A RequestBuilder implementation that declares no members of its own.
 */
public final class StubRequestBuilder implements RequestBuilder {
}
