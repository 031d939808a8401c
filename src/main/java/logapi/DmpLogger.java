package logapi;

/**
 * The SDK's pluggable logger, stored in SqlUtils.logger by SearchManager.init.
 */
public interface DmpLogger {
}
