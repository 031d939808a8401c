package com.oplus.dmp.sdk;

import invalidation.DictConfigBuilder;

import params.DictParams;

import logapi.DmpLogger;

/**
 * Supplies the versions offered to the service and the dictionary parameters passed to
 * DictManager.init during the service check.
 */
public class InitConfig {

    /**
     * Kept as given, not copied. getSupportVersions hands back the same array, so later changes by
     * the caller reach the version check.
     */
    private final int[] mSupportVersions;
    private final DictParams mLocalAnalyzerConfigure;
    /**
     * If this is still null when SearchManager.init runs, a DefaultDmpLogger is installed, so set
     * it before calling init.
     */
    private DmpLogger mLogger;

    /**
     * Initial configuration for DMP client to assign supported versions and analysis configuration
     * The initial configuration will be built as default if no configuration is assigned
     * 
     * @param supportVersions
     *            Client supported version
     */
    public InitConfig(int[] supportVersions) {
        mSupportVersions = supportVersions;
        DictConfigBuilder builder = new DictConfigBuilder();
        mLocalAnalyzerConfigure = builder.buildConfig();
    }

    /**
     * Initial configuration for DMP client to assign supported versions and analysis configuration
     * 
     * @param supportVersions
     *            Client supported version
     * @param analyzerConfigure
     *            Search and analysis configuration
     */
    public InitConfig(int[] supportVersions, DictParams analyzerConfigure) {
        mSupportVersions = supportVersions;
        mLocalAnalyzerConfigure = analyzerConfigure;
    }

    public DictParams getLocalAnalyzerConfigure() {
        return mLocalAnalyzerConfigure;
    }

    public DmpLogger getLogger() {
        return mLogger;
    }

    public int[] getSupportVersions() {
        return mSupportVersions;
    }

    public void setLogger(DmpLogger dmpLogger) {
        mLogger = dmpLogger;
    }
}
