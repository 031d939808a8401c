/*
 * Empty abstract subclass of SearchUtils, declaring no fields or methods.
 */
package app.search;

public abstract class AbstractQueryTask extends app.search2.SearchUtils {
}
