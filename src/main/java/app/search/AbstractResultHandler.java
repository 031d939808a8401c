/*
 * Abstract SearchUtils subclass with an empty body, so it inherits everything.
 */
package app.search;

public abstract class AbstractResultHandler extends app.search2.SearchUtils {
}
