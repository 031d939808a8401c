package com.oplus.dmp.sdk.common;

/**
 * Shared constants of the SDK.
 */
public final class Const {
    public static final String LOG_TAG_PREFIX = "DmpSdk.";

    private Const() {
    }

    /**
     * The tag every SDK log line carries, e.g. "DmpSdk.SearchManager".
     */
    public static String getLogTag(String name) {
        return LOG_TAG_PREFIX + name;
    }
}
