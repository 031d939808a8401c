package logimpl;

import logapi.DmpLogger;

/**
 * The logger installed when InitConfig names none; SqlUtils.logDebug prints only while level is
 * 3 or lower.
 */
public class DefaultDmpLogger implements DmpLogger {
    public int level = 3;
}
