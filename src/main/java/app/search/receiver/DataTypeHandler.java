package app.search.receiver;

/**
 * Serves the host's onDataChange() requests. The adapter fills methodMap at init with one
 * BundleCommandHandler per method key: changeLogLevel, changeKeywordCache, changePoiRoute and
 * changeSystemConfig.
 */
public final class DataTypeHandler extends BaseDictHandler {
}
