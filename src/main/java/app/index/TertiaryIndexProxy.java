package app.index;

/**
 * Adds nothing to SecondaryIndexProxy; only passes the resource name up.
 */
public class TertiaryIndexProxy extends SecondaryIndexProxy {

    /**
     * Creates a proxy for the given resource.
     */
    public TertiaryIndexProxy(String resourceName) {
        super(resourceName);
    }
}
