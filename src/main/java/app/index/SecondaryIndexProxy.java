package app.index;

/**
 * Adds nothing to BaseIndexProxy; only passes the resource name up.
 */
public class SecondaryIndexProxy extends BaseIndexProxy {

    /**
     * Creates a proxy for the given resource.
     */
    public SecondaryIndexProxy(String resourceName) {
        super(resourceName);
    }
}
