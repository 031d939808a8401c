/*
 * Holds one shared DmpProxy, created when the class initializes.
 */
package app.recall;

public abstract class SearchSyncHolder {
    public static final DmpProxy syncState = new DmpProxy();
}
