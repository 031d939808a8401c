package z;

/**
 * Turns on the provider queries of the batch test search: SearchResultLoader asks the host's
 * search suggestion provider only while the run's MonitorData holds one.
 */
public final class SearchHelper {
}
