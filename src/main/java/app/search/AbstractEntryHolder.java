/*
 * Empty abstract subclass of SearchUtils that adds no members of its own.
 */
package app.search;

public abstract class AbstractEntryHolder extends app.search2.SearchUtils {

}
