/*
 * Wraps one remote caller, created for the "analyze" endpoint at construction.
 */
package dmp.client;

import app.dmp.remote.DmpProviderCaller;

public final class AnalyzeClient {
    public final DmpProviderCaller analyzer;

    public AnalyzeClient() {
        analyzer = new DmpProviderCaller("analyze");
    }
}
