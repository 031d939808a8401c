/*
 * Adds nothing to IndexProxy; the constructor just passes the resource name up.
 */
package app.index;

public class BaseIndexProxy extends IndexProxy {
    public BaseIndexProxy(String resourceName) {
        super(resourceName);
    }
}
