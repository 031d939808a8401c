/*
 * Builds a deferred log line stating whether synced data reached its threshold.
 */
package app.recall;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SyncThresholdMessage extends Lambda<String> implements Function0<String> {
    public final DmpProxy proxy;
    public final boolean reachesThreshold;

    public SyncThresholdMessage(DmpProxy proxy, boolean reachesThreshold) {
        super(0);
        this.proxy = proxy;
        this.reachesThreshold = reachesThreshold;
    }

    @Override
    public final String invoke() {
        DmpProxy dmpProxy = this.proxy;
        // The proxy's fields are read at invoke time, so the logged ratio and threshold may differ
        // from those at construction.
        return "[isSyncDataReachesThreshold] " + this.reachesThreshold + ", mCurrentSyncRatio: " + dmpProxy.threshold + ", dataSyncThreshold: " + dmpProxy.defaultRetrieval.getThreshold();
    }
}
