package app.index;

/**
 * Final leaf of the chain; adds no behaviour of its own.
 */
public final class FinalIndexProxy extends TertiaryIndexProxy {

    /**
     * Creates a proxy for the given resource.
     */
    public FinalIndexProxy(String resourceName) {
        super(resourceName);
    }
}
