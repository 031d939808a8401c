/*
 * Enumerates two search plugin types: DEFAULT_SEARCH_PLUGIN and FULL_SEARCH_PLUGIN.
 */
package app.search.query;

public enum SearchPluginType {
    DEFAULT_SEARCH_PLUGIN,
    FULL_SEARCH_PLUGIN
}
